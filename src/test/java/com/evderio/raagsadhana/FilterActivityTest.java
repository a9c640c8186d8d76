/*
 * Drives FilterActivity from ListingActivity and checks both sides. The listing starts the filter
 * for a result, and the test builds that activity from the captured intent. It picks an option and
 * then a value, and hands the result back by hand so the listing updates its summary, list and
 * filter button. Starting, idling and row reading come from ListingActivityTest.
 */
package com.evderio.raagsadhana;

import static com.evderio.raagsadhana.ListingActivityTest.idle;
import static com.evderio.raagsadhana.ListingActivityTest.list;
import static com.evderio.raagsadhana.ListingActivityTest.names;
import static com.evderio.raagsadhana.ListingActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FilterActivityTest {

    /**
     * Searches only the rows the RecyclerView has laid out, which the tall h2000dp screen keeps to
     * every row; a missing title fails the test.
     */
    private static View row(FilterActivity filter, int list, int titleId, String title) {
        RecyclerView rows = filter.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(titleId)).getText().toString().equals(title)) return row;
        }
        throw new AssertionError(title + " not listed");
    }

    /**
     * Clicking an option row fills the value list for it, so idling in between lets that list
     * appear before its value row is sought.
     */
    private static void pick(FilterActivity filter, String option, String value) {
        row(filter, R.id.option_recycler_view, R.id.optionTitle, option).performClick();
        idle();
        row(filter, R.id.value_recycler_view, R.id.valueTitle, value).performClick();
        idle();
    }

    private static FilterActivity openFilter(ListingActivity listing) {
        listing.findViewById(R.id.filter_btn).performClick();
        // Robolectric records the started activity instead of launching it, so the filter is built
        // from that recorded intent.
        Intent intent = shadowOf(listing).getNextStartedActivityForResult().intent;
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        idle();
        return filter;
    }

    private static String returnTo(ListingActivity listing, FilterActivity filter, int button) {
        filter.findViewById(button).performClick();
        ShadowActivity shadow = shadowOf(filter);
        assertTrue(filter.isFinishing());
        Intent open = new Intent(listing, FilterActivity.class);
        // The filter's result code and intent reach the listing as if it had returned from
        // FilterActivity; the summary text is read after idling.
        shadowOf(listing).receiveResult(open, shadow.getResultCode(), shadow.getResultIntent());
        idle();
        return ((TextView) listing.findViewById(R.id.result_text)).getText().toString();
    }

    @Test
    public void pickedThaatFiltersTheListing() {
        ListingActivity listing = start(ListingActivity.class);
        FilterActivity filter = openFilter(listing);
        pick(filter, "Thaat", "Kalyan");
        View thaat = row(filter, R.id.option_recycler_view, R.id.optionTitle, "Thaat");
        // The option row's subtitle shows the value picked for it.
        assertEquals("Kalyan", ((TextView) thaat.findViewById(R.id.optionSubtitle)).getText().toString());

        assertEquals("Found 2 raags with thaat \"Kalyan\"", returnTo(listing, filter, R.id.apply_btn));
        // Of the five raags only Bhupali and Yaman have thaat Kalyan, and the More Raags? row
        // stays last.
        assertEquals(List.of("Bhupali", "Yaman", "More Raags?"), names(list(listing, 0)));
        MaterialButton filterButton = listing.findViewById(R.id.filter_btn);
        // An active filter tints the filter button teal_200.
        assertEquals(ContextCompat.getColorStateList(listing, R.color.teal_200), filterButton.getBackgroundTintList());
    }

    @Test
    public void bothCategoriesResetAndBack() {
        ListingActivity listing = start(ListingActivity.class);
        FilterActivity filter = openFilter(listing);
        pick(filter, "Thaat", "Kalyan");
        pick(filter, "Performance Time", "Morning");
        // Both filters apply together, and none of the Kalyan raags is listed for morning.
        assertEquals("Found 0 raags", returnTo(listing, filter, R.id.apply_btn));

        filter = openFilter(listing);
        // The reopened filter still holds Kalyan, so only the time changes and both choices appear
        // in the summary.
        pick(filter, "Performance Time", "Evening");
        assertEquals("Found 2 raags with thaat \"Kalyan\" with performance time \"Evening\"", returnTo(listing, filter, R.id.apply_btn));

        filter = openFilter(listing);
        filter.onBackPressed();
        // Back gives RESULT_CANCELED, and the listing keeps the summary of the last applied
        // filter.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());
        assertEquals("Found 2 raags with thaat \"Kalyan\" with performance time \"Evening\"",
                ((TextView) listing.findViewById(R.id.result_text)).getText().toString());

        filter = openFilter(listing);
        // Reset clears both filters: all five raags plus the More Raags? row make six items.
        assertEquals("Found 5 raags", returnTo(listing, filter, R.id.reset_btn));
        assertEquals(6, list(listing, 0).getAdapter().getItemCount());
    }

    @Test
    public void incomingFilterIsPreChecked() {
        HashMap<String, String> selected = new HashMap<>();
        selected.put("Thaat", "Kafi");
        // The filter takes its current choice from selectedData and its value lists from thaats
        // and performanceTimes, so it runs without the listing.
        Intent intent = new Intent().putExtra("selectedData", selected)
                .putStringArrayListExtra("thaats", new java.util.ArrayList<>(List.of("Bhairav", "Kafi", "Kalyan")))
                .putStringArrayListExtra("performanceTimes", new java.util.ArrayList<>(List.of("Evening", "Night")));
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        idle();
        row(filter, R.id.option_recycler_view, R.id.optionTitle, "Thaat").performClick();
        idle();
        View kafi = row(filter, R.id.value_recycler_view, R.id.valueTitle, "Kafi");
        // Only the value passed in selectedData starts checked.
        assertTrue(((CompoundButton) kafi.findViewById(R.id.valueRadio)).isChecked());
        assertEquals(false, ((CompoundButton) row(filter, R.id.value_recycler_view, R.id.valueTitle, "Kalyan")
                .findViewById(R.id.valueRadio)).isChecked());
    }
}
