/*
 * Loads region areas through RegionAreaModel and passes the list or the failure to RegionAreaView.
 * getAreaList takes no parameters, so any filtering is up to the model. Results come back through
 * getRegionAreaListSuccess and getRegionAreaListFail, which reach the view only when it is
 * non-null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.RegionAreaModel;
import com.jalnefen.charging.model.entity.RegionArea;
import com.jalnefen.charging.presenter.view.RegionAreaView;

import java.util.List;

/**
 * 区域Presenter
 */

public class RegionAreaPresenter extends BasePresenter {

    private RegionAreaView view;
    private RegionAreaModel model;

    public RegionAreaPresenter(Context context, RegionAreaView view) {
        super(context);
        this.view = view;
        model = new RegionAreaModel(this);
    }

    public void getAreaList () {
        model.getAreaList();
    }

    public void getRegionAreaListFail(int i, String message) {
        if (view != null) {
            view.getRegionAreaListFail(i, message);
        }
    }

    public void getRegionAreaListSuccess(List<RegionArea> regionAreaList) {
        if (view != null) {
            view.getRegionAreaListSuccess(regionAreaList);
        }
    }
}
