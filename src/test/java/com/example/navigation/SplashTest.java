/*
 * Robolectric tests of Splash, covering its speed label and full-screen window, topic
 * subscription, push links, the 7 s permission prompt, first-run routing, and the choice between
 * served ad ids, bundled ids and no ads. Each test begins with Splash.adds cleared and the config
 * URL pointing at a closed port, so no config arrives unless serve() starts a local server on a
 * JSON file. start() builds the activity and polls until an ad answer is recorded. leave()
 * advances past the prompt and returns the next screen.
 */
package com.example.navigation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import adsconfig.AdsConfigServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The order matters: assertArrayEquals compares against the requested array, and leave()
     * passes this same array back with request code 123.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Nothing listens on port 1, so the connection is refused. The no-server case in
     * bundledIdsWhenServerGivesNoUsableConfig shows this leads to the bundled resource ids.
     */
    private static final String CLOSED_PORT = "http://127.0.0.1:1/ukna/gps_speedo_values.php";

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private AdsConfigServer server;
    /**
     * Variants are made with String.replace on exact text such as "\"load\": \"true\"". If the
     * file's spacing differs, replace changes nothing and the test runs against the unchanged
     * config.
     */
    private String config;

    @Before
    public void setUp() throws Exception {
        // start() also depends on this: it waits for adds to become non-null, so a value left by
        // an earlier test would end its wait at once.
        Splash.adds = null; // a fresh process
        System.setProperty("ads.config.url", CLOSED_PORT);
        config = new String(Files.readAllBytes(Paths.get("stubs/ads-config.json")));
    }

    @After
    public void tearDown() {
        if (server != null) server.close();
    }

    /**
     * Closes any earlier server first, so repeated calls in one test leave only one listening. The
     * JSON goes to a new temporary file, and the property is switched to the new port before the
     * next start().
     */
    private void serve(String json) throws Exception {
        tearDown();
        Path file = folder.newFile().toPath();
        Files.write(file, json.getBytes());
        server = new AdsConfigServer(file);
        System.setProperty("ads.config.url", server.url());
    }

    /** Starts Splash as the launcher does and waits for the ad config answer. */
    private static Splash start(Intent intent) throws InterruptedException {
        Splash splash = Robolectric.buildActivity(Splash.class, intent).setup().get();
        // Up to 500 passes of 20 ms, about 10 s of real time. If no answer arrives, it returns
        // anyway and later assertions fail. In purchaseSkipsAdConfigFetch adds stays null, so all
        // 500 passes run.
        for (int i = 0; i < 500 && (Splash.adds == null || Splash.adds.getResponse() == null); i++) {
            // idle() runs only tasks already due and does not advance the clock. The real sleep
            // gives the network request time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return splash;
    }

    /** Lets the 7 s pass, answers the permission prompt and returns the screen opened next. */
    private static Intent leave(Splash splash, boolean grant) {
        // 7 s of simulated time reaches the prompt, as asksForBothPermissions7sAfterResume shows.
        // Granting happens before the result call, so Splash sees the permission state it checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        splash.onRequestPermissionsResult(123, PERMS, new int[2]);
        return shadowOf(splash).getNextStartedActivity();
    }

    private static String headline(Splash splash) {
        // Throws if the native ad layout has not been added to the screen, because findViewById
        // then returns null.
        return ((TextView) splash.findViewById(R.id.ad_headline)).getText().toString();
    }

    @Test
    public void labelStepsTo100KmhFullScreen() throws Exception {
        Splash splash = start(null);
        TextView label = splash.findViewById(R.id.splashTV);
        // start() never advanced the clock, so this reads the label at 500 ms. After 2000 ms more,
        // at 2.5 s in total, it reads "100 Km/h".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("20 Km/h", label.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("100 Km/h", label.getText().toString());
        assertFalse(splash.getSupportActionBar().isShowing());
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void subscribesToTopic() throws Exception {
        start(null);
        // FirebaseMessaging.subscribeToTopic logs under this tag, so the log is how the test sees
        // the subscription.
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").stream().anyMatch(l -> l.msg.contains("live_speedometer")));
    }

    @Test
    public void notificationOpensStorePage() throws Exception {
        Intent push = new Intent().putExtra("collapse_key", "do_not_collapse com.example.navigation").putExtra("link", "com.example.app");
        Intent store = shadowOf(start(push)).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.example.app"), store.getData());
        // A push with no link opens the splash as usual.
        assertNull(shadowOf(start(new Intent().putExtra("collapse_key", "com.example.navigation"))).getNextStartedActivity());

        // Where no store app handles market:, the web page opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals(web.getData(), shadowOf(start(push)).getNextStartedActivity().getData());
    }

    @Test
    public void asksForBothPermissions7sAfterResume() throws Exception {
        // Built without start(), since only the timing of the prompt is checked here.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // At 6.5 s there is no request yet. The next 500 ms reaches 7 s, when it appears with code
        // 123.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
        assertNull(shadowOf(splash).getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(123, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertArrayEquals(PERMS, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void firstRunOpensAfterSplashThenMainActivity() throws Exception {
        Intent next = leave(start(null), true);
        assertEquals(AfterSplash.class.getName(), next.getComponent().getClassName());
        // Creating AfterSplash stores check=true in MY_PREFS_NAME, which turns the next run into a
        // later run.
        Robolectric.buildActivity(AfterSplash.class, next).setup();
        // Cleared again because start() waits for adds to become non-null.
        Splash.adds = null;
        assertEquals(MainActivity.class.getName(), leave(start(null), true).getComponent().getClassName());
    }

    @Test
    public void denialOpensNextScreenWithToast() throws Exception {
        Splash splash = start(null);
        // A denial still opens the next screen. Splash shows the toast and finishes.
        assertEquals(AfterSplash.class.getName(), leave(splash, false).getComponent().getClassName());
        assertEquals("Permissions not Granted", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void servedIdsShowNativeAdAndInterstitial() throws Exception {
        serve(config);
        Splash splash = start(null);
        // Both values come from the served JSON. The headline is "Ad " plus the native unit id, as
        // AdLoader builds it.
        assertEquals("served-app-id", Splash.adds.getApp_id());
        assertEquals("served-interstitial-1", Splash.adds.getInterstitial_id1());
        assertEquals("Ad served-native", headline(splash));
        // InterstitialAd.loadAd loads only when the unit id is non-empty.
        assertTrue(splash.mInterstitialAd_Admob.isLoaded());

        Intent next = leave(splash, true);
        assertFalse(splash.mInterstitialAd_Admob.isLoaded()); // shown, then closed
        assertEquals(AfterSplash.class.getName(), next.getComponent().getClassName());

        // Setting ads up again replaces the native ad instead of stacking another.
        splash.add_error();
        FrameLayout placeholder = splash.findViewById(R.id.fl_adplaceholder);
        // A single child after add_error, with the bundled native_adv1 id now in the headline.
        assertEquals(1, placeholder.getChildCount());
        assertEquals("Ad " + splash.getString(R.string.native_adv1), headline(splash));
    }

    @Test
    public void loadFalseSkipsInterstitial() throws Exception {
        Splash.adds = new GetAddsUnits(); // ids from an earlier run in this process load an interstitial
        Splash.adds.setApp_id("earlier-app-id");
        Splash.adds.setInterstitial_id1("earlier-interstitial");
        // With load "false" the response becomes "no". The interstitial from the earlier ids stays
        // loaded, which shows it was never shown.
        serve(config.replace("\"load\": \"true\"", "\"load\": \"false\""));
        Splash splash = start(null);
        assertEquals("no", Splash.adds.getResponse());
        assertEquals(AfterSplash.class.getName(), leave(splash, true).getComponent().getClassName());
        assertTrue(splash.mInterstitialAd_Admob.isLoaded()); // never shown
    }

    @Test
    public void bundledIdsWhenServerGivesNoUsableConfig() throws Exception {
        // Three unusable answers: check set to false, the native_admob key renamed, and no server
        // at all. Each one is expected to give "yes" with the bundled ids.
        String[] answers = {config.replace("\"check\": \"true\"", "\"check\": \"false\""), config.replace("\"native_admob\"", "\"native\""), null};
        for (String answer : answers) {
            Splash.adds = null;
            if (answer == null) {
                tearDown(); // nothing listens
                System.setProperty("ads.config.url", CLOSED_PORT);
            } else {
                serve(answer);
            }
            Splash splash = start(null);
            assertEquals("yes", Splash.adds.getResponse());
            assertEquals(splash.getString(R.string.app_id), Splash.adds.getApp_id());
            assertEquals(splash.getString(R.string.intersitial_id1), Splash.adds.getInterstitial_id1());
            assertEquals("Ad " + splash.getString(R.string.native_adv1), headline(splash));
            assertTrue(splash.mInterstitialAd_Admob.isLoaded());
        }
    }

    @Test
    public void purchaseSkipsAdConfigFetch() throws Exception {
        // commit() writes synchronously, so the purchase is stored before Splash starts. start()
        // then runs all 500 passes, because adds stays null.
        RuntimeEnvironment.getApplication().getSharedPreferences("ProductPurchased", 0).edit().putString("name", "remove_ads").commit();
        serve(config);
        Splash splash = start(null);
        assertNull(Splash.adds);
        assertEquals(0, ((FrameLayout) splash.findViewById(R.id.fl_adplaceholder)).getChildCount());
    }

    @Test
    public void nativeAdHidesAbsentAssets() throws Exception {
        Splash splash = start(null);
        // Inflates the ad layout directly and calls the private populate method by reflection. The
        // ad's call to action, icon and advertiser are null, so the expected visibilities are
        // INVISIBLE, GONE and INVISIBLE.
        UnifiedNativeAdView view = (UnifiedNativeAdView) splash.getLayoutInflater().inflate(R.layout.ad_unified, null);
        ReflectionHelpers.callInstanceMethod(splash, "populateUnifiedNativeAdView",
                ClassParameter.from(UnifiedNativeAd.class, new UnifiedNativeAd("Bare ad", null, null, null)),
                ClassParameter.from(UnifiedNativeAdView.class, view));
        assertEquals("Bare ad", ((TextView) view.getHeadlineView()).getText().toString());
        assertEquals(View.INVISIBLE, view.getCallToActionView().getVisibility());
        assertEquals(View.GONE, view.getIconView().getVisibility());
        assertEquals(View.INVISIBLE, view.getAdvertiserView().getVisibility());
    }
}
