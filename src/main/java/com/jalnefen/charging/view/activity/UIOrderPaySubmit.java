/*
 * Runs the payment screen for one parking record. It builds a pending order from the record, or
 * from an existing order passed in, lets the user pick a pay channel and a coupon, and then sends
 * the order through a chain of presenter calls. The amounts live in createOrderDetailVo, which is
 * rewritten by channel switches, coupon list results and coupon use; the pay button then copies
 * them into createOrderVo. Pressing pay runs a record pay-state check, an order status query, an
 * order submit, a confirmation dialog and a pay entry call, each started from the previous step's
 * success callback. The pay entry result either opens WeChat through its SDK, with the outcome
 * arriving later as an OnWXPayResult event, or opens UIWebView, after which the final status is
 * polled through BankPayResultPresenter.
 */
package com.jalnefen.charging.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.core.app.MyApplication;
import com.jalnefen.charging.dialog.Loading;
import com.jalnefen.charging.dialog.SubmitPayDlg;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.BaseEntity;
import com.jalnefen.charging.model.entity.CouponReceive;
import com.jalnefen.charging.model.entity.CreateOrderDetailVo;
import com.jalnefen.charging.model.entity.CreateOrderVo;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.NewPayEntryResult;
import com.jalnefen.charging.model.entity.OrderResultVo;
import com.jalnefen.charging.model.entity.ParkInfoOrg;
import com.jalnefen.charging.model.entity.ParkRecord;
import com.jalnefen.charging.model.entity.PayWayEntity;
import com.jalnefen.charging.model.entity.Rule;
import com.jalnefen.charging.model.entity.UseCoupon;
import com.jalnefen.charging.model.entity.WXPayInfo;
import com.jalnefen.charging.model.entity.event.OnWXPayResult;
import com.jalnefen.charging.presenter.BankPayResultPresenter;
import com.jalnefen.charging.presenter.CouponPresenter;
import com.jalnefen.charging.presenter.NearParkPresenter;
import com.jalnefen.charging.presenter.OrderSystemPresenter;
import com.jalnefen.charging.presenter.OrderSystemSubmitPresenter;
import com.jalnefen.charging.presenter.ParkPayEntryPresenter;
import com.jalnefen.charging.presenter.PayWayListPresenter;
import com.jalnefen.charging.presenter.RecordPayStatePresenter;
import com.jalnefen.charging.presenter.UseCouponPresenter;
import com.jalnefen.charging.presenter.view.BankPayResultView;
import com.jalnefen.charging.presenter.view.CouponReceiveView;
import com.jalnefen.charging.presenter.view.NearParkView;
import com.jalnefen.charging.presenter.view.OrderSystemSubmitView;
import com.jalnefen.charging.presenter.view.OrderSystemView;
import com.jalnefen.charging.presenter.view.ParkPayEntryView;
import com.jalnefen.charging.presenter.view.PayWayListView;
import com.jalnefen.charging.presenter.view.RecordPayStateView;
import com.jalnefen.charging.presenter.view.UseCouponView;
import com.jalnefen.charging.utils.BigDecimalUtils;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.adapter.PayWayListAdapter;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单缴费界面
 */

public class UIOrderPaySubmit extends BaseActivity implements View.OnClickListener, UseCouponView, CouponReceiveView, NearParkView, RecordPayStateView, OrderSystemSubmitView, ParkPayEntryView, SubmitPayDlg.OnSubmitPayListener, OrderSystemView, BankPayResultView, PayWayListView, PayWayListAdapter.OnPayWaySwitchListener {
    /**
     * Required intent extra under QUERY_RECORD; onCreate finishes the screen when it is missing,
     * so every later method can dereference it.
     */
    private ParkRecord parkRecord;
    /**
     * Optional existing order under QUERY_ORDER; when present, initData takes the amounts and
     * order number from it instead of from parkRecord.
     */
    private OrderResultVo orderResultVo;
    /**
     * Kept from the last successful pay entry so that a failed WeChat payment can cancel that
     * order by number and dept id.
     */
    private NewPayEntryResult mNewPayEntryResult;

    private TextView tv_car_number;
    private TextView tv_park_name;
    private TextView tv_park_rule;
    private ImageView iv_more_2;
    private TextView tv_stop_time;
    private TextView tv_coupon_tips;
    private RelativeLayout rl_coupon;
    private ImageView iv_more;
    private TextView tv_total_tips;
    private TextView tv_total_pay;
    private TextView tv_order_pay;
    private AVLoadingIndicatorView pay_loading_view;

    private boolean paymentFlag = false;

    /**
     * Intent extra keys used by callers to pass the order, the payment flag and the parking
     * record; QUERY_RECORD is also forwarded to the coupon chooser.
     */
    public static final String QUERY_ORDER = "query_order";
    public static final String QUERY_PAYMENT_FLAG = "query_payment_flag";
    public static final String QUERY_RECORD = "query_record";
    /**
     * Request codes that route onActivityResult to coupon handling or to the pay-result query.
     */
    private static final int REQUEST_CHOOSE_COUPON = 0x108;
    private static final int REQUEST_PAY_RESULT = 0x109;
    private TextView tv_discount;

    /**
     * Discount last shown for the selected channel, stored as a two-decimal string.
     */
    private String discountAmount = "0.00";
    /**
     * Minutes from the first parking rule, used in the success message for prepayment orders;
     * stays "0" if the rule list is empty or fails.
     */
    private String mPrepayFreeTime = "0";

    /**
     * WeChat API handle chosen in regToWx; onReqWX skips sending when it is null.
     */
    private IWXAPI api;
    /**
     * Order header sent to the submit presenter; onClick fills its totals and detail list just
     * before payment starts.
     */
    private CreateOrderVo createOrderVo = new CreateOrderVo();
    private CreateOrderDetailVo createOrderDetailVo = new CreateOrderDetailVo();
    /**
     * Reference taken at the end of initData; the adapter reads its prepayment flag and
     * onPayWaySwitch reassigns createOrderDetailVo from it.
     */
    private CreateOrderDetailVo ORG_createOrderDetailVo;

    /**
     * Method and trade status of the existing order; a trade status of "0" or "1" keeps the
     * order's coupon and its discounted totals.
     */
    private String lastMethod = null;
    private String lastTradeStatus = null;

    private OrderSystemPresenter orderSystemPresenter;
    private OrderSystemSubmitPresenter orderSystemSubmitPresenter;
    private ParkPayEntryPresenter parkPayEntryPresenter;
    private RecordPayStatePresenter recordPayStatePresenter;

    private NearParkPresenter nearParkPresenter;

    private CouponReceive couponReceive;
    private CouponPresenter couponPresenter;
    private UseCouponPresenter useCouponPresenter;
    private BankPayResultPresenter bankPayResultPresenter;
    /**
     * Backing list shared with payWayListAdapter; onPayWayListSuccess refills it in place and
     * notifies the adapter.
     */
    private List<PayWayEntity> payWayEntityList = new ArrayList<>();
    private PayWayListPresenter payWayListPresenter;
    private RecyclerView list_pay_way;
    private PayWayListAdapter payWayListAdapter;
    /**
     * Currently selected channel; stays null until the list loads or the user picks one, and the
     * pay button refuses to start while it is null.
     */
    private PayWayEntity mPayWayEntity = null;


    /**
     * Fills the order detail and header from either the existing order or the parking record; it
     * must run before initUI, which hands ORG_createOrderDetailVo's prepayment flag to the
     * adapter.
     */
    private void initData() {
        if (orderResultVo != null) {
            lastMethod = orderResultVo.getMethod();
            lastTradeStatus = orderResultVo.getTradeStatus();
            // Each amount falls back to "0.00" when empty; otherwise it is passed through
            // BigDecimalUtils.add with "0.00" and scale 2.
            createOrderDetailVo.setFeeAmt(TextUtils.isEmpty(orderResultVo.getFeeAmt()) ? "0.00" : BigDecimalUtils.add(orderResultVo.getFeeAmt(), "0.00", 2));
            createOrderDetailVo.setRealAmt(TextUtils.isEmpty(orderResultVo.getRealAmt()) ? "0.00" : BigDecimalUtils.add(orderResultVo.getRealAmt(), "0.00", 2));
            createOrderDetailVo.setDisAmt(TextUtils.isEmpty(orderResultVo.getDisAmt()) ? "0.00" : BigDecimalUtils.add(orderResultVo.getDisAmt(), "0.00", 2));
            createOrderDetailVo.setIsPrepayment(orderResultVo.getIsPrepayment());
            // Coupon code and id are carried over only for trade status "0" or "1"; other statuses
            // start without a coupon.
            if (!TextUtils.isEmpty(lastTradeStatus) && (lastTradeStatus.equals("0") || lastTradeStatus.equals("1"))) {
                createOrderDetailVo.setCouponCode(orderResultVo.getCouponCode());
                createOrderDetailVo.setCouponId(orderResultVo.getCouponId());
            }
            // Reusing the existing order number; onQueryOrderStatusSuccess may later replace it
            // with the number the server returns.
            createOrderVo.setOrderNo(orderResultVo.getOrderNo());
        } else {
            // isOutSite "1" bills the arrears amount as both fee and real amount, so the discount
            // works out to 0, e.g. arrears "8" gives fee 8.00, real 8.00, discount 0.00; the order
            // is not a prepayment.
            if (!TextUtils.isEmpty(parkRecord.getIsOutSite()) && parkRecord.getIsOutSite().equals("1")) {
                createOrderDetailVo.setFeeAmt(TextUtils.isEmpty(parkRecord.getArrearsAmount()) ? "0.00" : BigDecimalUtils.add(parkRecord.getArrearsAmount(), "0.00", 2));
                createOrderDetailVo.setRealAmt(TextUtils.isEmpty(parkRecord.getArrearsAmount()) ? "0.00" : BigDecimalUtils.add(parkRecord.getArrearsAmount(), "0.00", 2));
                createOrderDetailVo.setDisAmt(BigDecimalUtils.sub(createOrderDetailVo.getFeeAmt(), createOrderDetailVo.getRealAmt(), 2));
                createOrderDetailVo.setIsPrepayment("false");
            } else if (!TextUtils.isEmpty(parkRecord.getIsOutSite()) && parkRecord.getIsOutSite().equals("0")) {
                createOrderDetailVo.setFeeAmt(TextUtils.isEmpty(parkRecord.getFeeAmount()) ? "0.00" : BigDecimalUtils.add(parkRecord.getFeeAmount(), "0.00", 2));
                createOrderDetailVo.setRealAmt(TextUtils.isEmpty(parkRecord.getRealAmount()) ? "0.00" : BigDecimalUtils.add(parkRecord.getFeeAmount(), "0.00", 2));
                createOrderDetailVo.setDisAmt(BigDecimalUtils.sub(createOrderDetailVo.getFeeAmt(), createOrderDetailVo.getRealAmt(), 2));
                createOrderDetailVo.setIsPrepayment("true");
            }
        }
        // These fields come from the parking record whichever branch ran above, which is why
        // parkRecord must be non-null here.
        createOrderDetailVo.setParkId(parkRecord.getParkId());
        createOrderDetailVo.setRecodeId(parkRecord.getRecodeId());
        createOrderDetailVo.setCommodityNum("1");
        createOrderDetailVo.setUserId(parkRecord.getChargeUserId());
        createOrderDetailVo.setUserName(parkRecord.getChargeUserName());
        // From here on, ORG_createOrderDetailVo and createOrderDetailVo point to the same detail
        // object.
        ORG_createOrderDetailVo = createOrderDetailVo;

        // Channel and business type are fixed to "1" for this screen.
        createOrderVo.setDeptId(parkRecord.getDeptId());
        createOrderVo.setChannel("1");
        createOrderVo.setBusinessType("1");
        // An empty user id is sent as null rather than as an empty string.
        createOrderVo.setUserId(TextUtils.isEmpty(Me.info().id) ? null : Me.info().id);
    }

    private TextView tv_title;

    /**
     * Binds views and presenters and starts the two startup requests; the coupon row gets no click
     * listeners here, only from onCouponReceiveSuccess once coupons are known.
     */
    private void initUI() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("缴费订单");
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        tv_car_number = findViewById(R.id.tv_car_number);
        tv_park_name = findViewById(R.id.tv_park_name);
        tv_park_rule = findViewById(R.id.tv_park_rule);
        iv_more_2 = findViewById(R.id.iv_more_2);
        tv_park_rule.setOnClickListener(this);
        iv_more_2.setOnClickListener(this);
        tv_stop_time = findViewById(R.id.tv_stop_time);
        tv_coupon_tips = findViewById(R.id.tv_coupon_tips);
        iv_more = findViewById(R.id.iv_more);
        tv_total_pay = findViewById(R.id.tv_total_pay);
        tv_order_pay = findViewById(R.id.tv_order_pay);
        tv_order_pay.setOnClickListener(this);
        pay_loading_view = findViewById(R.id.pay_loading_view);
        pay_loading_view.setIndicator("BallBeatIndicator");
        pay_loading_view.setIndicatorColor(getResources().getColor(R.color.app_color));
        pay_loading_view.hide();
        rl_coupon = findViewById(R.id.rl_coupon);
        tv_total_tips = findViewById(R.id.tv_total_tips);
        tv_discount = findViewById(R.id.tv_discount);
        list_pay_way = findViewById(R.id.list_pay_way);
        list_pay_way.setLayoutManager(new LinearLayoutManager(UIOrderPaySubmit.this));
        // The adapter gets the prepayment flag from the detail built in initData, so initData has
        // to have run first.
        payWayListAdapter = new PayWayListAdapter(UIOrderPaySubmit.this, payWayEntityList, ORG_createOrderDetailVo.getIsPrepayment());
        payWayListAdapter.setListener(this);
        list_pay_way.setAdapter(payWayListAdapter);

        couponPresenter = new CouponPresenter(UIOrderPaySubmit.this, this);
        useCouponPresenter = new UseCouponPresenter(UIOrderPaySubmit.this, this);
        recordPayStatePresenter = new RecordPayStatePresenter(UIOrderPaySubmit.this, this);
        nearParkPresenter = new NearParkPresenter(UIOrderPaySubmit.this, this);
        orderSystemPresenter = new OrderSystemPresenter(UIOrderPaySubmit.this, this);
        orderSystemSubmitPresenter = new OrderSystemSubmitPresenter(UIOrderPaySubmit.this, this);
        parkPayEntryPresenter = new ParkPayEntryPresenter(UIOrderPaySubmit.this, this);
        bankPayResultPresenter = new BankPayResultPresenter(UIOrderPaySubmit.this, this);
        payWayListPresenter = new PayWayListPresenter(UIOrderPaySubmit.this, this);


        // Loads the pay channels for the record's dept; the reply lands in onPayWayListSuccess,
        // which preselects a channel and triggers the coupon query.
        payWayListPresenter.onPayWayList(parkRecord.getDeptId());

        // Loads the park rules only to get the prepay free time used in the success message.
        nearParkPresenter.getRuleList(parkRecord.getParkId());

        tv_car_number.setText(parkRecord.getCarNumber());
        tv_park_name.setText(parkRecord.getParkName());

        // Stop time is a minute count; an empty or non-numeric value shows as 0 minutes.
        long min = 0;
        try {
            min = Long.valueOf(TextUtils.isEmpty(parkRecord.getStopTime()) ? "0" : parkRecord.getStopTime());
        } catch (NumberFormatException e) {
            // invalid stop time is shown as 0 minutes
        }
        // Splits minutes into days, hours and minutes, e.g. 1500 gives 1 day, (1500 - 1440) / 60 =
        // 1 hour and 1500 % 60 = 0 minutes; 90 gives 1 hour 30 minutes.
        if (min >= 1440) {
            tv_stop_time.setText((min / 1440) + "天" + ((min - (min / 1440) * 24 * 60) / 60) + "小时" + (min % 60) + "分钟");
        } else if (min >= 60) {
            tv_stop_time.setText((min / 60) + "小时" + (min % 60) + "分钟");
        } else {
            tv_stop_time.setText(min + "分钟");
        }

        // Builds the total label prefix, colouring "合计：" (indices 0 to 3) black and the "¥" (index
        // 3 to 4) in the app colour.
        SpannableStringBuilder builder = new SpannableStringBuilder("合计：¥ ");
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.black));
        ForegroundColorSpan accentSpan = new ForegroundColorSpan(getResources().getColor(R.color.app_color));
        builder.setSpan(blackSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(accentSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_total_tips.setText(builder);
    }

    /**
     * Reads the extras and bails out with a toast before any init step when the parking record is
     * missing, since initData and initUI both dereference it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_order_pay_submit);

        parkRecord = (ParkRecord) getIntent().getSerializableExtra(QUERY_RECORD);
        orderResultVo = (OrderResultVo) getIntent().getSerializableExtra(QUERY_ORDER);
        paymentFlag = getIntent().getBooleanExtra(QUERY_PAYMENT_FLAG, false);
        if (parkRecord == null) {
            ToastUtils.showToast(UIOrderPaySubmit.this, "数据异常");
            finish();
            return;
        }

        // Order matters: the WeChat handle, then the order data, then the UI that reads that data.
        regToWx();
        initData();
        initUI();
    }

    /**
     * Shows the coupon row and the discount or full fee for the wxPay and aliPay channels, then
     * requests the coupon list, whose reply may overwrite these totals.
     */
    private void notGZBank(PayWayEntity mPayWayEntity) {
        // The discounted real amount is shown only when a coupon id is already set; otherwise the
        // discount reads 0.00 and the full fee is shown.
        if (mPayWayEntity.getPayChannel().equals("wxPay")) {
            rl_coupon.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(createOrderDetailVo.getCouponId())) {
                discountAmount = "0.00";
                tv_discount.setText("优惠：¥" + discountAmount);
                tv_total_pay.setText(createOrderDetailVo.getFeeAmt());
            } else {
                discountAmount = createOrderDetailVo.getDisAmt();
                tv_coupon_tips.setText("优惠金额：" + discountAmount);
                tv_discount.setText("优惠：¥" + discountAmount);
                tv_total_pay.setText(createOrderDetailVo.getRealAmt());
            }
        } else if (mPayWayEntity.getPayChannel().equals("aliPay")) {
            rl_coupon.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(createOrderDetailVo.getCouponId())) {
                discountAmount = "0.00";
                tv_discount.setText("优惠：¥" + discountAmount);
                tv_total_pay.setText(createOrderDetailVo.getFeeAmt());
            } else {
                discountAmount = createOrderDetailVo.getDisAmt();
                tv_coupon_tips.setText("优惠金额：" + discountAmount);
                tv_discount.setText("优惠：¥" + discountAmount);
                tv_total_pay.setText(createOrderDetailVo.getRealAmt());
            }
        }
        // Requested for every channel that reaches this method, including ones matched by neither
        // branch above.
        couponPresenter.getCouponList("1", parkRecord.getParkId(), parkRecord.getRecodeId());
    }

    /**
     * Dispatches taps on the back arrow, the rules links, the coupon row and the pay button; the
     * coupon views only reach here once coupons were found.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Leaving by the back arrow reports RESULT_OK with an empty intent, the same as
            // onBackPressed.
            case R.id.iv_app_return:
                setResult(RESULT_OK, new Intent());
                finish();
                return;
            case R.id.tv_park_rule:
            // Both rule views open the rules screen for this park.
            case R.id.iv_more_2: {
                Intent toRuler = new Intent(getActivity(), UIRulesActivity.class);
                toRuler.putExtra("query_park_id", parkRecord.getParkId());
                startActivity(toRuler);
            }
            return;
            // Opens the coupon chooser with the parking record; the choice returns in
            // onActivityResult under REQUEST_CHOOSE_COUPON.
            case R.id.iv_more:
            case R.id.rl_coupon:
            case R.id.tv_coupon_tips: {
                intent = new Intent(UIOrderPaySubmit.this, UIUseCouponActivity.class);
                intent.putExtra(QUERY_RECORD, parkRecord);
                startActivityForResult(intent, REQUEST_CHOOSE_COUPON);
            }
            break;
            // Starts the payment chain; it refuses to run without a selected channel.
            case R.id.tv_order_pay: {
                if (mPayWayEntity == null) {
                    alert("请选择支付方式", null);
                    return;
                }
                // Totals are copied from the detail at tap time, so the last coupon or channel
                // change is what gets submitted, as a one-element detail list.
                createOrderVo.setTotalAmt(createOrderDetailVo.getFeeAmt());
                createOrderVo.setRealAmt(createOrderDetailVo.getRealAmt());
                List<CreateOrderDetailVo> list = new ArrayList<>();
                list.add(createOrderDetailVo);
                createOrderVo.setDetails(list);
                // First step of the chain: check the record's pay state, handled in
                // onRecordPayStateSuccess; the button stays disabled until a later callback
                // re-enables it.
                recordPayStatePresenter.onRecordPayState(parkRecord.getRecodeId(), "1");
                payBtnState(false);
            }
            return;
            default:
                break;
        }
    }

    /**
     * Handles the coupon chooser result and the web payment result; any other request code, or a
     * result that is not RESULT_OK with data, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_COUPON) {
            if (resultCode == RESULT_OK && data != null) {
                couponReceive = (CouponReceive) data.getSerializableExtra("CouponReceive");
                if (couponReceive != null) {
                    // The coupon is applied against the arrears amount for isOutSite "1" and
                    // against the fee amount otherwise, the same source amounts initData used.
                    if (!TextUtils.isEmpty(parkRecord.getIsOutSite()) && parkRecord.getIsOutSite().equals("1"))
                        useCouponPresenter.useCoupon(couponReceive.getLogId(), parkRecord.getRecodeId(), parkRecord.getArrearsAmount());
                    else
                        useCouponPresenter.useCoupon(couponReceive.getLogId(), parkRecord.getRecodeId(), parkRecord.getFeeAmount());
                } else {
                    alert("数据异常", null);
                }
            }
        } else if (requestCode == REQUEST_PAY_RESULT) {
            // Only a non-empty order number from the web page triggers a status query; otherwise
            // nothing is shown.
            if (resultCode == RESULT_OK && data != null) {
                String orderNo = data.getStringExtra("orderNo");
                if (!TextUtils.isEmpty(orderNo)) {
                    // A non-cancellable loading dialog runs its countdown before the query starts,
                    // and the result comes back in onQueryPayResultSuccess or
                    // onQueryPayResultFail.
                    Loading loading = new Loading(UIOrderPaySubmit.this);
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

    /**
     * System back also reports RESULT_OK so callers see the same result either way.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    /**
     * Copies the server's signing fields into a WeChat PayReq; packageValue is fixed to
     * "Sign=WXPay" rather than taken from the server data.
     */
    private void onReqWX(WXPayInfo mWXPayInfo) {
        PayReq payreq = new PayReq();
        payreq.appId = mWXPayInfo.getAppid();
        payreq.partnerId = mWXPayInfo.getPartnerid();
        payreq.prepayId = mWXPayInfo.getPrepayid();
        payreq.nonceStr = mWXPayInfo.getNoncestr();
        payreq.timeStamp = mWXPayInfo.getTimestamp();
        payreq.packageValue = "Sign=WXPay";
        payreq.sign = mWXPayInfo.getSign();
        LogUtils.d("payreq:" + payreq.toString());
        LogUtils.d("payreq check args " + payreq.checkArgs());

        // Without a handle nothing is sent; the outcome of a sent request arrives asynchronously
        // in onWXPayResult.
        if (api != null) {
            // installed WeChat must support payment
            if (api.getWXAppSupportAPI() < 570425345) {
                ToastUtils.showToast(UIOrderPaySubmit.this, getString(R.string.string_no_wx));
                return;
            }
            LogUtils.d("payreq send return :" + api.sendReq(payreq));
        }
    }

    /**
     * Reuses the application-wide WeChat handle when one exists; otherwise it creates one and
     * registers it with Http.WXAPPID.
     */
    private void regToWx() {
        if (MyApplication.wxApi == null) {
            api = WXAPIFactory.createWXAPI(getApplicationContext(), null);
            api.registerApp(Http.WXAPPID);
        } else {
            api = MyApplication.wxApi;
        }
    }

    /**
     * Settles the coupon text and totals after the coupon list loads and enables the coupon row's
     * click listeners only when totalNum is above zero; mPayWayEntity is non-null here because
     * both requesters set it first.
     */
    @Override
    public void onCouponReceiveSuccess(List<CouponReceive> couponReceiveList, int totalNum) {
        if (totalNum > 0) {
            // An existing order with trade status "0" or "1" on wxPay or aliPay keeps its stored
            // discount; any other case drops the discount so the real amount equals the fee.
            if (!TextUtils.isEmpty(lastTradeStatus) && (lastTradeStatus.equals("0") || lastTradeStatus.equals("1")) && (mPayWayEntity.getPayChannel().equals("wxPay") || mPayWayEntity.getPayChannel().equals("aliPay"))) {
                tv_coupon_tips.setText("优惠金额：" + createOrderDetailVo.getDisAmt());
                tv_discount.setText("优惠：¥" + createOrderDetailVo.getDisAmt());
                tv_total_pay.setText(createOrderDetailVo.getRealAmt());
            } else {
                // Resetting the discount here overwrites any coupon amounts set earlier on the
                // same detail object.
                createOrderDetailVo.setDisAmt("0.00");
                createOrderDetailVo.setRealAmt(createOrderDetailVo.getFeeAmt());
                tv_coupon_tips.setText("有可使用优惠券");
                tv_discount.setText("优惠：¥" + createOrderDetailVo.getDisAmt());
                tv_total_pay.setText(createOrderDetailVo.getFeeAmt());
            }

            tv_coupon_tips.setOnClickListener(this);
            rl_coupon.setOnClickListener(this);
            iv_more.setOnClickListener(this);
        } else {
            if (!TextUtils.isEmpty(lastTradeStatus) && (lastTradeStatus.equals("0") || lastTradeStatus.equals("1")) && (mPayWayEntity.getPayChannel().equals("wxPay") || mPayWayEntity.getPayChannel().equals("aliPay"))) {
                tv_coupon_tips.setText("优惠金额：" + createOrderDetailVo.getDisAmt());
                tv_discount.setText("优惠：¥" + createOrderDetailVo.getDisAmt());
                tv_total_pay.setText(createOrderDetailVo.getRealAmt());
            } else {
                createOrderDetailVo.setDisAmt("0.00");
                createOrderDetailVo.setRealAmt(createOrderDetailVo.getFeeAmt());
                tv_coupon_tips.setText("暂无可使用优惠券");
                tv_discount.setText("优惠：¥" + createOrderDetailVo.getDisAmt());
                tv_total_pay.setText(createOrderDetailVo.getFeeAmt());
            }
            // With no usable coupons the row loses its listeners so it can no longer open the
            // chooser.
            tv_coupon_tips.setOnClickListener(null);
            rl_coupon.setOnClickListener(null);
            iv_more.setOnClickListener(null);
        }
    }

    @Override
    public void onCouponReceiveFailed(int code, String message) {
        alert(message, null);
    }

    @Override
    public void onMoreCouponReceiveSuccess(List<CouponReceive> couponReceiveList, int totalNum) {

    }

    @Override
    public void onMoreCouponReceiveFailed(int code, String message) {

    }

    /**
     * Applies the server's recalculated amounts for the chosen coupon; empty id or code become
     * null and empty fees become "0.00".
     */
    @Override
    public void onUseCouponSuccess(UseCoupon useCoupon) {
        if (useCoupon != null) {
            createOrderDetailVo.setCouponId(TextUtils.isEmpty(useCoupon.getCouponId()) ? null : useCoupon.getCouponId());
            createOrderDetailVo.setCouponCode(TextUtils.isEmpty(useCoupon.getSn()) ? null : useCoupon.getSn());
            // Real amount is the coupon's new fee and fee amount its old fee, giving the discount
            // as their difference, e.g. old "10" and new "7.5" give 10.00 - 7.50 = 2.50.
            createOrderDetailVo.setRealAmt(TextUtils.isEmpty(useCoupon.getNewFee()) ? "0.00" : BigDecimalUtils.add("0.00", useCoupon.getNewFee(), 2));
            createOrderDetailVo.setFeeAmt(TextUtils.isEmpty(useCoupon.getOldFee()) ? "0.00" : BigDecimalUtils.add("0.00", useCoupon.getOldFee(), 2));
            createOrderDetailVo.setDisAmt(BigDecimalUtils.sub(createOrderDetailVo.getFeeAmt(), createOrderDetailVo.getRealAmt(), 2));
            tv_coupon_tips.setText("优惠金额：" + createOrderDetailVo.getDisAmt());
            tv_discount.setText("优惠：¥" + createOrderDetailVo.getDisAmt());
            tv_total_pay.setText(createOrderDetailVo.getRealAmt());
        } else {
            alert("数据异常", null);
        }
    }

    @Override
    public void onUseCouponFailed(int code, String message) {
        alert(message, null);
    }

    /**
     * Only the first rule's prepay free time is used, both for the success message and on the
     * order detail.
     */
    @Override
    public void getRuleListSuccess(ParkInfoOrg mParkInfoOrg, List<Rule> ruleList, int totalNum) {
        if (ruleList != null && ruleList.size() > 0) {
            Rule rule = ruleList.get(0);
            mPrepayFreeTime = rule.getPrepayFreeTime();
            createOrderDetailVo.setPrepayFreeTime(rule.getPrepayFreeTime());
        }
    }

    @Override
    public void getRuleListFailed(int code, String message) {
        ToastUtils.showToast(UIOrderPaySubmit.this, message);
    }

    @Override
    public void getSearchParkSuccess(List<ParkInfoOrg> parkInfoOrgList, int totalNum) {

    }

    @Override
    public void getSearchParkFailed(int code, String message) {

    }

    @Override
    public void getNearParkListSuccess(List<ParkInfoOrg> parkInfoOrgList, int totalNum) {

    }

    @Override
    public void getNearParkListFailed(int code, String message) {

    }

    @Override
    public void getMoreSearchParkSuccess(List<ParkInfoOrg> parkInfoOrgList, int totalNum) {

    }

    @Override
    public void getMoreSearchParkFailed(int code, String message) {

    }

    /**
     * Second step: state "0" or "2" sets the order method ("10" for wxPay, "17" for aliPay) and
     * continues to the order status query; "1" stops with a paid notice, and any other state just
     * re-enables the button.
     */
    @Override
    public void onRecordPayStateSuccess(String state) {
        if (!TextUtils.isEmpty(state) && state.equals("0")) {
            if (mPayWayEntity.getPayChannel().equals("wxPay")) {
                createOrderVo.setMethod("10");
            } else if (mPayWayEntity.getPayChannel().equals("aliPay")) {
                createOrderVo.setMethod("17");
            }
        } else if (!TextUtils.isEmpty(state) && state.equals("2")) {
            if (mPayWayEntity.getPayChannel().equals("wxPay")) {
                createOrderVo.setMethod("10");
            } else if (mPayWayEntity.getPayChannel().equals("aliPay")) {
                createOrderVo.setMethod("17");
            }
        } else if (!TextUtils.isEmpty(state) && state.equals("1")) {
            // The paid notice finishes the screen with RESULT_OK when dismissed.
            payBtnState(true);
            alert("该订单已支付", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            return;
        } else {
            payBtnState(true);
            return;
        }
        // Continues to the order status query, handled in onQueryOrderStatusSuccess.
        orderSystemPresenter.onQueryOrderStatus(parkRecord.getRecodeId());
    }

    @Override
    public void onRecordPayStateFail(int code, String message) {
        payBtnState(true);
        alert(message, null);
    }

    /**
     * Fourth step: shows the server's order info in a bottom dialog whose confirm comes back
     * through submitPay; a null result shows an error instead.
     */
    @Override
    public void onSubmitOrderInfoSuccess(JsonObject result) {
        payBtnState(true);
        if (result != null) {
            SubmitPayDlg submitPayDlg = new SubmitPayDlg(this, result);
            submitPayDlg.setListener(UIOrderPaySubmit.this);
            submitPayDlg.getWindow().setGravity(Gravity.BOTTOM);
            // Dialog width is set to the full screen width stored on MyApplication.
            submitPayDlg.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
            submitPayDlg.show();
        } else {
            alert("订单数据异常", null);
        }
    }

    @Override
    public void onSubmitOrderInfoFail(int Code, String errMsg) {
        payBtnState(true);
        alert(errMsg, null);
    }

    /**
     * Sixth step: pay type "13" sends a WeChat SDK request, "10" and "17" open UIWebView for a
     * result, and any other type does nothing beyond re-enabling the button.
     */
    @Override
    public void onParkPayEntrySuccess(NewPayEntryResult mResult, String payType) {
        payBtnState(true);
        if (mResult != null) {
            mNewPayEntryResult = mResult;
            // The signing fields are copied one by one from the pay entry result into the WeChat
            // payload.
            if (!TextUtils.isEmpty(payType) && payType.equals("13")) {
                WXPayInfo mWXPayInfo = new WXPayInfo();
                mWXPayInfo.setAppid(mResult.getAppid());
                mWXPayInfo.setNoncestr(mResult.getNoncestr());
                mWXPayInfo.setPartnerid(mResult.getPartnerid());
                mWXPayInfo.setPrepayid(mResult.getPrepayid());
                mWXPayInfo.setSign(mResult.getSign());
                mWXPayInfo.setTimestamp(mResult.getTimestamp());
                onReqWX(mWXPayInfo);
            } else if (!TextUtils.isEmpty(payType) && (payType.equals("10") || payType.equals("17"))) {
                // The web page gets the real amount, dept id, order number and order type "1"; its
                // result returns under REQUEST_PAY_RESULT.
                Intent intent = new Intent(UIOrderPaySubmit.this, UIWebView.class);
                if (createOrderVo != null) {
                    intent.putExtra("pay_amount", createOrderVo.getRealAmt());
                    intent.putExtra("pay_dept_id", parkRecord.getDeptId());
                }
                // Pay type "10" is passed to the page as "0" and "17" as "1".
                if (payType.equals("10")) {
                    intent.putExtra("pay_type", "0");
                } else if (payType.equals("17")) {
                    intent.putExtra("pay_type", "1");
                }
                intent.putExtra("pay_id", mResult.getOrderNo());
                intent.putExtra("order_type", "1");
                startActivityForResult(intent, REQUEST_PAY_RESULT);
            }
        } else {
            alert("支付数据异常", null);
        }
    }

    @Override
    public void onParkPayEntryFail(int code, String errMsg) {
        payBtnState(true);
        alert(errMsg, null);
    }

    /**
     * Third step: order status "2" (processing) or "3" (paid) stops with a notice that finishes
     * the screen; otherwise the returned order number is taken and the order is submitted.
     */
    @Override
    public void onQueryOrderStatusSuccess(OrderResultVo orderResultVo) {
        if (orderResultVo != null) {
            if (!TextUtils.isEmpty(orderResultVo.getOrderStatus()) && orderResultVo.getOrderStatus().equals("2")) {
                alert("该订单正在处理，请稍后重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                return;
            } else if (!TextUtils.isEmpty(orderResultVo.getOrderStatus()) && orderResultVo.getOrderStatus().equals("3")) {
                alert("该订单已支付", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                return;
            } else {
                // The server's order number replaces the one set in initData before submitting.
                createOrderVo.setOrderNo(orderResultVo.getOrderNo());
            }
        }
        // A null result still submits the order, keeping whatever order number is already set.
        orderSystemSubmitPresenter.onSubmitOrderInfo(createOrderVo);
    }

    @Override
    public void onQueryOrderStatusFail(int code, String errMsg) {
        payBtnState(true);
        alert(errMsg, null);
    }

    @Override
    public void onQueryPayResultSuccess(String result) {

    }

    /**
     * Final status of a web payment. "paid" shows the leave-within message for prepayment orders
     * or a plain success, "cancel" shows a cancel notice, and anything else, including a null
     * result, shows the still-processing message; every branch finishes the screen with RESULT_OK.
     */
    @Override
    public void onQueryPayResultSuccess(BaseEntity mOrderResultVo) {
        // Prepayment is read from the detail's isPrepayment string, which initData set from the
        // order or from isOutSite.
        boolean mDaYingFlag = false;
        if (!TextUtils.isEmpty(createOrderDetailVo.getIsPrepayment()) && createOrderDetailVo.getIsPrepayment().equals("true"))
            mDaYingFlag = true;
        String orderStatus = "订单正在处理中，请稍后重试";
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        };
        // Without the default listener being replaced, every outcome still finishes the screen
        // when the alert is dismissed.
        if (mOrderResultVo != null) {
            if (!TextUtils.isEmpty(mOrderResultVo.getStatus()) && mOrderResultVo.getStatus().equals("paid")) {
                if (mDaYingFlag) {
                    alert("支付成功,请在" + (TextUtils.isEmpty(mPrepayFreeTime) ? "" : mPrepayFreeTime) + "分钟内离场", listener);
                    return;
                } else {
                    orderStatus = "支付成功";
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    };
                }
            } else if (!TextUtils.isEmpty(mOrderResultVo.getStatus()) && mOrderResultVo.getStatus().equals("cancel")) {
                orderStatus = "支付已取消";
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                    }
                };
            }
        }
        alert(orderStatus, listener);
    }

    /**
     * A failed status query is reported as a generic payment error and also finishes the screen
     * with RESULT_OK.
     */
    @Override
    public void onQueryPayResultFail(int code, String errMsg) {
        String orderStatus = "支付异常，请稍后重试";
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        };
        alert(orderStatus, listener);
    }

    @Override
    public void onReceiveSuccess(String fee) {

    }

    @Override
    public void onReceiveFailed(int code, String errMsg) {

    }

    /**
     * Fifth step, called by SubmitPayDlg on confirm: disables the button again and sends the
     * dialog's payload to the pay entry call.
     */
    @Override
    public void submitPay(JsonObject submitPayInfo) {
        payBtnState(false);
        parkPayEntryPresenter.onParkPayEntry(submitPayInfo);
    }

    /**
     * true hides the spinner and restores the enabled "提交订单" button; false shows the spinner and
     * disables the button with no text, which blocks double submission while a request runs.
     */
    private void payBtnState(boolean state) {
        if (state) {
            pay_loading_view.hide();
            tv_order_pay.setText("提交订单");
            tv_order_pay.setEnabled(true);
        } else {
            pay_loading_view.show();
            tv_order_pay.setText("");
            tv_order_pay.setEnabled(false);
        }
    }

    /**
     * Called by the adapter when the user picks a channel; a null pick is ignored.
     */
    @Override
    public void onPayWaySwitch(PayWayEntity mPayWayEntity) {
        if (mPayWayEntity != null) {
            this.mPayWayEntity = mPayWayEntity;
            // Puts back the detail from ORG_createOrderDetailVo before recomputing the totals for
            // the new channel.
            createOrderDetailVo = ORG_createOrderDetailVo;
            if (mPayWayEntity.getPayChannel().equals("wxPay")) {
                rl_coupon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(createOrderDetailVo.getCouponId())) {
                    discountAmount = createOrderDetailVo.getDisAmt();
                    tv_coupon_tips.setText("优惠金额：" + discountAmount);
                    tv_discount.setText("优惠：¥" + discountAmount);
                    tv_total_pay.setText(createOrderDetailVo.getRealAmt());
                } else {
                    createOrderDetailVo.setDisAmt("0.00");
                    createOrderDetailVo.setRealAmt(createOrderDetailVo.getFeeAmt());
                    tv_discount.setText("优惠：¥" + createOrderDetailVo.getDisAmt());
                    tv_total_pay.setText(createOrderDetailVo.getFeeAmt());
                }
            } else if (mPayWayEntity.getPayChannel().equals("aliPay")) {
                rl_coupon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(createOrderDetailVo.getCouponId())) {
                    discountAmount = createOrderDetailVo.getDisAmt();
                    tv_coupon_tips.setText("优惠金额：" + discountAmount);
                    tv_discount.setText("优惠：¥" + discountAmount);
                    tv_total_pay.setText(createOrderDetailVo.getRealAmt());
                } else {
                    createOrderDetailVo.setDisAmt("0.00");
                    createOrderDetailVo.setRealAmt(createOrderDetailVo.getFeeAmt());
                    tv_discount.setText("优惠：¥" + createOrderDetailVo.getDisAmt());
                    tv_total_pay.setText(createOrderDetailVo.getFeeAmt());
                }
            } else {
                // Channels other than wxPay and aliPay keep the previous totals and skip the
                // coupon query.
                return;
            }
            // The coupon reply then settles the final coupon text and click state for this
            // channel.
            couponPresenter.getCouponList("1", parkRecord.getParkId(), parkRecord.getRecodeId());
        }
    }

    /**
     * A null or empty list leaves the screen unchanged; otherwise the list is replaced and the
     * first wxPay or aliPay entry is preselected.
     */
    @Override
    public void onPayWayListSuccess(List<PayWayEntity> list) {
        if (list != null && list.size() > 0) {
            payWayEntityList.clear();
            // Only the first matching entry is marked chosen, so at most one channel starts
            // selected.
            for (PayWayEntity entity : list) {
                if (entity.getPayChannel().equals("wxPay") || entity.getPayChannel().equals("aliPay")) {
                    entity.setChoose(true);
                    mPayWayEntity = entity;
                    break;
                }
            }
            payWayEntityList.addAll(list);
            payWayListAdapter.notifyDataSetChanged();
            // Without a supported channel the full fee is shown and no coupon query is made.
            if (mPayWayEntity != null) {
                notGZBank(mPayWayEntity);
            } else {
                tv_total_pay.setText(ORG_createOrderDetailVo.getFeeAmt());
            }
        }
    }

    @Override
    public void onPayWayListFail(int code, String errMsg) {
        alert(errMsg, null);
    }

    /**
     * Receives the WeChat SDK outcome on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayResult(OnWXPayResult result) {
        if (result != null) {
            String orderStatus = "支付失败";
            View.OnClickListener listener = null;
            // Result 0 is success and finishes the screen on dismiss; any other result shows
            // failure without finishing.
            if (result.getResult() == 0) {
                orderStatus = "支付成功";
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                    }
                };
            } else {
                // On failure, the order from the last pay entry is cancelled when one is known.
                if (mNewPayEntryResult != null) {
                    parkPayEntryPresenter.onOrderCancel(mNewPayEntryResult.getOrderNo(), mNewPayEntryResult.getDeptId());
                }
            }
            alert(orderStatus, listener);
        }
    }
}
