/*
 * Checks the store screen: its feature list and crown image are filled, and the buy button opens
 * the store page of the pro package.
 */
package com.evderio.raagsadhana;

import static com.evderio.raagsadhana.ListingActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StoreActivityTest {

    @Test
    public void listsFeaturesAndBuyOpensProStorePage() {
        StoreActivity activity = start(StoreActivity.class);
        RecyclerView features = activity.findViewById(R.id.rvStoreFeatures);
        // All seven feature rows are children thanks to the 2000dp height.
        assertEquals(7, features.getChildCount());
        assertEquals(activity.getString(R.string.store_raag_title),
                ((TextView) features.getChildAt(0).findViewById(R.id.genericTitle)).getText().toString());
        // A non-null drawable is all that is checked of the icons.
        assertNotNull(((ImageView) features.getChildAt(0).findViewById(R.id.iconIV)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.ivCrown)).getDrawable());

        // Only the intent's data is compared; which activity handles it is not checked.
        activity.findViewById(R.id.btnPurch).performClick();
        assertEquals("market://details?id=com.evderio.raagsadhanapro",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
