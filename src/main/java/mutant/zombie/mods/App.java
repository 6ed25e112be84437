/*
 * Holds the state every screen shares, reached through the Application object from any Context:
 * one Api built at startup, the downloaded Data, and the selected item index, which is 0 until
 * set. Callbacks of Api calls run on the main thread because the executor posts them there.
 * Storing Data also activates AppMetrica when its config carries a non-empty key.
 */
package mutant.zombie.mods;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.concurrent.Executor;

import mutant.zombie.mods.model.Data;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class App extends Application {
    /**
     * Static, so getApi returns null until onCreate has run.
     */
    private static Api api;
    private Data data;
    private int thisIndex;

    @Override
    public void onCreate() {
        super.onCreate();
        final Handler handler = new Handler(Looper.getMainLooper());
        api = new Retrofit.Builder()
                .baseUrl(getString(R.string.api_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable runnable) {
                        // Posting to the main looper lets response callbacks touch views directly.
                        handler.post(runnable);
                    }
                })
                .build()
                .create(Api.class);
    }

    public static Api getApi() {
        return api;
    }

    private static App get(Context context) {
        return (App) context.getApplicationContext();
    }

    public static Data getData(Context context) {
        return get(context).data;
    }

    public static void setData(Context context, Data data) {
        get(context).data = data;
        // A null anywhere in the config chain is swallowed by the catch; analytics then stays off,
        // but the data above is already stored.
        try {
            String key = data.getConfig().getAppmetrica().getKey();
            if (key != null && !key.equals("")) {
                YandexMetrica.activate(context.getApplicationContext(), YandexMetricaConfig.newConfigBuilder(key).build());
            }
        } catch (Exception e) {}
    }

    public static int getThisIndex(Context context) {
        return get(context).thisIndex;
    }

    public static void setThisIndex(Context context, int index) {
        get(context).thisIndex = index;
    }
}
