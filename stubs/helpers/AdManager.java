package helpers;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the ad network, which cannot be had here. Consent is asked of nobody and no ad is
 * loaded; the ad container is only shown and hidden.
 */
public class AdManager {

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void showConsentDialog(Activity activity, String... adUnits) {
        Log.i("AdManager", "no ad network here; consent not asked for " + adUnits.length + " ad units");
    }

    public void showBanner(View container) {
        container.setVisibility(View.VISIBLE);
    }

    public void hideBanner(View container) {
        container.setVisibility(View.GONE);
    }
}
