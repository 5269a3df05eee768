// Stand-in for Banner 1.4 (com.youth.banner.listener.OnBannerListener): a click on a page, numbered from 0.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
