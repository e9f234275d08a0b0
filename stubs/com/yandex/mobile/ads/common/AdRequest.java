// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: only the members the app
// calls. There is no ad network here, so no ad ever loads or shows.
package com.yandex.mobile.ads.common;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
