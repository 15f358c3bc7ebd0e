/*
 * Stops a charging session and then waits for the charger to confirm it. On creation the order,
 * record, port, station and pile ids come from the intent extras, and a stop request goes out at
 * once through ChangingEndPresenter. When the stop result reports status "0", a daemon timer posts
 * SEND_CHARGING_CODE every 3 seconds, and handleMsg asks ChangingStatePresenter for the state,
 * with at most one request in flight. Polling ends and the charging record page opens either when
 * the state reports both statuses as "2" or when the tick budget runs out; a failed stop shows an
 * alert whose button sends the stop again.
 */
package com.jalnefen.charging.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.model.entity.ChargingDeviceDetail;
import com.jalnefen.charging.model.entity.ChargingState;
import com.jalnefen.charging.presenter.ChangingEndPresenter;
import com.jalnefen.charging.presenter.ChangingStatePresenter;
import com.jalnefen.charging.presenter.view.ChangingEndView;
import com.jalnefen.charging.presenter.view.ChangingStateView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.Timer;
import java.util.TimerTask;

public class UIChangingEndActivity extends BaseActivity implements View.OnClickListener, ChangingEndView,
        ChangingStateView {


    //充电流水号
    public static String QUERY_RECORD_ID = "query_record_id";
    public static String QUERY_ORDER_NO = "query_order_no";
    public static String QUERY_PORT_ID = "query_port_id";
    public static String QUERY_CHARGE_STATION_ID = "query_charge_station_id";
    public static String QUERY_CHARGE_PILE_ID = "query_charge_pile_id";

    //充电记录id
    public static String QUERY_BOOK_CHANGING_RECORD = "query_book_changing_record";

    /**
     * The message code the polling timer posts; handleMsg matches on it, and
     * cancelChargingStateSend removes pending copies of it.
     */
    private static final int SEND_CHARGING_CODE = 0x101;

    private TextView tv_title;
    private ImageView iv_loading;

    //订单标号
    private String orderNo;

    //充电流水号
    private String recordId;

    private ChangingEndPresenter changingEndPresenter;

    private String portId;

    private String chargeStationId;

    private String chargepileId;

    private int time = 0;

    private ChangingStatePresenter changingStatePresenter;

    //最长轮询两分钟>>每3秒一次 40次 因为第一次不间隔
    private int chargingStateCount = 40;

    /**
     * True while a state request is in flight. handleMsg sends nothing while it is set, and both
     * state callbacks clear it, so slow responses never stack up requests.
     */
    private boolean onChargingState = false;

    /**
     * 充电状态轮询任务
     */
    private TimerTask chargingStateTask;

    private Timer chargingStateTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_changing_end);
        orderNo = getIntent().getStringExtra(QUERY_ORDER_NO);
        recordId = getIntent().getStringExtra(QUERY_RECORD_ID);
        portId = getIntent().getStringExtra(QUERY_PORT_ID);
        chargeStationId = getIntent().getStringExtra(QUERY_CHARGE_STATION_ID);
        chargepileId = getIntent().getStringExtra(QUERY_CHARGE_PILE_ID);
        initUI();
    }

    private void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("充电显示");
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);

        // The disk cache is switched off for the loading animation, and the options are applied to
        // the builder before into() starts the load.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(R.mipmap.icon_changing_loading);
        requestBuilder.apply(options);
        requestBuilder.into(iv_loading);


        changingEndPresenter = new ChangingEndPresenter(this, this);
        changingStatePresenter = new ChangingStatePresenter(this, this);
        // The stop request goes out as soon as the screen is built; its result arrives in
        // onChangingStopSuccess or onChangingStopFail.
        changingEndPresenter.onChangingStop(orderNo, recordId, portId, chargeStationId, chargepileId);
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops the timer thread and drops queued ticks, so no
        // state request is sent for a destroyed activity.
        cancelChargingStateSend();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_app_return) {
            finish();
        }
    }

    /**
     * 停止充电失败
     */
    @Override
    public void onChangingStopFail(int errcode, String errmsg) {
        // The alert's button retries the stop with the same ids.
        alert(errmsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changingEndPresenter.onChangingStop(orderNo, recordId, portId, chargeStationId, chargepileId);
            }
        });
    }

    @Override
    public void onChangingStopSuccess(ChargingDeviceDetail chargingDeviceDetail) {

        // A null detail is ignored: no polling starts and no alert is shown.
        if (chargingDeviceDetail != null) {
            if (!TextUtils.isEmpty(chargingDeviceDetail.getStatus()) &&
                    chargingDeviceDetail.getStatus().equals("0")) {
                //充电停止下发成功
                // (结束充电弹窗)开启轮询接口查询充电是否真正停止
                startChargingStateSend();

            } else {
                //需要弹窗显示充电失败
                alert(chargingDeviceDetail.getError(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changingEndPresenter.onChangingStop(orderNo, recordId, portId, chargeStationId, chargepileId);
                    }
                });
            }
        }
    }


    private void startChargingStateSend() {
        // The counter is reset on each start. The first tick fires at once (delay 0) and then
        // every 3000 ms: ticks at 0, 3, … 117 s use up the 40 counts, and the tick at 120 s takes
        // the give-up branch in handleMsg.
        chargingStateCount = 40;
        if (chargingStateTimer == null) {
            // A daemon timer thread does not keep the process alive. The task only posts a
            // message, so the presenter call itself runs in handleMsg on the handler's thread.
            chargingStateTimer = new Timer(true);
        }

        if (chargingStateTask == null) {
            chargingStateTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(SEND_CHARGING_CODE);
                }
            };
        }
        chargingStateTimer.schedule(chargingStateTask, 0, 3 * 1000);
    }

    private void cancelChargingStateSend() {
        if (chargingStateTimer != null) {
            // Timer.cancel discards its scheduled tasks, and a cancelled Timer cannot schedule
            // again. That is why the field is nulled, so that a later start builds a fresh timer.
            chargingStateTimer.cancel();
            chargingStateTimer = null;
        }

        if (chargingStateTask != null) {
            chargingStateTask.cancel();
            chargingStateTask = null;
        }

        if (handler != null) {
            // A tick may already be queued on the handler; removing it keeps handleMsg from
            // running once more after cancellation.
            handler.removeMessages(SEND_CHARGING_CODE);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case SEND_CHARGING_CODE:
                // Each tick spends one count even when a request is still in flight and nothing is
                // sent, so the budget measures elapsed time, not requests.
                if (chargingStateCount > 0) {
                    chargingStateCount--;
                    if (!onChargingState) {
                        //开始轮询
                        onChargingState = true;
                        changingStatePresenter.onChangingState(orderNo, recordId, portId, chargeStationId, chargepileId);
                    }

                } else {
                    //两分钟了 停止轮询且去充电记录页面
                    gotoChangingRecord();
                    // Giving up still opens the record page; the order is to open the record page,
                    // stop polling, then close this screen.
                    cancelChargingStateSend();
                    finish();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 去充电记录界面
     */
    private void gotoChangingRecord() {
        Intent intent = new Intent(this, UIChangingRecordInfoActivity.class);
        // Only recordId is forwarded, under the record page's own extra key.
        intent.putExtra(UIChangingRecordInfoActivity.QUERY_CHANGING_RECORD_ID, recordId);
        openActivity(intent);
    }

    /**
     * 轮询充电状态接口失败
     */
    @Override
    public void onChangingStateFail(int errcode, String errmsg) {
        // Clearing the flag lets the next tick send a new request. A failed poll is otherwise
        // ignored and still counts against the budget.
        onChargingState = false;

    }

    @Override
    public void onChangingStateSuccess(ChargingState chargingState) {

        onChargingState = false;
        // Both string checks must hold together: a charging status of "2" and a start-charge
        // sequence status of "2". Any other combination, or a null state, just waits for the next
        // tick.
        if (chargingState != null && !TextUtils.isEmpty(chargingState.getChargingStatus())
                && chargingState.getChargingStatus().equals("2")) {
            //充电停止 需要判断结束充电订单处理进度
            if (!TextUtils.isEmpty(chargingState.getStartChargeSeqStat()) &&
                    chargingState.getStartChargeSeqStat().equals("2")) {
                //订单处理完成 去充电记录页面

                gotoChangingRecord();
                cancelChargingStateSend();
                finish();
            }
        }

    }
}
