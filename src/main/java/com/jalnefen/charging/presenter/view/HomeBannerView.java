/*
 * Delivers the HomeBanner list, or a numeric code and message on failure.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.HomeBanner;

import java.util.List;

public interface HomeBannerView {

    void onBannerListSuccess(List<HomeBanner> bannerList);

    void onBannerListFail(int code, String message);
}
