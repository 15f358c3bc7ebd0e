package com.youth.banner.listener;

/**
 * Stand-in for Banner 1.x's click listener (the library is not served): told the real (0-based)
 * index of the tapped image.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
