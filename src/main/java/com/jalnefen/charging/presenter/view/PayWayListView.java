/*
 * Delivers the PayWayEntity list, or reports failure with a code and message.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.PayWayEntity;

import java.util.List;

public interface PayWayListView {

    void onPayWayListSuccess(List<PayWayEntity> payWayEntityList);

    void onPayWayListFail(int code, String message);
}
