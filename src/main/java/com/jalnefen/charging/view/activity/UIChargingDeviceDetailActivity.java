/*
 * Shows one charging port's details, passed in through the launching intent, and takes the user
 * from choosing a plate and a prepaid amount through payment to the charging-start screen.
 * onCreate reads the detail, prepares the WeChat API and calls initUI, which builds the
 * presenters, loads the payment ways and renders the price and port state. The start button leads
 * to a payment-way dialog and then a confirmation. Confirming creates a charging record and then
 * an order, and the payment entry's pay type picks a web view, the WeChat SDK or the Alipay SDK.
 * Results come back through a Handler, an EventBus event or onActivityResult, and success opens
 * the charging-start screen. Choosing a new car or amount clears the record and order, so the next
 * confirmation creates a fresh record.
 */
package com.jalnefen.charging.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalnefen.charging.R;
import com.jalnefen.charging.callback.OnDialogClickListener;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.core.app.MyApplication;
import com.jalnefen.charging.dialog.CarbindDlg;
import com.jalnefen.charging.dialog.ChooseCarNoDlg;
import com.jalnefen.charging.dialog.Loading;
import com.jalnefen.charging.dialog.PayWayDlg;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.BaseEntity;
import com.jalnefen.charging.model.entity.CalculatePrepaidDiscount;
import com.jalnefen.charging.model.entity.ChargingDeviceDetail;
import com.jalnefen.charging.model.entity.ChargingPrice;
import com.jalnefen.charging.model.entity.ChargingRecord;
import com.jalnefen.charging.model.entity.ChargingRecordCreate;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.NewPayEntryResult;
import com.jalnefen.charging.model.entity.PayResult;
import com.jalnefen.charging.model.entity.PayWayEntity;
import com.jalnefen.charging.model.entity.UserCar;
import com.jalnefen.charging.model.entity.WXPayInfo;
import com.jalnefen.charging.model.entity.event.OnWXPayResult;
import com.jalnefen.charging.presenter.BankPayResultPresenter;
import com.jalnefen.charging.presenter.CalculatePrepaidDiscountPresenter;
import com.jalnefen.charging.presenter.ChangingRecordCreatePresenter;
import com.jalnefen.charging.presenter.ParkPayEntryPresenter;
import com.jalnefen.charging.presenter.PayWayListPresenter;
import com.jalnefen.charging.presenter.ScanChangingResultPresenter;
import com.jalnefen.charging.presenter.view.BankPayResultView;
import com.jalnefen.charging.presenter.view.CalculatePrepaidDiscountView;
import com.jalnefen.charging.presenter.view.ChangingRecordCreateView;
import com.jalnefen.charging.presenter.view.ParkPayEntryView;
import com.jalnefen.charging.presenter.view.PayWayListView;
import com.jalnefen.charging.presenter.view.ScanChangingResultView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.utils.Util;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the callback view for six presenters and as the listener for its own dialogs, so each
 * network step reports back into one of the methods below. The chain of success callbacks is the
 * payment flow itself.
 */
public class UIChargingDeviceDetailActivity extends BaseActivity implements View.OnClickListener, TextWatcher, CarbindDlg.OnBindListener, ChooseCarNoDlg.OnOperationListener, ChangingRecordCreateView, ParkPayEntryView, BankPayResultView, ScanChangingResultView, CalculatePrepaidDiscountView, PayWayListView, PayWayDlg.OnPayWaySelectedListener {

    /**
     * Request code for the web-view payment screen. Its result carries an order number that is
     * then polled through bankPayResultPresenter.
     */
    private static final int REQUEST_PAY_RESULT = 0x13;

    private AVLoadingIndicatorView av_loading; // 加载
    private RelativeLayout rl_start_changing; // 开始充电layout
    private TextView tv_title, tv_start_changing; // 标题、开始充电
    private ImageView iv_device_img; // 终端icon
    private TextView tv_device_state; // 终端状态
    private TextView tv_device_state_des; // 终端状态描述
    private ImageView iv_refresh; // 刷新
    private TextView tv_refresh; // 刷新
    private LinearLayout llOrg; // 标准
    private LinearLayout llDis;
    private LinearLayout llPlus;
    private TextView tvDPrice; // 优惠
    private TextView tvPPrice; // 会员优惠
    private TextView tv_device_name; // 终端类型名称
    private TextView tv_device_lot_num; // 终端类型车位号
    private TextView tv_device_type; // 终端类型
    private TextView tv_starand; // 终端标准
    private TextView tv_time_interval; // 时间段
    private TextView tv_charging_price; // 充电单价
    private TextView tv_charging_price_detail; // 充电详细
    private TextView tv_free_time; // 停车免费时长
    private TextView tv_changing_free_time; // 停车免费时长
    private TextView tv_fee_tip; // 停车收费说明

    private TextView tv_fee_starand; // 停车收费标准
    private TextView tv_fee_top; // 封顶金额
    private TextView tv_changing_free_time_unit; // 停车免费时长单位
    private TextView tv_free_time_unit; // 停车免费时长单位
    private TextView tv_fee_starand_unit; // 停车收费标准单位
    private TextView tv_car_number; // 车牌号码
    private ImageView iv_car_number_more; // 车牌号码更多
    private TextView tv_payable; // 预付款
    private ImageView iv_payable_more; // 预付款更多
    private TextView tvPayedPrice; // 支付金额
    private TextView tvDisPrice; // 优惠金额
    private TextView tvDisTip; // 优惠类型
    /**
     * Set only from the amount chooser's result. It is a decimal string that the start click
     * parses with Double.valueOf and rejects below 5.
     */
    private String mAmount = null; // 充电金额
    /**
     * Set only through onCarNoClick. Every confirmation needs it to be non-null.
     */
    private UserCar mUserCar = null; // 用户车辆
    private ChargingDeviceDetail mChargingDeviceDetail; // 充电桩详情
    /**
     * Parsed from the create-order JSON. While it is non-null, gotoChangingStart also passes the
     * order and record extras.
     */
    private ChargingRecordCreate mChargingRecordCreate = null; // 充电订单
    /**
     * The same list instance is handed to PayWayDlg. It is refilled in place, and only when the
     * server returns a non-empty list.
     */
    private List<PayWayEntity> mPayWayEntityList = new ArrayList<>(); // 支付方式
    private PayWayEntity mPayWayEntity = null; // 支付方式
    /**
     * Once created, the record is reused by later confirmations, which then only create a new
     * order. It is cleared whenever the car or the amount changes.
     */
    private ChargingRecord mChargingRecord = null; // 充电记录
    /**
     * Kept after the payment entry succeeds, so a failed WeChat payment can cancel that order by
     * its number and dept id.
     */
    private NewPayEntryResult mNewPayEntryResult = null; // 支付params
    /**
     * The latest prepaid discount. It is sent along when the record is created, and its real
     * amount goes to the web-view payment.
     */
    private CalculatePrepaidDiscount mCalculatePrepaidDiscount = null; // 价格
    private ChangingRecordCreatePresenter changingRecordCreatePresenter; // 创建充电记录
    private ParkPayEntryPresenter parkPayEntryPresenter; // 支付入口
    private BankPayResultPresenter bankPayResultPresenter; // 银行卡支付
    private ScanChangingResultPresenter scanChangingResultPresenter; // 扫码结果
    private CalculatePrepaidDiscountPresenter calculatePrepaidDiscountPresenter; // 价格presenter
    private PayWayListPresenter payWayListPresenter; // 支付方式presenter

    /**
     * Intent extra key under which the caller must put a serializable ChargingDeviceDetail;
     * onCreate finishes without it.
     */
    public static String QUERY_DEVICE_INFO = "query_device_info";
    /**
     * Request code for the add-licence screen; a RESULT_OK return re-runs the single-car
     * auto-selection.
     */
    public static final int CAR_BIND_CODE = 0x11;
    /**
     * Request code for the amount chooser, which returns the chosen amount in the "amount" extra.
     */
    public static final int PAYED_CHOOSE_CODE = 0x12;


    /**
     * Message.what used to route the Alipay result from the worker thread to mHandler.
     */
    public static final int SDK_PAY_FLAG = 1;

    /**
     * Three states: enabled shows the label without the spinner; disabled with loading clears the
     * label and shows the spinner; disabled without loading shows the label greyed. For example,
     * network steps use (false, true) and every failure callback returns to (true, false).
     */
    private void btnState(boolean enable, boolean loading) {
        if (enable) {
            rl_start_changing.setEnabled(true);
            tv_start_changing.setEnabled(true);
            tv_start_changing.setText(getString(R.string.book_changing_info_operation_start_charging));
            av_loading.hide();
        } else {
            rl_start_changing.setEnabled(false);
            tv_start_changing.setEnabled(false);
            if (loading) {
                tv_start_changing.setText("");
                av_loading.show();
            } else {
                tv_start_changing.setText(getString(R.string.book_changing_info_operation_start_charging));
                av_loading.hide();
            }
        }
    }

    /**
     * 去充电
     */
    private void gotoChangingStart() {
        // Without a device detail only the bare target screen is opened. With it, the pile,
        // station, dept and port ids are always passed.
        Intent mIntent = new Intent(UIChargingDeviceDetailActivity.this, UIChangingStartActivity.class);
        if (mChargingDeviceDetail != null) {
            mIntent.putExtra(UIChangingStartActivity.QUERY_CHARGE_PILE_ID, mChargingDeviceDetail.getChargepileId());
            mIntent.putExtra(UIChangingStartActivity.QUERY_CHARGE_STATION_ID, mChargingDeviceDetail.getChargeStationId());
            mIntent.putExtra(UIChangingStartActivity.QUERY_CHARGE_STATION_NAME, mChargingDeviceDetail.getChargeStationName());
            mIntent.putExtra(UIChangingStartActivity.QUERY_CHARGE_DEPT_ID, mChargingDeviceDetail.getDeptId());
            mIntent.putExtra(UIChangingStartActivity.QUERY_CHARGE_DEPT_NAME, mChargingDeviceDetail.getDeptName());
            mIntent.putExtra(UIChangingStartActivity.QUERY_PORT_ID, mChargingDeviceDetail.getPortId());
            // Order and record extras are added only after an order was created, so this screen
            // can tell a paid session from a plain open.
            if (mChargingRecordCreate != null) {
                mIntent.putExtra(UIChangingStartActivity.QUERY_ORDER_NO, mChargingRecordCreate.getOrderNo());
                mIntent.putExtra(UIChangingStartActivity.QUERY_RECORD_ID, mChargingRecord.getRecodeId());
                mIntent.putExtra(UIChangingStartActivity.QUERY_CAR_NUMBER, mChargingRecord.getCarNumber());
                mIntent.putExtra(UIChangingStartActivity.QUERY_IS_COLOR, mChargingRecord.getIsColor());
                mIntent.putExtra(UIChangingStartActivity.QUERY_CAR_NORMAL_TYPE, mChargingRecord.getCarNormalType());
                mIntent.putExtra(UIChangingStartActivity.QUERY_CREATE_TIME, mChargingRecord.getCreateTime());
            }
        }
        openActivity(mIntent);
        // Finishing removes this screen, so Back from the charging screen does not come back to a
        // paid detail page.
        finish();
    }
    /**
     * 去选择车辆
     */
    private void gotoChooseCarNum() {
        // Clears the selected flag on the shared licence objects themselves, then filters a copy.
        // The dialog therefore opens with nothing preselected and Me's list keeps its size.
        List<UserCar> carList = new ArrayList<>();
        for (UserCar mCar : Me.info().licences) {
            mCar.setSelected(false);
        }
        carList.addAll(Me.info().licences);
        Iterator<UserCar> iter = carList.iterator();
        while (iter.hasNext()) {
            UserCar car = iter.next();
            // Drops normal-type "0" cars whose color type is "1", "4" or "5". For example, type
            // "0" with color "4" is removed, while type "1" with color "4" stays.
            if (car.getCarNormalType().equals("0") && (car.getColorType().equals("1") || car.getColorType().equals("4") || car.getColorType().equals("5"))) {
                iter.remove();
            }
        }
        // The dialog lists only the cars left after filtering; if none remain, the user is offered
        // binding instead.
        if (carList.size() > 0) {
            ChooseCarNoDlg mChooseCarNoDlg = new ChooseCarNoDlg(this, carList, "1");
            mChooseCarNoDlg.setListener(this);
            mChooseCarNoDlg.show();
        } else {
            interactiveDialog(getString(R.string.string_bind_car_num_title), getString(R.string.string_bind_car_num_msg), getString(R.string.string_operation_go), getString(R.string.dialog_cancel), new OnDialogClickListener() {
                @Override
                public void onOk() {
                    // At three or more bound licences, all of them filtered out, the user goes to
                    // the licence manager instead of the add screen.
                    if (Me.info().licences.size() >= 3) {
                        Intent mIntent = new Intent(UIChargingDeviceDetailActivity.this, UILicenceManager.class);
                        startActivity(mIntent);
                    } else {
                        onGotoCarBind();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }
    /**
     * 去付款选择
     */
    private void gotoPayedChoose() {
        Intent mIntent = new Intent(UIChargingDeviceDetailActivity.this, UIChangingPayedChooseActivity.class);
        // The chosen amount comes back in onActivityResult under PAYED_CHOOSE_CODE.
        startActivityForResult(mIntent, PAYED_CHOOSE_CODE);
    }
    /**
     * 去价格明细
     */
    private void gotoPriceDetail() {
        Intent mIntent = new Intent(UIChargingDeviceDetailActivity.this, UIChangingPriceDetailActivity.class);
        ArrayList<ChargingPrice> mPrice = new ArrayList<>();
        // Copies into an ArrayList so the Serializable putExtra overload applies. refreshUI hides
        // this link when the rule list is empty or null.
        mPrice.addAll(mChargingDeviceDetail.getChargingPriceRule());
        mIntent.putExtra("query_price_list", mPrice);
        mIntent.putExtra("query_dept_id", mChargingDeviceDetail.getDeptId());
        openActivity(mIntent);
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        // Finds the views and wires the clicks. The state, plate and payable views share this
        // activity as TextWatcher, so any change to them re-evaluates the start button in
        // afterTextChanged.
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("终端详情");
        findViewById(R.id.iv_app_return).setOnClickListener(this);

        iv_device_img = (ImageView) findViewById(R.id.iv_device_img);

        tv_device_state = (TextView) findViewById(R.id.tv_device_state);
        // Watched because refreshPortState writes here, so a port status change immediately
        // enables or disables the start button.
        tv_device_state.addTextChangedListener(this);
        tv_device_state_des = (TextView) findViewById(R.id.tv_device_state_des);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(this);
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(this);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_lot_num = (TextView) findViewById(R.id.tv_device_lot_num);
        tv_device_type = (TextView) findViewById(R.id.tv_device_type);
        tv_starand = (TextView) findViewById(R.id.tv_starand);
        tv_time_interval = (TextView) findViewById(R.id.tv_time_interval);
        tv_charging_price = (TextView) findViewById(R.id.tv_charging_price);
        tv_charging_price_detail = (TextView) findViewById(R.id.tv_charging_price_detail);
        tv_charging_price_detail.setOnClickListener(this);

        llOrg = (LinearLayout) findViewById(R.id.ll_org);
        llDis = (LinearLayout) findViewById(R.id.ll_dis);
        llPlus = (LinearLayout) findViewById(R.id.ll_plus);
        tvDPrice = (TextView) findViewById(R.id.tv_d_price);
        tvPPrice = (TextView) findViewById(R.id.tv_p_price);

        tv_changing_free_time = (TextView) findViewById(R.id.tv_changing_free_time);
        tv_free_time = (TextView) findViewById(R.id.tv_free_time);

        tv_fee_starand = (TextView) findViewById(R.id.tv_fee_starand);
        tv_fee_top = (TextView) findViewById(R.id.tv_fee_top);
        tv_fee_tip = (TextView) findViewById(R.id.tv_fee_tip);

        tv_changing_free_time_unit = (TextView) findViewById(R.id.tv_changing_free_time_unit);
        tv_free_time_unit = (TextView) findViewById(R.id.tv_free_time_unit);
        tv_fee_starand_unit = (TextView) findViewById(R.id.tv_fee_starand_unit);

        tv_car_number = (TextView) findViewById(R.id.tv_car_number);
        // The hint shows in the coupon_red_2 color while no plate is chosen; the payable field
        // below does the same.
        tv_car_number.setHintTextColor(getResources().getColor(R.color.coupon_red_2));
        iv_car_number_more = (ImageView) findViewById(R.id.iv_car_number_more);
        tv_car_number.setOnClickListener(this);
        iv_car_number_more.setOnClickListener(this);
        tv_car_number.addTextChangedListener(this);

        tv_payable = (TextView) findViewById(R.id.tv_payable);
        tv_payable.setHintTextColor(getResources().getColor(R.color.coupon_red_2));
        iv_payable_more = (ImageView) findViewById(R.id.iv_payable_more);
        tv_payable.setOnClickListener(this);
        iv_payable_more.setOnClickListener(this);
        tv_payable.addTextChangedListener(this);

        tvDisTip = (TextView)findViewById(R.id.tv_dis_tip);
        tvDisPrice = (TextView)findViewById(R.id.tv_dis_price);
        tvPayedPrice = (TextView)findViewById(R.id.tv_payed_price);

        rl_start_changing = (RelativeLayout) findViewById(R.id.rl_start_changing);
        tv_start_changing = (TextView) findViewById(R.id.tv_start_changing);
        tv_start_changing.setOnClickListener(this);

        av_loading = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        // Starts disabled; afterTextChanged enables it once the plate, the amount and a port
        // status of "1" are all present.
        btnState(false, false);

        // Each presenter gets this activity both as its context and as its result view, so its
        // callbacks land in this class.
        changingRecordCreatePresenter = new ChangingRecordCreatePresenter(this, this);
        parkPayEntryPresenter = new ParkPayEntryPresenter(this, this);
        bankPayResultPresenter = new BankPayResultPresenter(this, this);
        scanChangingResultPresenter = new ScanChangingResultPresenter(this, this);
        calculatePrepaidDiscountPresenter = new CalculatePrepaidDiscountPresenter(this, this);
        payWayListPresenter = new PayWayListPresenter(this, this);
        // Requests the payment ways at once, so the start click usually finds them loaded; when
        // the detail is missing, nothing is requested or rendered.
        if (mChargingDeviceDetail != null) {
            payWayListPresenter.onPayWayList(mChargingDeviceDetail.getDeptId());
            refreshUI();
        }
    }
    /**
     * 预付款缴纳Tip
     */
    private void onPayTip(final PayWayEntity mPayWayEntity) {
        // The parameter shadows the field of the same name; the caller passes the field itself, so
        // both are the same selection.
        interactiveDialog(getString(R.string.string_prepay_dlg_title), getString(R.string.string_prepay_dlg_msg), getString(R.string.string_prepay_dlg_submit), getString(R.string.dialog_cancel), new OnDialogClickListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {
                // The checks are repeated at confirmation time because the dialog can be confirmed
                // after the fields were validated in onClick.
                if (mUserCar == null) {
                    alert("车牌不能为空", null);
                    return;
                }
                if (TextUtils.isEmpty(mAmount)) {
                    alert("预付款金额不能为空", null);
                    return;
                }
                // Shows the spinner for the whole record/order/payment chain; each failure
                // callback and the unsupported-channel branch switch it back.
                btnState(false, true);
                // The first confirmation creates a charging record, and its success callback then
                // creates the order. Once a record exists, later confirmations reuse it and only
                // create a new order. The channel code is "13" for wxPay and "18" for aliPay. Any
                // other channel sends nothing, and the button is enabled again.
                if (mChargingRecord == null) {
                    changingRecordCreatePresenter.onCreateChargingRecord(mChargingDeviceDetail, mUserCar, mAmount, mCalculatePrepaidDiscount);
                } else {
                    if (!TextUtils.isEmpty(mPayWayEntity.getPayChannel()) && mPayWayEntity.getPayChannel().equals("wxPay")) {
                        changingRecordCreatePresenter.onCreateOrder(mChargingRecord, "13");
                    } else if (!TextUtils.isEmpty(mPayWayEntity.getPayChannel()) && mPayWayEntity.getPayChannel().equals("aliPay")) {
                        changingRecordCreatePresenter.onCreateOrder(mChargingRecord, "18");
                    } else {
                        btnState(true, false);
                    }

                }
            }
        });
    }

    /**
     * 支付宝支付结果
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Runs on the thread that created the Handler, the main thread, so the alerts below are
        // safe to show from here.
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Navigation waits for the user to dismiss the success alert, which then
                        // opens the charging screen and finishes this one.
                        alert("支付成功", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoChangingStart();
                            }
                        });
                    } else {
                        alert("支付失败", null);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付
     */
    private void onReqAli(final String orderInfo) {
        // PayTask.payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread
        // and posts its result map to mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(UIChargingDeviceDetailActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The result is handed to mHandler rather than handled here, because this runs off
                // the UI thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     *
     * @param mWXPayInfo
     */
    private void onReqWX(WXPayInfo mWXPayInfo) {
        // Copies the server's signed fields into a PayReq. The package value is the fixed
        // "Sign=WXPay" used for WeChat SDK app payments.
        PayReq request = new PayReq();
        request.appId = mWXPayInfo.getAppid();
        request.partnerId = mWXPayInfo.getPartnerid();
        request.prepayId = mWXPayInfo.getPrepayid();
        request.nonceStr = mWXPayInfo.getNoncestr();
        request.timeStamp = mWXPayInfo.getTimestamp();
        request.packageValue = "Sign=WXPay";
        request.sign = mWXPayInfo.getSign();
        LogUtils.d("payreq:" + request.toString());
        LogUtils.d("payreq check args " + request.checkArgs());
        // With no API object, nothing is sent and no message is shown.
        if (api != null) {
            // Shows the string_no_wx toast and stops when the installed WeChat app's supported API
            // level is below this threshold.
            if (api.getWXAppSupportAPI() < 570425345) {
                ToastUtils.showToast(UIChargingDeviceDetailActivity.this, getString(R.string.string_no_wx));
                return;
            }
            // sendReq only hands off the request; the payment outcome arrives later through
            // onWXPayResult.
            LogUtils.d("payreq send return :" + api.sendReq(request));
        }
    }

    /**
     * 注册微信
     */
    private IWXAPI api;

    /**
     * Reuses the application-wide API when MyApplication already holds one. Otherwise it creates
     * an API and registers it with Http.WXAPPID.
     */
    private void regToWx() {
        if (MyApplication.wxApi != null) {
            api = MyApplication.wxApi;
        } else {
            api = WXAPIFactory.createWXAPI(getApplicationContext(), null);
            api.registerApp(Http.WXAPPID);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Any of the three watched views calls this. The button is enabled only when the plate,
     * payable and state texts are all non-blank and the port status is exactly "1". For example,
     * an idle port with status "0" keeps it disabled even with a plate and amount chosen.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (tv_car_number.getText().toString().trim().length() > 0 && tv_payable.getText().toString().trim().length() > 0 && tv_device_state.getText().toString().trim().length() > 0 && !TextUtils.isEmpty(mChargingDeviceDetail.getPortStatus()) && mChargingDeviceDetail.getPortStatus().equals("1")) {
            btnState(true, false);
        } else {
            btnState(false, false);
        }
    }

    /**
     * Same as onGotoCarBind: opens the add-licence screen, whose RESULT_OK triggers auto-selection
     * in onActivityResult.
     */
    @Override
    public void onBindClick() {
        Intent mIntent = new Intent(UIChargingDeviceDetailActivity.this, UIAddEditLicence.class);
        startActivityForResult(mIntent, CAR_BIND_CODE);
    }

    @Override
    public void onGotoCarBind() {
        Intent mIntent = new Intent(UIChargingDeviceDetailActivity.this, UIAddEditLicence.class);
        startActivityForResult(mIntent, CAR_BIND_CODE);
    }

    /**
     * A null car is ignored. Any real choice clears the record and order so the next confirmation
     * creates a record for this car.
     */
    @Override
    public void onCarNoClick(UserCar mUserCar, String from) {
        if (mUserCar != null) {
            this.mUserCar = mUserCar;
            mChargingRecord = null;
            mChargingRecordCreate = null;
            // Type "1" gets the temporary-plate background and main_color text. Type "0" gets
            // white text on a background chosen by color type.
            if (mUserCar.getCarNormalType().equals("1")) {
                tv_car_number.setBackgroundResource(R.mipmap.icon_changing_record_car_temp_bg);
                tv_car_number.setTextColor(getResources().getColor(R.color.main_color));
            } else if (mUserCar.getCarNormalType().equals("0")) {
                tv_car_number.setTextColor(getResources().getColor(R.color.white));
                // Color types "3", "6" and "2" each have their own background; any other color
                // type clears the background.
                if (mUserCar.getColorType().equals("3")) {
                    tv_car_number.setBackgroundResource(R.mipmap.icon_changing_record_car_g_bg);
                } else if (mUserCar.getColorType().equals("6")) {
                    tv_car_number.setBackgroundResource(R.mipmap.icon_changing_record_car_yg_bg);
                } else if (mUserCar.getColorType().equals("2")) {
                    tv_car_number.setBackgroundResource(R.mipmap.icon_changing_record_car_y_bg);
                } else {
                    tv_car_number.setBackground(null);
                }
            }
            // Setting the plate text fires afterTextChanged, which may enable the start button.
            tv_car_number.setText(mUserCar.getCarNumber());
        }
    }

    /**
     * The refresh replaces the whole stored detail but redraws only the port state; the price and
     * fee views keep what refreshUI drew. A null result keeps the old detail.
     */
    @Override
    public void onChangingDeviceInfoSuccess(ChargingDeviceDetail mChargingDeviceDetail) {
        if (mChargingDeviceDetail != null) {
            this.mChargingDeviceDetail = mChargingDeviceDetail;
            refreshPortState();
        }
    }

    @Override
    public void onChangingDeviceInfoFail(int errorCode, String errorMsg) {
        // A failed refresh only alerts; the displayed state and the stored detail stay as they
        // were.
        alert(errorMsg, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 刷新终端状态
     */
    private void refreshPortState() {
        // An empty status, or any code other than "0" to "3", returns before touching a view, so
        // the previous state and refresh visibility stay.
        if (TextUtils.isEmpty(mChargingDeviceDetail.getPortStatus())) {
            return;
        }
        // 空闲、已插枪时显示刷新，充电中、故障时隐藏
        int refreshVisibility;
        if (mChargingDeviceDetail.getPortStatus().equals("0")) {
            iv_device_img.setImageResource(R.mipmap.icon_charging_device_idle);
            tv_device_state.setText("空闲");
            tv_device_state_des.setText(getString(R.string.string_port_idle));
            tv_device_state_des.setTextColor(getResources().getColor(R.color.coupon_red_2));
            refreshVisibility = View.VISIBLE;
        } else if (mChargingDeviceDetail.getPortStatus().equals("1")) {
            iv_device_img.setImageResource(R.mipmap.icon_charging_device_un_idle);
            tv_device_state.setText("已插枪");
            tv_device_state_des.setText(getString(R.string.string_port_no_idle));
            tv_device_state_des.setTextColor(getResources().getColor(R.color.font_white_bg_text_color));
            refreshVisibility = View.VISIBLE;
        } else if (mChargingDeviceDetail.getPortStatus().equals("2")) {
            iv_device_img.setImageResource(R.mipmap.icon_charging_device_employ);
            tv_device_state.setText("充电中");
            tv_device_state_des.setText(getString(R.string.string_port_charging));
            tv_device_state_des.setTextColor(getResources().getColor(R.color.coupon_red_2));
            refreshVisibility = View.GONE;
        } else if (mChargingDeviceDetail.getPortStatus().equals("3")) {
            iv_device_img.setImageResource(R.mipmap.icon_charging_device_error);
            tv_device_state.setText("故障");
            tv_device_state_des.setText(getString(R.string.string_port_error));
            tv_device_state_des.setTextColor(getResources().getColor(R.color.coupon_red_2));
            refreshVisibility = View.GONE;
        } else {
            return;
        }
        iv_refresh.setVisibility(refreshVisibility);
        tv_refresh.setVisibility(refreshVisibility);
    }

    /**
     * 刷新UI
     */
    private void refreshUI() {
        // The name is built in layers. For example, name "A", port number "2" and sn "X" give
        // "A2枪(X)"; without a port number the sn is not added either.
        refreshPortState();
        String mDeviceName = "";
        if (!TextUtils.isEmpty(mChargingDeviceDetail.getChargepileName())) {
            mDeviceName += mChargingDeviceDetail.getChargepileName();
            if (!TextUtils.isEmpty(mChargingDeviceDetail.getPortNum())) {
                mDeviceName += mChargingDeviceDetail.getPortNum() + "枪";
                if (!TextUtils.isEmpty(mChargingDeviceDetail.getPortSn())) {
                    mDeviceName += "(" + mChargingDeviceDetail.getPortSn() + ")";
                }
            }
        }
        tv_device_name.setText(mDeviceName);
        tv_device_lot_num.setText("车位号：" + (TextUtils.isEmpty(mChargingDeviceDetail.getLotNumber()) ? "暂无" : mChargingDeviceDetail.getLotNumber()));
        String mTypeName = "";
        // Codes "1" and "2" name the current type and other codes give an empty name before the
        // power. For example, type "3" with power "7" shows "   7KW". With no type, only the power
        // is shown.
        if (!TextUtils.isEmpty(mChargingDeviceDetail.getDcAcType())) {
            if (mChargingDeviceDetail.getDcAcType().equals("1")) {
                mTypeName = "直流快充";
            } else if (mChargingDeviceDetail.getDcAcType().equals("2")) {
                mTypeName = "交流单相";
            }
            if (!TextUtils.isEmpty(mChargingDeviceDetail.getRatedPower())) {
                mTypeName += "   " + mChargingDeviceDetail.getRatedPower() + "KW";
            }
        } else {
            if (!TextUtils.isEmpty(mChargingDeviceDetail.getRatedPower())) {
                mTypeName = mChargingDeviceDetail.getRatedPower() + "KW";
            }
        }
        tv_device_type.setText(mTypeName);
        // Standards other than "1" and "2" leave the earlier text in place; only an empty standard
        // clears it.
        if (!TextUtils.isEmpty(mChargingDeviceDetail.getGbStandard())) {
            if (mChargingDeviceDetail.getGbStandard().equals("1")) {
                tv_starand.setText("国标2011");
            } else if (mChargingDeviceDetail.getGbStandard().equals("2")) {
                tv_starand.setText("国标2015");
            }
        } else {
            tv_starand.setText("");
        }

        List<ChargingPrice> priceList = new ArrayList<>();
        if (mChargingDeviceDetail.getChargingPriceRule() != null) {
            priceList.addAll(mChargingDeviceDetail.getChargingPriceRule());
            if (priceList.size() > 0) {
                String discount = null;
                String member = null;
                String price = null;
                String timeInterval = null;
                // Takes the first rule whose time range contains the current time and stops there.
                // The current time is re-read on each pass.
                for (int i = 0; i < priceList.size(); i++) {
                    // 当前时间
                    String curTime = Util.dateFormatTIME(new Date(System.currentTimeMillis()));
                    LogUtils.d("curTime:" + curTime);
                    timeInterval = priceList.get(i).getTime();
                    // Each rule's time is expected as "start-end". The limit of 2 splits only at
                    // the first hyphen, and a time with no hyphen has no element at index 1.
                    String startTimeStr = timeInterval.split("-", 2)[0];
                    String endTimeStr = timeInterval.split("-", 2)[1];
                    // 当前时间大于开始时间 并且小于结束时间；
                    if (Util.inPeriod(curTime, startTimeStr, endTimeStr)) {
                        price = priceList.get(i).getReferencePrice().getSumPrice();
                        discount = priceList.get(i).getReferencePrice().getSumDiscounted();
                        member = priceList.get(i).getReferencePrice().getSumMemberPrice();
                        break;
                    }
                }
                // After a match, price, discount, member and timeInterval all come from that one
                // rule.
                llOrg.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(price)) {
                    tv_charging_price.setText(price);
                } else {
                    tv_charging_price.setText("--");
                }
                // For dept id "808" the discount and member rows are always hidden, whatever
                // values the rule carries.
                if (!TextUtils.isEmpty(mChargingDeviceDetail.getDeptId()) && mChargingDeviceDetail.getDeptId().equals("808")) {
                    llDis.setVisibility(View.GONE);
                    llPlus.setVisibility(View.GONE);
                } else {
                    // Each of the two extra price rows is shown only when its value is present.
                    if (!TextUtils.isEmpty(discount)) {
                        llDis.setVisibility(View.VISIBLE);
                        tvDPrice.setText(discount);
                    } else {
                        llDis.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(member)) {
                        llPlus.setVisibility(View.VISIBLE);
                        tvPPrice.setText(member);
                    } else {
                        llPlus.setVisibility(View.GONE);
                    }
                }

                if (!TextUtils.isEmpty(timeInterval)) {
                    tv_time_interval.setText(timeInterval);
                } else {
                    tv_time_interval.setText("暂无");
                }
                tv_charging_price_detail.setVisibility(View.VISIBLE);
            } else {
                // An empty rule list shows placeholders and leaves the llOrg row as it was; a null
                // list instead hides all price rows.
                tv_charging_price.setText("--");
                tv_time_interval.setText("暂无");
                tv_charging_price_detail.setVisibility(View.GONE);
            }
        } else {
            llOrg.setVisibility(View.GONE);
            llDis.setVisibility(View.GONE);
            llPlus.setVisibility(View.GONE);
            tv_charging_price_detail.setVisibility(View.GONE);
        }
        // These two station ids get a fee explanation with a rate filled into %1s: "1.5" for the
        // first id and "2.0" for the second. Every other station gets the generic text.
        if (mChargingDeviceDetail.getChargeStationId().equals("7c1af34d291eca69f5c7cef15b269fae")
                || mChargingDeviceDetail.getChargeStationId().equals("799e3cf1b3361dc6f41f6bdd8829dc4c")) {
            tv_fee_tip.setText(String.format("充电停车免费减免时长=60分钟+充电时长，超出时长按照%1s元/30分钟收取超时占用费，不满30分钟按30分钟计算", mChargingDeviceDetail.getChargeStationId().equals("7c1af34d291eca69f5c7cef15b269fae") ? "1.5" : "2.0"));
        } else {
            tv_fee_tip.setText("根据现场实际收费为准");
        }
        // Same filter as gotoChooseCarNum. If exactly one eligible car remains it is selected
        // automatically; for example, three bound cars with two filtered out select the third.
        List<UserCar> carList = new ArrayList<>();
        for (UserCar mCar : Me.info().licences) {
            mCar.setSelected(false);
        }
        carList.addAll(Me.info().licences);
        Iterator<UserCar> iter = carList.iterator();
        while (iter.hasNext()) {
            UserCar car = iter.next();
            if (car.getCarNormalType().equals("0") && (car.getColorType().equals("1") || car.getColorType().equals("4") || car.getColorType().equals("5"))) {
                iter.remove();
            }
        }
        if (carList.size() == 1) {
            onCarNoClick(carList.get(0), "1");
        }
    }

    /**
     * Stores the record and continues straight to order creation for the selected channel. A null
     * record changes nothing, and the spinner stays.
     */
    @Override
    public void onCreateChargingRecordSuccess(ChargingRecord mChargingRecord) {
        if (mChargingRecord != null) {
            this.mChargingRecord = mChargingRecord;
            // Unlike onPayTip, this checks the selected pay way for null, since it is read after
            // an asynchronous call.
            if (mPayWayEntity != null && !TextUtils.isEmpty(mPayWayEntity.getPayChannel()) && mPayWayEntity.getPayChannel().equals("wxPay")) {
                changingRecordCreatePresenter.onCreateOrder(this.mChargingRecord, "13");
            } else if (mPayWayEntity != null && !TextUtils.isEmpty(mPayWayEntity.getPayChannel()) && mPayWayEntity.getPayChannel().equals("aliPay")) {
                changingRecordCreatePresenter.onCreateOrder(this.mChargingRecord, "18");
            } else {
                btnState(true, false);
            }
        }
    }

    @Override
    public void onCreateChargingRecordFail(int errorCode, String errorMsg) {
        // Re-enables the button so the user can retry; no record is stored, so the next
        // confirmation creates one again.
        btnState(true, false);
        alert(errorMsg, null);
    }

    /**
     * The same JSON is used twice: Gson maps it into ChargingRecordCreate for the later start
     * screen, and it is forwarded to the payment-entry request.
     */
    @Override
    public void onCreateOrderSuccess(JsonObject mJO) {
        if (mJO != null) {
            LogUtils.d(mJO.toString());
            Type listType = new TypeToken<ChargingRecordCreate>() {
            }.getType();
            mChargingRecordCreate = Http.GSON.fromJson(mJO, listType);
            parkPayEntryPresenter.onParkPayEntry(mJO);
        }
    }

    @Override
    public void onCreateOrderFail(int errorCode, String errorMsg) {
        // The record stays stored, so a retry only creates a new order.
        btnState(true, false);
        alert(errorMsg, null);
    }

    @Override
    public void onParkPayEntrySuccess(NewPayEntryResult mNewPayEntryResult, String payType) {
        // The button is re-enabled before dispatch, so it is already active while an external
        // payment is in progress.
        btnState(true, false);
        if (mNewPayEntryResult != null) {
            this.mNewPayEntryResult = mNewPayEntryResult;
            // Pay types "10" and "17" both open the web view, with pay_type "0" and "1"
            // respectively. The amount is the real amount from the last discount calculation, and
            // the outcome returns under REQUEST_PAY_RESULT.
            if (!TextUtils.isEmpty(payType) && payType.equals("10")) {
                Intent mIntent = new Intent(UIChargingDeviceDetailActivity.this, UIWebView.class);
                mIntent.putExtra("pay_type", "0");
                mIntent.putExtra("pay_amount", mCalculatePrepaidDiscount.getPrepaidRealAmt());
                mIntent.putExtra("pay_dept_id", mChargingDeviceDetail.getDeptId());
                mIntent.putExtra("pay_id", this.mNewPayEntryResult.getOrderNo());
                mIntent.putExtra("order_type", "2");
                startActivityForResult(mIntent, REQUEST_PAY_RESULT);
            } else if (!TextUtils.isEmpty(payType) && payType.equals("17")) {
                Intent mIntent = new Intent(UIChargingDeviceDetailActivity.this, UIWebView.class);
                mIntent.putExtra("pay_type", "1");
                mIntent.putExtra("pay_amount", mCalculatePrepaidDiscount.getPrepaidRealAmt());
                mIntent.putExtra("pay_dept_id", mChargingDeviceDetail.getDeptId());
                mIntent.putExtra("pay_id", this.mNewPayEntryResult.getOrderNo());
                mIntent.putExtra("order_type", "2");
                startActivityForResult(mIntent, REQUEST_PAY_RESULT);
            } else if (!TextUtils.isEmpty(payType) && payType.equals("13")) {
                // 微信
                WXPayInfo mWXPayInfo = new WXPayInfo();
                mWXPayInfo.setAppid(mNewPayEntryResult.getAppid());
                mWXPayInfo.setNoncestr(mNewPayEntryResult.getNoncestr());
                mWXPayInfo.setPartnerid(mNewPayEntryResult.getPartnerid());
                mWXPayInfo.setPrepayid(mNewPayEntryResult.getPrepayid());
                mWXPayInfo.setSign(mNewPayEntryResult.getSign());
                mWXPayInfo.setTimestamp(mNewPayEntryResult.getTimestamp());
                onReqWX(mWXPayInfo);
            } else if (!TextUtils.isEmpty(payType) && payType.equals("18")) {
                // 支付宝
                onReqAli(mNewPayEntryResult.getWebUrl());
            }
        } else {
            alert("支付数据异常", null);
        }
    }

    @Override
    public void onParkPayEntryFail(int errorCode, String errorMsg) {
        btnState(true, false);
        alert(errorMsg, null);
    }

    @Override
    public void onQueryPayResultSuccess(BaseEntity mBaseEntity) {
        if (mBaseEntity != null) {
            if (!TextUtils.isEmpty(mBaseEntity.getStatus()) && mBaseEntity.getStatus().equals("paid")) {
                alert("支付成功", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoChangingStart();
                    }
                });
            } else if (!TextUtils.isEmpty(mBaseEntity.getStatus()) && mBaseEntity.getStatus().equals("cancel")) {
                alert("支付已取消", null);
            } else {
                alert("订单正在处理中，请稍后重试", null);
            }
        } else {
            alert("订单正在处理中，请稍后重试", null);
        }
    }

    @Override
    public void onQueryPayResultFail(int errorCode, String errorMsg) {
        // A failed query only alerts, and the payment screen is not reopened.
        alert(errorMsg, null);
    }

    /**
     * The string form of the query result is ignored here; only the BaseEntity form above decides
     * the outcome.
     */
    @Override
    public void onQueryPayResultSuccess(String mJS) {
    }

    @Override
    public void onPayWayListSuccess(List<PayWayEntity> mPayWayEntityList) {
        if (!mPayWayEntityList.isEmpty()) {
            this.mPayWayEntityList.clear();
            this.mPayWayEntityList.addAll(mPayWayEntityList);
        }
    }

    /**
     * A failure is silent here; the start click finds the list empty and offers a reload.
     */
    @Override
    public void onPayWayListFail(int errorCode, String errorMsg) {

    }

    @Override
    public void onPayWaySelected(PayWayEntity mPayWayEntity) {
        if (mPayWayEntity != null) {
            this.mPayWayEntity = mPayWayEntity;
            onPayTip(this.mPayWayEntity);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:
                finish();
                break;
            case R.id.iv_refresh:
            case R.id.tv_refresh:
                // Reloads the port by its sn; the result goes to onChangingDeviceInfoSuccess,
                // which redraws only the state.
                scanChangingResultPresenter.getChangingDeviceInfo(mChargingDeviceDetail.getPortSn());
                break;
            case R.id.tv_car_number:
            case R.id.iv_car_number_more:
                // With no bound licence, binding opens directly; otherwise the filtered chooser is
                // shown.
                if (Me.info().licences == null || Me.info().licences.size() == 0) {
                    onGotoCarBind();
                } else {
                    gotoChooseCarNum();
                }
                break;
            case R.id.tv_payable:
            case R.id.iv_payable_more:
                gotoPayedChoose();
                break;
            case R.id.tv_charging_price_detail:
                gotoPriceDetail();
                break;
            case R.id.tv_start_changing:
                // The checks run in order: port, car, amount, minimum, pay ways. An empty status
                // passes the first check, and any non-empty status other than "1" stops here.
                if (!TextUtils.isEmpty(mChargingDeviceDetail.getPortStatus()) && !mChargingDeviceDetail.getPortStatus().equals("1")) {
                    alert("枪口状态异常，请检查刷新", null);
                    return;
                }
                if (mUserCar == null) {
                    alert("车牌不能为空", null);
                    return;
                }
                if (TextUtils.isEmpty(mAmount)) {
                    alert("预付款金额不能为空", null);
                    return;
                }
                // For example, "4.5" is rejected and "5" or "5.00" passes.
                if (Double.valueOf(mAmount)<5){
                    alert("预付款金额不能小于5元", null);
                    return;
                }
                if (mPayWayEntityList.isEmpty()) {
                    // Confirming the alert only reloads the list; the user has to tap start again
                    // afterwards.
                    alert("支付方式加载异常，请重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payWayListPresenter.onPayWayList(mChargingDeviceDetail.getDeptId());
                        }
                    });
                    return;
                }
                showPayWayDlg(mAmount);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCalculatePrepaidDiscountSuccess(CalculatePrepaidDiscount mCalculatePrepaidDiscount) {
        if (mCalculatePrepaidDiscount != null) {
            this.mCalculatePrepaidDiscount = mCalculatePrepaidDiscount;
            tv_payable.setText("￥" + mCalculatePrepaidDiscount.getPrepaidAmt());
            tv_payable.setTextColor(getResources().getColor(R.color.orange));
            if (!TextUtils.isEmpty(mCalculatePrepaidDiscount.getPrepaidDisType()) && mCalculatePrepaidDiscount.getPrepaidDisType().equals("0")) {
                tvDisTip.setText("原价优惠");
            } else if (!TextUtils.isEmpty(mCalculatePrepaidDiscount.getPrepaidDisType()) && mCalculatePrepaidDiscount.getPrepaidDisType().equals("1")) {
                tvDisTip.setText("会员优惠");
            } else if (!TextUtils.isEmpty(mCalculatePrepaidDiscount.getPrepaidDisType()) && mCalculatePrepaidDiscount.getPrepaidDisType().equals("2")) {
                tvDisTip.setText("活动优惠");
            }
            tvDisPrice.setText("-￥"+mCalculatePrepaidDiscount.getPrepaidDisAmt());
            tvPayedPrice.setText("￥"+mCalculatePrepaidDiscount.getPrepaidRealAmt());
        }
    }

    @Override
    public void onCalculatePrepaidDiscountFail(int errorCode, String errorMsg) {
        // Only a toast is shown; the chosen amount stays, along with whatever discount was stored
        // before.
        ToastUtils.showToast(UIChargingDeviceDetailActivity.this, errorMsg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_charging_device_detail);
        // Without the serialized detail the screen shows a toast and finishes. Execution still
        // goes on into regToWx and initUI, whose null guard skips loading and rendering.
        mChargingDeviceDetail = (ChargingDeviceDetail) getIntent().getSerializableExtra(QUERY_DEVICE_INFO);
        if (mChargingDeviceDetail == null) {
            ToastUtils.showToast(UIChargingDeviceDetailActivity.this, "充电桩数据异常");
            finish();
        }
        regToWx();
        initUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful bind, the licence list is filtered again the same way; exactly one
        // eligible car is auto-selected and nothing else changes.
        if (requestCode == CAR_BIND_CODE) {
            if (resultCode == RESULT_OK) {
                List<UserCar> carList = new ArrayList<>();
                for (UserCar mCar : Me.info().licences) {
                    mCar.setSelected(false);
                }
                carList.addAll(Me.info().licences);
                Iterator<UserCar> iter = carList.iterator();
                while (iter.hasNext()) {
                    UserCar car = iter.next();
                    if (car.getCarNormalType().equals("0") && (car.getColorType().equals("1") || car.getColorType().equals("4") || car.getColorType().equals("5"))) {
                        iter.remove();
                    }
                }
                if (carList.size() == 1) {
                    onCarNoClick(carList.get(0), "1");
                }
            }
        } else if (requestCode == PAYED_CHOOSE_CODE) {
            // A new amount clears the record and order, so the next confirmation creates a record
            // with this amount. The discount is recalculated for the station, manufacturer and
            // device flag.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String amount = data.getExtras().getString("amount");
                    if (!TextUtils.isEmpty(amount)) {
                        mAmount = amount;
                        mChargingRecord = null;
                        mChargingRecordCreate = null;
                        calculatePrepaidDiscountPresenter.onCalculatePrepaidDiscount(mChargingDeviceDetail.getChargeStationId(), mAmount, mChargingDeviceDetail.getManufacturerId(), mChargingDeviceDetail.getDeviceFlag());
                    }
                }
            }
        }else if (requestCode == REQUEST_PAY_RESULT){
            // The web view returns the order number. A non-cancelable Loading dialog runs its
            // countdown and then queries the result, which arrives in onQueryPayResultSuccess.
            if (resultCode == RESULT_OK){
                if (data!=null){
                    final String orderNo  = data.getStringExtra("orderNo");
                    if (!TextUtils.isEmpty(orderNo)){
                        final Loading loading = new Loading(UIChargingDeviceDetailActivity.this);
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
    }

    /**
     * 显示付款方式选择界面
     *
     * @param amount
     */
    private void showPayWayDlg(String amount) {
        // Shows the dialog at the bottom at full screen width; the width is set on the window
        // attributes before show.
        PayWayDlg dlg = new PayWayDlg(UIChargingDeviceDetailActivity.this, amount, mPayWayEntityList);
        dlg.setListener(this);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        dlg.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
        dlg.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 微信支付结果回调
     *
     * @param result
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayResult(OnWXPayResult result) {
        // A result code of 0 means success. Any other code cancels the last payment-entry order by
        // number and dept id, then alerts failure. A null event is ignored.
        if (result != null) {
            if (result.getResult() == 0) {
                alert("支付成功", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoChangingStart();
                    }
                });
            } else {
                if (mNewPayEntryResult != null) {
                    parkPayEntryPresenter.onOrderCancel(mNewPayEntryResult.getOrderNo(),mNewPayEntryResult.getDeptId());
                }
                alert("支付失败", null);
            }
        }
    }
}
