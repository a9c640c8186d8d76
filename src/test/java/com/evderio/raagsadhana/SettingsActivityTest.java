/*
 * Exercises SettingsActivity's rows by tapping them by position. Toggles save preferences, the
 * theme row saves and applies a night mode, and the rebuild row extracts the sound pack. Link rows
 * start intents, and the last row shows the version. tap returns whatever activity the tap
 * started, or null when there is none, and awaitToast waits for background work by polling toasts.
 */
package com.evderio.raagsadhana;

import static com.evderio.raagsadhana.ListingActivityTest.idle;
import static com.evderio.raagsadhana.ListingActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;

import app.settings.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SettingsActivityTest {

    private static RecyclerView rows(SettingsActivity activity) {
        return activity.findViewById(R.id.rvSettings);
    }

    /**
     * Idles after the click so posted work runs before the started intent is read.
     */
    private static Intent tap(SettingsActivity activity, int row) {
        rows(activity).getChildAt(row).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Runs the main looper until the latest toast says the pack is done.
     */
    static String awaitToast(String prefix) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 seconds; a toast with another prefix keeps it
        // waiting, and none at all ends in an AssertionError.
        for (int i = 0; i < 500; i++) {
            idle();
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && toast.startsWith(prefix)) return toast;
            Thread.sleep(10);
        }
        throw new AssertionError("no toast " + prefix);
    }

    @Test
    public void togglesAreSavedAndThemeAppliedAtOnceAndAtStart() throws ReflectiveOperationException {
        // Activities of earlier tests are never destroyed here; a theme change would recreate them too.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        // Row 1 is vibrate, 2 is awake and 4 is English; one tap each turns the first two off and
        // English on.
        SettingsActivity activity = start(SettingsActivity.class);
        tap(activity, 1);
        tap(activity, 2);
        tap(activity, 4);
        assertFalse(PrefsHelper.isVibrate(activity));
        assertFalse(PrefsHelper.isAwake(activity));
        assertTrue(PrefsHelper.isEnglishTranslate(activity));

        tap(activity, 0);
        ListView themes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The third theme is Dark; choosing it saves the name and switches the default night mode
        // at once.
        themes.performItemClick(themes.getChildAt(2), 2, 2);
        idle();
        assertEquals("Dark", PrefsHelper.getAppTheme(activity));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        PrefsHelper.setAppTheme(activity, "Light");
        // The splash screen applies the saved theme at start, so Light there turns night mode off.
        start(SplashActivity.class);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    /**
     * This size is short enough that scrolling recycles row views, unlike the tall screen used
     * elsewhere.
     */
    @Test
    @Config(qualifiers = "w360dp-h320dp")
    public void aRecycledRowKeepsTheUsersChoice() {
        SettingsActivity activity = start(SettingsActivity.class);
        tap(activity, 1);
        rows(activity).scrollBy(0, 10000);
        idle();
        // The version row, bound to a recycled holder, shows neither a title nor a checkbox.
        View version = rows(activity).getChildAt(rows(activity).getChildCount() - 1);
        // Both being GONE shows that binding the version row hides views that a recycled holder
        // may have left visible.
        assertEquals(View.GONE, version.findViewById(R.id.settingTitle).getVisibility());
        assertEquals(View.GONE, version.findViewById(R.id.settingCheckBox).getVisibility());
        rows(activity).scrollBy(0, -10000);
        idle();
        // After rebinding, the vibrate row still shows the unchecked choice, and the preference
        // agrees.
        CheckBox vibrate = rows(activity).getChildAt(1).findViewById(R.id.settingCheckBox);
        assertFalse(vibrate.isChecked());
        assertFalse(PrefsHelper.isVibrate(activity));
    }

    @Test
    public void rebuildExtractsTheSoundPack() throws InterruptedException {
        SettingsActivity activity = start(SettingsActivity.class);
        // Row 3 rebuilds the pack, and its result arrives as a toast, so awaitToast waits for it.
        tap(activity, 3);
        assertEquals("Sound files rebuilt", awaitToast("Sound files"));
        assertTrue(new File(activity.getFilesDir(), "sounds/tabla_teentaal1.wav").exists());
        assertTrue(new File(activity.getFilesDir(), "sounds/teentaal_yaman_antara.wav").exists());
    }

    @Test
    public void linksStartTheirIntentsAndVersionShows() {
        SettingsActivity activity = start(SettingsActivity.class);
        // Row 5 mails through a chooser whose wrapped send intent carries the app name and version
        // in its subject.
        Intent mail = tap(activity, 5);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Raag Practice Android | v1.0 | "));
        // Rows 6 to 9 open the store, social, privacy and publisher links, checked by their data
        // URIs.
        assertEquals("market://details?id=com.evderio.raagsadhana", tap(activity, 6).getDataString());
        assertTrue(tap(activity, 7).getDataString().startsWith("fb://page/"));
        assertEquals("http://app.example/privacy-policy/", tap(activity, 8).getDataString());
        assertTrue(tap(activity, 9).getDataString().startsWith("market://search?q=pub:"));
        // Row 10, the last, shows the version as its subtitle.
        TextView version = rows(activity).getChildAt(10).findViewById(R.id.settingSubtitle);
        assertEquals("Version: 1.0", version.getText().toString());
    }
}
