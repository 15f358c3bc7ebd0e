/*
 * Creates a charging record from the chosen device, car and prepaid pricing, then creates the
 * signed payment order for such a record. onCreateOrder reads the amounts, department, station and
 * record ids from a ChargingRecord, the type that onCreateChargingRecord delivers to the
 * presenter. Before the order request, its fields are flattened by RSAUtil into one string and
 * signed with a private key that is loaded on first use, and the signature is added as "sign".
 * Requests run on the IO scheduler and report on the Android main thread.
 */
package com.jalnefen.charging.model;

import android.text.TextUtils;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.ChangingRecordCreateApi;
import com.jalnefen.charging.model.entity.CalculatePrepaidDiscount;
import com.jalnefen.charging.model.entity.ChargingDeviceDetail;
import com.jalnefen.charging.model.entity.ChargingRecord;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.UserCar;
import com.jalnefen.charging.presenter.ChangingRecordCreatePresenter;
import com.jalnefen.charging.utils.BigDecimalUtils;
import com.jalnefen.charging.utils.RSAUtil;
import com.google.gson.JsonObject;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangingRecordCreateModel extends BaseModel<ChangingRecordCreateApi> {
    private ChangingRecordCreatePresenter presenter;

    public ChangingRecordCreateModel(ChangingRecordCreatePresenter presenter) {
        super(ChangingRecordCreateApi.class);
        this.presenter = presenter;
    }

    /**
     * 创建充电记录
     *
     * @param station 充电设备信息
     * @param user 车辆信息
     */
    public void onCreateChargingRecord(ChargingDeviceDetail station, UserCar user, String paysum, CalculatePrepaidDiscount item) {
        // station, user and item have to be non-null, because their getters are called directly.
        Map<String, Object> map = new HashMap<>();
        map.put("deptId", station.getDeptId());
        map.put("chargestationId", station.getChargeStationId()); //充电站id
        // Unlike the favourites requests, an empty user id is sent as null here.
        map.put("userId", TextUtils.isEmpty(Me.info().id) ? null : Me.info().id);
        map.put("carNumber", user.getCarNumber());
        map.put("isModel", "0");
        map.put("isColor", user.getColorType());
        map.put("carNormalType", user.getCarNormalType());
        map.put("deviceId", station.getChargepileId());
        map.put("deviceSn", station.getChargepileSn());
        map.put("lotId", station.getLotId());
        map.put("lotNumber", station.getLotNumber());

        map.put("muzzleId", station.getPortId());
        map.put("muzzleSn", station.getPortSn());
        map.put("feeId", station.getFeeId());      //计费规则id

        map.put("channelFlag", "1");
        // The prepaid figures are copied unchanged from item, so the record stores exactly what
        // the discount calculation produced.
        map.put("prepaidRealAmt", item.getPrepaidRealAmt()); // 实收
        map.put("prepaidDisAmt", item.getPrepaidDisAmt()); // 优惠
        map.put("prepaidDisType", item.getPrepaidDisType()); // 优惠类型
        map.put("toDevicePower", item.getToDevicePower()); // 电量
        map.put("electricityFee", item.getElectricityFee()); // 电费
        map.put("chooseServiceFee", item.getChooseServiceFee()); //服务费
        map.put("oriServiceFee", item.getOriServiceFee());   //原服务费
        map.put("prepaidAmt", item.getPrepaidAmt());
        LogUtils.d("创建充电记录参数：" + Http.GSON.toJson(map));
        api.onCreateChargingRecord(map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ChargingRecord>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.onCreateChargingRecordFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<ChargingRecord> response) {
                        if (presenter != null) {
                            presenter.onCreateChargingRecordSuccess(response.getData());
                        }
                    }
                });
    }

    /**
     * 创建订单流水
     *
     * @param record 充电记录
     * @param method 支付方式
     */
    public void onCreateOrder(final ChargingRecord record, String method) {
        Map<String, Object> map = new HashMap<>();
        String totalAmt = "0.00";

        // Both totals come from prepaidRealAmt, with an empty value counting as "0.00"; for
        // example "12.50" gives totalAmt and realTotal of "12.50" and passes the check below,
        // while an empty value gives "0.00" and is rejected.
        String realAmt = TextUtils.isEmpty(record.getPrepaidRealAmt()) ? "0.00" : record.getPrepaidRealAmt();
        totalAmt = BigDecimalUtils.add(totalAmt, realAmt, 2);

        String realTotalAmt = TextUtils.isEmpty(record.getPrepaidRealAmt()) ? "0.00" : record.getPrepaidRealAmt();
        String realTotal = BigDecimalUtils.add("0.00", realTotalAmt, 2);

        // With a presenter attached, a zero or empty amount is reported with code -1281 and the
        // method returns before signing.
        if (TextUtils.isEmpty(totalAmt) || new BigDecimal(BigDecimalUtils.add(totalAmt, "0.00", 2)).doubleValue() == 0 ||
                TextUtils.isEmpty(realTotal) || new BigDecimal(BigDecimalUtils.add(realTotal, "0.00", 2)).doubleValue() == 0) {
            if (presenter != null) {
                presenter.onCreateOrderFail(-1281, "订单金额不能为空");
                return;
            }
        }
        // orderNo is only sent when the record already has one; otherwise the key is absent.
        if (!TextUtils.isEmpty(record.getOrderNo())) {
            map.put("orderNo", record.getOrderNo());
        }
        // Both totalAmt and realAmt in the request are the raw prepaidRealAmt, not the sums
        // computed above.
        map.put("totalAmt", record.getPrepaidRealAmt());
        map.put("realAmt", record.getPrepaidRealAmt());  //实际支付金额
        map.put("channel", "1");
        map.put("method", method);
        map.put("deptId", record.getDeptId());
        map.put("businessType", "6");

        // The order holds a single detail line for this charging record, with quantity 1 and no
        // prepayment free time.
        List<Map<String, Object>> details = new ArrayList<>();
        Map<String, Object> item = new HashMap<>();
        item.put("feeAmt", record.getPrepaidRealAmt());
        item.put("realAmt", record.getPrepaidRealAmt());
        item.put("disAmt", TextUtils.isEmpty(record.getDisAmt()) ? "0.00" : record.getDisAmt()); // 优惠
        item.put("parkId", record.getChargestationId());
        item.put("recodeId", record.getRecodeId());
        item.put("isPrepayment", false);
        item.put("prepayFreeTime", "0");
        item.put("commodityNum", "1"); // 商品数量
        details.add(item);
        map.put("details", details);

        // appUserId is added before signing, so it is part of the signed content.
        map.put("appUserId", Me.info().id);
        LogUtils.d("创建充电记录流水原始参数：" + Http.GSON.toJson(map).toString());

        // 签名
        // 签名前业务参数拼接
        String content = RSAUtil.createContentNew(map);

        LogUtils.d("创建充电记录流水原始参数拼接结果：" + content);

        byte[] sign;
        try {
            // The private key is loaded once and then kept in RSAUtil's static field for later
            // orders.
            if (RSAUtil.privateKey == null) {
                RSAUtil.loadPrivateKey();
            }
            sign = RSAUtil.sign(content);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            // A key or signing failure is logged and reported to the presenter, and no request
            // is made.
            if (presenter != null) {
                presenter.onCreateOrderFail(-1, "签名失败");
            }
            return;
        }

        // The signature bytes are turned into text with the platform default charset.
        map.put("sign", new String(sign));
        LogUtils.d("创建充电记录流水参数：" + Http.GSON.toJson(map));
        api.onCreateOrder(map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.onCreateOrderFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<JsonObject> response) {
                        if (presenter != null) {
                            // The JsonObject is passed through unparsed, so the presenter reads
                            // whatever payment fields the server returns.
                            presenter.onCreateOrderSuccess(response.getData());
                        }
                    }
                });
    }
}
