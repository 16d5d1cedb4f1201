/*
 * Polls the main looper in 100 ms steps of simulated time, with short real sleeps between them,
 * and prints each new speed label and native-ad headline until Splash records a permission
 * request. It then grants the requested permissions and hands the result back to Splash. Finally
 * it prints whether the interstitial went from loaded to not loaded, which activity was started
 * next, and the latest toast, if any.
 */
package com.example.navigation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import adsconfig.AdsConfigServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its launcher does, with Robolectric as the host and the stand-in ad config server
 * serving stubs/ads-config.json, and prints what the screen shows. Not part of the test run:
 * mvn -q test -Dtest=SplashExample
 */
@RunWith(RobolectricTestRunner.class)
public class SplashExample {
    @Test
    public void run() throws Exception {
        try (AdsConfigServer server = new AdsConfigServer(Paths.get("stubs/ads-config.json"))) {
            // Set before the activity is built, so its config request goes to this server's port.
            System.setProperty("ads.config.url", server.url());
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            TextView label = splash.findViewById(R.id.splashTV);
            // Empty starting values, so the first non-empty label or headline prints, and after
            // that only changes do.
            String shownLabel = "", shownAd = "";
            PermissionsRequest asked = null;
            while (asked == null) {
                // idleFor moves only simulated time. SplashTest sees the prompt at 7 s, so this
                // loop makes about 70 passes.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10); // the ad config answer comes over the network
                if (!label.getText().toString().equals(shownLabel)) {
                    shownLabel = label.getText().toString();
                    System.out.println("Speed label: " + shownLabel);
                }
                // Looked up on every pass, since it is null until the native ad view is in the
                // layout.
                TextView headline = splash.findViewById(R.id.ad_headline);
                if (headline != null && !headline.getText().toString().equals(shownAd)) {
                    shownAd = headline.getText().toString();
                    System.out.println("Native ad: " + shownAd);
                }
                asked = shadowOf(splash).getLastRequestedPermission();
            }
            System.out.println("Asks for " + Arrays.toString(asked.requestedPermissions) + ": granted");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            InterstitialAd interstitial = splash.mInterstitialAd_Admob;
            // Read before the result call. InterstitialAd.show() clears isLoaded(), so loaded
            // before and not loaded after means the ad was shown.
            boolean ready = interstitial != null && interstitial.isLoaded();
            // The results array is all zeros. SplashTest's denial case passes the same kind of
            // array without granting and still gets a denial, so the granted state comes from the
            // grant on the line above.
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            System.out.println("Interstitial shown: " + (ready && !interstitial.isLoaded() ? "yes" : "no"));
            // Assumes Splash started an activity; if it started none, this is null and the next
            // line throws.
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("Next screen: " + next.getComponent().getShortClassName());
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
