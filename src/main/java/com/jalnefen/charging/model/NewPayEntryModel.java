/*
 * Builds, signs and sends a single-item order for a card purchase, then reports the outcome to the
 * presenter. onNewPayEntry assembles one detail entry from the card and the record and checks that
 * both amounts are non-zero. It then flattens everything into a string map, signs the joined
 * content with RSAUtil and posts it through api_new_pay_entry. Check and signing failures report
 * -1281 with a message before any request is made, and the server's result arrives on the main
 * thread.
 */
package com.jalnefen.charging.model;

import android.text.TextUtils;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.NewPayEntryApi;
import com.jalnefen.charging.model.entity.BuyCardVipRecord;
import com.jalnefen.charging.model.entity.CardVip;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.NewPayEntryResult;
import com.jalnefen.charging.presenter.NewPayEntryPresenter;
import com.jalnefen.charging.utils.BigDecimalUtils;
import com.jalnefen.charging.utils.RSAUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewPayEntryModel extends BaseModel<NewPayEntryApi> {
    private NewPayEntryPresenter presenter;

    public NewPayEntryModel(NewPayEntryPresenter presenter) {
        super(NewPayEntryApi.class);
        this.presenter = presenter;
    }

    // 新统一下单
    public void onNewPayEntry(CardVip cardVip, BuyCardVipRecord record, String parentType, String method) {
        // Every value in the top-level map is a String, which is why the detail list is later
        // turned into a JSON string rather than put as a list.
        Map<String, String> map = new HashMap<>();
        List<Map<String, Object>> detailVoList = new ArrayList<>();
        Map<String, Object> itemMap_0 = new HashMap<>();
        itemMap_0.put("commodityNum", "1");
        itemMap_0.put("deptId", cardVip.getDeptId());
        // 利用bigdecimal提供的api 进行精度运算
        String totalAmt = BigDecimalUtils.add("0.00", TextUtils.isEmpty(record.getChargeMoney()) ? "0.00": record.getChargeMoney(), 2);
        String realAmt = BigDecimalUtils.add("0.00", TextUtils.isEmpty(record.getChargeMoney()) ? "0.00": record.getChargeMoney(), 2);
        // The detail amounts use the raw charge money from the record, not the normalized totalAmt
        // and realAmt strings.
        itemMap_0.put("feeAmt", record.getChargeMoney());
        itemMap_0.put("realAmt", record.getChargeMoney());
        itemMap_0.put("disAmt", "0.00");
        itemMap_0.put("isPrepayment", false);
        itemMap_0.put("parkId", TextUtils.isEmpty(record.getParkId()) ? "":record.getParkId());
        // recodeId carries the record's log id, and parkId above falls back to an empty string
        // when the record has none.
        itemMap_0.put("recodeId", record.getLogId());
        if (record.getNodeData() != null) {
            // Node fields are added only when the record carries node data and parentType is anything
            // other than "1", including null or empty.
            if (TextUtils.isEmpty(parentType) || !parentType.equals("1")) {
                itemMap_0.put("nodeId", record.getNodeData().getNodeId());
                itemMap_0.put("nodeName", record.getNodeData().getNodeName());
                itemMap_0.put("parkType", record.getNodeData().getParkType());
            }
        }
        detailVoList.add(itemMap_0);
        // This passes only when totalAmt is non-empty and the value of adding 0.00 to it is
        // non-zero; otherwise the presenter gets -1281 with the empty-amount message and the
        // method returns.
        if (!TextUtils.isEmpty(totalAmt) && new BigDecimal(BigDecimalUtils.add(totalAmt, "0.00", 2)).doubleValue() != 0) {
        }else {
            if (presenter != null) {
                presenter.onNewPayEntryFail(-1281, "订单金额不能为空");
                return;
            }
        }
        // realAmt gets the same non-zero check, with the same error code and message.
        if (!TextUtils.isEmpty(realAmt) && new BigDecimal(BigDecimalUtils.add(realAmt, "0.00", 2)).doubleValue() != 0) {
        }else {
            if (presenter != null) {
                presenter.onNewPayEntryFail(-1281, "订单金额不能为空");
                return;
            }
        }
        map.put("businessType", "2");
        map.put("channel", "1");
        map.put("deptId", cardVip.getDeptId());
        // GSON serializes the one-element array of detail maps into a JSON array string, and that
        // string is both signed and sent as the details value.
        map.put("details", Http.GSON.toJson(detailVoList.toArray()));
        map.put("totalAmt", totalAmt);
        map.put("method", method);
        map.put("realAmt", realAmt);
        map.put("userId", TextUtils.isEmpty(Me.info().id) ? "":Me.info().id);
        LogUtils.d("新统一下单原始参数：" + Http.GSON .toJson(map).toString());
        // 组装参数，得到待签名的原文
        String srcStr = RSAUtil.createContent(map);
        LogUtils.d("新统一下单原始参数拼接结果：" + srcStr);
        // The private key is loaded on first use. If loading or signing fails, the error is only
        // logged, the order is not sent and the presenter gets a failure callback.
        byte[] sign = null;
        try {
            if (RSAUtil.privateKey == null) {
                RSAUtil.loadPrivateKey();
            }
            sign = RSAUtil.sign(srcStr);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            if (presenter != null) {
                presenter.onNewPayEntryFail(-1281, "签名失败");
            }
            return;
        }
        map.put("sign", new String(sign));
        LogUtils.d("获取新统一下单参数：" + Http.GSON .toJson(map).toString());
        // This request goes through api_new_pay_entry rather than through the api field that the
        // other models call.
        api_new_pay_entry.onNewPayEntry(map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NewPayEntryResult>() {
                    @Override
                    protected void onErr(int errCode, String msg) {
                        if (presenter != null) {
                            presenter.onNewPayEntryFail(errCode, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<NewPayEntryResult> response) {
                        if (presenter != null) {
                            // Besides the server's result, the presenter gets the record's raw
                            // charge money and the payment method that was passed in.
                            presenter.onNewPayEntrySuccess(response.getData(), record.getChargeMoney(), method);
                        }
                    }
                });
    }
}
