/*
 * Submits a CreateOrderVo through OrderSystemSubmitModel and passes the reply to an
 * OrderSystemSubmitView as a Gson JsonObject, or an error code and message on failure.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.OrderSystemSubmitModel;
import com.jalnefen.charging.model.entity.CreateOrderVo;
import com.jalnefen.charging.presenter.view.OrderSystemSubmitView;
import com.google.gson.JsonObject;

public class OrderSystemSubmitPresenter extends BasePresenter{

    private OrderSystemSubmitView view;
    private OrderSystemSubmitModel model;

    public OrderSystemSubmitPresenter(Context context, OrderSystemSubmitView view) {
        super(context);
        this.view = view;
        model = new OrderSystemSubmitModel(this);
    }

    public void onSubmitOrderInfo(CreateOrderVo createOrderVo) {
        model.onSubmitOrderInfo(createOrderVo);
    }

    /**
     * The data stays an untyped JsonObject here, so the view must read its fields itself.
     */
    public void onSubmitOrderInfoSuccess(JsonObject data) {
        if (view!=null)
            view.onSubmitOrderInfoSuccess(data);
    }

    /**
     * Ignored when the view is null.
     */
    public void onSubmitOrderInfoFail(int code, String msg) {
        if (view!=null)
            view.onSubmitOrderInfoFail(code, msg);
    }
}
