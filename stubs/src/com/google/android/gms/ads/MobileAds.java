/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here and is not rebuilt: it has only
 * the members that the app calls, and it loads no ad (nothing ever reports loaded).
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }

    public static void setAppVolume(float volume) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new object per call; the SDK returns one singleton.
        return new RewardedVideoAd();
    }
}
