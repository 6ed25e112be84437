package ads;

import android.util.Log;

/**
 * Stand-in for the ad network, which is not rebuilt: it only logs each request with the screen's name.
 */
public class Ads {
    public static void show(String screen) {
        Log.i("Ads", "show " + screen);
    }

    public static void hide() {
        Log.i("Ads", "hide");
    }
}
