/*
 * Shows the details of one parking order and lets the user pay what is still owed on it. The
 * starting ParkRecord comes from the launching Intent. initUI then asks ParkRecordInfoPresenter
 * for a fresh copy, and refreshUI renders each copy the presenter returns. Tapping pay asks
 * OrderSystemPresenter for the order status, and the status code decides what happens next: open
 * UIOrderPaySubmit, query the bank result through BankPayResultPresenter, or refresh. The
 * parkRecord field is the shared state that every presenter call reads its record id from. It is
 * replaced on each successful info fetch, so views built in initUI must exist before any callback
 * arrives.
 */
package com.jalnefen.charging.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.model.entity.BaseEntity;
import com.jalnefen.charging.model.entity.OrderResultVo;
import com.jalnefen.charging.model.entity.ParkRecord;
import com.jalnefen.charging.model.entity.PrePayRecord;
import com.jalnefen.charging.presenter.BankPayResultPresenter;
import com.jalnefen.charging.presenter.OrderSystemPresenter;
import com.jalnefen.charging.presenter.ParkRecordInfoPresenter;
import com.jalnefen.charging.presenter.view.BankPayResultView;
import com.jalnefen.charging.presenter.view.OrderSystemView;
import com.jalnefen.charging.presenter.view.ParkRecordInfoView;
import com.jalnefen.charging.utils.BigDecimalUtils;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.adapter.AdapterPrePayRecord;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for three presenters at once, so all of their success and failure callbacks
 * land here and update the same widgets and the same parkRecord field.
 */
public class UIParkRecordInfoActivity extends BaseActivity implements View.OnClickListener, ParkRecordInfoView, OrderSystemView, BankPayResultView {

    /**
     * Intent extra key for the serialized ParkRecord; it is read in onCreate and also written when
     * forwarding the record to UIOrderPaySubmit.
     */
    public static String QUERY_RECORD = "query_record";
    /**
     * Request code for the pay screen; onActivityResult refreshes the order only when this code
     * comes back with RESULT_OK.
     */
    public final static int REQUEST_PAY = 0X12;

    private TextView tv_title, tv_park_name, tv_lot_num, tv_car_number, tv_park_in_time, tv_park_out_time, tv_parking_time,
            tv_fee_amount, tv_changing_time, tv_pay_type, tv_discount, tv_payed_amount, tv_payed_discount, tv_payable_amount, tv_pay_tips, tv_pay;
    private ImageView iv_parking_pic, iv_full_pic, iv_more, iv_more_2;
    private LinearLayout ll_changing_time, ll_park_out_time, ll_parking_time, ll_pay_type, ll_discount, ll_payed_amount,
            ll_payed_discount, ll_payable_amount;
    private RelativeLayout rl_pay;
    private AVLoadingIndicatorView av_loading;

    /**
     * Starts as the record from the Intent and is overwritten by each non-null
     * onParkRecordInfoSuccess result; every later request uses its getRecodeId().
     */
    private ParkRecord parkRecord;

    /**
     * Built once in initUI and set as the default options on manager, so every image load in
     * refreshUI shares the same placeholder, error image and half-size decoding.
     */
    private RequestOptions options;
    private RequestManager manager;

    /**
     * Created eagerly and handed to the adapter's constructor; onPrePayRecordListSuccess refills
     * this same object instead of assigning a new list.
     */
    private List<PrePayRecord> prePayRecordList = new ArrayList<>();
    private AdapterPrePayRecord adapterPrePayRecord;
    /**
     * The three presenters are created together in initUI with this activity as both context and
     * view; none exists if onCreate finished early because no record was passed.
     */
    private ParkRecordInfoPresenter parkRecordInfoPresenter;
    private OrderSystemPresenter orderSystemPresenter;
    private BankPayResultPresenter bankPayResultPresenter;
    private RecyclerView list_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_park_record_info);
        // A missing or non-ParkRecord extra yields null; the early return skips initUI, so no
        // views, presenters or requests are ever set up for that instance.
        parkRecord = (ParkRecord) getIntent().getSerializableExtra(QUERY_RECORD);
        if (parkRecord == null) {
            ToastUtils.showToast(this, "订单数据错误");
            finish();
            return;
        }
        initUI();
    }

    /**
     * Binds every widget and registers click handlers for the return icon, charging time, the two
     * expand icons and the pay button. It then prepares Glide and the presenters, and only at the
     * end fires the first info request. That order matters because the success callback calls
     * refreshUI, which touches every bound view and the Glide manager.
     */
    private void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("订单详情");
        findViewById(R.id.iv_app_return).setOnClickListener(this);

        tv_park_name = (TextView) findViewById(R.id.tv_park_name);
        tv_lot_num = (TextView) findViewById(R.id.tv_lot_num);
        tv_car_number = (TextView) findViewById(R.id.tv_car_number);
        tv_park_in_time = (TextView) findViewById(R.id.tv_park_in_time);
        tv_park_out_time = (TextView) findViewById(R.id.tv_park_out_time);
        tv_parking_time = (TextView) findViewById(R.id.tv_parking_time);
        iv_parking_pic = (ImageView) findViewById(R.id.iv_parking_pic);
        iv_full_pic = (ImageView) findViewById(R.id.iv_full_pic);
        tv_fee_amount = (TextView) findViewById(R.id.tv_fee_amount);
        ll_changing_time = (LinearLayout) findViewById(R.id.ll_changing_time);
        tv_changing_time = (TextView) findViewById(R.id.tv_changing_time);
        tv_changing_time.setOnClickListener(this);
        ll_park_out_time = (LinearLayout) findViewById(R.id.ll_park_out_time);
        ll_parking_time = (LinearLayout) findViewById(R.id.ll_parking_time);
        ll_pay_type = (LinearLayout) findViewById(R.id.ll_pay_type);
        ll_discount = (LinearLayout) findViewById(R.id.ll_discount);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        ll_payed_amount = (LinearLayout) findViewById(R.id.ll_payed_amount);
        ll_payed_discount = (LinearLayout) findViewById(R.id.ll_payed_discount);
        ll_payable_amount = (LinearLayout) findViewById(R.id.ll_payable_amount);
        list_view = (RecyclerView) findViewById(R.id.list_view);
        list_view.setLayoutManager(new LinearLayoutManager(this));
        tv_payed_amount = (TextView) findViewById(R.id.tv_payed_amount);
        tv_payed_discount = (TextView) findViewById(R.id.tv_payed_discount);
        tv_payable_amount = (TextView) findViewById(R.id.tv_payable_amount);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more_2 = (ImageView) findViewById(R.id.iv_more_2);
        iv_more.setOnClickListener(this);
        iv_more_2.setOnClickListener(this);
        tv_pay_tips = (TextView) findViewById(R.id.tv_pay_tips);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
        av_loading = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        // The spinner shares space with the pay text; it starts hidden and is only shown while
        // payBtnState(false) is in effect.
        av_loading.hide();
        rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
        // The prepay list is not fetched here; it stays empty until the user expands it with
        // iv_more or a payment result triggers a reload.
        adapterPrePayRecord = new AdapterPrePayRecord(this, prePayRecordList);
        list_view.setAdapter(adapterPrePayRecord);

        // The same no-picture icon is used as placeholder and error image, so a slow, failed or
        // empty URL all look the same to the user; sizeMultiplier(0.5f) makes Glide load at half
        // the target view size.
        options = new RequestOptions()
                .placeholder(R.mipmap.icon_park_record_no_pic)
                .error(R.mipmap.icon_park_record_no_pic)
                .centerInside()
                .sizeMultiplier(0.5f)
                .dontAnimate();
        manager = Glide.with(this);
        manager.applyDefaultRequestOptions(options);

        // Each presenter receives this activity twice, once as context and once as its callback
        // view interface.
        parkRecordInfoPresenter = new ParkRecordInfoPresenter(this, this);
        orderSystemPresenter = new OrderSystemPresenter(this, this);
        bankPayResultPresenter = new BankPayResultPresenter(this, this);

        // Uses the id of the Intent record; the screen only gets filled once the presenter answers
        // through onParkRecordInfoSuccess.
        parkRecordInfoPresenter.getParkRecordInfo(parkRecord.getRecodeId());
    }

    /**
     * Only opens the charging record screen when the current record carries a non-empty charging
     * record id; otherwise the tap does nothing.
     */
    private void onGotoChangingDetail() {
        if (!TextUtils.isEmpty(parkRecord.getChargingRecodeId())) {
            Intent intent = new Intent(this, UIChangingRecordInfoActivity.class);
            intent.putExtra(UIChangingRecordInfoActivity.QUERY_CHANGING_RECORD_ID, parkRecord.getChargingRecodeId());
            openActivity(intent);
        }
    }

    /**
     * Disables the pay button right after issuing the status query so repeated taps cannot send
     * more queries; every status callback path except status "2" re-enables it.
     */
    private void onGotoPay() {
        orderSystemPresenter.onQueryOrderStatus(parkRecord.getRecodeId());
        payBtnState(false);
    }

    /**
     * true restores the clickable "支付" label and hides the spinner; false blanks the label, shows
     * the spinner and disables the button.
     */
    private void payBtnState(boolean isAllowClick) {
        if (isAllowClick) {
            av_loading.hide();
            tv_pay.setText("支付");
            tv_pay.setEnabled(true);
        } else {
            av_loading.show();
            tv_pay.setText("");
            tv_pay.setEnabled(false);
        }
    }

    /**
     * Rebuilds the whole screen from parkRecord and sets visibility explicitly in most branches,
     * because it runs again after each refresh and must undo the previous state. Records that have
     * not left yet (isOutSite empty or "0") and records that have left take separate paths.
     */
    private void refreshUI() {
        tv_park_name.setText(parkRecord.getParkName());
        tv_lot_num.setText(TextUtils.isEmpty(parkRecord.getLotNumber()) ? "" : parkRecord.getLotNumber());
        // The plate suffix starts empty, so any code combination not matched below shows the bare
        // car number.
        String plateNumber = "";
        if(TextUtils.isEmpty(parkRecord.getCarNumber())) {
            tv_car_number.setText(plateNumber);
        } else {
            if(TextUtils.isEmpty(parkRecord.getIsColor()))
                tv_car_number.setText(parkRecord.getCarNumber());
            else {
                // The color suffix applies only when carNormalType is "0" and isColor is one of
                // "1" to "6"; type "1" always gets "(临)" whatever the color. Example: car number
                // ABC123 with type "0" and isColor "2" renders "ABC123(黄)".
                if(!TextUtils.isEmpty(parkRecord.getCarNormalType()) && parkRecord.getCarNormalType().equals("0")) {
                    if (parkRecord.getIsColor().equals("1")) {
                        plateNumber = "(蓝)";
                    } else if (parkRecord.getIsColor().equals("2")) {
                        plateNumber = "(黄)";
                    } else if (parkRecord.getIsColor().equals("3")) {
                        plateNumber = "(绿)";
                    } else if (parkRecord.getIsColor().equals("4")) {
                        plateNumber = "(黑)";
                    } else if (parkRecord.getIsColor().equals("5")) {
                        plateNumber = "(白)";
                    } else if (parkRecord.getIsColor().equals("6")) {
                        plateNumber = "(黄绿)";
                    }
                } else if(!TextUtils.isEmpty(parkRecord.getCarNormalType()) && parkRecord.getCarNormalType().equals("1")){
                    plateNumber = "(临)";
                }
                tv_car_number.setText(parkRecord.getCarNumber()+plateNumber);
            }

        }
        // An empty URL loads the bundled no-picture drawable by resource id instead of passing an
        // empty string to Glide; the panorama image also falls back when getRecodeSupply() is
        // null.
        tv_park_in_time.setText(parkRecord.getInSiteTime());
        (TextUtils.isEmpty(parkRecord.getUrl()) ? manager.load(Integer.valueOf(R.mipmap.icon_park_record_no_pic)) : manager.load(parkRecord.getUrl())).into(iv_parking_pic);
        (parkRecord.getRecodeSupply() == null || TextUtils.isEmpty(parkRecord.getRecodeSupply().getPanoramaUrl()) ? manager.load(Integer.valueOf(R.mipmap.icon_park_record_no_pic)) : manager.load(parkRecord.getRecodeSupply().getPanoramaUrl())).into(iv_full_pic);
        // 充电信息
        if (TextUtils.isEmpty(parkRecord.getChargingTime())) {
            ll_changing_time.setVisibility(View.GONE);
        } else {
            ll_changing_time.setVisibility(View.VISIBLE);
            // A value that fails to parse leaves 0, which falls through to the last branch and
            // shows "0分钟".
            long changingTimeL = 0;
            try {
                changingTimeL = Long.valueOf(parkRecord.getChargingTime());
            } catch (NumberFormatException exception) {
            }
            // Minutes are split into days, hours and minutes. Example: 1500 gives 1 day,
            // (1500-1440)/60 = 1 hour and 1500%60 = 0 minutes, shown as "1天1小时0分钟". Taking %60 of
            // the whole total is correct because a day is a whole number of hours.
            if (changingTimeL > 60 * 24) {
                long changingTimeD = changingTimeL / (60 * 24);
                long changingTimeH = (changingTimeL - changingTimeD * 24 * 60) / 60;
                long changingTimeM = changingTimeL % 60;
                tv_changing_time.setText(changingTimeD + "天" + changingTimeH + "小时" + changingTimeM + "分钟");
            } else if (changingTimeL == 60 * 24) {
                tv_changing_time.setText(changingTimeL / (60 * 24) + "天");
            } else if (changingTimeL > 60) {
                long changingTimeH = changingTimeL / 60;
                long changingTimeM = changingTimeL % 60;
                tv_changing_time.setText(changingTimeH + "小时" + changingTimeM + "分钟");
            } else if (changingTimeL == 60) {
                long changingTimeH = changingTimeL / 60;
                tv_changing_time.setText(changingTimeH + "小时");
            } else {
                tv_changing_time.setText(changingTimeL + "分钟");
            }
        }

        // 支付信息
        if (TextUtils.isEmpty(parkRecord.getIsOutSite()) || parkRecord.getIsOutSite().equals("0")){
            // In this branch the vehicle has not left yet: the fee line shows feeAmount, and the
            // exit time, discount and pay type rows are hidden.
            tv_fee_amount.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(parkRecord.getFeeAmount())) {
                tv_fee_amount.setText("¥" + BigDecimalUtils.add(parkRecord.getFeeAmount(),"0.00",2));
            } else {
                tv_fee_amount.setText("¥0.00");
            }
            ll_parking_time.setVisibility(View.VISIBLE);
            // An empty stop time is parsed as "0", and an unparsable one also stays 0, so the row
            // then reads "0分钟".
            long parkingTimeL = 0;
            try {
                parkingTimeL = Long.valueOf(TextUtils.isEmpty(parkRecord.getStopTime())?"0":parkRecord.getStopTime());
            } catch (NumberFormatException exception) {
            }
            // Example: 125 minutes is under 1440, so the next branch shows 125/60 = 2 hours and
            // 125%60 = 5 minutes as "2小时5分钟".
            if (parkingTimeL >= 60 * 24) {
                long parkingTimeD = parkingTimeL / (60 * 24);
                long parkingTimeH = (parkingTimeL - parkingTimeD * 24 * 60) / 60;
                long parkingTimeM = parkingTimeL % 60;
                tv_parking_time.setText(parkingTimeD + "天" + parkingTimeH + "小时" + parkingTimeM + "分钟");
            } else if (parkingTimeL >= 60) {
                long parkingTimeH = parkingTimeL / 60;
                long parkingTimeM = parkingTimeL % 60;
                tv_parking_time.setText(parkingTimeH + "小时" + parkingTimeM + "分钟");
            } else {
                tv_parking_time.setText(parkingTimeL + "分钟");
            }
            ll_park_out_time.setVisibility(View.GONE);
            ll_discount.setVisibility(View.GONE);
            ll_pay_type.setVisibility(View.GONE);
            // The exemptions are checked in order (isWhite "1", isCard "1", isCard "2",
            // noFeelPayment "1", then the lot number), and only the first match applies. Each one
            // shows its tip, hides the pay bar and hides all three paid and payable rows.
            if(!TextUtils.isEmpty(parkRecord.getIsWhite()) && parkRecord.getIsWhite().equals("1")) {
                tv_pay_tips.setVisibility(View.VISIBLE);
                tv_pay_tips.setText("该车为白名单车辆，无需缴费!");
                rl_pay.setVisibility(View.GONE);
                ll_payed_amount.setVisibility(View.GONE);
                ll_payed_discount.setVisibility(View.GONE);
                ll_payable_amount.setVisibility(View.GONE);
            } else if(!TextUtils.isEmpty(parkRecord.getIsCard()) && parkRecord.getIsCard().equals("1")) {
                tv_pay_tips.setVisibility(View.VISIBLE);
                tv_pay_tips.setText("该车为月卡车辆，无需缴费!");
                rl_pay.setVisibility(View.GONE);
                ll_payed_amount.setVisibility(View.GONE);
                ll_payed_discount.setVisibility(View.GONE);
                ll_payable_amount.setVisibility(View.GONE);
            } else if(!TextUtils.isEmpty(parkRecord.getIsCard()) && parkRecord.getIsCard().equals("2")) {
                tv_pay_tips.setVisibility(View.VISIBLE);
                tv_pay_tips.setText("该车为次卡车辆，无需缴费!");
                rl_pay.setVisibility(View.GONE);
                ll_payed_amount.setVisibility(View.GONE);
                ll_payed_discount.setVisibility(View.GONE);
                ll_payable_amount.setVisibility(View.GONE);
            } else if(!TextUtils.isEmpty(parkRecord.getNoFeelPayment()) && parkRecord.getNoFeelPayment().equals("1")) {
                tv_pay_tips.setVisibility(View.VISIBLE);
                tv_pay_tips.setText("该车为无感车辆，无需手动缴费!");
                rl_pay.setVisibility(View.GONE);
                ll_payed_amount.setVisibility(View.GONE);
                ll_payed_discount.setVisibility(View.GONE);
                ll_payable_amount.setVisibility(View.GONE);
            } else if(!TextUtils.isEmpty(parkRecord.getLotNumber()) && parkRecord.getLotNumber().equals("ZSLOT1001")){
                tv_pay_tips.setVisibility(View.VISIBLE);
                tv_pay_tips.setText("室内停车不支持预缴费");
                rl_pay.setVisibility(View.GONE);
                ll_payed_amount.setVisibility(View.GONE);
                ll_payed_discount.setVisibility(View.GONE);
                ll_payable_amount.setVisibility(View.GONE);
            } else {
                tv_pay_tips.setVisibility(View.GONE);
                // isFee "0" hides the paid and payable rows. For isFee values other than "0" and
                // "2", those rows keep whatever visibility they already had.
                if(!TextUtils.isEmpty(parkRecord.getIsFee()) && parkRecord.getIsFee().equals("0")) {
                    ll_payed_amount.setVisibility(View.GONE);
                    ll_payed_discount.setVisibility(View.GONE);
                    ll_payable_amount.setVisibility(View.GONE);
                } else if(!TextUtils.isEmpty(parkRecord.getIsFee()) && parkRecord.getIsFee().equals("2")){
                    // Here the payable amount is the full feeAmount and the paid amount is
                    // realAmount. The paid discount text is only written when realAmount is
                    // present.
                    ll_payed_amount.setVisibility(View.VISIBLE);
                    ll_payed_discount.setVisibility(View.VISIBLE);
                    ll_payable_amount.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(parkRecord.getFeeAmount())) {
                        tv_payable_amount.setText("¥" + BigDecimalUtils.add(parkRecord.getFeeAmount(),"0.00",2));
                    } else {
                        tv_payable_amount.setText("¥0.00");
                    }
                    if(!TextUtils.isEmpty(parkRecord.getRealAmount())) {
                        tv_payed_amount.setText("¥" + BigDecimalUtils.add(parkRecord.getRealAmount(),"0.00",2));
                        if(!TextUtils.isEmpty(parkRecord.getDiscountAmount())) {
                            tv_payed_discount.setText("¥" + BigDecimalUtils.add(parkRecord.getDiscountAmount(),"0.00",2));
                        } else {
                            tv_payed_discount.setText("¥0.00");
                        }
                    } else {
                        tv_payed_amount.setText("¥0.00");
                    }
                }
                // The pay bar depends only on feeAmount. It stays hidden when the fee is empty or
                // its formatted value from BigDecimalUtils equals the string "0.00", so this test
                // relies on that helper returning two decimal places.
                if(TextUtils.isEmpty(parkRecord.getFeeAmount()) || BigDecimalUtils.add(parkRecord.getFeeAmount(),"0.00",2).equals("0.00")) {
                    rl_pay.setVisibility(View.GONE);
                } else {
                    rl_pay.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // In this branch the vehicle has left, so the exit time row is shown. The duration is
            // formatted exactly as in the branch above.
            ll_park_out_time.setVisibility(View.VISIBLE);
            tv_park_out_time.setText(parkRecord.getOutSiteTime());
            ll_parking_time.setVisibility(View.VISIBLE);
            long parkingTimeL = 0;
            try {
                parkingTimeL = Long.valueOf(TextUtils.isEmpty(parkRecord.getStopTime())?"0":parkRecord.getStopTime());
            } catch (NumberFormatException exception) {
            }
            if (parkingTimeL >= 60 * 24) {
                long parkingTimeD = parkingTimeL / (60 * 24);
                long parkingTimeH = (parkingTimeL - parkingTimeD * 24 * 60) / 60;
                long parkingTimeM = parkingTimeL % 60;
                tv_parking_time.setText(parkingTimeD + "天" + parkingTimeH + "小时" + parkingTimeM + "分钟");
            } else if (parkingTimeL >= 60) {
                long parkingTimeH = parkingTimeL / 60;
                long parkingTimeM = parkingTimeL % 60;
                tv_parking_time.setText(parkingTimeH + "小时" + parkingTimeM + "分钟");
            } else {
                tv_parking_time.setText(parkingTimeL + "分钟");
            }
            tv_fee_amount.setVisibility(View.VISIBLE);
            // isFee "1" means this record is treated as settled. The fee line shows realAmount
            // rather than feeAmount, the discount row appears, and the pay bar and all tips are
            // hidden.
            if(!TextUtils.isEmpty(parkRecord.getIsFee()) && parkRecord.getIsFee().equals("1")) {
                ll_discount.setVisibility(View.VISIBLE);
                rl_pay.setVisibility(View.GONE);
                tv_pay_tips.setVisibility(View.GONE);
                ll_payed_amount.setVisibility(View.GONE);
                ll_payed_discount.setVisibility(View.GONE);
                ll_payable_amount.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(parkRecord.getRealAmount())) {
                    tv_fee_amount.setText("¥" + BigDecimalUtils.add(parkRecord.getRealAmount(),"0.00",2));
                } else {
                    tv_fee_amount.setText("¥0.00");
                }
                if(!TextUtils.isEmpty(parkRecord.getDiscountAmount())) {
                    tv_discount.setText("¥" + BigDecimalUtils.add(parkRecord.getDiscountAmount(),"0.00",2));
                } else {
                    tv_discount.setText("¥0.00");
                }
                // payStatus "0" and "1" map to named payment methods, and any other non-empty
                // value shows the generic label; an empty status hides the row.
                if(!TextUtils.isEmpty(parkRecord.getPayStatus())) {
                    ll_pay_type.setVisibility(View.VISIBLE);
                    if (parkRecord.getPayStatus().equals("0")) {
                        tv_pay_type.setText("微信支付");
                    } else if (parkRecord.getPayStatus().equals("1")) {
                        tv_pay_type.setText("支付宝支付");
                    } else {
                        tv_pay_type.setText("其他支付");
                    }
                } else {
                    ll_pay_type.setVisibility(View.GONE);
                }
            } else if(!TextUtils.isEmpty(parkRecord.getIsFee()) && parkRecord.getIsFee().equals("2")){
                // isFee "2" on a record that has left shows three amounts: payable from
                // arrearsAmount, the fee line from feeAmount, and paid from realAmount. The
                // exemption tips are not consulted in this case.
                ll_discount.setVisibility(View.GONE);
                ll_pay_type.setVisibility(View.GONE);
                tv_pay_tips.setVisibility(View.GONE);
                ll_payed_amount.setVisibility(View.VISIBLE);
                ll_payed_discount.setVisibility(View.VISIBLE);
                ll_payable_amount.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(parkRecord.getArrearsAmount())) {
                    tv_payable_amount.setText("¥" + BigDecimalUtils.add(parkRecord.getArrearsAmount(),"0.00",2));
                } else {
                    tv_payable_amount.setText("¥0.00");
                }
                if(!TextUtils.isEmpty(parkRecord.getFeeAmount())) {
                    tv_fee_amount.setText("¥" + BigDecimalUtils.add(parkRecord.getFeeAmount(),"0.00",2));
                } else {
                    tv_fee_amount.setText("¥0.00");
                }
                if(!TextUtils.isEmpty(parkRecord.getRealAmount())) {
                    tv_payed_amount.setText("¥" + BigDecimalUtils.add(parkRecord.getRealAmount(),"0.00",2));
                    if(!TextUtils.isEmpty(parkRecord.getDiscountAmount())) {
                        tv_payed_discount.setText("¥" + BigDecimalUtils.add(parkRecord.getDiscountAmount(),"0.00",2));
                    } else {
                        tv_payed_discount.setText("¥0.00");
                    }
                } else {
                    tv_payed_amount.setText("¥0.00");
                }
                // Unlike the not-yet-left branch, the pay bar here depends on arrearsAmount, not
                // feeAmount, and is hidden when that amount is empty or formats to "0.00".
                if(TextUtils.isEmpty(parkRecord.getArrearsAmount()) || BigDecimalUtils.add(parkRecord.getArrearsAmount(),"0.00",2).equals("0.00")) {
                    rl_pay.setVisibility(View.GONE);
                } else {
                    rl_pay.setVisibility(View.VISIBLE);
                }
            } else {
                // For any other isFee value, only the fee amount is shown. The same exemptions as
                // before decide the tip, but there is no lot-number check.
                ll_discount.setVisibility(View.GONE);
                ll_pay_type.setVisibility(View.GONE);
                ll_payed_amount.setVisibility(View.GONE);
                ll_payed_discount.setVisibility(View.GONE);
                ll_payable_amount.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(parkRecord.getFeeAmount())) {
                    tv_fee_amount.setText("¥" + BigDecimalUtils.add(parkRecord.getFeeAmount(),"0.00",2));
                } else {
                    tv_fee_amount.setText("¥0.00");
                }
                if(!TextUtils.isEmpty(parkRecord.getIsWhite()) && parkRecord.getIsWhite().equals("1")) {
                    tv_pay_tips.setVisibility(View.VISIBLE);
                    tv_pay_tips.setText("该车为白名单车辆，无需缴费!");
                    rl_pay.setVisibility(View.GONE);
                } else if(!TextUtils.isEmpty(parkRecord.getIsCard()) && parkRecord.getIsCard().equals("1")) {
                    tv_pay_tips.setVisibility(View.VISIBLE);
                    tv_pay_tips.setText("该车为月卡车辆，无需缴费!");
                    rl_pay.setVisibility(View.GONE);
                } else if(!TextUtils.isEmpty(parkRecord.getIsCard()) && parkRecord.getIsCard().equals("2")) {
                    tv_pay_tips.setVisibility(View.VISIBLE);
                    tv_pay_tips.setText("该车为次卡车辆，无需缴费!");
                    rl_pay.setVisibility(View.GONE);
                } else if(!TextUtils.isEmpty(parkRecord.getNoFeelPayment()) && parkRecord.getNoFeelPayment().equals("1")) {
                    tv_pay_tips.setVisibility(View.VISIBLE);
                    tv_pay_tips.setText("该车为无感车辆，无需手动缴费!");
                    rl_pay.setVisibility(View.GONE);
                } else {
                    tv_pay_tips.setVisibility(View.GONE);
                    // When no exemption applies, outstanding arrears are again the only thing that
                    // shows the pay bar.
                    if(TextUtils.isEmpty(parkRecord.getArrearsAmount()) || BigDecimalUtils.add(parkRecord.getArrearsAmount(),"0.00",2).equals("0.00")) {
                        rl_pay.setVisibility(View.GONE);
                    } else {
                        rl_pay.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Always reports RESULT_OK to the caller, whether or not anything was paid; the return icon in
     * onClick does the same.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the pay screen reloads both the record and the prepay
        // list; a cancelled or failed pay screen leaves the current display as it is.
        if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
            parkRecordInfoPresenter.getParkRecordInfo(parkRecord.getRecodeId());
            parkRecordInfoPresenter.getPrePayRecordList(parkRecord.getRecodeId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.tv_changing_time:
                onGotoChangingDetail();
                break;
            // Expanding swaps the two arrow icons and shows the list. A fetch is issued only while
            // the list is still empty, so a cached list is reused, but an empty server result
            // triggers a new fetch on every expand.
            case R.id.iv_more:
                iv_more_2.setVisibility(View.VISIBLE);
                iv_more.setVisibility(View.GONE);
                list_view.setVisibility(View.VISIBLE);
                if (prePayRecordList == null || prePayRecordList.size() <= 0) {
                    parkRecordInfoPresenter.getPrePayRecordList(parkRecord.getRecodeId());
                }
                break;
            // Collapsing only hides the list and swaps the icons back; the loaded records stay in
            // memory.
            case R.id.iv_more_2:
                iv_more_2.setVisibility(View.GONE);
                iv_more.setVisibility(View.VISIBLE);
                list_view.setVisibility(View.GONE);
                break;
            case R.id.tv_pay:
                onGotoPay();
                break;
        }
    }

    /**
     * A null record leaves the previous parkRecord and the screen untouched and shows an alert
     * instead.
     */
    @Override
    public void onParkRecordInfoSuccess(ParkRecord parkRecord) {
        if (parkRecord != null) {
            this.parkRecord = parkRecord;
            refreshUI();
        } else {
            alert("数据异常", null);
        }
    }

    @Override
    public void onParkRecordInfoFail(int code, String message) {
        alert(message, null);
    }

    @Override
    public void onPrePayRecordListSuccess(List<PrePayRecord> prePayRecordList) {
        // A null result is ignored. Otherwise the contents are copied into the list object given
        // to the adapter, and notifyDataSetChanged redraws the rows.
        if (prePayRecordList != null) {
            if (this.prePayRecordList != null) {
                this.prePayRecordList.clear();
                this.prePayRecordList.addAll(prePayRecordList);
            }
            adapterPrePayRecord.notifyDataSetChanged();
        }
    }

    @Override
    public void onPrePayRecordListFail(int code, String message) {
        alert(message, null);
    }

    /**
     * The order status string picks the next step. "1" opens the pay screen with the record and
     * the order. "2" keeps the button disabled and passes alert a listener that queries the bank
     * result by order number. "3" passes alert a listener that reloads the record and the prepay
     * list. Any other status just re-enables the button.
     */
    @Override
    public void onQueryOrderStatusSuccess(final OrderResultVo orderResultVo) {
        if (orderResultVo != null) {
            if (!TextUtils.isEmpty(orderResultVo.getOrderStatus()) && orderResultVo.getOrderStatus().equals("1")) {
                payBtnState(true);

                Intent intent = new Intent();
                intent.setClass(getActivity(), UIOrderPaySubmit.class);
                intent.putExtra(UIParkRecordInfoActivity.QUERY_RECORD, parkRecord);
                intent.putExtra("query_order", orderResultVo);
                startActivityForResult(intent, UIParkRecordInfoActivity.REQUEST_PAY);
            } else if (!TextUtils.isEmpty(orderResultVo.getOrderStatus()) && orderResultVo.getOrderStatus().equals("2")) {
                // This branch does not call payBtnState(true), so the spinner stays visible until
                // onQueryPayResultSuccess or onQueryPayResultFail runs.
                alert("该订单正在处理，请稍后重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bankPayResultPresenter.onParkQueryPayResult(orderResultVo.getOrderNo());
                    }
                });
            } else if (!TextUtils.isEmpty(orderResultVo.getOrderStatus()) && orderResultVo.getOrderStatus().equals("3")) {
                payBtnState(true);
                alert("该订单已支付", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parkRecordInfoPresenter.getParkRecordInfo(parkRecord.getRecodeId());
                        parkRecordInfoPresenter.getPrePayRecordList(parkRecord.getRecodeId());
                    }
                });
            } else {
                payBtnState(true);
            }
        } else {
            // A null status result still opens the pay screen, but only the record is passed, with
            // no "query_order" extra.
            payBtnState(true);

            Intent intent = new Intent();
            intent.setClass(getActivity(), UIOrderPaySubmit.class);
            intent.putExtra(UIParkRecordInfoActivity.QUERY_RECORD, parkRecord);
            startActivityForResult(intent, UIParkRecordInfoActivity.REQUEST_PAY);
        }
    }

    /**
     * A failed status query re-enables the button before showing the message, so the user can try
     * again.
     */
    @Override
    public void onQueryOrderStatusFail(int code, String message) {
        payBtnState(true);
        alert(message, null);
    }

    /**
     * After the bank result query succeeds, the button comes back and both the record and the
     * prepay list are reloaded so the amounts reflect the payment.
     */
    @Override
    public void onQueryPayResultSuccess(BaseEntity result) {
        payBtnState(true);
        parkRecordInfoPresenter.getParkRecordInfo(parkRecord.getRecodeId());
        parkRecordInfoPresenter.getPrePayRecordList(parkRecord.getRecodeId());
    }

    /**
     * A failed bank result query only restores the button; no message is shown and the data is not
     * reloaded.
     */
    @Override
    public void onQueryPayResultFail(int code, String message) {
        payBtnState(true);
    }

    /**
     * This overload with a String result has an empty body, so nothing on the screen changes when
     * it is called.
     */
    @Override
    public void onQueryPayResultSuccess(String payResult) {

    }
}
