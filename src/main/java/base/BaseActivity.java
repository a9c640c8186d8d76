/*
 * Subclasses supply the layout and the title; onCreate applies them, reads the version name and
 * sets keep-screen-on when isAwakeEnabled says so. The other methods are helpers the screens call:
 * asset reading, event logging, links, the sound-pack rebuild through RaagPlayer.extractSounds,
 * swar translation gated by a preference, and dialogs built with dialogs.AlertDialog.
 * onRequestPermissionsResult turns a fully granted request into a call to onRequestResult.
 */
package base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.evderio.raagsadhana.StoreActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.settings.PrefsHelper;
import app.settings.RaagPlayer;
import app.settings.ZipExtractor;
import dialogs.AlertDialog;
import dialogs.DialogButton;

/**
 * The frame every screen stands on: layout, action bar title and up arrow, keep-screen-on,
 * assets, links, permissions, the Pro upsell and the info dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate, so it is null for code that runs earlier.
     */
    protected Context context;
    /**
     * Empty when the package manager cannot find this package.
     */
    protected String versionName;

    protected abstract int getLayoutResId();

    /**
     * Shown as the action bar title; null shows none.
     */
    protected abstract String getTitleText();

    /**
     * Called after a permission request whose permissions were all granted.
     */
    public void onRequestResult(int requestCode) {
    }

    protected boolean usesDrawer() {
        return false;
    }

    /**
     * Subclasses return true to keep the screen on while this activity's window shows.
     */
    protected boolean isAwakeEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        // The subclass getters run here, during super.onCreate, so anything they read must be
        // ready before a subclass calls super.onCreate.
        setContentView(getLayoutResId());
        String title = getTitleText();
        if (getSupportActionBar() != null) {
            // The up arrow always shows; the title shows only when getTitleText gives non-null.
            getSupportActionBar().setDisplayShowTitleEnabled(title != null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (title != null) setToolbarTitle(title);
        if (isAwakeEnabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts exactly like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied result ends here without a callback; an empty result array, which the system
        // gives when a request is interrupted, also yields none.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        if (grantResults.length > 0) onRequestResult(requestCode);
    }

    /**
     * The whole asset as UTF-8 text, or "" when it cannot be read.
     */
    public String readAsset(String name) {
        try (InputStream in = getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            // Decoded only after all bytes are in, so a character split across two chunks stays
            // whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Callers cannot tell a missing asset from an empty one.
            return "";
        }
    }

    public void logEvent(String event, String value) {
        Log.i("Event", event + ": " + value);
    }

    public void openUrl(String url) {
        // With no app for the link, startActivity throws ActivityNotFoundException to the caller.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The store page of the package, or its web page when no store app answers.
     */
    public void openAppStore(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openUrl("https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /**
     * Extracts the bundled sound pack again and tells how it went.
     */
    public void rebuildSoundFiles() {
        PrefsHelper.showToast(context, "Rebuilding sound files...");
        // extractSounds also sets the extracted mark on success, just as it does for every other
        // caller.
        RaagPlayer.extractSounds(context, new ZipExtractor.ExtractListener() {
            @Override
            public void onDone(int size) {
                PrefsHelper.showToast(context, "Sound files rebuilt");
            }

            @Override
            public void onProgress(int p, int total) {
            }

            @Override
            public void onError(String msg) {
                PrefsHelper.showToast(context, "Rebuild failed: " + msg);
            }
        });
    }

    /**
     * Items separated by single spaces, in English names when Translate is set.
     */
    public String joinItems(String items) {
        if (items == null) return "";
        // Runs of whitespace, tabs and newlines included, collapse to one space before
        // translation: " a \n b " becomes "a b".
        return toNotes(items.trim().replaceAll("\\s+", " "));
    }

    // Upper Sa first, since it starts with Sa. The marks: komal, tivra, lower octave.
    private static final String[] SWARS = {"सां", "सा", "रे", "ग", "म", "प", "ध", "नि", "॒", "॑", "़"};
    /**
     * Paired by index with SWARS, so both arrays must keep the same length and order.
     */
    private static final String[] ENGLISH = {"Sa'", "Sa", "Re", "Ga", "Ma", "Pa", "Dha", "Ni", "(k)", "(t)", "."};

    /**
     * With Translate set, each Devanagari swar is shown by its English name; otherwise the text
     * is unchanged.
     */
    public String toNotes(String notes) {
        if (notes == null || !PrefsHelper.isEnglishTranslate(context)) return notes;
        // Replacements go in array order, each over the whole string; the English output never
        // matches a later Devanagari entry, and the marks are replaced where they stand, so a
        // marked swar ends as its name followed by the mark's sign.
        for (int i = 0; i < SWARS.length; i++) {
            notes = notes.replace(SWARS[i], ENGLISH[i]);
        }
        return notes;
    }

    /**
     * Offers the Pro version for what the free one lacks, for example "more taals".
     */
    public void showMoreDialog(String what) {
        // Yes opens StoreActivity with CLEAR_TOP, so a store screen already in the task is brought
        // forward and those above it close; No only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("Pro Version")
                .message("Get " + what + " with the Pro version. Would you like to see it?")
                .positiveLabel(android.R.string.yes)
                .negativeLabel(android.R.string.no)
                .onPositive(new AlertDialog.DialogClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog, DialogButton which) {
                        Intent intent = new Intent(context, StoreActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }).show();
    }

    public void showInfo() {
        // Static text only, built and shown at once through Builder.show.
        new AlertDialog.Builder(context)
                .setTitle("Info")
                .message("Play starts the tabla, tanpura and harmonium. The volume buttons choose the"
                        + " sthayi, the tabla alone or the antara. The sequence buttons play the aaroha,"
                        + " avaroha and pakad note by note. Mix, tempo and the tuner change the sound;"
                        + " Settings rebuilds the sound files and translates the notes to English.")
                .positiveLabel(android.R.string.ok)
                .show();
    }
}
