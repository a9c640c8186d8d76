/*
 * Reads and writes the app's stored settings in one shared preferences file. These cover volumes,
 * pitch, tempo and selection numbers for harmonium, tabla and tanpura, plus on-off flags, the
 * theme name, keyed extraction flags and a set of favourite raag names. Each getter returns a
 * fixed default while its key is absent. Favourites are changed by copying the stored set, editing
 * the copy and writing it back. A few small helpers for capitalizing, permission checks and short
 * toasts sit alongside.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.HashSet;
import java.util.Set;

/**
 * Static accessors over one private preferences file named after the package. Setters use
 * apply, which updates memory at once and writes to disk asynchronously.
 */
public abstract class PrefsHelper {

    public static void log(String str) {
    }

    /**
     * Uppercases only the first character and keeps the rest as given, so "raag" becomes "Raag";
     * null or empty input yields an empty string instead of an exception.
     */
    public static String capitalize(String input) {
        if (input == null || input.isEmpty()) return "";
        return Character.toUpperCase(input.charAt(0)) + input.substring(1);
    }

    /**
     * All accessors go through this one file, looked up by package name on each call, so each
     * getter reads exactly the key its setter writes.
     */
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Each tillDate string gets its own flag, stored under "FileExtracted-" followed by that
     * string; a string never stored reads as false.
     */
    public static boolean isFileExtracted(Context ctx, String tillDate) {
        return prefs(ctx).getBoolean("FileExtracted-" + tillDate, false);
    }

    public static void setFileExtracted(Context ctx, boolean extracted, String tillDate) {
        prefs(ctx).edit().putBoolean("FileExtracted-" + tillDate, extracted).apply();
    }

    /**
     * Getters return these defaults, such as 80 here, until the matching setter first stores a
     * value.
     */
    public static int getHarmoniumVolume(Context ctx) {
        return prefs(ctx).getInt("HarmoniumVolume", 80);
    }

    public static int getHarmoniumPitchShiftCents(Context ctx) {
        return prefs(ctx).getInt("HarmoniumPitchShiftCents", 0);
    }

    public static int getPitchShiftCents(Context ctx) {
        return prefs(ctx).getInt("PitchShiftCents", 0);
    }

    public static int getPitch(Context ctx) {
        return prefs(ctx).getInt("Pitch", 5);
    }

    public static int getTaal(Context ctx) {
        return prefs(ctx).getInt("Taal", 0);
    }

    public static int getTablaTempo(Context ctx) {
        return prefs(ctx).getInt("TablaTempo", 120);
    }

    /**
     * Each taal name keys its own value, "Tabla-" plus the name, so saving for one taal leaves the
     * others untouched; unseen names read as 0.
     */
    public static int getTablaFor(Context ctx, String taal) {
        return prefs(ctx).getInt("Tabla-" + taal, 0);
    }

    public static int getTablaVolume(Context ctx) {
        return prefs(ctx).getInt("TablaVolume", 60);
    }

    public static int getTanpura(Context ctx) {
        return prefs(ctx).getInt("Tanpura", 0);
    }

    public static int getTanpuraTempo(Context ctx) {
        return prefs(ctx).getInt("TanpuraTempo", 80);
    }

    public static int getTanpuraVolume(Context ctx) {
        return prefs(ctx).getInt("TanpuraVolume", 40);
    }

    public static boolean isVibrate(Context ctx) {
        return prefs(ctx).getBoolean("VibrateSettings", true);
    }

    public static boolean isAwake(Context ctx) {
        return prefs(ctx).getBoolean("AwakeSettings", true);
    }

    public static boolean isEnglishTranslate(Context ctx) {
        return prefs(ctx).getBoolean("EnglishTranslateSettings", false);
    }

    /**
     * The default "System" matches neither "light" nor "dark", so ThemeHelper.applyTheme treats it
     * as following the system setting.
     */
    public static String getAppTheme(Context ctx) {
        return prefs(ctx).getString("AppTheme", "System");
    }

    public static void setHarmoniumVolume(Context ctx, int volume) {
        prefs(ctx).edit().putInt("HarmoniumVolume", volume).apply();
    }

    public static void setPitchShiftCents(Context ctx, int cents) {
        prefs(ctx).edit().putInt("PitchShiftCents", cents).apply();
    }

    public static void setPitch(Context ctx, int keyIdx) {
        prefs(ctx).edit().putInt("Pitch", keyIdx).apply();
    }

    public static void setTablaTempo(Context ctx, int tablaTempo) {
        prefs(ctx).edit().putInt("TablaTempo", tablaTempo).apply();
    }

    /**
     * The tabla (variation index) is stored under the same per-taal key that getTablaFor reads.
     */
    public static void setTablaFor(Context ctx, int tabla, String taal) {
        prefs(ctx).edit().putInt("Tabla-" + taal, tabla).apply();
    }

    public static void setTablaVolume(Context ctx, int tablaVolume) {
        prefs(ctx).edit().putInt("TablaVolume", tablaVolume).apply();
    }

    public static void setTanpura(Context ctx, int pos) {
        prefs(ctx).edit().putInt("Tanpura", pos).apply();
    }

    public static void setTanpuraTempo(Context ctx, int tempo) {
        prefs(ctx).edit().putInt("TanpuraTempo", tempo).apply();
    }

    public static void setTanpuraVolume(Context ctx, int tanpuraVolume) {
        prefs(ctx).edit().putInt("TanpuraVolume", tanpuraVolume).apply();
    }

    public static void setVibrate(Context ctx, boolean v) {
        prefs(ctx).edit().putBoolean("VibrateSettings", v).apply();
    }

    public static void setAwake(Context ctx, boolean awake) {
        prefs(ctx).edit().putBoolean("AwakeSettings", awake).apply();
    }

    public static void setEnglishTranslate(Context ctx, boolean eng) {
        prefs(ctx).edit().putBoolean("EnglishTranslateSettings", eng).apply();
    }

    public static void setAppTheme(Context ctx, String theme) {
        prefs(ctx)
                .edit()
                .putString("AppTheme", theme)
                .apply();
    }

    /**
     * Stored under the key "FavTaals", the same key getFavRaags reads. The removal and the put are
     * two separate edits applied in that order, ending with favs stored.
     */
    public static void saveFavRaags(Context ctx, Set<String> favs) {
        SharedPreferences prefs = prefs(ctx);
        prefs.edit().remove("FavTaals").apply();
        prefs.edit().putStringSet("FavTaals", favs).apply();
        log("Favs: " + favs.toString());
    }

    /**
     * An empty new set is returned when nothing has been saved; callers that change the result
     * copy it first, as addFavRaag and removeFavRaag do.
     */
    public static Set<String> getFavRaags(Context ctx) {
        return prefs(ctx).getStringSet("FavTaals", new HashSet<String>());
    }


    /**
     * Adding a raag that is already present leaves the set unchanged but still rewrites it.
     */
    public static void addFavRaag(Context ctx, String addRaag) {
        // A copy, since the set that SharedPreferences returns must not be changed.
        Set<String> favRaags = new HashSet<>(getFavRaags(ctx));
        if (!favRaags.contains(addRaag)) {
            favRaags.add(addRaag);
        }
        saveFavRaags(ctx, favRaags);
    }

    /**
     * Removing a raag that is absent leaves the set unchanged but still rewrites it.
     */
    public static void removeFavRaag(Context ctx, String remRaag) {
        // A copy, since the set that SharedPreferences returns must not be changed.
        Set<String> favRaags = new HashSet<>(getFavRaags(ctx));
        if (favRaags.contains(remRaag)) {
            favRaags.remove(remRaag);
        }
        saveFavRaags(ctx, favRaags);
    }

    /**
     * True only when the permission is currently granted to this app; a denied permission gives
     * false.
     */
    public static boolean hasPermission(Context ctx, String permission) {
        return ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void saveRating(String rating) {
        log("Rating: " + rating);
    }

    public static void showToast(Context ctx, String str) {
        Toast.makeText(ctx, str, Toast.LENGTH_SHORT).show();
    }
}
