/*
 * Base for screens: passes ad requests to Ads, and reports an AppMetrica event only when stored
 * config has a non-empty key, ignoring any failure, including missing data.
 */
package mutant.zombie.mods.activity;

import android.support.v4.app.FragmentActivity;

import com.yandex.metrica.YandexMetrica;

import ads.Ads;
import mutant.zombie.mods.App;

public class BaseActivity extends FragmentActivity {
    protected void showAds(String screen) {
        Ads.show(screen);
    }

    protected void hideAds() {
        Ads.hide();
    }

    protected void sendMetrica(String msg) {
        try {
            String key = App.getData(this).getConfig().getAppmetrica().getKey();
            if (key != null && !key.equals("")) YandexMetrica.reportEvent(msg);
        } catch (Exception e) {}
    }
}
