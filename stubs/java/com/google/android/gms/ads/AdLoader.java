// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): just the members the app calls.
// Loading hands the native-ad listener an ad whose headline names the unit id; without a unit id it fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        if (TextUtils.isEmpty(builder.adUnitId)) {
            builder.adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        } else {
            builder.nativeAdListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Ad " + builder.adUnitId,
                    "Install", new UnifiedNativeAd.Image(new ColorDrawable(Color.rgb(0xFF, 0x8F, 0x00))), "Stand-in advertiser"));
        }
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
