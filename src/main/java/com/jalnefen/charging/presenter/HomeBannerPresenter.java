/*
 * Requests a banner list by type plus a JSON parameter string through HomeBannerModel and hands
 * the resulting HomeBanner list or an error to a HomeBannerView.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.HomeBannerModel;
import com.jalnefen.charging.model.entity.HomeBanner;
import com.jalnefen.charging.presenter.view.HomeBannerView;

import java.util.List;

public class HomeBannerPresenter extends BasePresenter {

    private HomeBannerView view;
    private HomeBannerModel model;

    public HomeBannerPresenter(Context context, HomeBannerView view) {
        super(context);
        this.view = view;
        model = new HomeBannerModel(this);
    }

    /**
     * paramsJSON is passed through as a string; this presenter neither builds nor checks it.
     */
    public void onBannerList(String type, String paramsJSON) {
            model.onBannerList(type,paramsJSON);
    }

    public void onBannerListSuccess(List<HomeBanner> homeBannerList) {
        if (view!=null)
            view.onBannerListSuccess(homeBannerList);
    }

    /**
     * A null view means the failure is dropped.
     */
    public void onBannerListFail(int code, String msg) {
        if (view!=null)
            view.onBannerListFail( code,msg);
    }
}
