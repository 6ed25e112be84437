/*
 * Reads the shared Data and App's index to fill the title, text and image, so App.setData and
 * App.setThisIndex must have run before it starts.
 */
package mutant.zombie.mods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import mutant.zombie.mods.App;
import mutant.zombie.mods.R;
import mutant.zombie.mods.dialog.RateDialog;
import mutant.zombie.mods.helper.PreferencesHelper;
import mutant.zombie.mods.model.Item;

/**
 * Shows the item that PageFragment selected. Its button opens the game, or NoMcpeActivity when the
 * game is not installed. The rate dialog shows the first time this screen opens.
 */
public class DetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String MCPE_PACKAGE = "com.mojang.minecraftpe";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // Throws if Data is not stored yet or the index is past the list's end.
        Item item = App.getData(this).getData().get(App.getThisIndex(this));
        initToolbar(item.getTitle());
        ((TextView) findViewById(R.id.tvDescription)).setText(item.getDescription());
        // Picasso loads the thumbnail asynchronously into the image view.
        Picasso.get().load(item.getThumbnail().getUrl()).into((ImageView) findViewById(R.id.iv));
        findViewById(R.id.btn).setOnClickListener(this);

        // Shown while the rating_show preference is false; this class only reads the flag and
        // never sets it.
        if (!PreferencesHelper.isRatingShow(this)) new RateDialog().show(getSupportFragmentManager(), "rate");

        // Hide then show, so any ad already up is hidden before this screen's request.
        hideAds();
        showAds("DetailsActivity");
        sendMetrica("DetailsActivity");
    }

    private void initToolbar(String title) {
        findViewById(R.id.ivToolbarBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The toolbar arrow acts like the system back key.
            case R.id.ivToolbarBack: super.onBackPressed(); break;
            case R.id.btn: startMcpe(); break;
        }
    }

    private void startMcpe() {
        // Null when the game is not installed or has no launcher activity, the case that falls
        // back to NoMcpeActivity.
        Intent intent = getPackageManager().getLaunchIntentForPackage(MCPE_PACKAGE);
        startActivity(intent != null ? intent : new Intent(this, NoMcpeActivity.class));
    }
}
