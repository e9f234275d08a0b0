// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app
// calls. There is no ad network here, so no ad ever loads or shows.
package com.google.android.gms.ads;

public class LoadAdError {
}
