/*
 * Opens the raag info screen from the player's info button and checks its title, its ten key and
 * value rows, and its help dialog. The player passes the taal's matra count in the intent, and the
 * info screen is built from that same intent.
 */
package com.evderio.raagsadhana;

import static com.evderio.raagsadhana.ListingActivityTest.idle;
import static com.evderio.raagsadhana.ListingActivityTest.latestDialog;
import static com.evderio.raagsadhana.ListingActivityTest.list;
import static com.evderio.raagsadhana.ListingActivityTest.message;
import static com.evderio.raagsadhana.ListingActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.settings.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RaagInfoActivityTest {

    @Test
    public void playerInfoButtonListsTheRaagInEnglish() {
        // Set before the listing opens, so names and notes are spelled in English, e.g. Ma(t)
        // where the player shows म॑.
        PrefsHelper.setEnglishTranslate(RuntimeEnvironment.getApplication(), true);
        ListingActivity listing = start(ListingActivity.class);
        list(listing, 0).getChildAt(4).performClick();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(listing).getNextStartedActivity()).setup().get();
        player.findViewById(R.id.raagInfoButton).performClick();
        Intent intent = shadowOf(player).getNextStartedActivity();
        // Yaman is in Teentaal, so 16 matras; with 16, the Sthayi and Antara keep their four bars
        // of four notes.
        assertEquals(16, intent.getIntExtra("matra", 0));

        RaagInfoActivity info = Robolectric.buildActivity(RaagInfoActivity.class, intent).setup().get();
        idle();
        assertEquals("Raag Yaman", info.getTitle().toString());
        RecyclerView rows = info.findViewById(R.id.rvInfo);
        // The tall screen lays out all ten rows, so child index i is row i.
        assertEquals(10, rows.getAdapter().getItemCount());
        String[][] expected = {
                {"Raag", "Yaman"}, {"Thaat", "Kalyan"}, {"Aroha", "Ni Re Ga Ma(t) Pa Dha Ni Sa'"},
                {"Avaroha", "Sa' Ni Dha Pa Ma(t) Ga Re Sa"}, {"Pakad", "Ni Re Ga Re Sa Pa Ma(t) Ga Re Sa"},
                {"Vadi", "Ga"}, {"Samvadi", "Ni"}, {"Performance Time", "Evening"},
                {"Sthayi", "| Ga Ga Re Sa | Ni Re Ga Ma(t) | Pa Ma(t) Ga Re | Ga Re Sa Sa |"},
                {"Antara", "| Ga Ga Pa Pa | Dha Ni Sa' Sa' | Ni Re Sa' Ni | Dha Pa Ma(t) Ga |"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], ((TextView) rows.getChildAt(i).findViewById(R.id.keyTv)).getText().toString());
            assertEquals(expected[i][1], ((TextView) rows.getChildAt(i).findViewById(R.id.valueTv)).getText().toString());
        }

        // Menu item 1 opens the help dialog.
        shadowOf(info).clickMenuItem(1);
        assertTrue(message(latestDialog()).startsWith("Play starts the tabla"));
    }
}
