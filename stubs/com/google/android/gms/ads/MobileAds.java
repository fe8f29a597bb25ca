/*
 * Stand-in for AdMob's MobileAds (play-services-ads is not served here). Ads are an outside
 * service: initialising does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
