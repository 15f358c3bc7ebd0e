/*
 * Looks up an order's status by its record id and forwards either the OrderResultVo or the error
 * code and message to the presenter. The call runs on the IO scheduler and reports on the Android
 * main thread, and a null presenter turns both callbacks into no-ops.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.OrderSystemApi;
import com.jalnefen.charging.model.entity.OrderResultVo;
import com.jalnefen.charging.presenter.OrderSystemPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class OrderSystemModel extends BaseModel<OrderSystemApi> {
    /**
     * Held for the model's whole life and checked for null in each callback before use.
     */
    private OrderSystemPresenter presenter;

    public OrderSystemModel(OrderSystemPresenter presenter) {
        super(OrderSystemApi.class);
        this.presenter = presenter;
    }

    // 查询订单状态
    public void onQueryOrderStatus(String recodeId) {
        LogUtils.d("查询订单状态参数：" + recodeId);
        // recodeId is passed to the api as given, with no null or empty check.
        api.onQueryOrderStatus(recodeId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<OrderResultVo>() {
                    @Override
                    protected void onErr(int errCode, String msg) {
                        // The error code and message from BaseObserver are passed through to the
                        // presenter unchanged.
                        if (presenter != null) {
                            presenter.onQueryOrderStatusFail(errCode, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<OrderResultVo> response) {
                        if (presenter != null) {
                            // Only response.getData() is forwarded; nothing else in the response
                            // is read here.
                            presenter.onQueryOrderStatusSuccess(response.getData());
                        }
                    }
                });
    }
}
