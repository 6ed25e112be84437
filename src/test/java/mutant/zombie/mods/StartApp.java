/*
 * Launches the app by its launcher intent and prints what each screen shows instead of asserting:
 * after the load screen finishes it prints either the toast or each page's title and subtitle. It
 * starts no server, so without one on api_url it prints the load error toast. It reuses AppTest's
 * waitFor and page helpers and the same Picasso setup.
 */
package mutant.zombie.mods;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import mutant.zombie.mods.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** Starts the app in Robolectric as a device's launcher would and prints what each screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID, sent as the X-UUID header.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "start-app");
        Robolectric.setupContentProvider(PicassoProvider.class, "mutant.zombie.mods.com.squareup.picasso");

        Activity load = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        AppTest.waitFor(load::isFinishing);
        // No started activity means loading failed, which LoadActivity reports by a toast.
        if (shadowOf(load).peekNextStartedActivity() == null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        else {
            MainActivity main = (MainActivity) launch(shadowOf(load).getNextStartedActivity());
            // The adapter's count bounds the loop, one page per item.
            for (int i = 0; i < ((ViewPager) main.findViewById(R.id.vp)).getAdapter().getCount(); i++) {
                View page = AppTest.page(main, i);
                System.out.println("  page " + i + ": " + ((TextView) page.findViewById(R.id.tvTitle)).getText()
                        + " - " + ((TextView) page.findViewById(R.id.tvSubtitle)).getText());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent's component names the screen class; the unchecked cast assumes it is an
        // Activity, and a name not on the classpath throws ClassNotFoundException.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println(screen.getSimpleName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
