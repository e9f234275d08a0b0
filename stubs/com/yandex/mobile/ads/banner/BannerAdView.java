// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: only the members the app
// calls. There is no ad network here, so no ad ever loads or shows.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;

public class BannerAdView extends FrameLayout {

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here, as are size and listener; the SDK uses all three.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
    }

    public void loadAd(AdRequest request) {
    }
}
