/*
 * Builds the settings screen as one list of Setting rows, each keyed by a string id, and binds it
 * to a RecyclerView through SettingAdapter. The adapter's listener gets a row position, looks up
 * that row's id in the settings field and dispatches on it. Toggle rows persist their new state
 * through PrefsHelper, while tap rows open the theme picker, rebuild sound files, or launch the
 * mail, store, Facebook and privacy pages. Choosing a different theme saves it, applies it and
 * recreates the activity, so the list is rebuilt with the new value. Back sets RESULT_OK for the
 * caller.
 */
package com.evderio.raagsadhana;

import base.BaseActivity;
import helpers.AdManager;
import app.settings.PrefsHelper;
import app.settings.ThemeHelper;
import app.ui.adapters.SettingAdapter;
import dialogs.AlertDialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evderio.raagsadhana.model.Setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SettingsActivity extends BaseActivity {

    /**
     * Shared by onCreate and the listener; adapter positions index straight into this list, so its
     * order is the on-screen order.
     */
    private List<Setting> settings = new ArrayList<>();

    private void openFacebook() {
        // Tries the Facebook app's page URI first; if no app can handle it, startActivity throws
        // ActivityNotFoundException and the same page is opened as a web URL instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")));
        } catch (ActivityNotFoundException e) {
            openUrl("https://www.facebook.com/example-page");
        }
    }

    private void sendMail() {
        String appname = getString(R.string.app_name) + " Android";
        String deviceInfo = "Unknown";
        int apiLevel = 0;

        try {
            apiLevel = Build.VERSION.SDK_INT;
            deviceInfo = Build.MODEL;

            String manufact = Build.MANUFACTURER;

            // Prefixes the maker only when the model name does not already start with it; for
            // example, maker "Acme" and model "X1" give "Acme X1", while model "Acme X1" stays as
            // is.
            if (!deviceInfo.startsWith(manufact))
                deviceInfo = manufact + " " + deviceInfo;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The subject joins the app name, versionName, device text and API level, e.g. "<app name>
        // Android | v<versionName> | Acme X1 (30)". If the try block threw, it uses whatever was
        // assigned before the throw, or the defaults "Unknown" and 0. Locale.ENGLISH keeps the
        // number in ASCII digits.
        String subject = String.format(Locale.ENGLISH, "%s | v%s | %s (%d)", appname, versionName, deviceInfo, apiLevel);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("plain/text");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        startActivity(Intent.createChooser(sendIntent, "Send mail"));
    }

    private void openMoreApps() {
        try {
            // Same fallback as openFacebook: the market URI needs a store app, otherwise the web
            // search page is opened.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio")));
        } catch (ActivityNotFoundException e) {
            openUrl("https://play.google.com/store/search?q=pub:Example Studio");
        }
    }

    private void openPrivacyPolicy() {
        openUrl("http://app.example/privacy-policy/");
    }

    private void rateApp() {
        openAppStore(context.getPackageName());
    }

    private void chooseTheme() {

        final List<String> options = Arrays.asList("System", "Light", "Dark");
        // indexOf returns -1 when the stored theme is none of the three options, so no row starts
        // selected and any pick counts as a change.
        int selected = options.indexOf(PrefsHelper.getAppTheme(context));

        new AlertDialog.Builder(context).setItems(options).setSingleChoiceItems(selected, new AlertDialog.ItemChoiceListener() {
            @Override
            public boolean onItemSelected(AlertDialog dialog, View itemView, int which, CharSequence text) {
                // Picking the theme that is already selected does nothing, which avoids a needless
                // recreate.
                if (which != selected) {
                    applyTheme(options.get(which));
                }
                return true;
            }
        }).show();
    }

    private void applyTheme(String theme) {
        // Saved before recreate so that the rebuilt activity's App Theme row reads the new value
        // in onCreate.
        PrefsHelper.setAppTheme(context, theme);
        ThemeHelper.applyTheme(theme);
        recreate();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected String getTitleText() {
        return "Settings";
    }

    @Override
    public void onRequestResult(int requestCode) {

    }

    @Override
    protected boolean usesDrawer() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed, which finishes the activity, so the result reaches the
        // caller.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ids given here are the keys matched in the listener below; a new row needs a
        // matching branch there before tapping it does anything.
        settings.add(new Setting("app_theme", "App Theme", PrefsHelper.getAppTheme(context)));
        settings.add(new Setting("vibrate", "Vibrate", "Vibrate on every beat", true, PrefsHelper.isVibrate(context)));
        settings.add(new Setting("awake", "Awake Screen", "Keep screen awake when playing taal", "For changes to take effect. Please re-enter the Player Page", true, PrefsHelper.isAwake(context)));
        settings.add(new Setting("rebuild", "Rebuild Sound Files", "Use this option to rebuild the sound files in cases where you are not able to play the taals."));
        settings.add(new Setting("translate", "Translate", "Translate notes to english", null, true, PrefsHelper.isEnglishTranslate(context)));
        settings.add(new Setting("mail", "Mail Us"));
        settings.add(new Setting("rate", "Rate Us"));
        settings.add(new Setting("fb", "Like us on Facebook"));
        settings.add(new Setting("privacy", "Privacy Policy"));
        settings.add(new Setting("more_apps", "More Apps"));
        settings.add(new Setting("version", null, "Version: " + versionName));

        RecyclerView recyclerView = findViewById(R.id.rvSettings);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, layoutManager.getOrientation()));

        SettingAdapter settingAdapter = new SettingAdapter(context, settings);

        settingAdapter.setListener(new SettingAdapter.SettingClickListener() {

            @Override
            public void onSettingChecked(int position, boolean isChecked) {
                // Updates the in-memory row as well as the preference, so the adapter's data
                // matches the switch. Ids other than the three listed are updated only in memory.
                settings.get(position).setChecked(isChecked);
                String key = settings.get(position).getId();

                if (key.equalsIgnoreCase("vibrate"))
                    PrefsHelper.setVibrate(context, isChecked);
                else if (key.equalsIgnoreCase("awake"))
                    PrefsHelper.setAwake(context, isChecked);
                else if (key.equalsIgnoreCase("translate"))
                    PrefsHelper.setEnglishTranslate(context, isChecked);
            }

            @Override
            public void onSettingClicked(int position) {
                String key = settings.get(position).getId();

                // Ids are matched ignoring case; rows with no branch, such as "version", ignore
                // taps.
                if (key.equalsIgnoreCase("rebuild")) {
                    rebuildSoundFiles();
                } else if (key.equalsIgnoreCase("mail")) {
                    sendMail();
                } else if (key.equalsIgnoreCase("rate")) {
                    rateApp();
                } else if (key.equalsIgnoreCase("fb")) {
                    openFacebook();
                } else if (key.equalsIgnoreCase("privacy")) {
                    openPrivacyPolicy();
                } else if (key.equalsIgnoreCase("more_apps")) {
                    openMoreApps();
                }  else if (key.equalsIgnoreCase("app_theme")) {
                    chooseTheme();
                }
            }
        });

        recyclerView.setAdapter(settingAdapter);
    }

    @Override
    protected void onPause() {
        AdManager.getInstance().hideBanner(findViewById(R.id.adLayout));
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance().showBanner(findViewById(R.id.adLayout));
    }
}
