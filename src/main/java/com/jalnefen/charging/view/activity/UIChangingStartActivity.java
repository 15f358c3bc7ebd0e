/*
 * Waits for a charging session to begin after the start request, then sends the user to the state
 * detail screen or the failure screen. initUI sends the start command, and a status of "0" starts
 * a 3-second timer. Each tick of that timer, handled in handleMsg, queries the charging state
 * until it reports "2" or "4" or the tick budget runs out. In parallel, each location fix requests
 * a banner list, which fills a carousel shown under a 20-second countdown, and every banner shown
 * or clicked is reported as an advert record carrying location codes. Both timers only post
 * messages to the inherited handler, so all counting and view changes happen in handleMsg.
 */
package com.jalnefen.charging.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.jalnefen.charging.R;
import com.jalnefen.charging.callback.OnDialogClickListener;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.dialog.PermissionInformDlg;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.AdvertRecord;
import com.jalnefen.charging.model.entity.ChargingDeviceDetail;
import com.jalnefen.charging.model.entity.ChargingState;
import com.jalnefen.charging.model.entity.HomeBanner;
import com.jalnefen.charging.model.entity.singleton.AMP;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.presenter.ChangingStartPresenter;
import com.jalnefen.charging.presenter.ChangingStatePresenter;
import com.jalnefen.charging.presenter.HomeBannerPresenter;
import com.jalnefen.charging.presenter.RecordAdvertPresenter;
import com.jalnefen.charging.presenter.view.ChangingStartView;
import com.jalnefen.charging.presenter.view.ChangingStateView;
import com.jalnefen.charging.presenter.view.HomeBannerView;
import com.jalnefen.charging.presenter.view.RecordAdvertView;
import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the callback target for the start, state, banner and advert presenters, the permission
 * dialog, the carousel and the location client, so every asynchronous result arrives in one of its
 * methods.
 */
public class UIChangingStartActivity extends BaseActivity implements View.OnClickListener, ChangingStartView, PermissionInformDlg.OnPermissionApplyListener, HomeBannerView, OnBannerListener, RecordAdvertView, AMapLocationListener, ViewPager.OnPageChangeListener, ChangingStateView {

    private ImageView iv_loading;

    private TextView tv_start_state;
    private TextView tv_start_tip_msg;

    /**
     * The fields from orderNo through createTime are read once from intent extras in onCreate.
     * They are then forwarded unchanged to presenters, advert records and the next screen, and any
     * of them is null when its extra is absent.
     */
    private String orderNo;

    private String recordId;

    private String portId;

    private String chargeStationId;

    private String stationName;

    private String deptId;

    private String deptName;

    private String carNumber;

    private String isColor;

    private String carNormalType;

    private String chargepileId;

    private String createTime;

    private ChangingStartPresenter changingStartPresenter;

    /**
     * These are the extra keys callers must use to start this activity; onCreate reads each into
     * the field of matching name.
     */
    public static String QUERY_ORDER_NO = "query_order_no";

    public static String QUERY_RECORD_ID = "query_record_id";

    public static String QUERY_PORT_ID = "query_port_id";

    public static String QUERY_CHARGE_STATION_ID = "query_charge_station_id";

    public static String QUERY_CHARGE_STATION_NAME = "query_charge_station_name";

    public static String QUERY_CHARGE_DEPT_ID = "query_charge_dept_id";

    public static String QUERY_CHARGE_DEPT_NAME = "query_charge_dept_name";

    public static String QUERY_CHARGE_PILE_ID = "query_charge_pile_id";

    public static String QUERY_CAR_NUMBER = "query_car_number";

    public static String QUERY_IS_COLOR = "query_is_color";

    public static String QUERY_CAR_NORMAL_TYPE = "query_car_normal_type";

    public static String QUERY_CREATE_TIME = "query_create_time";

    /**
     * These are the message codes for countdown and state-polling ticks. handleMsg also switches
     * on PermissionManager request codes, so these values must not collide with them.
     */
    private static final int CHECK_SEND = 257;

    private static final int SEND_CHARGING_CODE = 258;

    /**
     * timer and task drive the banner countdown, while chargingStateTimer and chargingStateTask
     * drive state polling. Each is nulled on cancel because a cancelled Timer or TimerTask cannot
     * be scheduled again, so the start methods build fresh ones.
     */
    private Timer timer;

    private TimerTask task;

    private Timer chargingStateTimer;

    private TimerTask chargingStateTask;

    private HomeBannerPresenter homeBannerPresenter;

    /**
     * banners holds the entries behind the carousel. list_path and list_title are parallel lists
     * built from it, so index i in all three refers to the same banner.
     */
    private ArrayList<HomeBanner> banners = new ArrayList<HomeBanner>();

    private ArrayList<String> list_path = new ArrayList<String>();
    private ArrayList<String> list_title = new ArrayList<String>();

    private RecordAdvertPresenter recordAdvertPresenter;

    private AMapLocationClient client;

    /**
     * Holds the last non-null location fix; until the first fix arrives, advert records carry no
     * region fields.
     */
    private AMapLocation currentLocation = null;

    /**
     * Delay per carousel page, in milliseconds.
     */
    private int mCutDownTime = 3000;

    /**
     * Remaining countdown ticks; startCheckSend resets this to 20 before scheduling.
     */
    private int count = 20;

    /**
     * Remaining state-poll ticks. startChargingStateSend sets this to 40 before scheduling the
     * only task that posts SEND_CHARGING_CODE, so no tick ever uses the initial 100.
     */
    private int chargingStateCount = 100;

    /**
     * True while a state query is in flight. handleMsg sets it and both state callbacks clear it,
     * so slow replies never lead to overlapping queries while ticks keep counting down.
     */
    private boolean onChargingState = false;

    private RelativeLayout rlBanner;

    private Banner banner;

    private TextView tvCount;

    private TextView tvClose;

    private ChangingStatePresenter changingStatePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_changing_start);
        orderNo = getIntent().getStringExtra(QUERY_ORDER_NO);
        recordId = getIntent().getStringExtra(QUERY_RECORD_ID);
        portId = getIntent().getStringExtra(QUERY_PORT_ID);
        chargeStationId = getIntent().getStringExtra(QUERY_CHARGE_STATION_ID);
        stationName = getIntent().getStringExtra(QUERY_CHARGE_STATION_NAME);
        deptId = getIntent().getStringExtra(QUERY_CHARGE_DEPT_ID);
        deptName = getIntent().getStringExtra(QUERY_CHARGE_DEPT_NAME);
        chargepileId = getIntent().getStringExtra(QUERY_CHARGE_PILE_ID);
        carNumber = getIntent().getStringExtra(QUERY_CAR_NUMBER);
        isColor = getIntent().getStringExtra(QUERY_IS_COLOR);
        carNormalType = getIntent().getStringExtra(QUERY_CAR_NORMAL_TYPE);
        createTime = getIntent().getStringExtra(QUERY_CREATE_TIME);


        // Runs after the extras are read because it sends the start command with them.
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        banner.startAutoPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        banner.stopAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    protected void onDestroy() {
        // Both timers are stopped and their queued messages dropped before teardown, so no tick
        // reaches handleMsg afterwards; the location client is stopped and released as well.
        cancelCheckSend();
        cancelChargingStateSend();
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
        super.onDestroy();
        banner.stopAutoPlay();
    }

    private void initUI() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.string_charging_start_title));

        findViewById(R.id.iv_app_return).setOnClickListener(this);

        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        tv_start_state = (TextView) findViewById(R.id.tv_start_state);
        tv_start_tip_msg = (TextView) findViewById(R.id.tv_start_tip_msg);
        rlBanner = (RelativeLayout) findViewById(R.id.rlBanner);
        banner = (Banner) findViewById(R.id.banner);
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvClose = (TextView) findViewById(R.id.tvClose);
        tvClose.setOnClickListener(this);
        // Without location permission, the explanation dialog is shown and location starts later
        // from the REQUEST_LOCATION case in handleMsg. With permission, the client is created once
        // and reused.
        if (!checkPermission(PermissionManager.LOCATION)) {
            showPermissionInformDlg(PermissionManager.REQUEST_LOCATION);
        } else {
            if (client == null) {
                client = AMP.getAmp().createClient();
                client.setLocationListener(this);
            }
            client.startLocation();
        }


        changingStartPresenter = new ChangingStartPresenter(this, this);
        homeBannerPresenter = new HomeBannerPresenter(this, this);
        recordAdvertPresenter = new RecordAdvertPresenter(this, this);
        changingStatePresenter = new ChangingStatePresenter(this, this);

        // The start command is sent once per activity creation; its result arrives in
        // onChangingStartSuccess or onChangingStartFail.
        changingStartPresenter.onChangingStart(orderNo, recordId, portId, chargeStationId, chargepileId);
    }

    private void loadBanner(List<HomeBanner> list) {
        // Appends to list_path and list_title, so callers must clear them first, as
        // onBannerListSuccess does, or images would repeat.
        for (HomeBanner data : list) {
            list_path.add(data.getImageUrl());
            list_title.add(data.getTitle());
        }
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new MyLoader());
        //设置图片集合
        banner.setImages(list_path);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(list_title);
        //设置轮播时间
        banner.setDelayTime(mCutDownTime);
        // 设置是否自动轮播，不设置则默认是true
        banner.isAutoPlay(true);
        // Each page change reports the displayed banner through onPageSelected.
        banner.setOnPageChangeListener(this);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6).setOnBannerListener(this).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_app_return) {
            finish();
        } else if (id == R.id.tvClose) {
            if (rlBanner.getVisibility() != View.GONE) {
                rlBanner.setVisibility(View.GONE);
            }
            cancelCheckSend();
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onChangingStartSuccess(ChargingDeviceDetail info) {
        // A null result leaves the screen waiting, with neither polling nor a failure screen.
        // Status "0" begins polling, and any other or empty status counts as a failed start.
        if (info != null) {
            if (!TextUtils.isEmpty(info.getStatus()) && info.getStatus().equals("0")) {
                startChargingStateSend();
            } else {
                gotoStartFailure();
            }
        }
    }

    @Override
    public void onChangingStartFail(int errorCode, String errorMsg) {
        gotoStartFailure();
    }

    @Override
    protected void onPermission(int requestCode) {
        super.onPermission(requestCode);
        // The granted request code is posted as a message so that handleMsg runs the matching
        // action: starting location or dialing.
        handler.sendEmptyMessage(requestCode);
    }

    @Override
    public void onPermissionApply(int position) {
        // On API 21 and above, the runtime permission is requested. Below that, the code goes
        // straight to handleMsg and the flow proceeds as if permission were granted.
        if (Build.VERSION.SDK_INT >= 21) {
            requestMyPermissions(position);
        } else {
            handler.sendEmptyMessage(position);
        }
    }

    private void showPermissionInformDlg(int requestCode) {
        PermissionInformDlg dlg = new PermissionInformDlg(this, requestCode);
        dlg.setListener(this);
        // The dialog cannot be dismissed with back or an outside touch, so the user must choose
        // through the listener.
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case SEND_CHARGING_CODE:
                // After startChargingStateSend sets 40, ticks one through forty each spend one
                // unit. The forty-first tick, about 120 seconds after the first at the 3000 ms
                // period, finds 0, stops polling and shows the failure screen.
                if (chargingStateCount > 0) {
                    chargingStateCount--;
                    // A tick that arrives while a query is pending only spends budget and sends
                    // nothing.
                    if (!onChargingState) {
                        onChargingState = true;
                        changingStatePresenter.onChangingState(orderNo, recordId, portId, chargeStationId, chargepileId);
                    }
                } else {
                    cancelChargingStateSend();
                    gotoStartFailure();
                }
                break;
            case PermissionManager.REQUEST_CALL:
                String phone = getString(R.string.me_menu_service_num);
                if (!TextUtils.isEmpty(phone)) {
                    call(phone);
                }
                break;
            case PermissionManager.REQUEST_LOCATION:
                // Permission has just been granted, so the client is created here if initUI could
                // not create it, and location starts.
                if (client == null) {
                    client = AMP.getAmp().createClient();
                    client.setLocationListener(this);
                }
                client.startLocation();
                // falls through to the countdown
            case CHECK_SEND:
                // Reached by each countdown tick, and once through fall-through after location
                // permission is granted, which spends one tick. For example, startCheckSend sets
                // 20 and the first tick shows 19; the twentieth shows 0, and the twenty-first,
                // about 20 seconds in, hides the panel and stops the timer.
                if (count > 0) {
                    count--;
                    tvCount.setText(String.format(getString(R.string.string_count), String.valueOf(count)));
                    LogUtils.d("count: " + count);
                } else {
                    if (rlBanner.getVisibility() != View.GONE) {
                        rlBanner.setVisibility(View.GONE);
                    }
                    cancelCheckSend();
                    banner.stopAutoPlay();
                }
                break;
        }
    }

    private void startCheckSend() {
        // Cancelling first discards any running countdown, so each new banner list restarts a full
        // 20-tick countdown instead of adding a second timer.
        cancelCheckSend();
        count = 20;
        if (timer == null) {
            // Timer(true) runs its thread as a daemon, so the timer does not keep the process
            // alive.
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
        // The first tick fires immediately and then every 1000 ms; the task only posts CHECK_SEND,
        // leaving view updates to handleMsg.
        timer.schedule(task, 0, 1000);
    }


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
            // Removing queued CHECK_SEND messages stops a tick posted just before the cancel from
            // changing the count afterwards.
            handler.removeMessages(CHECK_SEND);
        }
    }

    private void startChargingStateSend() {
        // Sets a budget of 40 ticks at a 3000 ms period, with the first query sent immediately.
        chargingStateCount = 40;
        if (chargingStateTimer == null) {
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
        chargingStateTimer.schedule(chargingStateTask, 0, 3000);
    }

    private void cancelChargingStateSend() {
        if (chargingStateTimer != null) {
            chargingStateTimer.cancel();
            chargingStateTimer = null;
        }

        if (chargingStateTask != null) {
            chargingStateTask.cancel();
            chargingStateTask = null;
        }

        if (handler != null) {
            // Dropping queued SEND_CHARGING_CODE messages stops a pending tick from sending
            // another query or reaching the failure screen after polling ends.
            handler.removeMessages(SEND_CHARGING_CODE);
        }
    }


    @Override
    public void onBannerListSuccess(List<HomeBanner> data) {
        // A null or empty list leaves the panel as it was. The lists are cleared because
        // loadBanner appends, and since every location fix requests banners, each successful reply
        // reloads the carousel, shows the panel and restarts the countdown.
        if (data != null && data.size() > 0) {
            banners.clear();
            banners.addAll(data);
            list_path.clear();
            list_title.clear();
            loadBanner(banners);
            if (rlBanner.getVisibility() != View.VISIBLE) {
                rlBanner.setVisibility(View.VISIBLE);
            }
            startCheckSend();
        }
    }

    @Override
    public void onBannerListFail(int errorCode, String errorMsg) {

    }

    @Override
    public void OnBannerClick(int position) {
        // Only banners with an advert URL respond: the click is recorded with type "2", and the
        // URL opens in UIWeb under the banner title.
        if (!TextUtils.isEmpty(banners.get(position).getAdvertUrl())) {
            onRecordAdvert(banners.get(position), "2");
            Intent intent = new Intent(getActivity(), UIWeb.class);
            intent.putExtra("web_title", banners.get(position).getTitle());
            intent.putExtra("web_url", banners.get(position).getAdvertUrl());
            openActivity(intent);
        }
    }

    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Glide refuses to start a load for a destroyed activity, so images are skipped once
            // isDestroy reports one. The cast assumes the carousel passes an Activity context.
            if (!isDestroy((Activity) context)) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(context).load((String) path).into(imageView);
            }
        }
    }

    @Override
    public void onRecordAdvertSuccess() {

    }

    @Override
    public void onRecordAdvertFail(int errorCode, String errorMsg) {

    }

    /**
     * Builds an advert record from the banner, the station and department extras and, when a fix
     * exists, region codes taken from adCode. For example, adCode "123456" gives province
     * "120000", city "123400000000" and county "123456000000". The city code needs at least four
     * characters in adCode, and empty location fields become "".
     */
    private void onRecordAdvert(HomeBanner banner, String stsType) {
        AdvertRecord addRecord = new AdvertRecord();
        addRecord.setAdvertId(banner.getId());
        addRecord.setAdvertTitle(banner.getTitle());
        addRecord.setAdvertType(banner.getType());
        addRecord.setAdvertSource(banner.getIssuingEnd());
        addRecord.setBusinessType("1");
        addRecord.setStsType(stsType);
        if (currentLocation != null) {
            addRecord.setProvinceCode(TextUtils.isEmpty(currentLocation.getAdCode()) ? "" : currentLocation.getAdCode().substring(0, 2) + "0000");
            addRecord.setProvinceName(TextUtils.isEmpty(currentLocation.getProvince()) ? "" : currentLocation.getProvince());
            addRecord.setCityCode(TextUtils.isEmpty(currentLocation.getAdCode()) ? "" : currentLocation.getAdCode().substring(0, 4) + "00000000");
            addRecord.setCityName(TextUtils.isEmpty(currentLocation.getCity()) ? "" : currentLocation.getCity());
            addRecord.setCountyCode(TextUtils.isEmpty(currentLocation.getAdCode()) ? "" : currentLocation.getAdCode() + "000000");
            addRecord.setCountyName(TextUtils.isEmpty(currentLocation.getDistrict()) ? "" : currentLocation.getDistrict());
        }
        addRecord.setDeptId(deptId);
        addRecord.setDeptName(deptName);
        addRecord.setStationId(chargeStationId);
        addRecord.setStationName(stationName);
        recordAdvertPresenter.onRecordAdvert(addRecord);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null fix keeps the previous location, but the banner list is requested on every
        // callback either way, so each location update reloads the banners.
        if (location != null) {
            currentLocation = location;
        }
        homeBannerPresenter.onBannerList("", "4");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // toRealPosition maps the looping pager index to an index in banners, and the displayed
        // banner is recorded with type "1".
        if (position <= banners.size()) {
            int realIndex = banner.toRealPosition(position);
            onRecordAdvert(banners.get(realIndex), "1");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 拨号
     */
    private void call(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        // Without CALL_PHONE permission, the method returns without starting the dial screen.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    private void callPhone(final String number) {
        // Asks for confirmation first. On OK with call permission missing, it shows the
        // explanation dialog; once that permission is granted, handleMsg's REQUEST_CALL case dials
        // the service number string instead of this number.
        interactiveDialog("拨号", number, "确定", "取消", new OnDialogClickListener() {

            @Override
            public void onOk() {
                if (!checkPermission(PermissionManager.CALL)) {
                    showPermissionInformDlg(PermissionManager.REQUEST_CALL);
                } else {
                    call(number);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void gotoStartFailure() {
        // Polling is cancelled first so no later tick can open the failure screen again. All
        // extras are forwarded and this screen then finishes.
        cancelChargingStateSend();
        Intent intent = new Intent(this, UIChangingStartFailureActivity.class);
        intent.putExtra(UIChangingStartFailureActivity.QUERY_CHARGE_PILE_ID, chargepileId);
        intent.putExtra(UIChangingStartFailureActivity.QUERY_CHARGE_STATION_ID, chargeStationId);
        intent.putExtra(UIChangingStartFailureActivity.QUERY_CHARGE_STATION_NAME, stationName);
        intent.putExtra(UIChangingStartFailureActivity.QUERY_CHARGE_DEPT_ID, deptId);
        intent.putExtra(UIChangingStartFailureActivity.QUERY_CHARGE_DEPT_NAME, deptName);
        intent.putExtra(UIChangingStartFailureActivity.QUERY_PORT_ID, portId);
        intent.putExtra(UIChangingStartFailureActivity.QUERY_ORDER_NO, orderNo);
        intent.putExtra(UIChangingStartFailureActivity.QUERY_RECORD_ID, recordId);
        intent.putExtra(UIChangingStartFailureActivity.QUERY_CAR_NUMBER, carNumber);
        intent.putExtra(UIChangingStartFailureActivity.QUERY_IS_COLOR, isColor);
        intent.putExtra(UIChangingStartFailureActivity.QUERY_CAR_NORMAL_TYPE, carNormalType);
        intent.putExtra(UIChangingStartFailureActivity.QUERY_CREATE_TIME, createTime);
        openActivity(intent);
        finish();
    }

    private void gotoChangingState() {
        // Forwards only the pile, station, port, order, record and car extras; the caller finishes
        // this activity afterwards.
        Intent intent = new Intent(this, UIChangingStateDetailActivity.class);
        intent.putExtra(UIChangingStateDetailActivity.QUERY_CHARGE_PILE_ID, chargepileId);
        intent.putExtra(UIChangingStateDetailActivity.QUERY_CHARGE_STATION_ID, chargeStationId);
        intent.putExtra(UIChangingStateDetailActivity.QUERY_PORT_ID, portId);
        intent.putExtra(UIChangingStateDetailActivity.QUERY_ORDER_NO, orderNo);
        intent.putExtra(UIChangingStateDetailActivity.QUERY_CHANGING_RECORD_ID, recordId);
        intent.putExtra(UIChangingStateDetailActivity.QUERY_CAR_NUMBER, carNumber);
        intent.putExtra(UIChangingStateDetailActivity.QUERY_IS_COLOR, isColor);
        intent.putExtra(UIChangingStateDetailActivity.QUERY_CAR_NORMAL_TYPE, carNormalType);
        openActivity(intent);
    }

    @Override
    public void onChangingStateSuccess(ChargingState info) {
        // Clearing the flag lets the next tick send a new query. Status "2" opens the detail
        // screen and "4" fails, while any other status or a null result leaves polling running
        // until the budget ends.
        onChargingState = false;
        if (info != null) {
            if (!TextUtils.isEmpty(info.getChargingStatus()) && info.getChargingStatus().equals("2")) {
                cancelChargingStateSend();
                gotoChangingState();
                finish();
            } else if (!TextUtils.isEmpty(info.getChargingStatus()) && info.getChargingStatus().equals("4")) {
                gotoStartFailure();
            }
        }
    }

    @Override
    public void onChangingStateFail(int errorCode, String errorMsg) {
        // A failed query only clears the flag, so the next tick retries while the budget lasts.
        onChargingState = false;
    }
}
