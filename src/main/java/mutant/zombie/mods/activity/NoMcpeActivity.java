/*
 * Shows a static screen whose toolbar has a title and a back button that closes it. It calls
 * hideAds and then showAds under this screen's name, and reports the visit to metrics.
 */
package mutant.zombie.mods.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import mutant.zombie.mods.R;

public class NoMcpeActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_mcpe);

        initToolbar();

        hideAds();
        showAds("NoMcpeActivity");
        sendMetrica("NoMcpeActivity");
    }

    private void initToolbar() {
        findViewById(R.id.ivToolbarBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.activity_nomcpe_title));
    }

    @Override
    public void onClick(View view) {
        // Only the back button is wired to this listener; any other id does nothing.
        switch (view.getId()){
            case R.id.ivToolbarBack: super.onBackPressed(); break;
        }
    }
}
