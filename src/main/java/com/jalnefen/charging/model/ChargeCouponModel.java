/*
 * Loads the current user's charge coupons filtered by a status string and returns the list or the
 * error to the presenter. The status is sent under the key "status". The request runs on the io
 * scheduler, and the observer's callbacks run on the Android main thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.ChargeCouponApi;
import com.jalnefen.charging.model.entity.ChargeCoupon;
import com.jalnefen.charging.presenter.ChargeCouponPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargeCouponModel extends BaseModel<ChargeCouponApi> {
    private ChargeCouponPresenter presenter;

    public ChargeCouponModel(ChargeCouponPresenter presenter) {
        super(ChargeCouponApi.class);
        this.presenter = presenter;
    }


    /**
     * couponStatus is passed through without any check. Which values filter what is decided by the
     * server.
     */
    public void onChargeCouponList(String couponStatus) {
        Map<String, String> params = new HashMap<>();
        params.put("status", couponStatus);

        // This log uses Map.toString, giving key=value form rather than the JSON that some other
        // models print.
        LogUtils.d("获取当前用户充电优惠劵参数：" + params.toString());

        api.onChargeCouponList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ChargeCoupon>>() {
                    @Override
                    protected void onSuccess(BaseResponse<List<ChargeCoupon>> response) {
                        if (presenter != null) {
                            // The coupon list is read from getData(), unlike the paged endpoints
                            // in this package, which read getRows() and getTotal().
                            presenter.onChargeCouponListSuccess(response.getData());
                        }

                    }

                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            // Failures go to onChargeCouponListFailed with the code and message
                            // from BaseObserver.
                            presenter.onChargeCouponListFailed(code, msg);
                        }

                    }
                });

    }


}
