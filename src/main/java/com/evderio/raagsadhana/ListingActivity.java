/*
 * Lists the free raags from a bundled JSON asset in two tabs, all and favorites, with a filter
 * screen. onCreate checks which store installed the app and asks for permissions. loadRaags then
 * parses the asset and collects sorted thaat and performance-time values, and applyFilters fills
 * displayedRaags. The filter button sends activeFilters and both value lists to FilterActivity
 * with request code 100. onActivityResult replaces activeFilters with the returned map, retints
 * the button and reapplies the filters.
 */
package com.evderio.raagsadhana;

import helpers.AdManager;
import app.settings.PrefsHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.evderio.raagsadhana.model.Raag;

import common.BaseActivity;
import common.SectionsPagerAdapter;

import ui.listing.RaagListFragment;

import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rating.RatingDialog;
import rating.RatingListener;

import com.google.gson.reflect.TypeToken;

import dialogs.AlertDialog;
import dialogs.DialogButton;

public class ListingActivity extends BaseActivity {
    private ArrayList<Raag> allRaags;
    private SectionsPagerAdapter pagerAdapter;
    private TextView resultText;
    private MaterialButton filterButton;

    /**
     * Filtered raags for the first tab, followed by one promo entry that applyFilters appends.
     */
    public ArrayList displayedRaags = new ArrayList();
    /**
     * Raags whose names are saved as favorites. Unlike allRaags, it can hold premium raags.
     */
    public ArrayList<Raag> favorites;

    /**
     * Distinct thaat strings of the free raags, sorted and passed to FilterActivity.
     */
    private ArrayList thaats = new ArrayList();
    private ArrayList performanceTimes = new ArrayList();
    /**
     * Maps a category title to its chosen value. An empty map shows every free raag.
     */
    private HashMap activeFilters = new HashMap();

    protected int getLayoutResource() {
        return R.layout.activity_listing;
    }

    protected String getScreenTitle() {
        return "";
    }

    @Override
    protected boolean shouldShowAds() {
        return false;
    }

    /**
     * Rebuilds favorites from prefs: the premium favorites that loadRaags added and are still
     * saved, then those of allRaags, which holds free raags.
     */
    public void refreshFavorites() {
        Set<String> favStrings = PrefsHelper.getFavRaags(this.context);
        // Premium raags are not in allRaags, so they can only be kept by carrying them over from
        // the current list.
        ArrayList premiumFavorites = new ArrayList();
        for (Raag raag : this.favorites) {
            if (raag.isPremium() && favStrings.contains(raag.getName())) premiumFavorites.add(raag);
        }
        this.favorites.clear();
        this.favorites.addAll(premiumFavorites);
        // Every free raag's fav flag is reset from prefs, so a raag removed from favorites loses
        // its flag.
        for (Raag raag : this.allRaags) {
            if (favStrings.contains(raag.getName())) {
                raag.setFav(true);
                this.favorites.add(raag);
            } else {
                raag.setFav(false);
            }
        }
        // The tab 1 title gets the count appended when there are favorites, e.g. " (3)" for three.
        this.pagerAdapter.updateTitle(1, this.favorites.size() > 0 ? getString(R.string.favorites) + " (" + this.favorites.size() + ")" : getString(R.string.favorites));
    }

    /**
     * Returns true only when the installer package is one of the two listed names. A null
     * installer counts as "others". Either result is logged.
     */
    boolean isInstalledFromStore(Context context) {
        List<String> validInstallers = new ArrayList<>(Arrays.asList(new String[]{"com.android.vending", "com.google.android.feedback"}));
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (installer == null || !validInstallers.contains(installer)) {
            logEvent("installed-from", "others");
            return false;
        }

        logEvent("installed-from", "google");
        return true;
    }

    /**
     * Each JSON element is parsed with Gson. Favorites are marked whether premium or not. On a
     * JSONException the trace is printed and the lists keep whatever was added so far.
     */
    private void loadRaags() {
        this.allRaags = new ArrayList<>();
        this.favorites = new ArrayList<>();
        Set<String> favStrings = PrefsHelper.getFavRaags(this.context);
        try {
            JSONArray raagsJson = new JSONObject(readAsset("raag_sadhana.json")).optJSONArray("raags");
            Gson gson = new GsonBuilder().serializeNulls().create();
            for (int k = 0; k < raagsJson.length(); k++) {
                Raag rawRaag = gson.fromJson(raagsJson.optJSONObject(k).toString(), new TypeToken<Raag>() {}.getType());
                if (favStrings.contains(rawRaag.getName())) {
                    rawRaag.setFav(true);
                    this.favorites.add(rawRaag);
                }
                // Only free raags are listed and feed the filter values
                if(!rawRaag.isPremium()) {
                    this.allRaags.add(rawRaag);
                    collectFilterValues(rawRaag);
                }
            }
            // String.compareTo orders by character code, so uppercase names sort before lowercase
            // ones.
            Collections.sort(this.allRaags, new Comparator<Raag>() {
                public int compare(Raag lhs, Raag rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });

            // Natural string order, so the filter screen lists values alphabetically.
            Collections.sort(this.thaats);
            Collections.sort(this.performanceTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a value only when it is not already present, which keeps each list free of duplicates.
     */
    private void collectFilterValues(Raag raag) {
        if(!this.thaats.contains(raag.getThaat())) {
            this.thaats.add(raag.getThaat());
        }

        if(!this.performanceTimes.contains(raag.getPerformanceTime())) {
            this.performanceTimes.add(raag.getPerformanceTime());
        }
    }

    /**
     * Rebuilds displayedRaags from allRaags and writes a summary. For example, with {Thaat: "A"}
     * and four matches the text reads 'Found 4 raags with thaat "A"'. A phrase is added only when
     * at least one raag matched, so zero matches give just "Found 0 raags".
     */
    private void applyFilters() {
        this.displayedRaags.clear();
        StringBuilder str = new StringBuilder("Found %d raags");
        boolean thaatPhrase = false;
        boolean timePhrase = false;
        for(Raag raag : this.allRaags) {
            if (this.activeFilters.isEmpty()) {
                this.displayedRaags.add(raag);
            } else {
                if (this.activeFilters.containsKey("Thaat") && this.activeFilters.containsKey("Performance Time")) {
                    if (!raag.getThaat().equals(this.activeFilters.get("Thaat")) || !raag.getPerformanceTime().equals(this.activeFilters.get("Performance Time"))) {
                        continue;
                    }

                    thaatPhrase = true;
                    timePhrase = true;
                    this.displayedRaags.add(raag);
                } else if (this.activeFilters.containsKey("Thaat")) {
                    if (!raag.getThaat().equals(this.activeFilters.get("Thaat"))) {
                        continue;
                    }

                    thaatPhrase = true;
                    this.displayedRaags.add(raag);
                } else {
                    // Here the map holds no "Thaat" key. A raag is kept only if a "Performance
                    // Time" entry exists and equals its time, so a map with neither key shows
                    // nothing.
                    if (!this.activeFilters.containsKey("Performance Time") || !raag.getPerformanceTime().equals(this.activeFilters.get("Performance Time"))) {
                        continue;
                    }

                    timePhrase = true;
                    this.displayedRaags.add(raag);
                }
            }
        }
        if(!this.activeFilters.isEmpty()) {
            if(thaatPhrase) {
                str.append(" with thaat \"");
                str.append((String) this.activeFilters.get("Thaat"));
                str.append("\"");
            }
            if(timePhrase) {
                str.append(" with performance time \"");
                str.append((String) this.activeFilters.get("Performance Time"));
                str.append("\"");
            }
        }
        // The count is formatted before the promo entry is appended, so it leaves that entry out.
        this.resultText.setText(String.format(Locale.ENGLISH, str.toString(), this.displayedRaags.size()));
        // Trailing entry that promotes the pro version
        this.displayedRaags.add(new Raag("_More Raags?", "Buy Pro Version"));
        // On the first call from onCreate the pager does not exist yet, so only later calls
        // refresh the first tab.
        if(this.pagerAdapter != null) {
            ((RaagListFragment) this.pagerAdapter.getItem(0)).refreshAdapter();
        }
    }

    /**
     * Builds tab 0 (all) and tab 1 (favorites), with the favorites title in the same format
     * refreshFavorites uses.
     */
    private void setupPager(ViewPager viewPager) {
        this.pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        this.pagerAdapter.addFragment(RaagListFragment.newInstance(0), getString(R.string.all));
        this.pagerAdapter.addFragment(RaagListFragment.newInstance(1), this.favorites.size() > 0 ? getString(R.string.favorites) + " (" + this.favorites.size() + ")" : getString(R.string.favorites));
        viewPager.setAdapter(this.pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((RaagListFragment) ListingActivity.this.pagerAdapter.getItem(position)).refreshAdapter();
            }
        });
    }

    /**
     * Request 100 is the filter screen. Back there returns RESULT_CANCELED, which leaves the
     * filters as they were, and reset returns an empty map.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if(resultCode == RESULT_OK) {
                    this.activeFilters = (HashMap) data.getSerializableExtra("selectedData");
                    updateFilterButton(!this.activeFilters.isEmpty());
                    applyFilters();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateFilterButton(boolean active) {
        // teal_200 while any filter is active, teal_700 otherwise.
        this.filterButton.setBackgroundTintList(ContextCompat.getColorStateList(this.context, active ? R.color.teal_200 : R.color.teal_700));
    }

    public void onNavigationSelected(int itemId) {}

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        // When the check fails, the only prompt shown is a non-cancelable dialog whose OK finishes
        // the activity. The rest of onCreate still runs.
        if (!isInstalledFromStore(this)) {
            new AlertDialog.Builder(this).setTitle("Piracy Alert!").message("This app was not downloaded from the Google Play Store. If you like the app, please download it from the Google Play Store.").positiveLabel(android.R.string.ok).onPositive(new AlertDialog.DialogClickListener() {
                @Override
                public void onClick(AlertDialog dialog, DialogButton which) {
                    ListingActivity.this.finish();
                }
            }).setCancelable(false).show();
        } else {
            // The rating prompt is set up only when the permission is already held.
            if (!PrefsHelper.hasPermission(this.context, this.storagePermission)) {
                requestStoragePermission();
            } else {
                setupRatingDialog();
            }
            // Notification permission is a runtime permission from API 33 onward. 300 is passed as
            // the request code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissionsCompat(new String[]{"android.permission.POST_NOTIFICATIONS"}, R.string.notif_permission_needed, 300);
            }
        }

        // resultText must be set before applyFilters writes to it, and loadRaags must fill
        // allRaags before filtering.
        this.resultText = findViewById(R.id.result_text);
        loadRaags();
        applyFilters();

        MaterialButton donateBtn = findViewById(R.id.donate_btn);
        donateBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent donateIntent = new Intent(ListingActivity.this.context, StoreActivity.class);
                donateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ListingActivity.this.startActivity(donateIntent);
            }
        });

        // The pager is built after loadRaags so the favorites tab title can use the loaded count.
        ViewPager viewPager = findViewById(R.id.viewpager);
        setupPager(viewPager);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        this.filterButton = findViewById(R.id.filter_btn);
        filterButton.setIcon(new IconicsDrawable(this.context).icon(FontAwesome.Icon.faw_sliders_h).color(Color.WHITE).sizeDp(32));
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current filters and the collected values. The answer arrives in
                // onActivityResult under code 100.
                Intent intent = new Intent(ListingActivity.this.context, FilterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("selectedData", ListingActivity.this.activeFilters);
                intent.putExtra("thaats", ListingActivity.this.thaats);
                intent.putExtra("performanceTimes", ListingActivity.this.performanceTimes);
                ListingActivity.this.startActivityForResult(intent, 100);
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Id 1 is the settings item that onPrepareOptionsMenu adds.
            case 1:
                Intent intent = new Intent(this.context, SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupRatingDialog() {
        RatingDialog.builder(this.context).setLaunchTimes(3).setInstallDays(5).setRemindInterval(1).setCancelable(true).setShowOnExit(false).setShowOnRate(false).setListener(new RatingListener() {
            @Override
            public void onRatingChanged(int rating) {
                // Each rating change is saved through PrefsHelper as a string.
                PrefsHelper.saveRating(Integer.toString(rating));
            }
        }).show();
        RatingDialog.showOnLaunch(this);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared first so repeated preparation does not add the settings item again.
        menu.clear();
        MenuItem itemSettings = menu.add(Menu.NONE, 1, Menu.NONE, "Settings");
        itemSettings.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        itemSettings.setIcon(new IconicsDrawable(this.context).icon(FontAwesome.Icon.faw_cog).color(Color.WHITE).actionBar());

        return super.onPrepareOptionsMenu(menu);
    }

    protected void onPause() {
        // The banner is hidden when the activity pauses and shown again in onResume.
        AdManager.getInstance().hideBanner(findViewById(R.id.ad_container));
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        AdManager.getInstance().showBanner(findViewById(R.id.ad_container));
    }
}
