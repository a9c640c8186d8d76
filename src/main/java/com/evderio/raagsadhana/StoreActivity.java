/*
 * Shows the store screen for the paid version. A fixed list of feature rows, each a Generic built
 * from string resources, is bound to a RecyclerView through GenericAdapter, above an orange crown
 * icon and a purchase button. The button passes the pro package name to openAppStore, and no
 * purchase is handled inside this activity.
 */
package com.evderio.raagsadhana;

import base.BaseActivity;
import com.mikepenz.iconics.IconicsDrawable;
import app.ui.adapters.GenericAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.evderio.raagsadhana.model.Generic;

import java.util.ArrayList;

public class StoreActivity extends BaseActivity {

    private void loadProducts() {

        // Seven rows in display order; each passes null as the third argument and the same
        // "faw_check" string as the fourth.
        ArrayList<Generic> features = new ArrayList<>();
        features.add(new Generic(getString(R.string.store_raag_title), getString(R.string.store_raag_desc), null, "faw_check"));
        features.add(new Generic(getString(R.string.store_ad_title), getString(R.string.store_ad_desc), null, "faw_check"));
        features.add(new Generic(getString(R.string.store_adv_title), getString(R.string.store_adv_desc), null, "faw_check"));
        features.add(new Generic(getString(R.string.store_youtube_title), getString(R.string.store_youtube_desc), null, "faw_check"));
        features.add(new Generic(getString(R.string.store_audio_title), getString(R.string.store_audio_desc), null, "faw_check"));
        features.add(new Generic(getString(R.string.store_secret_title), getString(R.string.store_secret_desc), null, "faw_check"));
        features.add(new Generic(getString(R.string.store_all_title), getString(R.string.store_all_desc), null, "faw_check"));

        // Unlike the other list screens, this one adds no divider decoration.
        RecyclerView recyclerView = findViewById(R.id.rvStoreFeatures);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        GenericAdapter adapter = new GenericAdapter(context, features);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_store;
    }

    @Override
    protected String getTitleText() {
        return "Store";
    }

    @Override
    public void onRequestResult(int requestCode) {

    }

    @Override
    protected boolean usesDrawer() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called after super.onCreate, because loadProducts finds rvStoreFeatures by id and fails
        // with a NullPointerException if that view is not present.
        loadProducts();

        ImageView crown = findViewById(R.id.ivCrown);
        // Draws the crown from the FontAwesome icon font at 100 dp, tinted with the orange color
        // resource.
        crown.setImageDrawable(new IconicsDrawable(context).icon(FontAwesome.Icon.faw_crown).color(ContextCompat.getColor(context, R.color.orange)).sizeDp(100));

        findViewById(R.id.btnPurch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the user to the store listing of the separate pro package rather than
                // making an in-app purchase.
                openAppStore("com.evderio.raagsadhanapro");
            }
        });
    }
}
