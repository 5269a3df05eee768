// Part of the Banner stand-in: the click listener of the Banner 2.x form (the page's data and its position
// from 0), which 2.x names OnBannerListener; here it has its own name so that the 1.4 listener keeps that one.
package com.youth.banner.listener;

public interface OnBannerDataListener {
    void OnBannerClick(Object data, int position);
}
