/*
 * A mutable holder for one ad configuration. Every field starts null and callers fill it through
 * the setters, but only the response switch, app id, first interstitial id and native ad id can be
 * read back. SplashTest reads Splash.adds, a static of this type, to see which ids were chosen.
 */
package com.example.navigation;

// The ad unit ids and the ad switch ("yes"/"no") that Splash gets from the ad config server
// or from the bundled string resources.
public class GetAddsUnits
{
    /**
     * Null until set. SplashTest treats a non-null value as the sign that the config answer was
     * handled, and expects "no" when the served load flag is "false", otherwise "yes".
     */
    private String response;
    private String error;
    private String message;
    private String app_id;
    private String banner_id1;
    private String banner_id2;
    private String banner_id3;
    private String banner_id4;
    private String interstitial_id1;
    private String interstitial_id2;
    private String native_add;
    private String banner_fb;
    private String intersitial_fb;
    private String native_fb;

    public String getResponse() { return response; }
    public void setResponse(String response) { this.response = response; }

    public void setError(String error) { this.error = error; }

    public void setMessage(String message) { this.message = message; }

    /**
     * SplashTest expects the served app id here, or the bundled app_id string when the server
     * gives no usable config.
     */
    public String getApp_id() { return app_id; }
    public void setApp_id(String app_id) { this.app_id = app_id; }

    public void setBanner_id1(String banner_id1) { this.banner_id1 = banner_id1; }
    public void setBanner_id2(String banner_id2) { this.banner_id2 = banner_id2; }
    public void setBanner_id3(String banner_id3) { this.banner_id3 = banner_id3; }
    public void setBanner_id4(String banner_id4) { this.banner_id4 = banner_id4; }

    public String getInterstitial_id1() { return interstitial_id1; }
    public void setInterstitial_id1(String interstitial_id1) { this.interstitial_id1 = interstitial_id1; }
    public void setInterstitial_id2(String interstitial_id2) { this.interstitial_id2 = interstitial_id2; }

    public String getNative_add() { return native_add; }
    public void setNative_add(String native_add) { this.native_add = native_add; }

    public void setBanner_fb(String banner_fb) { this.banner_fb = banner_fb; }
    public void setIntersitial_fb(String intersitial_fb) { this.intersitial_fb = intersitial_fb; }
    public void setNative_fb(String native_fb) { this.native_fb = native_fb; }
}
