/*
 * Drives PlayerActivity under Robolectric as a user would. Each test opens Raag Yaman from the
 * listing and waits for the sound pack. It then taps buttons, menus, dialogs or sensors and checks
 * the texts, selection states, preferences and started activities that follow. Time moves only
 * when the main looper is idled, in whole beats, so each step's beat number, matra and bold bar
 * follow from the beat length. openYaman fills the controller and player fields and must run
 * before anything else here.
 */
package com.evderio.raagsadhana;

import static com.evderio.raagsadhana.ListingActivityTest.click;
import static com.evderio.raagsadhana.ListingActivityTest.idle;
import static com.evderio.raagsadhana.ListingActivityTest.latestDialog;
import static com.evderio.raagsadhana.ListingActivityTest.list;
import static com.evderio.raagsadhana.ListingActivityTest.message;
import static com.evderio.raagsadhana.ListingActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.time.Duration;

import app.settings.PrefsHelper;

/**
 * The 2000dp height lays out every list row, so rows are reached by child index without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PlayerActivityTest {

    // One beat at the default tabla tempo of 120; each beat runs a little after its due time here.
    private static final Duration BEAT = Duration.ofMillis(500);

    /**
     * Kept so tests can pause and resume the player; both fields stay null until openYaman runs.
     */
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity player;

    /**
     * Opens Yaman from the listing, as a user does, and waits for the sound pack.
     */
    private void openYaman() throws InterruptedException {
        // The fifth row of the first list; the header checks in the first test confirm that it
        // opens Yaman.
        ListingActivity listing = start(ListingActivity.class);
        list(listing, 0).getChildAt(4).performClick();
        Intent intent = shadowOf(listing).getNextStartedActivity();
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        player = controller.get();
        // Sleeping lets other threads progress while idling runs what they post, for at most 500
        // rounds of 10 ms, about 5 seconds; if no FileExtracted- key appears, the loop just ends.
        for (int i = 0; i < 500 && !extracted(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle();
    }

    private boolean extracted() {
        return player.getSharedPreferences(player.getPackageName(), 0).getAll().keySet().stream()
                .anyMatch(key -> key.startsWith("FileExtracted-"));
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * Moves the looper clock by count times 520 ms, e.g. beats(5) is 2600 ms; the 20 ms of slack
     * per beat lets each late beat run.
     */
    private static void beats(int count) {
        shadowOf(Looper.getMainLooper()).idleFor(BEAT.plusMillis(20).multipliedBy(count));
    }

    // The text that is bold in the pattern line.
    private String bold() {
        // Only the first StyleSpan is read; a line without one throws
        // ArrayIndexOutOfBoundsException.
        Spanned line = (Spanned) ((TextView) player.findViewById(R.id.raagNotePatternSthayiAntara)).getText();
        StyleSpan span = line.getSpans(0, line.length(), StyleSpan.class)[0];
        return line.subSequence(line.getSpanStart(span), line.getSpanEnd(span)).toString();
    }

    @Test
    public void playShowsBeatsAndHighlightsTheBarGroup() throws InterruptedException {
        openYaman();
        assertEquals("Raag Yaman", text(R.id.raagName));
        assertEquals("Kalyan Thaat", text(R.id.thaatName));
        assertEquals("Teentaal", text(R.id.taalName));
        assertEquals("Press any sequence button below", text(R.id.songSection));
        assertEquals("to get started", text(R.id.raagNotePatternSthayiAntara));

        // Play shows beat 1 at once, marked X, as matra 1 with the bol Dha, and bolds the first
        // Sthayi bar.
        player.findViewById(R.id.playTablaButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.findViewById(R.id.playTablaButton).isSelected());
        assertEquals("Now Playing: Sthayi", text(R.id.songSection));
        assertEquals("1", text(R.id.raagNoteBeatNumber));
        assertEquals("X", text(R.id.raagNoteMark));
        assertEquals("1", text(R.id.raagNoteMatra));
        assertEquals("Dha", text(R.id.raagNoteSyllable));
        assertEquals(" ग ग रे सा ", bold());
        // The shadow keeps the length of the last vibration, here 100 ms on starting play.
        Vibrator vibrator = (Vibrator) player.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());

        // Beats run in bars of four, so beat 6 is matra 2 of the second bar: it has no mark, and
        // the second Sthayi bar is bold.
        beats(5);
        assertEquals("6", text(R.id.raagNoteBeatNumber));
        assertEquals("", text(R.id.raagNoteMark));
        assertEquals("2", text(R.id.raagNoteMatra));
        assertEquals("Dhin", text(R.id.raagNoteSyllable));
        assertEquals(" नि रे ग म॑ ", bold());

        // Two beats after the stopping tap, no queued beat may bring the display back.
        player.findViewById(R.id.playTablaButton).performClick();
        beats(2);
        assertFalse(player.findViewById(R.id.playTablaButton).isSelected());
        assertEquals("Press any sequence button below", text(R.id.songSection));
        assertEquals("- - -", text(R.id.raagNoteSyllable));

        // Settings from the menu stops the raag first.
        player.findViewById(R.id.playTablaButton).performClick();
        // Play was restarted just above; opening settings from menu item 2 must leave it stopped.
        shadowOf(player).clickMenuItem(2);
        assertEquals(SettingsActivity.class.getName(), shadowOf(player).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(player.findViewById(R.id.playTablaButton).isSelected());
    }

    @Test
    public void volumeButtonsSwitchSections() throws InterruptedException {
        openYaman();
        player.findViewById(R.id.minusVolume).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Now Playing: Antara", text(R.id.songSection));
        assertEquals(" ग ग प प ", bold());

        // Tabla Solo has no pattern, so its title goes in the pattern line and the section line is
        // emptied.
        player.findViewById(R.id.minimumVolume).performClick();
        beats(1);
        assertEquals("Now Playing: Tabla Solo", text(R.id.raagNotePatternSthayiAntara));
        assertEquals("", text(R.id.songSection));
        assertEquals("2", text(R.id.raagNoteBeatNumber));

        player.findViewById(R.id.maxVolume).performClick();
        beats(1);
        assertEquals("Now Playing: Sthayi", text(R.id.songSection));
        assertTrue(player.findViewById(R.id.maxVolume).isSelected());
    }

    @Test
    public void aarohaPlaysNoteByNoteAndStopsEarlyOnSecondTap() throws InterruptedException {
        openYaman();
        // Eight notes, one per beat: 3 beats on, the bold is on the fourth note म॑, 4 more reach
        // the eighth सां, and one more ends the Aaroha.
        player.findViewById(R.id.btnDha).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Now Playing: Aaroha", text(R.id.songSection));
        // maxVolume stays disabled for the length of the Aaroha.
        assertFalse(player.findViewById(R.id.maxVolume).isEnabled());
        assertEquals("नि", bold());
        beats(3);
        assertEquals("म॑", bold());
        beats(4);
        assertEquals("सां", bold());
        beats(1);
        assertEquals("Press any sequence button below", text(R.id.songSection));
        assertTrue(player.findViewById(R.id.maxVolume).isEnabled());
        assertFalse(player.findViewById(R.id.btnDha).isSelected());

        player.findViewById(R.id.btnDha).performClick();
        beats(1);
        // A second tap one beat in ends the Aaroha early.
        player.findViewById(R.id.btnDha).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Press any sequence button below", text(R.id.songSection));
        assertFalse(player.findViewById(R.id.btnDha).isSelected());
    }

    @Test
    public void lockedChoicesOfferThePro() throws InterruptedException {
        openYaman();
        // Each locked choice answers with an offer dialog.
        player.findViewById(R.id.btnTe).performClick();
        assertTrue(message(latestDialog()).contains("more sequences"));
        // A bare ACTION_UP at the origin is the only touch sent, and it is enough to open the
        // dialog.
        player.findViewById(R.id.scaleListSpinner).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(message(latestDialog()).contains("more scales"));
        player.findViewById(R.id.taalListSpinner).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(StoreActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dialogsSaveEachValueUnderItsOwnPreference() throws InterruptedException {
        openYaman();
        // Every bar saves on each progress change while the dialog is still open; the mix bars go
        // to tabla, harmonium and tanpura in that order.
        player.findViewById(R.id.btnMixLevel).performClick();
        android.app.Dialog mix = latestDialog();
        ((SeekBar) mix.findViewById(R.id.percentSeekBar1)).setProgress(30);
        ((SeekBar) mix.findViewById(R.id.percentSeekBar2)).setProgress(20);
        ((SeekBar) mix.findViewById(R.id.percentSeekBar3)).setProgress(10);
        assertEquals(30, PrefsHelper.getTablaVolume(player));
        assertEquals(20, PrefsHelper.getHarmoniumVolume(player));
        assertEquals(10, PrefsHelper.getTanpuraVolume(player));

        // Tabla progress 40 saves 100, and double and half act on it, 100 to 200 and back; tanpura
        // progress 20 saves 60 and leaves the tabla tempo alone.
        player.findViewById(R.id.btnTempo).performClick();
        android.app.Dialog tempo = latestDialog();
        ((SeekBar) tempo.findViewById(R.id.tuneSeekBar1)).setProgress(40);
        assertEquals(100, PrefsHelper.getTablaTempo(player));
        tempo.findViewById(R.id.doubleButton1).performClick();
        assertEquals(200, PrefsHelper.getTablaTempo(player));
        tempo.findViewById(R.id.halfButton1).performClick();
        assertEquals(100, PrefsHelper.getTablaTempo(player));
        ((SeekBar) tempo.findViewById(R.id.tuneSeekBar2)).setProgress(20);
        assertEquals(60, PrefsHelper.getTanpuraTempo(player));
        assertEquals(100, PrefsHelper.getTablaTempo(player));

        // Cents progress 60 is saved as a shift of 10.
        player.findViewById(R.id.pitchTuner).performClick();
        ((SeekBar) latestDialog().findViewById(R.id.centsSeekBar)).setProgress(60);
        assertEquals(10, PrefsHelper.getPitchShiftCents(player));

        // List position 0 saves tanpura 1 and shows Ma.
        MaterialSpinner tanpura = player.findViewById(R.id.tanpuraListSpinner);
        tanpura.getListView().performItemClick(null, 0, 0);
        assertEquals(1, PrefsHelper.getTanpura(player));
        assertEquals("Ma", tanpura.getText().toString());
    }

    @Test
    public void missingSoundFileLeadsToSettings() throws InterruptedException {
        openYaman();
        // Also checks that extraction wrote the file; without it, the next play must be refused.
        assertTrue(new File(player.getFilesDir(), "sounds/tanpura_pa.wav").delete());
        player.findViewById(R.id.playTablaButton).performClick();
        assertTrue(message(latestDialog()).startsWith("Some files are missing"));
        assertFalse(player.findViewById(R.id.playTablaButton).isSelected());
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(SettingsActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    public void leavingWhilePlayingPausesAndComingBackResumes() throws InterruptedException {
        openYaman();
        // With the awake preference untouched, the window keeps the screen on.
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        player.findViewById(R.id.playTablaButton).performClick();
        beats(1);
        assertEquals("2", text(R.id.raagNoteBeatNumber));
        // While paused, the count stays at 2 for three beats; on resume it moves to 3 at once,
        // continuing rather than restarting.
        controller.pause();
        beats(3);
        assertEquals("2", text(R.id.raagNoteBeatNumber));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", text(R.id.raagNoteBeatNumber));
    }

    @Test
    public void shakeRestartsThePausedRaag() throws InterruptedException {
        // Added before the player opens, so the sensor is there when the player looks for one.
        SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        openYaman();
        player.findViewById(R.id.playTablaButton).performClick();
        player.findViewById(R.id.playTablaButton).performClick();
        assertFalse(player.findViewById(R.id.playTablaButton).isSelected());

        // A reading of 30 on x, sent to every listener, counts as a shake and restarts the Sthayi.
        SensorEvent shake = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{30, 0, 0}).build();
        shadowOf(sensors).sendSensorEventToListeners(shake);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.findViewById(R.id.playTablaButton).isSelected());
        assertEquals("Now Playing: Sthayi", text(R.id.songSection));
    }

    @Test
    public void awakeOffLeavesTheScreenFlagOff() throws InterruptedException {
        // Set before the player exists, so the flag is off once it opens.
        PrefsHelper.setAwake(org.robolectric.RuntimeEnvironment.getApplication(), false);
        openYaman();
        assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
