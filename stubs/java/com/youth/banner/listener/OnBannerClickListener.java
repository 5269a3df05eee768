// Stand-in for Banner 1.4 (com.youth.banner.listener.OnBannerClickListener): a click on a page, numbered from 1.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
