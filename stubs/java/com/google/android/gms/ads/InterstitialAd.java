// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): just the members the app calls.
// An ad loads at once when it has a unit id; show() stands for the user seeing and closing it.
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = !TextUtils.isEmpty(adUnitId);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        adListener.onAdClosed();
    }
}
