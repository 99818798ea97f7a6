// Stand-in for the Google Mobile Ads SDK (ads are not rebuilt here): this SDK has no ads to serve.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
