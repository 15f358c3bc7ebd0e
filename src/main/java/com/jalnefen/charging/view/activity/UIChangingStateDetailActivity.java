/*
 * Shows the live state of one charging session and keeps it current by polling. onCreate reads the
 * session identifiers from the launching Intent, and initUI builds the views and presenters, sends
 * a first state query and starts a 30-second timer. The timer threads only post CHECK_SEND or
 * STOP_SEND to the handler, and handleMsg turns either one into the same state query, gated by
 * isLoad so only one query is in flight at a time. onChangingStateSuccess then sets the polling
 * speed from the returned status: every 30 seconds while charging, every 3 seconds while stopping,
 * and none once charging has finished, when it opens the record details. The stop button calls the
 * end presenter and, on a status of "0", switches to the fast poll.
 */
package com.jalnefen.charging.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.dialog.PlusMemberDlg;
import com.jalnefen.charging.model.entity.ChargingDeviceDetail;
import com.jalnefen.charging.model.entity.ChargingState;
import com.jalnefen.charging.presenter.ChangingEndPresenter;
import com.jalnefen.charging.presenter.ChangingStatePresenter;
import com.jalnefen.charging.presenter.view.ChangingEndView;
import com.jalnefen.charging.presenter.view.ChangingStateView;
import com.jalnefen.charging.utils.BigDecimalUtils;
import com.jalnefen.charging.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wang.avi.AVLoadingIndicatorView;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 充电状态
 */

public class UIChangingStateDetailActivity extends BaseActivity implements View.OnClickListener, ChangingStateView, PlusMemberDlg.OnPlusMemberListener, ChangingEndView {
    /**
     * These codes keep the two timers' messages apart, so each cancel method removes only its own
     * queued messages from the handler; handleMsg treats both codes alike.
     */
    private static final int CHECK_SEND = 0X101;
    private static final int STOP_SEND = 0X102;
    /**
     * Slow poll, used while charging. It is null whenever it is not running, and the start checks
     * rely on that.
     */
    private Timer timer;
    private TimerTask task;

    /**
     * Fast poll, used while a stop is in progress. It is null whenever it is not running.
     */
    private Timer stopTimer;
    private TimerTask stopTask;

    private TextView tv_title;
    private TextView tv_process;
    private ProgressBar process;
    private TextView tv_remaining_duration;
    private TextView tv_used_dosage;
    private TextView tv_time_duration;

    private LinearLayout ll_booking_end_time;
    private TextView tv_booking_end_time;
    private TextView tv_car_number;

    private TextView tv_fee;
    private TextView tv_p, tv_a, tv_v;

    private ImageView iv_bg;
    private RequestOptions options;

    private RelativeLayout rl_stop;
    private TextView tv_stop;
    private AVLoadingIndicatorView loading_view;

    /**
     * Session identifiers from the launching Intent, passed unchanged to both presenters. Only
     * recordId is checked; the others may be null.
     */
    private String recordId;
    private String orderNo;
    private String portId;

    private String chargeStationId;

    private String chargepileId;
    private String carNumber;
    private String isColor;
    private String carNormalType;

    private ChangingStatePresenter changingStatePresenter;
    private ChangingEndPresenter changingEndPresenter;

    public static String QUERY_CHANGING_RECORD_ID = "query_changing_record_id";
    public static String QUERY_CHARGE_PILE_ID = "query_charge_pile_id";
    public static String QUERY_CHARGE_STATION_ID = "query_charge_station_id";
    public static String QUERY_PORT_ID = "query_port_id";
    public static String QUERY_ORDER_NO = "query_order_no";

    public static String QUERY_BOOK_CHANGING_RECORD = "query_book_changing_record";
    public static String QUERY_IS_COLOR = "query_is_color";
    public static String QUERY_CAR_NORMAL_TYPE = "query_car_normal_type";
    public static String QUERY_CAR_NUMBER = "query_car_number";


    /**
     * True while a state query is in flight. It is set before each query and cleared in both
     * result callbacks, so timer ticks that arrive in the meantime are dropped instead of stacking
     * requests.
     */
    private boolean isLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_charging_state_detail);

        recordId = getIntent().getStringExtra(QUERY_CHANGING_RECORD_ID);
        orderNo = getIntent().getStringExtra(QUERY_ORDER_NO);
        portId = getIntent().getStringExtra(QUERY_PORT_ID);

        chargeStationId = getIntent().getStringExtra(QUERY_CHARGE_STATION_ID);
        chargepileId = getIntent().getStringExtra(QUERY_CHARGE_PILE_ID);

        carNumber = getIntent().getStringExtra(QUERY_CAR_NUMBER);
        isColor = getIntent().getStringExtra(QUERY_IS_COLOR);
        carNormalType = getIntent().getStringExtra(QUERY_CAR_NORMAL_TYPE);

        // Without a record id no query can identify the session, so the screen shows a toast and
        // closes before any view or timer is set up. onDestroy still runs after this, and the
        // cancel methods tolerate the null timers it leaves.
        if (TextUtils.isEmpty(recordId)) {
            ToastUtils.showToast(this, "数据异常");
            finish();
            return;
        }

        initUI();
    }

    @Override
    protected void onDestroy() {
        // Both timers are stopped and their queued messages removed before the Activity goes away,
        // so no late tick starts a query.
        cancelCheckSend();
        cancelStopSend();
        super.onDestroy();
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Both tick kinds run the same query; only the interval differs. A tick that arrives while
        // isLoad is true is skipped. For example, the first CHECK_SEND fires with no delay right
        // after initUI's own query and is dropped if that query has not answered yet.
        if (msg.what == CHECK_SEND || msg.what == STOP_SEND) {
            if (!isLoad) {
                isLoad = true;
                changingStatePresenter.onChangingState(orderNo, recordId, portId, chargeStationId, chargepileId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Going back returns RESULT_OK to the caller.
            case R.id.iv_app_return:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_stop:
                // The button is disabled and shows the loading indicator before the request, so
                // repeated taps cannot send a second stop. It is enabled again only when a later
                // state query reports charging ("2").
                btnState(false);
                changingEndPresenter.onChangingStop(orderNo, recordId, portId, chargeStationId, chargepileId);
                break;
        }
    }

    @Override
    public void onReceiveNow() {
        // PlusMemberDlg calls this through the listener set in showReceivePlus. It replaces this
        // screen with the membership screen.
        openActivity(new Intent(UIChangingStateDetailActivity.this, UIReceivePlusMemberActivity.class));
        finish();

    }

    @Override
    public void onChangingStateFail(int errCode, String errMsg) {
        // Clearing isLoad lets the next tick retry, and polling keeps running after a failed
        // query.
        isLoad = false;
        alert(errMsg, null);
    }

    @Override
    public void onChangingStateSuccess(ChargingState result) {
        isLoad = false;
        // Only statuses "3", "2" and "6" are acted on. Any other value, or a null result, leaves
        // the timers and views as they are.
        if (result != null) {
            //充电成功
            if (!TextUtils.isEmpty(result.getChargingStatus()) && result.getChargingStatus().equals("3")) {
                // Status "3": both polls are stopped before the screen leaves for the record
                // details.
                cancelCheckSend();
                cancelStopSend();
                gotoChangingInfo();
            }
            //充电中
            else if (!TextUtils.isEmpty(result.getChargingStatus()) && result.getChargingStatus().equals("2")) {
                // Status "2": the fast poll gives way to the slow one. The timer == null check
                // matters because scheduling a TimerTask that is already scheduled throws
                // IllegalStateException, so a slow poll that is already running is left alone.
                cancelStopSend();
                if (timer == null)
                    startCheckSend();

                btnState(true);
                refreshUI(result);
            }
            //停止充电中
            else if (!TextUtils.isEmpty(result.getChargingStatus()) && result.getChargingStatus().equals("6")) {
                // Status "6": a stop is in progress, so the slow poll is replaced by the 3-second
                // poll, and the button stays disabled while the figures keep refreshing.
                cancelCheckSend();
                if (stopTimer == null)
                    startStopSend();

                btnState(false);
                refreshUI(result);
            }
        }
    }

    @Override
    public void onChangingStopFail(int errCode, String errMsg) {
        // A failed stop only shows the message; the timers and the button are left as they are.
        alert(errMsg, null);
    }

    @Override
    public void onChangingStopSuccess(ChargingDeviceDetail result) {
        if (result != null) {
            // Status "0" is treated as an accepted stop. The slow poll gives way to the 3-second
            // poll, and its state results decide the next step.
            if (!TextUtils.isEmpty(result.getStatus()) && result.getStatus().equals("0")) {
                cancelCheckSend();
                if (stopTimer == null)
                    startStopSend();
            }
        }
    }

    private void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("充电中");
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        tv_process = (TextView) findViewById(R.id.tv_process);
        process = (ProgressBar) findViewById(R.id.process);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        // The animated background is loaded through Glide with disk caching turned off.
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
        com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(R.mipmap.icon_changing_state_bg_gif);
        requestBuilder.apply(options);
        requestBuilder.into(iv_bg);

        tv_remaining_duration = (TextView) findViewById(R.id.tv_remaining_duration);
        tv_used_dosage = (TextView) findViewById(R.id.tv_used_dosage);
        tv_time_duration = (TextView) findViewById(R.id.tv_time_duration);
        ll_booking_end_time = (LinearLayout) findViewById(R.id.ll_booking_end_time);
        tv_booking_end_time = (TextView) findViewById(R.id.tv_booking_end_time);
        tv_car_number = (TextView) findViewById(R.id.tv_car_number);
        tv_fee = (TextView) findViewById(R.id.tv_fee);
        tv_p = (TextView) findViewById(R.id.tv_p);
        tv_a = (TextView) findViewById(R.id.tv_a);
        tv_v = (TextView) findViewById(R.id.tv_v);

        rl_stop = (RelativeLayout) findViewById(R.id.rl_stop);

        tv_stop = (TextView) findViewById(R.id.tv_stop);
        tv_stop.setOnClickListener(this);
        loading_view = (AVLoadingIndicatorView) findViewById(R.id.loading_view);
        loading_view.setIndicator("BallBeatIndicator");
        loading_view.setIndicatorColor(getResources().getColor(R.color.app_color));

        // The indicator starts hidden; btnState shows it while a stop is pending.
        loading_view.hide();

        // Plate styling comes from the Intent extras. Type "1" gets the temporary background and
        // main_color text. Type "0" gets white text and, for colour "3" or "6", the matching
        // background. Other values keep the layout defaults, and refreshUI later repeats this with
        // the server's values.
        if (!TextUtils.isEmpty(carNormalType) && carNormalType.equals("1")) {
            tv_car_number.setBackgroundResource(R.mipmap.icon_changing_record_car_temp_bg);
            tv_car_number.setTextColor(getResources().getColor(R.color.main_color));
        } else if (!TextUtils.isEmpty(carNormalType) && carNormalType.equals("0")) {
            tv_car_number.setTextColor(getResources().getColor(R.color.white));
            if (!TextUtils.isEmpty(isColor) && isColor.equals("3")) {
                tv_car_number.setBackgroundResource(R.mipmap.icon_changing_record_car_g_bg);
            } else if (!TextUtils.isEmpty(isColor) && isColor.equals("6")) {
                tv_car_number.setBackgroundResource(R.mipmap.icon_changing_record_car_yg_bg);
            }
        }
        tv_car_number.setText(TextUtils.isEmpty(carNumber) ? "" : carNumber);

        changingStatePresenter = new ChangingStatePresenter(this, this);
        changingEndPresenter = new ChangingEndPresenter(this, this);
        // isLoad is set before the first query so the timer's immediate tick does not send a
        // duplicate.
        isLoad = true;
        changingStatePresenter.onChangingState(orderNo, recordId, portId, chargeStationId, chargepileId);

        // Starts the 30-second poll at once. onChangingStateSuccess may swap it for the 3-second
        // poll or stop it.
        startCheckSend();
    }

    /**
     * Copies one ChargingState into the views and runs on every status "2" or "6" result. Missing
     * numbers fall back to 0 and missing strings to empty text.
     */
    private void refreshUI(ChargingState result) {
        if (result != null) {


            // A null SOC shows "0%" and an empty bar. intValue drops any fraction, so 57.8 fills
            // the bar to 57.
            tv_process.setText((result.getSoc() == null ? "0" : result.getSoc()) + "%");
            process.setProgress(result.getSoc() == null ? 0 : result.getSoc().intValue());

            // Remaining time is read as minutes. A null or non-numeric value makes Long.valueOf
            // throw NumberFormatException, which is swallowed, so the value stays 0 and shows
            // "00小时00分".
            long remainingTime = 0;
            try {
                remainingTime = Long.valueOf(result.getRemainingTime());
            } catch (NumberFormatException e) {

            }
            // Above 60 minutes the text shows hours and minutes, each padded to two digits: 135
            // gives 2 and 15, so "02小时15分". Exactly 60 shows "01小时". Anything lower shows only
            // minutes, for example 7 gives "00小时07分".
            if (remainingTime > 60) {
                tv_remaining_duration.setText((remainingTime / 60 < 10 ? "0" + (remainingTime / 60) : (remainingTime / 60)) + "小时" + (remainingTime % 60 < 10 ? "0" + (remainingTime % 60) : (remainingTime % 60)) + "分");
            } else if (remainingTime == 60) {
                tv_remaining_duration.setText((remainingTime / 60 < 10 ? "0" + (remainingTime / 60) : (remainingTime / 60)) + "小时");
            } else {
                tv_remaining_duration.setText("00小时" + (remainingTime < 10 ? "0" + (remainingTime) : (remainingTime)) + "分");
            }
            // Elapsed charging time is also read as minutes, falls back to 0 on a bad value, and
            // is shown as hours:minutes:00. For example, 75 gives "01:15:00", 60 gives "01:00:00"
            // and 5 gives "00:05:00".
            long chargingTime = 0;
            try {
                chargingTime = Long.valueOf(result.getChargingTime());
            } catch (NumberFormatException e) {

            }
            if (chargingTime > 60) {
                tv_time_duration.setText((chargingTime / 60 < 10 ? "0" + (chargingTime / 60) : (chargingTime / 60)) + ":" + (chargingTime % 60 < 10 ? "0" + (chargingTime % 60) : (chargingTime % 60)) + ":00");
            } else if (chargingTime == 60) {
                tv_time_duration.setText((chargingTime / 60 < 10 ? "0" + (chargingTime / 60) : (chargingTime / 60)) + ":" + "00:00");
            } else {
                tv_time_duration.setText("00:" + (chargingTime < 10 ? "0" + (chargingTime) : (chargingTime)) + ":00");
            }


            if (!TextUtils.isEmpty(result.getRealTimeCapacity())) {
                new BigDecimal(BigDecimalUtils.sub(result.getRealTimeCapacity(), "10", 2));
            }
            // Each live reading is shown as the server sent it, and an empty or null value becomes
            // an empty label.
            tv_used_dosage.setText(TextUtils.isEmpty(result.getRealTimeCapacity()) ? "" : result.getRealTimeCapacity());
            tv_fee.setText(TextUtils.isEmpty(result.getUsedAmt()) ? "" : result.getUsedAmt());

            tv_p.setText(TextUtils.isEmpty(result.getRealTimePower()) ? "" : result.getRealTimePower());
            tv_a.setText(TextUtils.isEmpty(result.getRealTimeElectricity()) ? "" : result.getRealTimeElectricity());
            tv_v.setText(TextUtils.isEmpty(result.getRealTimeVoltage()) ? "" : result.getRealTimeVoltage());

            // The booking end row is shown only when the result carries an end time.
            if (TextUtils.isEmpty(result.getBookingEndTime())) {
                ll_booking_end_time.setVisibility(View.GONE);
            } else {
                ll_booking_end_time.setVisibility(View.VISIBLE);
                tv_booking_end_time.setText(result.getBookingEndTime());
            }

            // The server's plate data replaces the Intent values set in initUI, using the same
            // type and colour rules. A type other than "0" or "1" keeps the previous background
            // and text colour.
            tv_car_number.setText(TextUtils.isEmpty(result.getCarNumber()) ? "" : result.getCarNumber());
            if (!TextUtils.isEmpty(result.getCarNormalType()) && result.getCarNormalType().equals("1")) {
                tv_car_number.setBackgroundResource(R.mipmap.icon_changing_record_car_temp_bg);
                tv_car_number.setTextColor(getResources().getColor(R.color.main_color));
            } else if (!TextUtils.isEmpty(result.getCarNormalType()) && result.getCarNormalType().equals("0")) {
                tv_car_number.setTextColor(getResources().getColor(R.color.white));
                if (!TextUtils.isEmpty(result.getColor()) && result.getColor().equals("3")) {
                    tv_car_number.setBackgroundResource(R.mipmap.icon_changing_record_car_g_bg);
                } else if (!TextUtils.isEmpty(result.getColor()) && result.getColor().equals("6")) {
                    tv_car_number.setBackgroundResource(R.mipmap.icon_changing_record_car_yg_bg);
                }
            }
        }


    }

    /**
     * When isEnd is true the stop action is available: the indicator is hidden, the label reads
     * "停止" and the button is enabled. When it is false the label is cleared behind the loading
     * indicator and the button is disabled, so no second stop request can be sent.
     */
    private void btnState(boolean isEnd) {
        if (isEnd) {
            loading_view.hide();
            tv_stop.setText("停止");
        } else {
            loading_view.show();
            tv_stop.setText("");
        }
        tv_stop.setEnabled(isEnd);
    }

    /**
     * Passes the session identifiers to UIChangingEndActivity, reports RESULT_OK to the caller and
     * closes this screen.
     */
    private void gotoChanginStop() {
        Intent intention = new Intent(this, UIChangingEndActivity.class);
        intention.putExtra(UIChangingEndActivity.QUERY_CHARGE_PILE_ID, chargepileId);
        intention.putExtra(UIChangingEndActivity.QUERY_CHARGE_STATION_ID, chargeStationId);
        intention.putExtra(UIChangingEndActivity.QUERY_PORT_ID, portId);
        intention.putExtra(UIChangingEndActivity.QUERY_ORDER_NO, orderNo);
        intention.putExtra(UIChangingEndActivity.QUERY_RECORD_ID, recordId);
        openActivity(intention);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Opens the record details for this session by recordId and closes this screen. Unlike the
     * back button, it sets no result.
     */
    private void gotoChangingInfo() {
        Intent intention = new Intent(this, UIChangingRecordInfoActivity.class);
        intention.putExtra(UIChangingRecordInfoActivity.QUERY_CHANGING_RECORD_ID, recordId);
        openActivity(intention);
        finish();
    }

    /**
     * Timer(true) runs on a daemon thread. The task only posts CHECK_SEND to the handler, leaving
     * the query and view updates to handleMsg.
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
        // The first tick fires at once, then every 30 seconds. This must not be called while the
        // task is already scheduled, since scheduling the same task twice throws
        // IllegalStateException.
        timer.schedule(task, 0, 30000);
    }

    /**
     * A cancelled Timer cannot schedule again, so both fields are reset to null and the next start
     * builds fresh ones. removeMessages drops ticks that are queued but not yet handled.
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

    /**
     * Works like startCheckSend for the stop phase: STOP_SEND fires at once and then every 3
     * seconds, with the same rule against scheduling twice.
     */
    private void startStopSend() {
        if (stopTimer == null) {
            stopTimer = new Timer(true);
        }
        if (stopTask == null) {
            stopTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(STOP_SEND);
                }
            };
        }
        stopTimer.schedule(stopTask, 0, 3000);
    }

    /**
     * Mirrors cancelCheckSend for the 3-second poll and its STOP_SEND messages.
     */
    private void cancelStopSend() {
        if (stopTimer != null) {
            stopTimer.cancel();
            stopTimer = null;
        }
        if (stopTask != null) {
            stopTask.cancel();
            stopTask = null;
        }
        if (handler != null) {
            handler.removeMessages(STOP_SEND);
        }
    }

    /**
     * Shows the membership dialog with this Activity as its listener, so choosing to receive it
     * leads to onReceiveNow.
     */
    private void showReceivePlus() {
        PlusMemberDlg dlg = new PlusMemberDlg(this);
        dlg.setListener(this);
        dlg.show();
    }
}
