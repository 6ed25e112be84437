/*
 * Runs the real activities under Robolectric against a local HttpServer and checks loading,
 * paging, sharing, details and rating. Each test must call serve first, directly or through
 * launchMain, because tearDown stops server unconditionally. Network and image work run on other
 * threads, so waitFor polls while advancing the main looper's clock, and idle drains posted work
 * after UI actions. launchMain, page and openDetails chain the screens the way a user moves
 * through them.
 */
package mutant.zombie.mods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.*;

import java.net.InetSocketAddress;
import java.nio.file.*;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import mutant.zombie.mods.activity.*;
import mutant.zombie.mods.dialog.RateDialog;
import mutant.zombie.mods.model.Item;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The jobs through the app's own screens, with stubs/server's files served on the api_url setting's port. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Request headers of the last data.json request, kept so the load test can check them.
     */
    private Headers headers;

    @Before
    public void setUp() {
        // A fixed ANDROID_ID so the X-UUID header can be asserted as test-id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "test-id");
        // PicassoProvider stores the context that Picasso.get() needs; registering it under the
        // app's authority makes that context available.
        Robolectric.setupContentProvider(PicassoProvider.class, "mutant.zombie.mods.com.squareup.picasso");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(int status) throws Exception {
        // Binds the loopback address on api_url's port, so api_url must name this host with an
        // explicit port; without one getPort is -1 and the address constructor throws.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Uri.parse(context.getString(R.string.api_url)).getPort()), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only data.json's headers are captured; image requests through the same handler leave
            // them alone.
            if (path.equals("/data.json")) headers = exchange.getRequestHeaders();
            // Each path maps to a file under stubs/server relative to the working directory, e.g.
            // /data.json reads stubs/server/data.json; a missing file makes readAllBytes throw.
            byte[] body = Files.readAllBytes(Paths.get("stubs/server" + path));
            // Every reply carries the same status, so serve(500) fails data.json and image
            // requests alike.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds; it returns without failing when time
        // runs out, leaving the following assertions to catch it.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            // Sleeping lets background threads finish; idleFor then runs what they posted to the
            // main looper and moves its clock past delayed posts.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void idle() {
        // Runs everything already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LoadActivity load() throws Exception {
        // setup drives create, start and resume; LoadActivity is done once it finishes itself.
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        waitFor(load::isFinishing);
        return load;
    }

    private MainActivity launchMain() throws Exception {
        serve(200);
        // Main is built from the very intent LoadActivity started, as the app would start it.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(load()).getNextStartedActivity()).setup().get();
    }

    static View page(MainActivity main, int index) {
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(index);
        // Lets the pager create the selected page's fragment before it is looked up.
        idle();
        // The tag matches the one FragmentPagerAdapter gives the fragment at that position.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + index).getView();
    }

    private DetailsActivity openDetails(MainActivity main, int index) {
        // Clicking the page's root view is the tap that starts DetailsActivity.
        page(main, index).performClick();
        return Robolectric.buildActivity(DetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static int pixel(ImageView view) {
        // Native graphics mode gives real pixels; the top-left one is enough to tell a loaded
        // bitmap from the background, and a drawable that is not a BitmapDrawable throws
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void loadSendsHeadersStoresDataAndStartsMainAfterLoadingDuration() throws Exception {
        serve(200);
        long start = System.currentTimeMillis();
        LoadActivity load = load();
        // The whole load, network included, must take at least the config's loadingDuration in
        // milliseconds.
        assertTrue(System.currentTimeMillis() - start >= App.getData(load).getConfig().getLoadingDuration());
        assertEquals(MainActivity.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());
        assertTrue(load.isFinishing());
        // The served data.json must list three items.
        assertEquals(3, App.getData(load).getData().size());
        // X-BUNDLE carries the package name and X-UUID the ANDROID_ID set in setUp.
        assertEquals("mutant.zombie.mods", headers.getFirst("X-BUNDLE"));
        assertEquals("test-id", headers.getFirst("X-UUID"));
        // These vary with the device, so only their presence is checked.
        for (String name : new String[] {"X-VERSION", "X-LOCALE", "X-DEVICE", "X-MODEL", "X-PRODUCT"}) assertNotNull(headers.getFirst(name));
    }

    @Test
    public void loadErrorShowsToastAndFinishes() throws Exception {
        // First an HTTP 500, then a stopped server so the request fails at connect; both must end
        // in the same toast and a finished LoadActivity.
        serve(500);
        assertLoadError();
        server.stop(0);
        assertLoadError();
    }

    private void assertLoadError() throws Exception {
        // Clears toasts from the first round so a stale toast cannot satisfy the second check.
        ShadowToast.reset();
        assertTrue(load().isFinishing());
        assertEquals(context.getString(R.string.activity_load_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainShowsAPagePerItemAndFadesInTheSelectedImage() throws Exception {
        MainActivity main = launchMain();
        List<Item> items = App.getData(main).getData();
        assertEquals(items.size(), ((ViewPager) main.findViewById(R.id.vp)).getAdapter().getCount());
        ImageView ivOld = main.findViewById(R.id.ivOld);
        // ivOld starts with the background, so each loaded page image must differ from this pixel.
        int background = pixel(ivOld);
        for (int i = 0; i < items.size(); i++) {
            View page = page(main, i);
            assertEquals(items.get(i).getTitle(), text(page.findViewById(R.id.tvTitle)));
            assertEquals(items.get(i).getDescription(), text(page.findViewById(R.id.tvSubtitle)));
            ImageView iv = page.findViewById(R.id.iv);
            // Picasso decodes off the main thread, so wait until the drawable is set.
            waitFor(() -> iv.getDrawable() != null);
            assertNotEquals(background, pixel(iv));
        }

        ImageView thumbnail = page(main, 1).findViewById(R.id.iv);
        // Selecting page 1 starts the fade; a second of looper time completes it, after which
        // ivOld holds that thumbnail and ivNew is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(pixel(thumbnail), pixel(ivOld));
        assertEquals(View.GONE, main.findViewById(R.id.ivNew).getVisibility());
    }

    @Test
    public void shareOpensAChooserWithTheStoreLink() throws Exception {
        MainActivity main = launchMain();
        main.findViewById(R.id.ivToolbarShare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The **store_link** placeholder must have been replaced by the Play Store URL.
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=mutant.zombie.mods"));
        assertFalse(text.contains("**store_link**"));
    }

    @Test
    public void tappingAPageOpensTheDetailsOfItsItem() throws Exception {
        MainActivity main = launchMain();
        // Index 1 is checked too because App's index is 0 by default, so a screen that ignored the
        // tapped page would still pass at 0.
        for (int i = 0; i < 2; i++) {
            DetailsActivity details = openDetails(main, i);
            Item item = App.getData(main).getData().get(i);
            assertEquals(item.getTitle(), text(details.findViewById(R.id.tvToolbarTitle)));
            assertEquals(item.getDescription(), text(details.findViewById(R.id.tvDescription)));
        }
    }

    @Test
    public void detailsButtonOpensNoMcpeOrTheGame() throws Exception {
        DetailsActivity details = openDetails(launchMain(), 0);
        details.findViewById(R.id.btn).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        // No package answers the game's launch intent yet, so the fallback screen starts.
        assertEquals(NoMcpeActivity.class.getName(), intent.getComponent().getClassName());
        NoMcpeActivity noMcpe = Robolectric.buildActivity(NoMcpeActivity.class, intent).setup().get();
        assertEquals(context.getString(R.string.activity_nomcpe_title), text(noMcpe.findViewById(R.id.tvToolbarTitle)));
        noMcpe.findViewById(R.id.ivToolbarBack).performClick();
        assertTrue(noMcpe.isFinishing());

        // Registering an activity with a MAIN/LAUNCHER filter makes getLaunchIntentForPackage
        // return an intent for it, so the same click now targets the game.
        ComponentName game = new ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.Game");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(game, launcher);
        details.findViewById(R.id.btn).performClick();
        assertEquals(game, shadowOf(details).getNextStartedActivity().getComponent());
    }

    @Test
    public void rateDialogShowsOnceAndOpensTheStoreAtTheThreshold() throws Exception {
        MainActivity main = launchMain();
        DetailsActivity details = openDetails(main, 0);
        // A rating one below this threshold must only close the dialog; at the threshold it must
        // open the market link.
        int threshold = App.getData(main).getConfig().getRateUsGp();
        // DetailsActivity added the dialog under tag rate because the preference starts false.
        RateDialog dialog = (RateDialog) details.getSupportFragmentManager().findFragmentByTag("rate");
        rate(dialog, threshold - 1);
        assertNull(shadowOf(details).getNextStartedActivity());
        // Rating once must keep the next details screen from showing the dialog.
        assertNull(openDetails(main, 1).getSupportFragmentManager().findFragmentByTag("rate"));

        // Shown by hand now, since DetailsActivity no longer adds it.
        rate(show(details), threshold);
        assertEquals(Uri.parse("market://details?id=mutant.zombie.mods"), shadowOf(details).getNextStartedActivity().getData());

        dialog = show(details);
        dialog.getView().findViewById(R.id.btnSkip).performClick();
        idle();
        assertFalse(dialog.isAdded());
    }

    private static RateDialog show(FragmentActivity activity) {
        RateDialog dialog = new RateDialog();
        // Tag again keeps it apart from the rate tag DetailsActivity uses.
        dialog.show(activity.getSupportFragmentManager(), "again");
        idle();
        return dialog;
    }

    private static void rate(RateDialog dialog, int rating) {
        ((RatingBar) dialog.getView().findViewById(R.id.rb)).setRating(rating);
        idle();
        // Setting any rating must dismiss the dialog.
        assertFalse(dialog.isAdded());
    }
}
