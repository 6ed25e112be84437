/*
 * Fetches the app's data from the server at startup, then moves on to the main screen. onCreate
 * first stores default data in App and builds a static header map from the package name, device
 * id, locale and build fields. It then enqueues a Retrofit call through App.getApi() with those
 * headers. A successful response replaces the stored data, waits the configured loading duration
 * on a background thread, then opens MainActivity and finishes. An unsuccessful status or a failed
 * call shows a toast and finishes instead.
 */
package mutant.zombie.mods.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import java.util.HashMap;

import mutant.zombie.mods.App;
import mutant.zombie.mods.R;
import mutant.zombie.mods.model.Data;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadActivity extends BaseActivity {
    private static HashMap<String, String> headers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);

        // Default data is stored before the request, so App already holds a populated Data while
        // the network call is pending.
        Data data=new Data();
        data.setData(Data.getDefaultData());
        App.setData(this,data);

        // The headers must be built before startLoad, because loadData sends this static map with
        // the request.
        initHeaders();

        startLoad();
    }

    public void startLoad() {
        // The catch covers only exceptions thrown while building or enqueuing the call; errors
        // from the asynchronous call itself arrive through onFailure.
        try {
            loadData();
        } catch (Exception e) {
            loadError();
        }
    }

    private void loadData() {
        App.getApi().getData(headers).enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                // A non-2xx HTTP status is treated the same as a transport failure in onFailure.
                if (!response.isSuccessful()) {
                    loadError();
                    return;
                }

                loadSuccess(response.body());
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                loadError();
            }
        });
    }

    private void loadError() {
        sendMetrica("LoadActivity:Error");
        Toast.makeText(this, getString(R.string.activity_load_error), Toast.LENGTH_LONG).show();
        // The activity closes after the toast, so a failed load ends this screen rather than
        // retrying.
        finish();
    }

    private void loadSuccess(Data data) {
        App.setData(this, data);

        sendMetrica("LoadActivity");

        // The sleep runs off the UI thread so the screen stays responsive, and navigation is
        // posted back with runOnUiThread. The wait uses the config of the data just stored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt only cuts the wait short; MainActivity is still started.
                    Thread.sleep(App.getData(LoadActivity.this).getConfig().getLoadingDuration());
                } catch (InterruptedException e) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(LoadActivity.this,MainActivity.class));
                        finish();
                    }
                });
            }
        }).start();
    }

    private void initHeaders() {
        headers = new HashMap<>();
        headers.put("X-BUNDLE", getPackageName());
        headers.put("X-UUID", Settings.Secure
                .getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID));
        headers.put("X-VERSION", String.valueOf(1));
        headers.put("X-LOCALE", getResources().getConfiguration().locale.toString());
        headers.put("X-DEVICE", Build.DEVICE);
        headers.put("X-MODEL", Build.MODEL);
        headers.put("X-PRODUCT", Build.PRODUCT);
    }
}
