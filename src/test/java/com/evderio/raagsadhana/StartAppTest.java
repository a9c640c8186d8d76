/*
 * Launches SplashActivity as a launcher would, follows it into the listing and asserts only the
 * hand-off and the raag count. The rest prints the tabs, the laid-out rows and any showing dialog
 * to standard output for a reader to inspect; nothing printed is asserted.
 */
package com.evderio.raagsadhana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its launcher does: SplashActivity opens the listing, whose screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void splashOpensListing() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ListingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the splash's intent, so any extras it set reach the listing.
        ListingActivity listing = Robolectric.buildActivity(ListingActivity.class, next).setup().get();
        String result = ((TextView) listing.findViewById(R.id.result_text)).getText().toString();
        assertEquals("Found 5 raags", result);

        System.out.println("== " + listing.getClass().getSimpleName());
        System.out.println(result);
        TabLayout tabs = listing.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) System.out.println("[tab] " + tabs.getTabAt(i).getText());
        RecyclerView list = listing.findViewById(R.id.listRecyclerView);
        // Without a tall-screen qualifier, only the rows that fit the default screen are children,
        // so fewer than five may print.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("[row] " + ((TextView) list.getChildAt(i).findViewById(R.id.nameTv)).getText()
                    + " / " + ((TextView) list.getChildAt(i).findViewById(R.id.thaatTv)).getText());
        }
        // getLatestDialog is null when no dialog was made in this test, hence the null check
        // before printing.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        if (alert != null && alert.isShowing()) {
            System.out.println("[dialog] " + ((TextView) alert.findViewById(android.R.id.message)).getText());
        }
    }
}
