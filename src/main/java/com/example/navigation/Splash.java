/*
 * Runs the app's splash screen. It animates a speed label, subscribes to a push topic, and can
 * open a store page named in notification extras. It fetches ad unit ids from a remote JSON
 * endpoint, falling back to string resources, and loads interstitial and native ads with them. The
 * static adds holder, the interstitial field and the check flag are shared state. After a 7 second
 * wait it either requests permissions or goes straight to the interstitial or navigation, and the
 * next screen depends on the stored check flag.
 */
package com.example.navigation;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class Splash extends AppCompatActivity
{
    ImageView splash;
    TextView tv;

    /**
     * Filled in onResume from the permissions string array. onRequestPermissionsResult reads it by
     * index for the first INITIAL_PERMS.length entries, so the array needs at least two entries,
     * in the same order as INITIAL_PERMS.
     */
    public static List<String> perm;
    /**
     * Requested together under request code 123, which onRequestPermissionsResult matches.
     */
    private static final String[] INITIAL_PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Static holder of ad unit ids, filled by Ads_idn from the server or by add_error from
     * resources. Its response value of "yes" or "no" decides whether the interstitial may be shown
     * after permissions.
     */
    public static GetAddsUnits adds;
    /**
     * Loaded by check() from preferences; goto_ uses it to choose between MainActivity and
     * AfterSplash.
     */
    boolean check;
    InterstitialAd mInterstitialAd_Admob;
    private UnifiedNativeAd nativeAd;
    /**
     * Set by onResume so onPause can cancel the delayed navigation; the local handlers in onCreate
     * are separate objects.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        tv=findViewById(R.id.splashTV);


        // Five runnables step the label from 20 to 100 Km/h at 500 ms intervals, ending at 2500
        // ms, well before the 7000 ms navigation delay posted in onResume.
        Handler handler = new Handler();
        final Runnable r = new Runnable()
        {
            public void run()
            {
                tv.setText("20 Km/h");
            }
        };
        handler.postDelayed(r, 500);

        Handler handler2 = new Handler();
        final Runnable r2 = new Runnable()
        {
            public void run()
            {
                tv.setText("40 Km/h");
            }
        };
        handler2.postDelayed(r2, 1000);

        Handler handler3 = new Handler();
        final Runnable r3 = new Runnable()
        {
            public void run()
            {
                tv.setText("60 Km/h");
            }
        };
        handler3.postDelayed(r3, 1500);

        Handler handler4 = new Handler();
        final Runnable r4 = new Runnable()
        {
            public void run()
            {
                tv.setText("80 Km/h");
            }
        };
        handler4.postDelayed(r4, 2000);

        Handler handler5 = new Handler();
        final Runnable r5 = new Runnable()
        {
            public void run()
            {
                tv.setText("100 Km/h");
            }
        };
        handler5.postDelayed(r5, 2500);

        FirebaseApp.initializeApp(Splash.this);
        FirebaseMessaging.getInstance().subscribeToTopic("live_speedometer");

        if (getIntent().getExtras()!=null &&getIntent().getExtras().get("collapse_key")!=null) {
            if (getIntent().getExtras().get("collapse_key").toString().contains(this.getPackageName())) {
                Object link = getIntent().getExtras().get("link");
                if (link != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link)));
                    } catch (ActivityNotFoundException ae) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + link)));
                    }
                }
            }
        }

        // Both methods read the static adds. init_adds runs again after Ads_idn or add_error has
        // filled it, which reloads the interstitial and native ad with the fetched ids.
        init_adds();
        refreshAd();

        // Must run before goto_ so check holds the stored flag; the 7 second delay keeps that
        // order.
        check();

        try {
            // Ids are fetched only when the "name" preference still has its default "No product
            // Purchased". Otherwise adds is not replaced here.
            if(getSharedPreferences("ProductPurchased",MODE_PRIVATE).getString("name","No product Purchased").equals("No product Purchased")){
                adds=new GetAddsUnits();
                Ads_idn();
            }
        }
        catch (Exception ignored){}
    }

    /**
     * Initializes the ads SDK with the app id and creates a new InterstitialAd that replaces the
     * field on each call. It starts the interstitial load and then reloads the native ad.
     * onCreate, add_error and a successful Ads_idn can each call it.
     */
    public void init_adds(){
        try{
            MobileAds.initialize(this,adds.getApp_id());
            mInterstitialAd_Admob = new InterstitialAd(Splash.this);
            String interstitial_id=adds.getInterstitial_id1();
            Log.d("splash inter",interstitial_id);
            mInterstitialAd_Admob.setAdUnitId(interstitial_id);
            requestNewInterstitial();
            // Closing the interstitial is the navigation point when it was shown, so goto_ runs
            // here instead of in the timer or permission paths.
            mInterstitialAd_Admob.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    goto_();
                    finish();
                }
            });


            refreshAd();



        }
        catch (Exception ee){
        }
    }

    /**
     * A freshly created InterstitialAd is not loaded, so every call from init_adds starts a load.
     * A second call on an already loaded ad does nothing.
     */
    public void requestNewInterstitial() {
        if (!mInterstitialAd_Admob.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd_Admob.loadAd(adRequest);
        }
    }

    /**
     * Registers each asset view from the ad_unified layout, then fills the headline, call to
     * action, icon and advertiser. A missing call to action or advertiser is made INVISIBLE and
     * keeps its space, while a missing icon is GONE and collapses. setNativeAd comes after
     * registration so the SDK knows which views belong to which assets.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        try{
            adView.setMediaView(adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }


            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }


            if (nativeAd.getAdvertiser() == null ) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }


            adView.setNativeAd(nativeAd);


            VideoController vc = nativeAd.getVideoController();


            // Video callbacks are attached only when the ad has video content; onVideoEnd just
            // defers to the default behaviour.
            if (vc.hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }


                });
            }

        }
        catch (Exception ee){
        }
    }



    /**
     * Builds a loader for the native unit id in adds. On each load it destroys the previously held
     * nativeAd before keeping the new one, then swaps a freshly inflated view into
     * fl_adplaceholder.
     */
    private void refreshAd() {


        try{
            AdLoader.Builder builder = new AdLoader.Builder(this,adds.getNative_add());
            builder.forUnifiedNativeAd(
                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        // OnUnifiedNativeAdLoadedListener implementation.
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                            if (nativeAd != null) {
                                nativeAd.destroy();
                            }
                            nativeAd = unifiedNativeAd;


                            FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);

                            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                            populateUnifiedNativeAdView(unifiedNativeAd, adView);
                            // Clearing first keeps only one ad view in the placeholder across
                            // repeated reloads.
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);

                        }
                    });

            builder.build();

            // This second build, with the listener attached, is the loader that actually issues
            // the request. A failed load leaves the placeholder as it was.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Load failures are ignored.
                }
            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());



        }
        catch (Exception ee){
        }

    }

    /**
     * Opens MainActivity when check is true and AfterSplash otherwise, then finishes the splash so
     * back does not return to it.
     */
    void goto_(){


        if (check){
            startActivity(new Intent(getApplicationContext(),MainActivity.class));
            finish();
        }
        else {

            startActivity(new Intent(getApplicationContext(),AfterSplash.class));
            finish();
        }
    }

    void check(){
        SharedPreferences p = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        // Defaults to false when the key is absent, so goto_ then opens AfterSplash.
        check = p.getBoolean("check", false);
    }

    @Override
    protected void onResume() {
        // Each resume posts a fresh 7000 ms runnable and onPause removes it, so leaving and
        // returning restarts the full wait.
        super.onResume();

        try {
            handler = new Handler();

            // Loaded here because the permission callback reads perm by index.
            perm = Arrays.asList(getResources().getStringArray(R.array.permissions));

            splash=findViewById(R.id.splash);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        // On API 23 and above the runnable only requests permissions, and the ad
                        // or navigation choice moves to onRequestPermissionsResult. Below that, it
                        // shows a loaded interstitial or navigates directly.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) //checking device version for permissions
                        {
                            requestPermissions(INITIAL_PERMS, 123);
                        } else if ((mInterstitialAd_Admob != null) && mInterstitialAd_Admob.isLoaded()) {
                            mInterstitialAd_Admob.show();
                        } else {
                            goto_();
                            finish();
                        }
                    }
                    catch (Exception ignored){
                    }
                }
            },7000);
        }
        catch (Exception ignored){
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The 7 second wait is posted again by onResume.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fallback used when the server reports check "false", returns unreadable JSON or the request
     * fails. It marks the response "yes", fills every id from string resources and reinitializes
     * the ads with them.
     */
    public void add_error(){
        try {
            adds.setResponse("yes");
            String appid = getResources().getString(R.string.app_id);
            String b1 = getResources().getString(R.string.banner_id1);
            String b2 = getResources().getString(R.string.banner_id2);
            String b3 = getResources().getString(R.string.banner_id3);
            String b4 = getResources().getString(R.string.banner_id4);

            String inter1 = getResources().getString(R.string.intersitial_id1);
            String inter2 = getResources().getString(R.string.intersitial_id2);

            String nativee = getResources().getString(R.string.native_adv1);

            String banner_fb = getResources().getString(R.string.banner_fb);
            adds.setBanner_fb(banner_fb);
            String inter_fb = getResources().getString(R.string.intersitial_fb);
            adds.setIntersitial_fb(inter_fb);
            String native_fb = getResources().getString(R.string.native_advfb);
            adds.setNative_fb(native_fb);

            adds.setApp_id(appid);
            adds.setBanner_id1(b1);
            adds.setBanner_id2(b2);
            adds.setBanner_id3(b3);
            adds.setBanner_id4(b4);
            adds.setInterstitial_id1(inter1);
            adds.setInterstitial_id2(inter2);
            adds.setNative_add(nativee);


            // Only the AdMob ids are logged; the three _fb ids are set but not printed.
            Log.d("Ads_idf","error_strings\n\n" +
                    "appid  "+appid+"\n" +
                    "b1  "+b1+"\n" +
                    "b2  "+b2+"\n" +
                    "b3  "+b3+"\n" +
                    "b4  "+b4+"\n" +
                    "inter1  "+inter1+"\n" +
                    "inter2  "+inter2);

            init_adds();
        }
        catch (Exception ee){
        }
    }


    private boolean checkPermission(String permission) {
        // checkCallingOrSelfPermission also answers for this app's own process, so it reflects
        // what the user just granted.
        return checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // grantResults is not consulted; each name in perm is re-checked instead. With two entries
        // in INITIAL_PERMS, perm.get(0) and perm.get(1) are checked.
        if (requestCode==123)
        {
            boolean allpermgranted = true;
            try
            {
                for(int i=0;i<INITIAL_PERMS.length;i++)
                {
                    if (!checkPermission(perm.get(i)))
                    {
                        allpermgranted = false;
                    }
                }
                // With all granted, a loaded interstitial is shown only when adds exists and its
                // response contains "yes", and navigation then waits for onAdClosed. Every other
                // granted case navigates at once.
                if (allpermgranted){
                    if(adds!=null) {
                        String permision=adds.getResponse();
                        if ((permision!=null) && (permision.contains("yes"))){
                            if ((mInterstitialAd_Admob != null) && mInterstitialAd_Admob.isLoaded()) {
                                mInterstitialAd_Admob.show();
                            }
                            else {
                                goto_();
                                finish();
                            }
                        }
                        else {
                            goto_();
                            finish();
                        }
                    }
                    else {
                        goto_();
                        finish();
                    }
                }
                else
                {
                    // Denial does not block the app: it still navigates, and a toast reports the
                    // refusal.
                    goto_();
                    Toast.makeText(getApplicationContext(), "Permissions not Granted", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
            catch (Exception ignored){
            }
        }
    }

    /**
     * Sends a POST with no body to the ad config endpoint. Its callbacks fill adds and
     * reinitialize the ads, or fall back to add_error.
     */
    public void Ads_idn(){

        try {
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());

            // The URL can be overridden through the ads.config.url system property; otherwise the
            // built-in default is used.
            JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.POST,System.getProperty("ads.config.url", "https://www.ads-config.example/ukna/gps_speedo_values.php"), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // When check is "false", resource ids are used. Otherwise error, message
                        // and load must be present, and a missing key throws into the catch, which
                        // also calls add_error.
                        if (response.getString("check").equals("false")) {
                            add_error();
                        }
                        else {
                            String error = response.getString("error");
                            String message = response.getString("message");
                            String load = response.getString("load");

                            // When load is "true", every id comes from the response before
                            // init_adds runs. When it is "false", response becomes "no" and the
                            // ids are left unchanged, so the permission path skips the
                            // interstitial. Any other value changes nothing.
                            if (load.equals("true")) {
                                adds.setResponse("yes");
                                String appid = response.getString("app_id");
                                String b1 = response.getString("banner_id1");
                                String b2 = response.getString("banner_id2");
                                String b3 = response.getString("banner_id3");
                                String b4 = response.getString("banner_id4");

                                String banner_fb = response.getString("banner_fb");
                                String inter1 = response.getString("interstitial_id1");
                                String inter2 = response.getString("interstitial_id2");

                                String inter_fb = response.getString("interstitial_fb");
                                String nativee = response.getString("native_admob");
                                String native_fb = response.getString("native_fb");
                                adds.setIntersitial_fb(inter_fb);
                                adds.setNative_add(nativee);

                                adds.setBanner_fb(banner_fb);
                                adds.setNative_fb(native_fb);
                                adds.setInterstitial_id1(inter1);
                                adds.setInterstitial_id2(inter2);
                                adds.setBanner_id1(b1);
                                adds.setBanner_id2(b2);
                                adds.setBanner_id3(b3);
                                adds.setBanner_id4(b4);
                                adds.setError(error);
                                adds.setMessage(message);
                                adds.setApp_id(appid);
                                Log.d("Ads_idf","\nAds_idfiii\n"+appid+"\n"+b1+"\n"+inter1);
                                init_adds();
                            }
                            else if (load.equals("false")){
                                adds.setResponse("no");
                                Log.d("serverdata", "not _loaded");
                            }
                        }
                    }
                    catch (Exception ee) {
                        add_error();
                    }                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server errors fall back to the resource ids, so ads still get
                    // unit ids.
                    Log.d("error12",""+error);
                    add_error();

                }
            });
            queue.add(jsonobj);
        }
        catch (Exception ee){
        }
    }

}
