// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): just the members the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
