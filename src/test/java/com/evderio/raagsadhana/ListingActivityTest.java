/*
 * Tests ListingActivity under Robolectric and provides helpers that FilterActivityTest imports:
 * reading a pager page's list and row names, getting and clicking the latest dialog, and idling
 * the main looper. The tests cover browsing and favourites. They also cover the piracy alert shown
 * when the installer is not the Play Store and the permission flow that decides whether a launch
 * is counted. The last test covers RatingDialog's due rules.
 */
package com.evderio.raagsadhana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.evderio.raagsadhana.model.Raag;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.settings.PrefsHelper;
import common.SectionsPagerAdapter;
import rating.RatingDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ListingActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Page 0 is the full listing and page 1 the favourites; rows are read from the fragment view
     * the pager adapter gives for that page.
     */
    static RecyclerView list(ListingActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        return ((SectionsPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.listRecyclerView);
    }

    /**
     * Reads the name of each attached row in order, so it sees only the rows laid out on the tall
     * test screen.
     */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.nameTv)).getText().toString());
        }
        return names;
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.setupActivity(type);
        idle();
        return activity;
    }

    static void idle() {
        // Runs main-looper tasks due within the next second, including ones posted with a short
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private void fromStore() {
        // Marks the app as installed by the Play Store package; tests that skip this get the
        // piracy alert instead.
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
    }

    @Test
    public void browseListsFreeRaagsSortedWithMoreRaagsLast() {
        ListingActivity activity = start(ListingActivity.class);
        assertEquals("Found 5 raags", ((TextView) activity.findViewById(R.id.result_text)).getText().toString());
        List<String> rows = names(list(activity, 0));
        // Five free raags sorted by name, then the More Raags? row, which is why child 4 is Yaman
        // and child 5 is the offer.
        assertEquals(List.of("Bhairav", "Bhupali", "Bilawal", "Kafi", "Yaman", "More Raags?"), rows);

        // A raag opens the player with it.
        list(activity, 0).getChildAt(4).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Yaman", ((Raag) intent.getParcelableExtra("raag")).getName());

        // The trailing row offers the Pro version, and yes opens the store.
        list(activity, 0).getChildAt(5).performClick();
        AlertDialog more = latestDialog();
        assertTrue(message(more).contains("more raag"));
        click(more, DialogInterface.BUTTON_POSITIVE);
        assertEquals(StoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.donate_btn).performClick();
        assertEquals(StoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Menu item 1 opens settings.
        shadowOf(activity).clickMenuItem(1);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void starAddsAndRemovesFavourite() {
        // A premium raag saved as favourite is still listed there.
        PrefsHelper.addFavRaag(context, "Darbari Kanada");
        ListingActivity activity = start(ListingActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // The tab title counts Darbari Kanada even though it has no row in the free list.
        assertEquals("Favorites (1)", tabs.getTabAt(1).getText().toString());

        RecyclerView all = list(activity, 0);
        all.getChildAt(0).findViewById(R.id.favBtn).performClick();
        idle();
        all.getChildAt(4).findViewById(R.id.favBtn).performClick();
        idle();
        // Starring child 0, Bhairav, and child 4, Yaman, stores both names and raises the count
        // from 1 to 3.
        assertTrue(PrefsHelper.getFavRaags(context).containsAll(List.of("Bhairav", "Yaman")));
        assertEquals("Favorites (3)", tabs.getTabAt(1).getText().toString());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        // Favourites keep the order they were added in.
        assertEquals(List.of("Darbari Kanada", "Bhairav", "Yaman"), names(list(activity, 1)));

        all.getChildAt(0).findViewById(R.id.favBtn).performClick();
        // Starring a favourite again removes it at once, and the tab count drops to 2.
        assertFalse(PrefsHelper.getFavRaags(context).contains("Bhairav"));
        assertEquals("Favorites (2)", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void notFromStoreShowsPiracyAlertOverTheListing() {
        ListingActivity activity = start(ListingActivity.class);
        AlertDialog alert = latestDialog();
        assertTrue(alert.isShowing());
        assertTrue(message(alert).startsWith("This app was not downloaded from the Google Play Store"));
        // The alert sits over a filled listing of six rows, and no permission is requested.
        assertEquals(6, list(activity, 0).getAdapter().getItemCount());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        click(alert, DialogInterface.BUTTON_POSITIVE);
        // The alert's positive button closes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fromStoreAsksPermissionsAndCountsLaunchOnlyWithStorage() {
        fromStore();
        // Forces the notification rationale, so the first dialog explains the permission before it
        // is requested.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        ListingActivity activity = start(ListingActivity.class);
        AlertDialog rationale = latestDialog();
        assertEquals(context.getString(R.string.notif_permission_needed), message(rationale));
        click(rationale, DialogInterface.BUTTON_POSITIVE);
        // Tapping the rationale's positive button requests with code 300, and with storage not
        // granted Launches stays 0.
        assertEquals(300, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, context.getSharedPreferences("RatingDialog", 0).getInt("Launches", 0));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        start(ListingActivity.class);
        // With storage and notification permissions granted, a new launch raises Launches to 1.
        assertEquals(1, context.getSharedPreferences("RatingDialog", 0).getInt("Launches", 0));
    }

    @Test
    public void ratingAskedOnlyAfterLaunchesAndDaysAndAgainAfterRemind() {
        Activity activity = start(StoreActivity.class);
        int[] stars = {0};
        for (int i = 0; i < 3; i++) {
            // Three shows make Launches 3 and store today as InstallDate, so at first only the
            // five-day rule fails.
            RatingDialog.builder(activity).setLaunchTimes(3).setInstallDays(5).setRemindInterval(1)
                    .setListener(rating -> stars[0] = rating).show();
        }
        assertFalse("installed today", RatingDialog.showOnLaunch(activity));

        long day = 24L * 60 * 60 * 1000;
        // Backdating the install six days meets the five-day rule, so the dialog is due.
        context.getSharedPreferences("RatingDialog", 0).edit().putLong("InstallDate", System.currentTimeMillis() - 6 * day).commit();
        assertTrue(RatingDialog.showOnLaunch(activity));
        click(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        // Later stamps RemindDate with now, and less than a day has passed since.
        assertFalse("put off", RatingDialog.showOnLaunch(activity));

        // Moving RemindDate two days back passes the one-day remind interval.
        context.getSharedPreferences("RatingDialog", 0).edit().putLong("RemindDate", System.currentTimeMillis() - 2 * day).commit();
        assertTrue(RatingDialog.showOnLaunch(activity));
        AlertDialog dialog = latestDialog();
        find(dialog.getWindow().getDecorView(), RatingBar.class).setRating(4);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Rate passes the four whole stars to the listener and, with showOnRate unset, marks the
        // rating done.
        assertEquals(4, stars[0]);
        assertFalse("rated", RatingDialog.showOnLaunch(activity));
    }

    /**
     * Depth-first search that returns the first view of the given type, the view itself included,
     * or null if there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
