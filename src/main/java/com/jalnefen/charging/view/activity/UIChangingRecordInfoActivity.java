/*
 * Shows one charging order, loaded by the id in the launching intent, and lets the user pay it
 * while it waits for payment. onCreate reads the id and gets a WeChat API handle, then initUI
 * binds the views, creates the presenters and asks for the record; getChangingRecordInfoSuccess
 * stores it and refreshUI fills the screen. For an unpaid order in status "1", refreshUI also
 * loads the pay ways and starts a one-second countdown that reloads the record when it runs out.
 * Paying goes through these steps in order: PayWayDlg, then onPayWaySelected, then order creation,
 * then the pay entry, then WeChat, Alipay or a web view. Each success path ends in
 * gotoChangingStart. chargingRecord, mNewPayEntryResult and count are shared across these
 * callbacks.
 */
package com.jalnefen.charging.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalnefen.charging.R;
import com.jalnefen.charging.callback.OnDialogClickListener;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.core.app.MyApplication;
import com.jalnefen.charging.dialog.Loading;
import com.jalnefen.charging.dialog.PayWayDlg;
import com.jalnefen.charging.dialog.PermissionInformDlg;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.BaseEntity;
import com.jalnefen.charging.model.entity.ChargingRecord;
import com.jalnefen.charging.model.entity.NewPayEntryResult;
import com.jalnefen.charging.model.entity.PayResult;
import com.jalnefen.charging.model.entity.PayWayEntity;
import com.jalnefen.charging.model.entity.WXPayInfo;
import com.jalnefen.charging.model.entity.event.OnWXPayResult;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.presenter.BankPayResultPresenter;
import com.jalnefen.charging.presenter.ChangingRecordCreatePresenter;
import com.jalnefen.charging.presenter.ChangingRecordInfoPresenter;
import com.jalnefen.charging.presenter.ParkPayEntryPresenter;
import com.jalnefen.charging.presenter.PayWayListPresenter;
import com.jalnefen.charging.presenter.view.BankPayResultView;
import com.jalnefen.charging.presenter.view.ChangingRecordCreateView;
import com.jalnefen.charging.presenter.view.ChangingRecordInfoView;
import com.jalnefen.charging.presenter.view.ParkPayEntryView;
import com.jalnefen.charging.presenter.view.PayWayListView;
import com.jalnefen.charging.utils.TimeUtiles;
import com.jalnefen.charging.utils.ToastUtils;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the view interfaces of five presenters and two dialog listeners, so every network and
 * dialog result comes back to this activity.
 */
public class UIChangingRecordInfoActivity extends BaseActivity implements View.OnClickListener, ChangingRecordInfoView, PermissionInformDlg.OnPermissionApplyListener, ChangingRecordCreateView, ParkPayEntryView, BankPayResultView, PayWayDlg.OnPayWaySelectedListener, PayWayListView {

    private ChargingRecord chargingRecord;
    private ChangingRecordInfoPresenter changingRecordInfoPresenter;
    /**
     * Intent extra key under which callers pass the charging record id that onCreate reads.
     */
    public static String QUERY_CHANGING_RECORD_ID = "query_changing_record_id";
    private String chargingRecordId;
    private TextView tv_title;
    private ImageView iv_operation;
    private ImageView iv_record_state;
    private TextView tv_record_state;
    private TextView tv_countdown;
    private TextView tv_changing_name;
    private TextView tv_device_name;
    private TextView tv_order_no;
    private TextView tv_car_number;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_time_duration;
    private TextView tv_reason;
    private TextView tv_pay_way;
    private TextView tv_pay_time;
    private TextView tv_return_time;
    private TextView tv_dosage;
    private TextView tv_payed_fee;
    private TextView tv_return_fee;
    private TextView tvDisType;
    private TextView tvDisAmount;
    private TextView tvPayedAmount;
    private TextView tvOrderPayFee;
    private TextView tvOrderDisFee;
    private TextView tvOrderPayedFee;
    private TextView tv_order_pay_e;
    private TextView tv_order_pay_s;
    private RelativeLayout rl_pay;
    private TextView tv_pay;
    private AVLoadingIndicatorView av_loading;
    private ChangingRecordCreatePresenter changingRecordCreatePresenter;
    private ParkPayEntryPresenter parkPayEntryPresenter;
    private BankPayResultPresenter bankPayResultPresenter;
    /**
     * Request code for the payment web view; onActivityResult only handles results that carry this
     * code together with RESULT_OK.
     */
    private static final int REQUEST_PAY_RESULT = 21;
    /**
     * The what value of the Alipay result message that onReqAli's worker thread posts to mHandler.
     */
    public static final int SDK_PAY_FLAG = 1;
    private PayWayListPresenter payWayListPresenter;
    /**
     * Filled by onPayWayListSuccess and handed to PayWayDlg; it stays empty until the list request
     * succeeds with at least one entry.
     */
    private List<PayWayEntity> mPayWayEntityList = new ArrayList<>();
    private PayWayEntity mPayWayEntity = null;
    /**
     * Created lazily by startCheckSend and set back to null by cancelCheckSend. A cancelled
     * java.util.Timer cannot schedule again, so each countdown run needs a fresh one.
     */
    private Timer timer;
    /**
     * Also rebuilt on each start, because a TimerTask that has already been scheduled cannot be
     * scheduled a second time.
     */
    private TimerTask task;
    /**
     * Last result from the pay entry presenter; onWXPayResult uses its order number and dept id to
     * cancel the order when the WeChat payment fails.
     */
    private NewPayEntryResult mNewPayEntryResult = null;
    /**
     * The what value of each countdown tick; handleMsg shows the remaining time on every tick and
     * reloads the record once it reaches zero.
     */
    private static final int CHECK_SEND = 22;
    /**
     * Taken from MyApplication.wxApi when that exists, otherwise created and registered in
     * regToWx.
     */
    private IWXAPI api;
    /**
     * Seconds left to pay, set by refreshUI and decremented once per tick in handleMsg.
     */
    private int count = 0;

    @Override
    protected void onDestroy() {
        // Stops the countdown so no more ticks are posted once the screen is destroyed.
        cancelCheckSend();
        super.onDestroy();
    }

    /**
     * Puts the pay button into one of three looks: enabled with its label; disabled with the label
     * cleared and the spinner shown (a request is running); or disabled with the label and no
     * spinner.
     */
    private void btnState(boolean enable, boolean isLoading) {
        if (enable) {
            rl_pay.setEnabled(true);
            tv_pay.setEnabled(true);
            tv_pay.setText(getString(R.string.book_changing_info_operation_pay));
            av_loading.hide();
        } else {
            rl_pay.setEnabled(false);
            if (isLoading) {
                tv_pay.setText("");
                av_loading.show();
            } else {
                tv_pay.setText(getString(R.string.book_changing_info_operation_pay));
                av_loading.hide();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_changing_record_info);
        // A missing or empty id shows a toast and finishes the activity.
        chargingRecordId = getIntent().getStringExtra(QUERY_CHANGING_RECORD_ID);
        if (TextUtils.isEmpty(chargingRecordId)) {
            ToastUtils.showToast(this, "充电订单数据异常");
            finish();
        }
        regToWx();
        initUI();
    }

    /**
     * Reuses the application-wide WeChat API when one exists; otherwise creates one from the
     * application context and registers the app id from Http.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        if (MyApplication.wxApi == null)
        {
            api = WXAPIFactory.createWXAPI(this.getApplicationContext(), null);
            // 将该app注册到微信
            api.registerApp(Http.WXAPPID);
        } else {
            api = MyApplication.wxApi;
        }
    }

    /**
     * Binds every view and the click listeners, then creates the presenters before the request on
     * its last line, because the callbacks of that request call into them.
     */
    private void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("订单详情");

        findViewById(R.id.iv_app_return).setOnClickListener(this);

        iv_operation = (ImageView) findViewById(R.id.iv_operation);
        iv_operation.setVisibility(View.VISIBLE);
        iv_operation.setImageResource(R.mipmap.icon_changing_record_call);
        iv_operation.setOnClickListener(this);

        iv_record_state = (ImageView) findViewById(R.id.iv_record_state);
        tv_record_state = (TextView) findViewById(R.id.tv_record_state);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);
        tv_changing_name = (TextView) findViewById(R.id.tv_changing_name);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_car_number = (TextView) findViewById(R.id.tv_car_number);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_time_duration = (TextView) findViewById(R.id.tv_time_duration);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_pay_way = (TextView) findViewById(R.id.tv_pay_way);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        tv_return_time = (TextView) findViewById(R.id.tv_return_time);
        tv_dosage = (TextView) findViewById(R.id.tv_dosage);
        tv_payed_fee = (TextView) findViewById(R.id.tv_payed_fee);
        tv_return_fee = (TextView) findViewById(R.id.tv_return_fee);
        tvDisType = (TextView) findViewById(R.id.tv_dis_type);
        tvDisAmount = (TextView) findViewById(R.id.tv_dis_amount);
        tvPayedAmount = (TextView) findViewById(R.id.tv_payed_amount);

        tvOrderPayFee = (TextView) findViewById(R.id.tv_order_pay_fee);
        tvOrderDisFee = (TextView) findViewById(R.id.tv_order_dis_fee);
        tvOrderPayedFee = (TextView) findViewById(R.id.tv_order_payed_fee);

        tv_order_pay_e = (TextView) findViewById(R.id.tv_order_pay_e);
        tv_order_pay_s = (TextView) findViewById(R.id.tv_order_pay_s);
        rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
        av_loading = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        // Starts the pay button in its enabled, idle look.
        btnState(true, false);

        changingRecordInfoPresenter = new ChangingRecordInfoPresenter(this, this);
        changingRecordCreatePresenter = new ChangingRecordCreatePresenter(this, this);
        parkPayEntryPresenter = new ParkPayEntryPresenter(this, this);
        bankPayResultPresenter = new BankPayResultPresenter(this, this);
        payWayListPresenter = new PayWayListPresenter(this, this);
        // Starts the first load; getChangingRecordInfoSuccess or getChangingRecordInfoFail answers
        // it.
        changingRecordInfoPresenter.getChangingRecordInfo(chargingRecordId);
    }

    /**
     * Hides the pay area and the countdown first, so they reappear only for status "1" with isFee
     * "0". Status and fee pairs are mapped as follows: "3"+"1" completed, "4"+"1" start failed,
     * "0"+"1" starting, "1"+"0" awaiting payment, "1"+"1" awaiting start, "5" cancelled, "2"
     * charging. Any other pair leaves the state icon and text as they were.
     */
    private void refreshUI() {
        if (chargingRecord != null) {
            rl_pay.setVisibility(View.GONE);
            tv_countdown.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(chargingRecord.getChargingStatus()) && chargingRecord.getChargingStatus().equals("3")) {
                if (!TextUtils.isEmpty(chargingRecord.getIsFee()) && chargingRecord.getIsFee().equals("1")) {
                    iv_record_state.setImageResource(R.mipmap.icon_changing_record_payed);
                    tv_record_state.setText("已完成");
                }
            } else if (!TextUtils.isEmpty(chargingRecord.getChargingStatus()) && chargingRecord.getChargingStatus().equals("4")) {
                if (!TextUtils.isEmpty(chargingRecord.getIsFee()) && chargingRecord.getIsFee().equals("1")) {
                    iv_record_state.setImageResource(R.mipmap.icon_book_record_refund_failure);
                    tv_record_state.setText("启动失败");
                }
            } else if (!TextUtils.isEmpty(chargingRecord.getChargingStatus()) && chargingRecord.getChargingStatus().equals("0")) {
                if (!TextUtils.isEmpty(chargingRecord.getIsFee()) && chargingRecord.getIsFee().equals("1")) {
                    iv_record_state.setImageResource(R.mipmap.icon_changing_record_payed);
                    tv_record_state.setText("启动中");
                }
            } else if (!TextUtils.isEmpty(chargingRecord.getChargingStatus()) && chargingRecord.getChargingStatus().equals("1")) {
                if (!TextUtils.isEmpty(chargingRecord.getIsFee()) && chargingRecord.getIsFee().equals("0")) {
                    // Asks for the dept's pay ways every time an unpaid record is shown; the
                    // result lands in mPayWayEntityList.
                    payWayListPresenter.onPayWayList(chargingRecord.getDeptId());
                    iv_record_state.setImageResource(R.mipmap.icon_book_record_un_pay);
                    tv_record_state.setText("待支付");
                    rl_pay.setVisibility(View.VISIBLE);
                    tv_countdown.setVisibility(View.VISIBLE);

                    // Seconds left in the five-minute payment window. For example, 125 is shown as
                    // "2分5秒" inside the string_pay_count_down format.
                    int surplusTime = countDown(chargingRecord.getCreateTime(), chargingRecord.getServerTime());
                    if (surplusTime >0) {
                        count = surplusTime;
                        String countDown = getString(R.string.string_pay_count_down);
                        tv_countdown.setText(String.format(countDown, surplusTime / 60 + "分" + surplusTime
                                % 60 + "秒"));
                        // Cancels before starting, because refreshUI runs again after each reload
                        // and the old timer and task cannot be scheduled twice.
                        cancelCheckSend();
                        startCheckSend();
                    } else {
                        // With no time left the text shows zero and no timer is started.
                        String countDown = getString(R.string.string_pay_count_down);
                        tv_countdown.setText(String.format(countDown, "00分" + "00秒"));
                    }
                } else if (!TextUtils.isEmpty(chargingRecord.getIsFee()) && chargingRecord.getIsFee().equals("1")) {
                    iv_record_state.setImageResource(R.mipmap.icon_changing_record_payed);
                    tv_record_state.setText("待启动");
                }
            } else if (!TextUtils.isEmpty(chargingRecord.getChargingStatus()) && chargingRecord.getChargingStatus().equals("5")) {
                iv_record_state.setImageResource(R.mipmap.icon_book_record_cancel);
                tv_record_state.setText("已取消");
            } else if (!TextUtils.isEmpty(chargingRecord.getChargingStatus()) && chargingRecord.getChargingStatus().equals("2")) {
                iv_record_state.setImageResource(R.mipmap.icon_changing_record_payed);
                tv_record_state.setText("充电中");
            }

            tv_changing_name.setText(TextUtils.isEmpty(chargingRecord.getChargestationName()) ? "" : chargingRecord.getChargestationName());

            // Built only when a device name exists. For example, device "A01", muzzle "2" and type
            // "1" give "A012枪(直流桩)"; type "2" appends "(交流桩)" and other types append nothing.
            String deviceName = "";
            if (!TextUtils.isEmpty(chargingRecord.getDeviceName())) {
                deviceName = chargingRecord.getDeviceName();
                if (!TextUtils.isEmpty(chargingRecord.getMuzzleName())) {
                    deviceName += chargingRecord.getMuzzleName() + "枪";
                }
                if (!TextUtils.isEmpty(chargingRecord.getDcAcType())) {
                    deviceName += chargingRecord.getDcAcType().equals("1") ? "(直流桩)" : chargingRecord.getDcAcType().equals("2") ? "(交流桩)" : "";
                }
            }
            tv_device_name.setText(deviceName);

            tv_order_no.setText(TextUtils.isEmpty(chargingRecord.getOrderNo()) ? "/" : chargingRecord.getOrderNo());
            tv_car_number.setText(TextUtils.isEmpty(chargingRecord.getCarNumber()) ? "/" : chargingRecord.getCarNumber());
            // Temporary cars ("1") get the temp background and main colour. Normal cars ("0") get
            // white text and a background picked by isColor "3" or "6". Other values keep the
            // layout's defaults.
            if ("1".equals(chargingRecord.getCarNormalType())) {
                tv_car_number.setBackgroundResource(R.mipmap.icon_changing_record_car_temp_bg);
                tv_car_number.setTextColor(getResources().getColor(R.color.main_color));
            } else if ("0".equals(chargingRecord.getCarNormalType())) {
                tv_car_number.setTextColor(getResources().getColor(R.color.white));
                if (!TextUtils.isEmpty(chargingRecord.getIsColor()) && chargingRecord.getIsColor().equals("3")) {
                    tv_car_number.setBackgroundResource(R.mipmap.icon_changing_record_car_g_bg);
                } else if (!TextUtils.isEmpty(chargingRecord.getIsColor()) && chargingRecord.getIsColor().equals("6")) {
                    tv_car_number.setBackgroundResource(R.mipmap.icon_changing_record_car_yg_bg);
                }
            }

            tv_start_time.setText(TextUtils.isEmpty(chargingRecord.getChargingStartTime()) ? "/" : chargingRecord.getChargingStartTime());
            tv_end_time.setText(TextUtils.isEmpty(chargingRecord.getChargingEndTime()) ? "/" : chargingRecord.getChargingEndTime());

            // The charging time is in minutes, and a value that does not parse counts as 0 and is
            // shown as "0分钟". For example, 1505 gives 1505/1440 = 1 day, (1505−1440)/60 = 1 hour
            // and 1505%60 = 5, which is "1天1小时5分钟".
            if (!TextUtils.isEmpty(chargingRecord.getChargingTime())) {
                long chargingTime = 0;
                try {
                    chargingTime = Long.valueOf(chargingRecord.getChargingTime());
                } catch (NumberFormatException e) {
                    chargingTime = 0;
                }

                // Only the day count and the remainder after whole days are used here, so the hour
                // figure stays below 24.
                if (chargingTime > 1440) {
                    tv_time_duration.setText(chargingTime / 1440 + "天" + (chargingTime - chargingTime / 1440 *24*60) / 60 + "小时" + chargingTime % 60 + "分钟");
                } else if (chargingTime == 1440) {
                    tv_time_duration.setText(chargingTime / 1440 + "天");
                } else if (chargingTime > 60) {
                    tv_time_duration.setText(chargingTime / 60 + "小时" + chargingTime % 60 + "分钟");
                } else if (chargingTime == 60) {
                    tv_time_duration.setText(chargingTime / 60 + "小时");
                } else {
                    tv_time_duration.setText(chargingTime + "分钟");
                }
            } else {
                tv_time_duration.setText("/");
            }

            tv_reason.setText(TextUtils.isEmpty(chargingRecord.getEndMsg()) ? "/" : chargingRecord.getEndMsg());

            // payType "1" is prepaid and "2" is charge-first-pay-later; payMethod "0" adds WeChat
            // and "1" adds Alipay. An unknown payType leaves the text empty.
            String payWay = "";
            if (!TextUtils.isEmpty(chargingRecord.getPayType()) && chargingRecord.getPayType().equals("1")) {
                payWay = payWay + "预付费";
                if (!TextUtils.isEmpty(chargingRecord.getPayMethod()) && chargingRecord.getPayMethod().equals("0")) {
                    payWay = payWay + "(微信)";
                } else if (!TextUtils.isEmpty(chargingRecord.getPayMethod()) && chargingRecord.getPayMethod().equals("1")) {
                    payWay = payWay + "(支付宝)";
                }
            } else if (!TextUtils.isEmpty(chargingRecord.getPayType()) && chargingRecord.getPayType().equals("2")) {
                payWay = payWay + "先充后付";
                if (!TextUtils.isEmpty(chargingRecord.getPayMethod()) && chargingRecord.getPayMethod().equals("0")) {
                    payWay = payWay + "(微信)";
                } else if (!TextUtils.isEmpty(chargingRecord.getPayMethod()) && chargingRecord.getPayMethod().equals("1")) {
                    payWay = payWay + "(支付宝)";
                }
            }
            tv_pay_way.setText(payWay);

            tv_pay_time.setText(TextUtils.isEmpty(chargingRecord.getPayTime()) ? "/" : chargingRecord.getPayTime());
            tv_return_time.setText(TextUtils.isEmpty(chargingRecord.getRefundTime()) ? "/" : chargingRecord.getRefundTime());
            tv_dosage.setText(!TextUtils.isEmpty(chargingRecord.getChargingCapacity()) ? chargingRecord.getChargingCapacity() + "度" : "/");
            // Every amount falls back to "0.00" when the server sends none, so these fields never
            // show a blank.
            tv_payed_fee.setText(TextUtils.isEmpty(chargingRecord.getPrepaidAmt()) ? "0.00" : chargingRecord.getPrepaidAmt());

            // The discount label follows the prepaid discount type "0", "1" or "2"; other values
            // keep the layout's text.
            if (!TextUtils.isEmpty(chargingRecord.getPrepaidDisType()) && chargingRecord.getPrepaidDisType().equals("0")) {
                tvDisType.setText("原价优惠：¥");
            } else if (!TextUtils.isEmpty(chargingRecord.getPrepaidDisType()) && chargingRecord.getPrepaidDisType().equals("1")) {
                tvDisType.setText("会员优惠：¥");
            } else if (!TextUtils.isEmpty(chargingRecord.getPrepaidDisType()) && chargingRecord.getPrepaidDisType().equals("2")) {
                tvDisType.setText("活动优惠：¥");
            }
            tvDisAmount.setText(TextUtils.isEmpty(chargingRecord.getPrepaidDisAmt()) ? "0.00" : chargingRecord.getPrepaidDisAmt());
            tvPayedAmount.setText(TextUtils.isEmpty(chargingRecord.getPrepaidRealAmt()) ? "0.00" : chargingRecord.getPrepaidRealAmt());

            tvOrderPayFee.setText(TextUtils.isEmpty(chargingRecord.getFeeAmt()) ? "0.00" : chargingRecord.getFeeAmt());
            tvOrderDisFee.setText(TextUtils.isEmpty(chargingRecord.getDisAmt()) ? "0.00" : chargingRecord.getDisAmt());
            tvOrderPayedFee.setText(TextUtils.isEmpty(chargingRecord.getRealAmt()) ? "0.00" : chargingRecord.getRealAmt());
            tv_return_fee.setText(TextUtils.isEmpty(chargingRecord.getRefundAmt()) ? "0.00" : chargingRecord.getRefundAmt());

            tv_order_pay_e.setText(TextUtils.isEmpty(chargingRecord.getFeeElectricityAmt()) ? "0.00" : chargingRecord.getFeeElectricityAmt());
            tv_order_pay_s.setText(!TextUtils.isEmpty(chargingRecord.getFeeServiceAmt()) ? chargingRecord.getFeeServiceAmt() : "0.00");
        }
    }

    /**
     * Measures elapsed time against the server's time from the record rather than the device
     * clock. Remaining = 300000 ms − (server − create). For example, created 10:00:00 and served
     * at 10:02:30 leaves 150000 ms, which is 150 s. An order older than five minutes gives a
     * negative result, which refreshUI treats as expired.
     */
    private int countDown(String orderTime, String serverTime) {
        long requestKsyTime = TimeUtiles.getTimesTamp(serverTime);
        long beginTime = TimeUtiles.getTimesTamp(orderTime);
        long differValue = 1000 * 60 * 5 - (requestKsyTime - beginTime);// 获取毫秒时间差
        LogUtils.d("时间差：= " + differValue);

        // The cast to int is applied before the division by 1000, so the result is whole seconds.
        int differ = (int) differValue / 1000;
        LogUtils.d("时间差秒：= " + differValue);
        return differ;
    }

    @Override
    public void getChangingRecordInfoFail(int code, String msg) {
        // Shows the server's message; the screen keeps whatever it showed before.
        alert(msg, null);
    }

    @Override
    public void getChangingRecordInfoSuccess(ChargingRecord chargingRecord) {
        // A null record is ignored, so the previous record and view state stay.
        if (chargingRecord != null) {
            this.chargingRecord = chargingRecord;
            refreshUI();
        }
    }

    /**
     * Opens the dialer with the number filled in; it returns without doing anything when
     * CALL_PHONE has not been granted.
     */
    private void call(String mobile) {
        Intent phoneIntent = new Intent("android.intent.action.DIAL");
        phoneIntent.setData(Uri.parse("tel:" + mobile));
        //只是启动复合Intent的Activity
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE
        ) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(phoneIntent);
    }

    /**
     * Asks the user to confirm first. On OK it dials at once if the permission is held; otherwise
     * it shows the permission inform dialog, whose apply button leads to onPermissionApply.
     */
    private void callPhone(final String mobile) {
        interactiveDialog("拨号", mobile, "确定", "取消", new OnDialogClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                if (checkPermission(PermissionManager.CALL)) {
                    call(mobile);
                } else {
                    showPermissionInformDlg(PermissionManager.REQUEST_CALL);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:
                // The title-bar back icon reports RESULT_OK with an empty intent before closing.
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.iv_operation:
                String mobile = getString(R.string.me_menu_service_num);
                if (!TextUtils.isEmpty(mobile)) {
                    callPhone(mobile);
                }
                break;
            case R.id.tv_pay:
                // The amount offered in the pay dialog is the record's prepaid real amount.
                showPayWayDlg(chargingRecord.getPrepaidRealAmt());
                break;
            default:
                break;
        }
    }

    /**
     * 显示权限申请对话框
     */
    private void showPermissionInformDlg(int type) {
        PermissionInformDlg dlg = new PermissionInformDlg(this, type);
        dlg.setListener(this);
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    @Override
    protected void onPermission(int type) {
        super.onPermission(type);
        handler.sendEmptyMessage(type);
    }

    /**
     * On a CHECK_SEND tick, it shows count and then decrements it; with count 2 the ticks show
     * 0分2秒, then 0分1秒, then stop the timer and reload. The reload lets refreshUI show whatever
     * state the server now reports. REQUEST_CALL dials the service number after the permission was
     * granted.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case CHECK_SEND:
                if (count > 0) {
                    String countDown = getString(R.string.string_pay_count_down);
                    tv_countdown.setText(String.format(countDown, count / 60 + "分" + count
                            % 60 + "秒"));
                    count--;
                } else {
                    cancelCheckSend();
                    changingRecordInfoPresenter.getChangingRecordInfo(chargingRecordId);
                }
                break;
            case PermissionManager.REQUEST_CALL: {
                String mobile = getString(R.string.me_menu_service_num);
                if (!TextUtils.isEmpty(mobile)) {
                    call(mobile);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionApply(int type) {
        if (Build.VERSION.SDK_INT >= 21) {
            requestMyPermissions(type);
        } else {
            handler.sendEmptyMessage(type);
        }
    }

    /**
     * Record creation is not used on this screen; only order creation from
     * ChangingRecordCreateView matters here.
     */
    @Override
    public void onCreateChargingRecordFail(int code, String msg) {
    }

    /**
     * Handles only the payment web view's OK result. The returned orderNo is queried once the
     * Loading dialog's countdown ends, and the dialog cannot be dismissed meanwhile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_PAY_RESULT) {
            if (data != null) {
                final String orderNo = data.getStringExtra("orderNo");
                if (!TextUtils.isEmpty(orderNo)) {
                    Loading loading = new Loading(this);
                    loading.setTitle("查询中...");
                    loading.setListener(new Loading.OnCountDownListener() {
                        @Override
                        public void onCountDown() {
                            bankPayResultPresenter.onParkQueryPayResult(orderNo);
                        }
                    });
                    loading.setCancelable(false);
                    loading.setCanceledOnTouchOutside(false);
                    loading.show();
                }
            }
        }
    }

    @Override
    public void onCreateChargingRecordSuccess(ChargingRecord chargingRecord) {
    }

    @Override
    public void onCreateOrderFail(int code, String msg) {
        alert(msg, null);
        btnState(true, false);
    }


    @Override
    public void onCreateOrderSuccess(JsonObject jsonObject) {
        if (jsonObject != null) {
            LogUtils.d(jsonObject.toString());
            parkPayEntryPresenter.onParkPayEntry(jsonObject);
        }
    }

    @Override
    public void onParkPayEntryFail(int code, String msg) {
        alert(msg, null);
        btnState(true, false);
    }

    @Override
    public void onParkPayEntrySuccess(NewPayEntryResult mNewPayEntryResult, String typeCode) {
        btnState(true, false);
        if (mNewPayEntryResult != null) {
            this.mNewPayEntryResult = mNewPayEntryResult;
            Intent intent;
            if (!TextUtils.isEmpty(typeCode) && typeCode.equals("10")) {
                intent = new Intent(this, UIWebView.class);
                intent.putExtra("pay_amount", chargingRecord.getPrepaidRealAmt());
                intent.putExtra("pay_dept_id", chargingRecord.getDeptId());
                intent.putExtra("pay_type", "0");
            } else if (!TextUtils.isEmpty(typeCode) && typeCode.equals("17")) {
                intent = new Intent(this, UIWebView.class);
                intent.putExtra("pay_amount", chargingRecord.getPrepaidRealAmt());
                intent.putExtra("pay_dept_id", chargingRecord.getDeptId());
                intent.putExtra("pay_type", "1");
            } else if (!TextUtils.isEmpty(typeCode) && typeCode.equals("13")) {
                WXPayInfo info = new WXPayInfo();
                info.setAppid(mNewPayEntryResult.getAppid());
                info.setNoncestr(mNewPayEntryResult.getNoncestr());
                info.setPartnerid(mNewPayEntryResult.getPartnerid());
                info.setPrepayid(mNewPayEntryResult.getPrepayid());
                info.setSign(mNewPayEntryResult.getSign());
                info.setTimestamp(mNewPayEntryResult.getTimestamp());
                onReqWX(info);
                return;
            } else if (!TextUtils.isEmpty(typeCode) && typeCode.equals("18")) {
                onReqAli(mNewPayEntryResult.getWebUrl());
                return;
            } else {
                return;
            }
            // Only the two web view branches reach here; they share the order number, order type
            // "2" and the request code that onActivityResult checks.
            intent.putExtra("pay_id", mNewPayEntryResult.getOrderNo());
            intent.putExtra("order_type", "2");
            startActivityForResult(intent, REQUEST_PAY_RESULT);
        } else {
            alert("支付数据异常", null);
        }
    }

    /**
     * Built during construction on the main thread, so the Alipay result posted from the worker
     * thread is handled on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // "9000" is the Alipay SDK's success status; only that value leads to the
                    // start screen, and anything else shows a failure with the result text.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        alert("支付成功", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                gotoChangingStart();
                            }
                        });
                    } else {
                        alert("支付失败" + payResult, null);
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Hands the record's ids, names and car data to the charging start screen and finishes, so
     * going back does not return to this order. It does nothing when no record is loaded.
     */
    private void gotoChangingStart() {
        if (chargingRecord != null) {
            Intent intent = new Intent(this, UIChangingStartActivity.class);
            intent.putExtra(UIChangingStartActivity.QUERY_RECORD_ID, chargingRecord.getRecodeId());
            intent.putExtra(UIChangingStartActivity.QUERY_CHARGE_STATION_ID, chargingRecord.getChargestationId());
            intent.putExtra(UIChangingStartActivity.QUERY_CHARGE_STATION_NAME, chargingRecord.getChargestationName());
            intent.putExtra(UIChangingStartActivity.QUERY_CHARGE_DEPT_ID, chargingRecord.getDeptId());
            intent.putExtra(UIChangingStartActivity.QUERY_CHARGE_DEPT_NAME, chargingRecord.getDeptName());
            intent.putExtra(UIChangingStartActivity.QUERY_ORDER_NO, chargingRecord.getOrderNo());
            intent.putExtra(UIChangingStartActivity.QUERY_CAR_NUMBER, chargingRecord.getCarNumber());
            intent.putExtra(UIChangingStartActivity.QUERY_IS_COLOR, chargingRecord.getIsColor());
            intent.putExtra(UIChangingStartActivity.QUERY_CAR_NORMAL_TYPE, chargingRecord.getCarNormalType());
            intent.putExtra(UIChangingStartActivity.QUERY_CREATE_TIME, chargingRecord.getCreateTime());
            openActivity(intent);
            finish();
        }
    }

    @Override
    public void onQueryPayResultFail(int code, String msg) {
        alert(msg, null);
    }

    @Override
    public void onQueryPayResultSuccess(String msg) {
    }

    @Override
    public void onQueryPayResultSuccess(BaseEntity baseEntity) {
        if (baseEntity != null) {
            if (!TextUtils.isEmpty(baseEntity.getStatus()) && baseEntity.getStatus().equals("paid")) {
                alert("支付成功", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoChangingStart();
                    }
                });
                return;
            } else if (!TextUtils.isEmpty(baseEntity.getStatus()) && baseEntity.getStatus().equals("cancel")) {
                alert("支付已取消", null);
                return;
            }
        }
        alert("订单正在处理中，请稍后重试", null);
    }

    @Override
    public void onPayWayListSuccess(List<PayWayEntity> mPayWayEntityList) {
        if (!mPayWayEntityList.isEmpty()) {
            this.mPayWayEntityList.clear();
            this.mPayWayEntityList.addAll(mPayWayEntityList);
        }
    }

    @Override
    public void onPayWayListFail(int code, String msg) {

    }

    /**
     * Shown at the bottom of the screen and stretched to the screen width stored in MyApplication.
     */
    private void showPayWayDlg(String price) {
        PayWayDlg dlg = new PayWayDlg(this, price, mPayWayEntityList);
        dlg.setListener(this);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        dlg.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
        dlg.show();
    }

    @Override
    public void onPayWaySelected(PayWayEntity mPayWayEntity) {
        if (mPayWayEntity != null) {
            this.mPayWayEntity = mPayWayEntity;
            btnState(false, true);
            if (!TextUtils.isEmpty(mPayWayEntity.getPayChannel()) && mPayWayEntity.getPayChannel().equals("wxPay")) {
                changingRecordCreatePresenter.onCreateOrder(chargingRecord, "13");
            } else if (!TextUtils.isEmpty(mPayWayEntity.getPayChannel()) && mPayWayEntity.getPayChannel().equals("aliPay")) {
                changingRecordCreatePresenter.onCreateOrder(chargingRecord, "18");
            } else {
                btnState(true, false);
            }
        }
    }

    /**
     * payV2 blocks until the user finishes in Alipay, so it runs on a new thread and its result
     * map goes back to mHandler with SDK_PAY_FLAG.
     */
    private void onReqAli(final String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(UIChangingRecordInfoActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies the server's prepay data into a PayReq with the fixed package value "Sign=WXPay". The
     * request is sent only when api exists and the installed WeChat reports a supported API level
     * at or above the threshold. Otherwise a toast is shown and nothing is sent.
     */
    private void onReqWX(WXPayInfo info) {
        PayReq request = new PayReq();
        request.appId = info.getAppid();
        request.partnerId = info.getPartnerid();
        request.prepayId = info.getPrepayid();
        request.nonceStr = info.getNoncestr();
        request.timeStamp = info.getTimestamp();
        request.packageValue = "Sign=WXPay";
        request.sign = info.getSign();

        LogUtils.d("payreq:"+request.toString());
        LogUtils.d("payreq check args " + request.checkArgs());

        if (api != null) {
            // 微信版本过低时不支持支付
            if (api.getWXAppSupportAPI() < 570425345) {
                ToastUtils.showToast(this, getString(R.string.string_no_wx));
                return;
            } else {
                LogUtils.d("payreq send return :" + api.sendReq(request));
            }
        }
    }

    /**
     * Receives the WeChat result on the main thread. 0 means paid and leads to the start screen.
     * Any other value cancels the last pay entry order, if there is one, and then reports failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayResult(OnWXPayResult result) {
        if (result != null) {
            String message = "";
            View.OnClickListener listener = null;
            if (result.getResult() == 0) {// 付款成功
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoChangingStart();
                    }
                };
                message = "支付成功";
            } else {// 付款失败
                if (mNewPayEntryResult != null) {
                    parkPayEntryPresenter.onOrderCancel(mNewPayEntryResult.getOrderNo(), mNewPayEntryResult.getDeptId());
                }
                message = "支付失败";
            }
            alert(message, listener);
        }
    }

    /**
     * Uses a daemon timer whose first tick fires at once and then every second. Each tick only
     * posts CHECK_SEND, so all view updates happen on the handler's thread.
     */
    private void startCheckSend() {
        if (timer == null) {
            timer = new Timer(true);
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(CHECK_SEND);
                }
            };
        }
        timer.schedule(task, 0, 1000);
    }

    /**
     * Can be called repeatedly. It also drops a CHECK_SEND that is already queued, so no tick runs
     * after cancelling.
     */
    private void cancelCheckSend() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (handler != null) {
            handler.removeMessages(CHECK_SEND);
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the countdown before the default back handling; unlike the return icon, this path
        // sets no result.
        cancelCheckSend();
        super.onBackPressed();
    }
}
