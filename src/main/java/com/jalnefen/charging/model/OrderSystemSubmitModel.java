/*
 * Turns a CreateOrderVo into a signed order submission and reports the result to the presenter.
 * onSubmitOrderInfo first checks that both the total and the real amount are non-zero. It then
 * copies the order and detail fields into a nested Object map, signs the text that
 * RSAUtil.createContentNew builds from it, adds the signature and posts the map. Check and signing
 * failures report -1281 before any request is sent, and the server's JsonObject or error arrives
 * on the main thread.
 */
package com.jalnefen.charging.model;

import android.text.TextUtils;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.OrderSystemSubmitApi;
import com.jalnefen.charging.model.entity.CreateOrderDetailVo;
import com.jalnefen.charging.model.entity.CreateOrderVo;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.presenter.OrderSystemSubmitPresenter;
import com.jalnefen.charging.utils.BigDecimalUtils;
import com.jalnefen.charging.utils.RSAUtil;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderSystemSubmitModel extends BaseModel<OrderSystemSubmitApi> {
    private OrderSystemSubmitPresenter presenter;

    public OrderSystemSubmitModel(OrderSystemSubmitPresenter presenter) {
        super(OrderSystemSubmitApi.class);
        this.presenter = presenter;
    }

    // 提交订单信息
    public void onSubmitOrderInfo(CreateOrderVo orderVo) {
        // Values here are Objects, so details stays a list of maps rather than a JSON string as in
        // the card-purchase flow, and the text is signed with createContentNew instead of
        // createContent.
        Map<String, Object> map = new HashMap<>();
        // 利用bigdecimal提供的api 进行精度运算
        String totalAmt = BigDecimalUtils.add("0.00", TextUtils.isEmpty(orderVo.getTotalAmt()) ? "0.00": orderVo.getTotalAmt(), 2);
        String realAmt = BigDecimalUtils.add("0.00", TextUtils.isEmpty(orderVo.getRealAmt()) ? "0.00": orderVo.getRealAmt(), 2);
        // A non-empty and non-zero totalAmt is required; otherwise the presenter gets -1281 and
        // the method returns before any map field is set.
        if (!TextUtils.isEmpty(totalAmt) && new BigDecimal(BigDecimalUtils.add(totalAmt, "0.00", 2)).doubleValue() != 0) {
        }else {
            if (presenter != null) {
                presenter.onSubmitOrderInfoFail(-1281, "订单金额不能为空");
                return;
            }
        }
        // realAmt gets the same check, so a zero real amount is rejected even when totalAmt
        // passed.
        if (!TextUtils.isEmpty(realAmt) && new BigDecimal(BigDecimalUtils.add(realAmt, "0.00", 2)).doubleValue() != 0) {
        }else {
            if (presenter != null) {
                presenter.onSubmitOrderInfoFail(-1281, "订单金额不能为空");
                return;
            }
        }
        // orderNo is optional and is only sent when it is non-empty, so the key is absent from the
        // map rather than empty when there is no number.
        if (!TextUtils.isEmpty(orderVo.getOrderNo())) {
            map.put("orderNo", orderVo.getOrderNo());
        }
        map.put("totalAmt", orderVo.getTotalAmt());
        map.put("realAmt", orderVo.getRealAmt());
        map.put("channel", orderVo.getChannel());
        map.put("method", orderVo.getMethod());
        map.put("deptId", orderVo.getDeptId());
        map.put("userId", orderVo.getUserId());
        map.put("businessType", orderVo.getBusinessType());
        List<Map<String, Object>> detailsList = new ArrayList<>();
        // getDetails must not return null, because the enhanced for loop would throw a
        // NullPointerException; an empty list sends an empty details list.
        for (CreateOrderDetailVo detailVo : orderVo.getDetails()) {
            Map<String, Object> itemMap = new HashMap<>();
            // Coupon id, coupon code, user id and user name are added only when non-empty, while
            // the amount, park, record, prepayment, free-time and count fields are always put,
            // even when they are null.
            if (!TextUtils.isEmpty(detailVo.getCouponId())) {
                itemMap.put("couponId", detailVo.getCouponId());
            }
            if (!TextUtils.isEmpty(detailVo.getCouponCode())) {
                itemMap.put("couponCode", detailVo.getCouponCode());
            }
            itemMap.put("feeAmt", detailVo.getFeeAmt());
            itemMap.put("realAmt", detailVo.getRealAmt());
            itemMap.put("disAmt", detailVo.getDisAmt());
            itemMap.put("parkId", detailVo.getParkId());
            itemMap.put("recodeId", detailVo.getRecodeId());
            itemMap.put("isPrepayment", detailVo.getIsPrepayment());
            itemMap.put("prepayFreeTime", detailVo.getPrepayFreeTime());
            itemMap.put("commodityNum", detailVo.getCommodityNum());
            if (!TextUtils.isEmpty(detailVo.getUserId())) {
                itemMap.put("userId", detailVo.getUserId());
            }
            if (!TextUtils.isEmpty(detailVo.getUserName())) {
                itemMap.put("userName", detailVo.getUserName());
            }
            detailsList.add(itemMap);
        }
        map.put("details", detailsList);
        // appUserId always comes from Me.info().id, apart from the userId taken from orderVo, and
        // it is set before signing, so the signature covers it.
        map.put("appUserId", Me.info().id);
        LogUtils.d("提交订单信息原始参数：" + Http.GSON.toJson(map).toString());
        // Everything put so far goes into the signed text; sign is added only after signing, so it
        // is not part of its own input.
        String srcStr = RSAUtil.createContentNew(map);
        LogUtils.d("提交订单信息原始参数拼接结果：" + srcStr);
        byte[] sign = null;
        // The key is loaded on first use. If loading or signing fails, the error is logged, the
        // presenter is told of the failure and the method returns.
        try {
            if (RSAUtil.privateKey == null) {
                RSAUtil.loadPrivateKey();
            }
            sign = RSAUtil.sign(srcStr);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            if (presenter != null) {
                presenter.onSubmitOrderInfoFail(-1281, "订单签名失败");
            }
            return;
        }
        map.put("sign", new String(sign));
        LogUtils.d("提交订单信息参数：" + Http.GSON.toJson(map).toString());
        api.onSubmitOrderInfo(map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    protected void onErr(int errCode, String msg) {
                        if (presenter != null) {
                            presenter.onSubmitOrderInfoFail(errCode, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<JsonObject> response) {
                        if (presenter != null) {
                            // The data reaches the presenter as a raw JsonObject, with no parsing
                            // here.
                            presenter.onSubmitOrderInfoSuccess(response.getData());
                        }
                    }
                });
    }
}
