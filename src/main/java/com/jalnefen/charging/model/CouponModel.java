/*
 * Sends coupon requests through the CouponApi held by BaseModel and hands each result to the
 * CouponPresenter given to the constructor. Every method fills a string map of parameters, logs
 * it, subscribes to the returned Observable on the RxJava io scheduler and observes it on the
 * Android main thread, so presenter callbacks run on the UI thread. The two listing calls and
 * receiveCouponList report through onCouponReceiveSuccess and onCouponReceiveFailed, with the
 * paged overload sending later pages to the onMore callbacks. Claiming a coupon reports through
 * onReceiveSuccess and onReceiveFailed.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.CouponApi;
import com.jalnefen.charging.model.entity.CouponReceive;
import com.jalnefen.charging.presenter.CouponPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponModel extends BaseModel<CouponApi> {
    public DateFormat TF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Set once in the constructor and checked for null in each callback, so a model built with a
     * null presenter still sends requests but drops every result.
     */
    private CouponPresenter presenter;

    public CouponModel(CouponPresenter presenter) {
        super(CouponApi.class);
        this.presenter = presenter;
    }

    /**
     * 获取当前用户可使用优惠劵
     *
     * @param type     记录类型
     * @param parkId   停车场ID
     * @param recodeId 记录ID
     */

    public void getCouponList(String type, String parkId, String recodeId) {
        // Unpaged listing: no pageNum or pageSize keys are put here, unlike the paged overload
        // below.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("parkId", parkId);
        params.put("recodeId", recodeId);
        LogUtils.d("获取当前用户优惠劵参数：" + params.toString());
        Observable<BaseResponse<List<CouponReceive>>> observable = api.getCouponList(params);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CouponReceive>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) presenter.onCouponReceiveFailed(code, msg);
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<CouponReceive>> response) {
                        // Passes the rows list and the total count from the response, not getData;
                        // the paged overload and receiveCouponList read the same two fields.
                        if (presenter != null)
                            presenter.onCouponReceiveSuccess(response.getRows(), response.getTotal());
                    }
                });
    }

    /**
     * 获取当前用户可使用优惠劵(分页)
     *
     * @param type     记录类型
     * @param parkId   停车场ID
     * @param recodeId 记录ID
     * @param pageNum  页码
     */

    public void getCouponList(String type, String parkId, String recodeId, int pageNum) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("parkId", parkId);
        params.put("recodeId", recodeId);
        // pageNum is sent as text and the page size is fixed at 20, so callers cannot change it;
        // for pageNum 3 the map gains pageNum="3" and pageSize="20".
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(20));
        LogUtils.d("获取当前用户优惠劵参数(分页)：" + params.toString());
        Observable<BaseResponse<List<CouponReceive>>> observable = api.getCouponList(params);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CouponReceive>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            // Page 1 counts as a fresh load and goes to the plain failure
                            // callback; any other number, 0 and negatives included, goes to
                            // onMoreCouponReceiveFailed, so the presenter can tell a first-page
                            // failure from a load-more failure.
                            if (pageNum == 1) {
                                presenter.onCouponReceiveFailed(code, msg);
                            } else {
                                presenter.onMoreCouponReceiveFailed(code, msg);
                            }
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<CouponReceive>> response) {
                        if (presenter != null) {
                            // Same split as for errors: pageNum 1 goes to onCouponReceiveSuccess
                            // and pageNum 2 goes to onMoreCouponReceiveSuccess, each with rows and
                            // total.
                            if (pageNum == 1) {
                                presenter.onCouponReceiveSuccess(response.getRows(), response.getTotal());
                            } else {
                                presenter.onMoreCouponReceiveSuccess(response.getRows(), response.getTotal());
                            }

                        }
                    }
                });
    }

    /**
     * 領取优惠劵
     *
     * @param strLogId logId
     */

    public void receiveCoupon(String strLogId, String fee) {
        // Only logId is sent; fee never reaches the request and is only echoed to the presenter on
        // success.
        Map<String, String> params = new HashMap<>();
        params.put("logId", strLogId);
        LogUtils.d("領取优惠劵参数：" + params.toString());
        Observable<BaseResponse> observable = api.receiveCoupon(params);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) presenter.onReceiveFailed(code, msg);
                    }

                    @Override
                    protected void onSuccess(BaseResponse response) {
                        if (presenter != null) presenter.onReceiveSuccess(fee);
                    }
                });
    }

    /**
     * 获取用户可领取优惠劵列表
     */

    public void receiveCouponList() {
        // The map stays empty, so the log line shows {} and the API gets no parameters.
        Map<String, String> params = new HashMap<>();
        LogUtils.d("获取用户可领取类优惠劵参数：" + params.toString());
        Observable<BaseResponse<List<CouponReceive>>> observable = api.receiveCouponList(params);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CouponReceive>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        // Reports through the same callbacks as getCouponList, so the callback
                        // alone does not tell the presenter which of the two requests answered.
                        if (presenter != null) presenter.onCouponReceiveFailed(code, msg);
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<CouponReceive>> response) {
                        if (presenter != null)
                            presenter.onCouponReceiveSuccess(response.getRows(), response.getTotal());
                    }
                });
    }
}
