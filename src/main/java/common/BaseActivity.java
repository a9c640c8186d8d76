/*
 * Maps the screen subclasses' getLayoutResource and getScreenTitle onto the parent's abstract
 * getters, and adds a permission request that shows a rationale dialog when the system asks for
 * one. Results come back through the parent's onRequestPermissionsResult to onRequestResult with
 * the request code, which is 200 for storage.
 */
package common;

import android.Manifest;

import com.evderio.raagsadhana.R;

import androidx.core.app.ActivityCompat;

import app.settings.PrefsHelper;
import dialogs.AlertDialog;
import dialogs.DialogButton;

/**
 * base.BaseActivity under the names the listing and filter screens use, with their permission
 * requests.
 */
public abstract class BaseActivity extends base.BaseActivity {

    /**
     * The permission that guards the app's files.
     */
    protected final String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    protected abstract int getLayoutResource();

    protected abstract String getScreenTitle();

    protected abstract boolean shouldShowAds();

    public abstract void onNavigationSelected(int itemId);

    @Override
    protected int getLayoutResId() {
        return getLayoutResource();
    }

    @Override
    protected String getTitleText() {
        return getScreenTitle();
    }

    protected void requestStoragePermission() {
        requestPermissionsCompat(new String[]{storagePermission}, R.string.storage_permission_needed, 200);
    }

    /**
     * Asks for the permissions not yet held, after showing the rationale when the system says
     * one is due.
     */
    protected void requestPermissionsCompat(final String[] permissions, int rationale, final int requestCode) {
        boolean held = true;
        boolean explain = false;
        for (String permission : permissions) {
            // held stays true only if every permission is held; explain becomes true if any one of
            // them wants a rationale.
            held &= PrefsHelper.hasPermission(context, permission);
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        // When all are already held nothing is requested and onRequestResult is not called, so
        // callers must handle that case themselves.
        if (held) return;
        if (!explain) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
            return;
        }
        // The request goes out only after OK; closing the dialog any other way requests nothing.
        new AlertDialog.Builder(context).message(getString(rationale)).positiveLabel(android.R.string.ok)
                .onPositive(new AlertDialog.DialogClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog, DialogButton which) {
                        ActivityCompat.requestPermissions(BaseActivity.this, permissions, requestCode);
                    }
                }).show();
    }

    public void handleSelection(String selection) {
        // Every selection passed here leads to the Pro upsell.
        showMoreDialog(selection);
    }
}
