/*
 * Shows a read-only list of one raag's details. The raag arrives as the "raag" parcelable extra,
 * with an optional "matra" int. getTitleText is the only place that reads that extra into the raag
 * field, so onCreate depends on it having run first. onCreate then flattens the raag into
 * label/value RaagInfo rows, and showInfoList binds them to a vertical RecyclerView. The options
 * menu adds one item with id 1, which onOptionsItemSelected routes to showInfo, and the ad banner
 * follows the resume/pause cycle.
 */
package com.evderio.raagsadhana;

import base.BaseActivity;
import helpers.AdManager;
import app.settings.PrefsHelper;
import app.ui.adapters.RaagInfoAdapter;
import com.mikepenz.iconics.IconicsDrawable;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.evderio.raagsadhana.model.Raag;
import com.evderio.raagsadhana.model.RaagInfo;

import java.util.ArrayList;

public class RaagInfoActivity extends BaseActivity {

    /**
     * Null until getTitleText runs; any use before that throws a NullPointerException.
     */
    private Raag raag;

    private void showInfoList(ArrayList<RaagInfo> list) {

        RecyclerView rvInfo=findViewById(R.id.rvInfo);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvInfo.setLayoutManager(layoutManager);
        rvInfo.setItemAnimator(new DefaultItemAnimator());
        rvInfo.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));
        RaagInfoAdapter adapter=new RaagInfoAdapter(context,list);

        rvInfo.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_raag_info;
    }

    @Override
    protected String getTitleText() {
        // Throws if the intent has no "raag" extra, because getName is called on the result.
        raag=getIntent().getParcelableExtra("raag");
        return "Raag " + raag.getName();
    }

    @Override
    public void onRequestResult(int requestCode) {
        //not required for this page
    }

    @Override
    protected boolean usesDrawer() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // raag is set by getTitleText()
        int matra = getIntent().getIntExtra("matra", 0);
        // Row order here is display order, since the adapter receives the list exactly as built.
        ArrayList<RaagInfo> infoList = new ArrayList<>();
        infoList.add(new RaagInfo("Raag", raag.getName()));
        infoList.add(new RaagInfo("Thaat", raag.getThaat()));
        infoList.add(new RaagInfo("Aroha", joinItems(raag.getAaroha())));
        infoList.add(new RaagInfo("Avaroha", joinItems(raag.getAvaroha())));
        infoList.add(new RaagInfo("Pakad", joinItems(raag.getPakad())));
        infoList.add(new RaagInfo("Vadi", joinItems(raag.getVaadi())));
        infoList.add(new RaagInfo("Samvadi", joinItems(raag.getSamvaadi())));
        infoList.add(new RaagInfo("Performance Time", raag.getPerformanceTime()));
        // With no "matra" extra, matra is 0, and that value is passed to both getSthayi and
        // getAntara.
        infoList.add(new RaagInfo("Sthayi", joinItems(raag.getSthayi(matra))));
        infoList.add(new RaagInfo("Antara", joinItems(raag.getAntara(matra))));
        showInfoList(infoList);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //handles the item click events
        switch (item.getItemId()) {
            // Id 1 is the id given to the Info item in onPrepareOptionsMenu, so the two values
            // must stay equal.
            case 1:
                PrefsHelper.log("Show Info");
                showInfo();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Hides the banner before the activity pauses; onResume shows it again after
        // super.onResume.
        AdManager.getInstance().hideBanner(findViewById(R.id.adLayout));
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Clearing first stops repeated menu preparation from stacking duplicate Info items.
        menu.clear();
        MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, "Info");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        item.setIcon(new IconicsDrawable(context).icon(FontAwesome.Icon.faw_question_circle1).color(Color.WHITE));

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance().showBanner(findViewById(R.id.adLayout));
    }
}
