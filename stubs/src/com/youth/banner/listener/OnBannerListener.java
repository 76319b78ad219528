/*
 * Replacement for the Banner 1.x library (com.youth.banner, not served here), written from the
 * app's calls: the listener that a banner tells which of its images was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position is the index of the tapped image in the list given to Banner.setImages. */
    void OnBannerClick(int position);
}
