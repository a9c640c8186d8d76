/*
 * Lets the user pick one value per filter category and sends the picks back to the calling
 * activity. onCreate turns the intent's value lists into Options and marks values already present
 * in the incoming selection map. The left list shows the options and the right list shows the
 * values of the selected option. Tapping a value checks it and stores it as that option's
 * subtitle, and refreshValues copies non-null subtitles into selectedFilters. Apply returns that
 * map, reset empties it before returning it, and back cancels with no data.
 */
package com.evderio.raagsadhana;

import app.ui.adapters.OptionAdapter;
import app.ui.adapters.ValueAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evderio.raagsadhana.model.Option;
import com.evderio.raagsadhana.model.Value;

import common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilterActivity extends BaseActivity {

    private OptionAdapter optionAdapter;
    private List<Option> options = new ArrayList<>();
    private Option selectedOption;
    private ValueAdapter valueAdapter;
    private List<Value> values = new ArrayList<>();

    /**
     * Maps a category title to its list of value strings from the intent. A HashMap does not keep
     * insertion order, so either category may come first.
     */
    private HashMap categoryValues = new HashMap();
    /**
     * Deserialized from the intent and edited in place by refreshValues, so apply returns every
     * pick made here along with any entries that came in.
     */
    private HashMap selectedFilters;

    /**
     * Marks only the tapped option active, matched by title, then shows that option's values on
     * the right.
     */
    private final class OnOptionListener implements OptionAdapter.OptionClickListener {
        @Override
        public void onItemClick(int position, Option option) {
            for(Option other : FilterActivity.this.options) {
                other.setActive(option.getTitle().equals(other.getTitle()));
            }
            FilterActivity.this.selectedOption = option;
            FilterActivity.this.refreshValues();
            FilterActivity.this.optionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks only the tapped value, matched by title, within the selected option's list.
     */
    private final class OnValueListener implements ValueAdapter.ValueClickListener {
        @Override
        public void onValueClick(int position, Value value) {
            for(Value other : FilterActivity.this.values) {
                other.setChecked(other.getTitle().equals(value.getTitle()));
            }
            // The subtitle is written on the listed option with the same title and also on
            // selectedOption, so the option row shows the chosen value.
            for(Option option : FilterActivity.this.options) {
                if (option.getTitle().equals(FilterActivity.this.selectedOption.getTitle())) {
                    option.setSubtitle(value.getTitle());
                    break;
                }
            }
            FilterActivity.this.selectedOption.setSubtitle(value.getTitle());
            FilterActivity.this.optionAdapter.notifyDataSetChanged();
            // This runs after the subtitle is set so the new pick reaches selectedFilters. For
            // example, tapping "A" under "Thaat" stores Thaat -> "A".
            FilterActivity.this.refreshValues();
        }
    }

    protected int getLayoutResource() {
        return R.layout.activity_filter;
    }

    protected String getScreenTitle() {
        return "Filters";
    }

    /**
     * RESULT_CANCELED carries no data, so the caller keeps its current filters.
     */
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onNavigationSelected(int itemId) {}

    @Override
    protected boolean shouldShowAds() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These keys become the option titles and the keys of selectedFilters, so they must match
        // the strings the caller filters on.
        categoryValues.put("Thaat", getIntent().getStringArrayListExtra("thaats"));
        categoryValues.put("Performance Time", getIntent().getStringArrayListExtra("performanceTimes"));
        selectedFilters = (HashMap) getIntent().getSerializableExtra("selectedData");

        // Only the first option starts out active
        boolean firstOption = true;
        // For each category, a Value is made per string, and only the string equal to the current
        // selection for that key is checked. The option's subtitle starts as that selection or
        // null.
        for(Map.Entry entry : (Set<Map.Entry>) categoryValues.entrySet()) {
            List<Value> valueList = new ArrayList<>();
            for(String str : (List<String>) entry.getValue()) {
                Value value = new Value(str);
                if (selectedFilters.get(entry.getKey()) != null && ((String) selectedFilters.get(entry.getKey())).equals(str)) {
                    value.setChecked(true);
                }
                valueList.add(value);
            }
            options.add(new Option((String) entry.getKey(), selectedFilters.get(entry.getKey()) != null ? (String) selectedFilters.get(entry.getKey()) : null, firstOption, valueList));
            firstOption = false;
        }

        // This is the first category iterated, which is the one created active.
        selectedOption = options.get(0);
        // This runs before setupValueList, while valueAdapter is still null. It fills values so
        // the adapter is built with the right list.
        refreshValues();
        setupOptionList();
        setupValueList();

        findViewById(R.id.apply_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("selectedData", FilterActivity.this.selectedFilters);
                FilterActivity.this.setResult(RESULT_OK, resultIntent);
                FilterActivity.this.finish();
            }
        });

        // The map is cleared in place and returned empty, which the caller treats as no active
        // filters.
        findViewById(R.id.reset_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedFilters.clear();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("selectedData", FilterActivity.this.selectedFilters);
                setResult(RESULT_OK, resultIntent);
                FilterActivity.this.finish();
            }
        });
    }

    private void setupOptionList() {
        RecyclerView optionRecyclerView = findViewById(R.id.option_recycler_view);
        LinearLayoutManager optionLayoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
        optionRecyclerView.setLayoutManager(optionLayoutManager);
        optionRecyclerView.setItemAnimator(new DefaultItemAnimator());
        optionRecyclerView.addItemDecoration(new DividerItemDecoration(this.context, optionLayoutManager.getOrientation()));

        // The adapter holds the options list itself, so notifyDataSetChanged shows edits made to
        // these objects.
        this.optionAdapter = new OptionAdapter(this.context, this.options);
        this.optionAdapter.setListener(new OnOptionListener());

        optionRecyclerView.setAdapter(this.optionAdapter);
    }

    private void setupValueList() {
        RecyclerView valueRecyclerView = findViewById(R.id.value_recycler_view);
        LinearLayoutManager valueLayoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
        valueRecyclerView.setLayoutManager(valueLayoutManager);
        valueRecyclerView.setItemAnimator(new DefaultItemAnimator());
        valueRecyclerView.addItemDecoration(new DividerItemDecoration(this.context, valueLayoutManager.getOrientation()));

        // The adapter keeps a reference to values, which refreshValues refills in place.
        this.valueAdapter = new ValueAdapter(this.context, this.values);
        this.valueAdapter.setListener(new OnValueListener());

        valueRecyclerView.setAdapter(this.valueAdapter);
    }

    /**
     * Replaces the contents of values rather than reassigning it, because valueAdapter holds this
     * list. A null subtitle leaves any existing entry for that title untouched.
     */
    private void refreshValues() {
        this.values.clear();
        this.values.addAll(this.selectedOption.getValueList());
        if (this.valueAdapter != null) {
            this.valueAdapter.notifyDataSetChanged();
        }

        if(this.selectedOption.getSubtitle() != null) {
            this.selectedFilters.put(this.selectedOption.getTitle(), this.selectedOption.getSubtitle());
        }
    }
}
