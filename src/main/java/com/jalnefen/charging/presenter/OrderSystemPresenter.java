/*
 * Asks OrderSystemModel for an order's status by recodeId and passes the OrderResultVo or an error
 * code and message to an OrderSystemView.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.OrderSystemModel;
import com.jalnefen.charging.model.entity.OrderResultVo;
import com.jalnefen.charging.presenter.view.OrderSystemView;

public class OrderSystemPresenter extends BasePresenter {

    private OrderSystemView view;
    private OrderSystemModel model;

    public OrderSystemPresenter(Context context, OrderSystemView view) {
        super(context);
        this.view = view;
        model = new OrderSystemModel(this);
    }

    /**
     * recodeId goes to the model as given, with no check for null or empty.
     */
    public void onQueryOrderStatus(String recodeId) {
        model.onQueryOrderStatus(recodeId);
    }

    public void onQueryOrderStatusSuccess(OrderResultVo orderResultVo) {
        if (view!=null)
            view.onQueryOrderStatusSuccess(orderResultVo);
    }

    /**
     * A null view drops the failure.
     */
    public void onQueryOrderStatusFail(int code, String msg) {
        if (view!=null)
            view.onQueryOrderStatusFail(code, msg);
    }

}
