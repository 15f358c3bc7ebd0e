/*
 * Applies a coupon by sending logId, recodeId and fee to UseCouponApi. The returned UseCoupon, or
 * the error code and message, is passed to UseCouponPresenter. The request runs on the io
 * scheduler and the callbacks run on the main thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.UseCouponApi;
import com.jalnefen.charging.model.entity.UseCoupon;
import com.jalnefen.charging.presenter.UseCouponPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class UseCouponModel extends BaseModel<UseCouponApi> {

    private UseCouponPresenter presenter;
    public UseCouponModel(UseCouponPresenter presenter){
        super(UseCouponApi.class);
        this.presenter = presenter;
    }

    /**
     * 使用优惠劵
     */
    public void useCoupon(String logId, String recodeId, String fee){
        Map<String,String> params = new HashMap<>();
        // All three values are put into the map as the caller passed them. fee is neither parsed
        // nor range-checked here.
        params.put("logId",logId);
        params.put("recodeId",recodeId);
        params.put("fee",fee);
        // All three values are written to the debug log.
        LogUtils.d("使用优惠劵参数："+params.toString());
        api.useCoupon(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UseCoupon>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null){
                            // The failure is forwarded with BaseObserver's code and message
                            // unchanged.
                            presenter.onUseCouponFailed(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<UseCoupon> response) {
                        if (presenter != null){
                            // The UseCoupon object from getData() is forwarded without a null
                            // check.
                            presenter.onUseCouponSuccess(response.getData());
                        }
                    }
                });
    }
}
