/*
 * Keeps one flag in the private prefs file: setRatingShow writes true, isRatingShow reads it with
 * false as default; nothing here resets it.
 */
package mutant.zombie.mods.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
    private static final String RATING_SHOW = "rating_show";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static void setRatingShow(Context context) {
        // apply writes to disk later but updates memory at once, so an immediate read sees true.
        prefs(context).edit().putBoolean(RATING_SHOW, true).apply();
    }

    public static boolean isRatingShow(Context context) {
        return prefs(context).getBoolean(RATING_SHOW, false);
    }
}
