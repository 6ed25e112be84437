/*
 * Dialog asking the user to rate the app. Building its view records through PreferencesHelper that
 * the prompt was shown. Tapping skip only dismisses it. Choosing a rating reports it as a metrics
 * event, opens the store listing when the rating reaches the rateUsGp threshold from the stored
 * config, and then dismisses.
 */
package mutant.zombie.mods.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import com.yandex.metrica.YandexMetrica;

import mutant.zombie.mods.App;
import mutant.zombie.mods.R;
import mutant.zombie.mods.helper.PreferencesHelper;

public class RateDialog extends DialogFragment implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
    private TextView btnSkip;
    private RatingBar rb;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.dialog_rate,container);

        rb=root.findViewById(R.id.rb);
        rb.setOnRatingBarChangeListener(this);

        btnSkip=root.findViewById(R.id.btnSkip);
        // The underline flag is added on top of the existing paint flags, so the skip text looks
        // like a link.
        btnSkip.setPaintFlags(btnSkip.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        btnSkip.setOnClickListener(this);

        // The no-title feature must be requested before the dialog's content is set, which the
        // fragment does after onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The prompt is marked as shown as soon as the view is built, whether or not the user
        // rates.
        PreferencesHelper.setRatingShow(getActivity());

        return root;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
        // A four-star choice, for example, sends "RateDialog:Rate=4.0", because the float is
        // appended as is.
        sendMetrica("RateDialog:Rate="+v);

        // With a threshold of 4, ratings of 4 and above open the store, while lower ratings only
        // dismiss.
        if(v>=App.getData(getActivity()).getConfig().getRateUsGp()) startGp();

        dismiss();
    }

    protected void sendMetrica(String msg){
        try{
            String key=App.getData(getActivity()).getConfig().getAppmetrica().getKey();
            // Events are reported only when the config holds a non-empty metrics key. Any
            // exception from reading the config is swallowed, so reporting can't break the rating
            // flow.
            if(key!=null && !key.equals("")){
                YandexMetrica.reportEvent(msg);
            }
        }catch (Exception e){}
    }

    private void startGp() {
        final String appPackageName = getActivity().getPackageName();
        try {
            // The market scheme is tried first; if no app handles it, the web page for the same
            // listing opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
