/*
 * Handles coupons granted to the user with two requests. One lists the grants for the current
 * user. The other sends a status of "1" for each coupon in a batch, keyed by its message log id.
 * The list call falls back to an empty user id when none is set, and the batch call sends its
 * whole list as one JSON string. Both run on the io scheduler and report to the presenter on the
 * Android main thread.
 */
package com.jalnefen.charging.model;

import android.text.TextUtils;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.CouponGrantApi;
import com.jalnefen.charging.model.entity.CouponGrant;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.presenter.CouponGrantPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponGrantModel extends BaseModel<CouponGrantApi> {
    private CouponGrantPresenter presenter;

    public CouponGrantModel(CouponGrantPresenter presenter) {
        super(CouponGrantApi.class);
        this.presenter = presenter;
    }


    public void onCouponGrantList() {

        // TextUtils.isEmpty is true for both null and "", so either kind of missing id leaves
        // userId as "", and the api never receives null from here.
        String userId = "";
        if (!TextUtils.isEmpty(Me.info().id)) {
            userId = Me.info().id;
        }
        api.onCouponGrantList(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CouponGrant>>() {
                    @Override
                    protected void onSuccess(BaseResponse<List<CouponGrant>> response) {
                        if (presenter != null) {
                            presenter.onCouponGrantListSuccess(response.getData());
                        }

                    }

                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            // Errors are forwarded through the presenter method exactly as it is
                            // named there.
                            presenter.onCouponGrantListailed(code, msg);
                        }

                    }
                });

    }

    /**
     * couponList must not be null, since size() is called on it. An empty list still sends a
     * request, with msgList set to "[]".
     */
    public void onCouponGrantLookOver(List<CouponGrant> couponList) {
        Map<String, Object> params = new HashMap<>();

        List<Map<String,String>> msgList = new ArrayList<>();
        // Each coupon becomes a map of logId to its getMsgLogId() value and msgStatus to "1". For
        // example, two coupons give a JSON array of two such objects in list order.
        for(int i=0; i<couponList.size(); i++){
            Map<String, String> coupon = new HashMap<>();
            coupon.put("logId",couponList.get(i).getMsgLogId());
            coupon.put("msgStatus","1");
            msgList.add(coupon);
        }

        // The list is serialized to a string before it goes into the map, so the server receives
        // msgList as one JSON text value. params is typed Map<String, Object>, but only this
        // string is stored in it.
        params.put("msgList", Http.GSON.toJson(msgList));

        LogUtils.d("点击查看自动发放优惠劵参数：" + params.toString());

        api.onCouponGrantLookOver(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onSuccess(BaseResponse response) {
                        if (presenter != null) {
                            presenter.onCouponGrantLookOverSuccess();
                        }

                    }

                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.onCouponGrantLookOverFailed(code, msg);
                        }

                    }
                });
    }
}
