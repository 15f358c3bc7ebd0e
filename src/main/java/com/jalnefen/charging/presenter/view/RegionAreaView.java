/*
 * Delivers the RegionArea list, or reports failure through a numeric code and message.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.RegionArea;

import java.util.List;

/**
 * Description:所有区域
 */
public interface RegionAreaView {
    void getRegionAreaListSuccess(List<RegionArea> list);

    void getRegionAreaListFail(int code, String msg);
}
