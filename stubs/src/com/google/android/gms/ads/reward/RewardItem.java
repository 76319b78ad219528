/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here and is not rebuilt: it has only
 * the members that the app calls, and it loads no ad (nothing ever reports loaded).
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
