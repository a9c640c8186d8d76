/*
 * Maps a theme name to an AppCompat night mode and sets it as the app-wide default: "light" and
 * "dark", in any letter case, pick fixed modes, and any other name follows the system.
 */
package app.settings;

import androidx.appcompat.app.AppCompatDelegate;

public abstract class ThemeHelper {

  public static void applyTheme(String sTheme) {
    int theme;
      if (sTheme.equalsIgnoreCase("light")) {
      theme = AppCompatDelegate.MODE_NIGHT_NO;
    } else if (sTheme.equalsIgnoreCase("dark")) {
      theme = AppCompatDelegate.MODE_NIGHT_YES;
    } else {
      theme = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    }
      AppCompatDelegate.setDefaultNightMode(theme);
  }
}
