/*
 * Order status query outcome: an OrderResultVo, or a numeric code and message.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.OrderResultVo;

public interface OrderSystemView {

    void onQueryOrderStatusSuccess(OrderResultVo orderResultVo);

    void onQueryOrderStatusFail(int code, String message);
}
