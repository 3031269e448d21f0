// Stand-in for Banner 1.4's OnBannerClickListener (com.youth.banner, not served). The position
// counts from 1.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
