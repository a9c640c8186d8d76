/*
 * Splash screen that applies the saved theme, starts the ad consent flow with three ad unit ids,
 * then replaces itself with ListingActivity. On Android 12 and later it moves on at once; on older
 * versions it waits one second through a Handler, which onDestroy cancels.
 */
package com.evderio.raagsadhana;

import base.BaseActivity;
import helpers.AdManager;
import app.settings.PrefsHelper;
import app.settings.ThemeHelper;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends BaseActivity {

    /**
     * Stays null on API 31 and above, where no delay is scheduled.
     */
    Handler handler;

    private void openListing() {
        Intent intent=new Intent(context,ListingActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back from the listing does
        // not return here.
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected String getTitleText() {
        return null;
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

        ThemeHelper.applyTheme(PrefsHelper.getAppTheme(context));

        AdManager.getInstance().showConsentDialog(this, getString(R.string.ad_unit_splash), getString(R.string.rewarded_prem_samples), getString(R.string.interstitial_listing));

        // On API 31 (S) and above the listing opens at once; older versions keep the splash up for
        // 1000 ms first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            openListing();
        } else {
            handler = new Handler();

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    openListing();
                }
            };

            //show for a second
            handler.postDelayed(runnable, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops the pending delayed runnable, so openListing is not called after the splash
            // has been destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
