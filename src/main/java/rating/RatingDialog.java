/*
 * Decides from counters kept in the private "RatingDialog" preferences whether to show a
 * star-rating dialog. Builder.show counts each launch and publishes its configured dialog as the
 * static instance. showOnLaunch then asks that instance whether it is due and shows it if so. The
 * dialog's buttons write back to the same preferences: Rate and No, thanks set the done flag, and
 * Later stamps the remind date. showOnLaunch returns false until some Builder.show has run.
 */
package rating;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks for a star rating once the app has been launched often enough and installed long
 * enough, and again after the remind interval when put off.
 */
public class RatingDialog {

    /**
     * Milliseconds in a day; day thresholds are multiplied by it, so installDays 10 means
     * 864,000,000 ms.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Set only by Builder.show, so it holds the dialog of the last builder shown, and its settings
     * are the ones showOnLaunch checks.
     */
    private static RatingDialog instance;

    private final SharedPreferences prefs;
    private int launchTimes = 10;
    private int installDays = 10;
    private int remindInterval = 1;
    private boolean cancelable = true;
    private boolean showOnExit;
    private boolean showOnRate;
    private RatingListener listener;

    private RatingDialog(Context ctx) {
        // Every instance reads and writes this one preferences file, so launch counts and dates
        // carry over between builders.
        prefs = ctx.getSharedPreferences("RatingDialog", Context.MODE_PRIVATE);
    }

    public static Builder builder(Context ctx) {
        return new Builder(ctx);
    }

    /**
     * Shows the dialog when the thresholds of the last builder shown are met.
     */
    public static boolean showOnLaunch(Activity activity) {
        if (instance == null || !instance.isDue()) return false;
        instance.showDialog(activity);
        return true;
    }

    private boolean isDue() {
        long now = System.currentTimeMillis();
        // All four must hold. A missing install date defaults to now, giving an age of 0 that
        // fails any positive installDays. A missing remind date defaults to 0, so the remind test
        // passes until Later is first tapped.
        return !prefs.getBoolean("Done", false)
                && prefs.getInt("Launches", 0) >= launchTimes
                && now - prefs.getLong("InstallDate", now) >= installDays * DAY
                && now - prefs.getLong("RemindDate", 0) >= remindInterval * DAY;
    }

    private void showDialog(Activity activity) {
        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        // A step size of 1 keeps the rating to whole stars, so the int cast for the listener loses
        // nothing.
        ratingBar.setStepSize(1);
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy practising with it, please rate it.")
                .setView(ratingBar)
                .setCancelable(cancelable)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With showOnRate false, the default, done becomes true and isDue stays
                        // false for good; with it true, done is written false and the dialog can
                        // return.
                        prefs.edit().putBoolean("Done", !showOnRate).apply();
                        if (listener != null) listener.onRatingChanged((int) ratingBar.getRating());
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the remind interval: isDue fails until remindInterval days after
                        // this moment.
                        prefs.edit().putLong("RemindDate", System.currentTimeMillis()).apply();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("Done", true).apply();
                    }
                })
                .show();
    }

    /**
     * Each builder owns a fresh RatingDialog that its setters change directly, both before and
     * after show publishes it.
     */
    public static class Builder {
        private final RatingDialog dialog;

        Builder(Context ctx) {
            dialog = new RatingDialog(ctx);
        }

        public Builder setLaunchTimes(int launchTimes) {
            dialog.launchTimes = launchTimes;
            return this;
        }

        public Builder setInstallDays(int installDays) {
            dialog.installDays = installDays;
            return this;
        }

        public Builder setRemindInterval(int days) {
            dialog.remindInterval = days;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.cancelable = cancelable;
            return this;
        }

        /**
         * Kept for the exit prompt, which this app does not use.
         */
        public Builder setShowOnExit(boolean showOnExit) {
            dialog.showOnExit = showOnExit;
            return this;
        }

        /**
         * Whether the dialog comes back after a rating was given.
         */
        public Builder setShowOnRate(boolean showOnRate) {
            dialog.showOnRate = showOnRate;
            return this;
        }

        public Builder setListener(RatingListener listener) {
            dialog.listener = listener;
            return this;
        }

        /**
         * Counts this launch (the first one sets the install date) and makes this dialog the one
         * showOnLaunch asks.
         */
        public void show() {
            // Rereading InstallDate with now as its default keeps the first stored date, while
            // Launches goes up by one each time, so three shows leave it at 3.
            SharedPreferences prefs = dialog.prefs;
            prefs.edit()
                    .putLong("InstallDate", prefs.getLong("InstallDate", System.currentTimeMillis()))
                    .putInt("Launches", prefs.getInt("Launches", 0) + 1)
                    .apply();
            instance = dialog;
        }
    }
}
