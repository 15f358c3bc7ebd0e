/*
 * Runs a ZXing camera scanner and turns each decoded text into a device lookup through
 * ScanChangingResultPresenter. Scanning starts in onStart and the camera stops in onStop, so it
 * runs only while the screen is visible. Each decode stops spotting until the lookup failure, an
 * alert click or the next onStart restarts it. The screen's buttons toggle the flashlight and open
 * the manual code screen. The brightness callback adds or removes a dark-scene hint in the scan
 * box tip.
 */
package com.jalnefen.charging.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.ChargingDeviceDetail;
import com.jalnefen.charging.presenter.ScanChangingResultPresenter;
import com.jalnefen.charging.presenter.view.ScanChangingResultView;
import com.jalnefen.charging.utils.ToastUtils;

/**
 * Scans a QR code, takes its sn query parameter and looks the device up. It uses the same status
 * routing as the manual input screen, except that its alerts call startSpotAndShowRect() again when dismissed.
 */
public class UIChangingDeviceScanActivity extends BaseActivity implements View.OnClickListener, QRCodeView.Delegate, ScanChangingResultView {
    private TextView tv_title;
    private LinearLayout ll_open_light, ll_close_light;
    private ZXingView mZXingView;

    private ScanChangingResultPresenter scanChangingResultPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_changing_device_scan);

        initUI();
    }

    private void initUI() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("扫一扫");
        findViewById(R.id.iv_app_return).setOnClickListener(this);

        ll_open_light = findViewById(R.id.ll_open_light);
        ll_open_light.setOnClickListener(this);
        ll_close_light = findViewById(R.id.ll_close_light);
        ll_close_light.setOnClickListener(this);
        findViewById(R.id.ll_input_code).setOnClickListener(this);

        mZXingView = findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);
        // ALL with null hints asks for every supported barcode type, and only the area inside the
        // scan box is decoded.
        mZXingView.setType(BarcodeType.ALL, null);
        mZXingView.getScanBoxView().setOnlyDecodeScanBoxArea(true);

        scanChangingResultPresenter = new ScanChangingResultPresenter(this, this);

    }

    /**
     * A 200 ms vibration marks each decoded result.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * onStart runs on first show and again on return from another screen, such as the detail
     * screen opened for status "0", so spotting restarts there.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera();
        mZXingView.startSpotAndShowRect();
    }

    @Override
    public void onBackPressed() {
        // The back key returns RESULT_OK, while the iv_app_return button finishes without setting
        // a result.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Lets the scanner view release its own resources before the activity is destroyed.
        mZXingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:
                finish();
                break;
            case R.id.ll_open_light:
                // The light icons swap so that only the action which currently applies is visible.
                mZXingView.openFlashlight();
                ll_close_light.setVisibility(View.VISIBLE);
                ll_open_light.setVisibility(View.GONE);
                break;
            case R.id.ll_close_light:
                mZXingView.closeFlashlight();
                ll_close_light.setVisibility(View.GONE);
                ll_open_light.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_input_code:
                gotoInputCode();

                break;
        }
    }

    /**
     * 输入编码
     */
    private void gotoInputCode() {
        // The manual screen opens on top of this one; onStop then stops the camera until this
        // screen returns.
        Intent intent = new Intent(this, UIChangingDeviceInputCodeActivity.class);
        openActivity(intent);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // Spotting stops so that no second result arrives while the lookup is pending.
        mZXingView.stopSpotAndHiddenRect();

        LogUtils.d("充电桩SN：" + result);

        if (!TextUtils.isEmpty(result)) {
            // Only the sn query parameter is used. A hierarchical URI whose query is sn=A1 gives
            // A1, while an opaque URI or one without sn gives null, which is passed to the
            // presenter unchanged.
            Uri uri = Uri.parse(result);
            String sn = uri.isHierarchical() ? uri.getQueryParameter("sn") : null;
            LogUtils.d("SN=" + sn);
            scanChangingResultPresenter.getChangingDeviceInfo(sn);
        } else {
            // An empty result skips the lookup and calls startSpotAndShowRect() directly, as the failure callback
            // does.
            mZXingView.startSpotAndShowRect();
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.showToast(this, "打开相机出错");
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // The hint is appended at most once and removed by cutting the tip at the hint's start, so
        // any text after it is dropped too. Example: tip T becomes T plus the hint when dark, and
        // T again when bright.
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onChangingDeviceInfoFail(int code, String msg) {
        // Here startSpotAndShowRect() is called right away, while the status alerts below call it only when
        // dismissed.
        alert(msg, null);
        mZXingView.startSpotAndShowRect();
    }

    @Override
    public void onChangingDeviceInfoSuccess(ChargingDeviceDetail deviceDetail) {
        // A null detail or an empty status shows nothing and leaves spotting stopped until the
        // next onStart.
        if (deviceDetail != null && !TextUtils.isEmpty(deviceDetail.getStatus())) {
            // Status "0" opens the detail screen without restarting spotting here; onStart
            // restarts it when the user comes back.
            if (deviceDetail.getStatus().equals("0")) {
                Intent intent = new Intent(this, UIChargingDeviceDetailActivity.class);
                intent.putExtra(UIChargingDeviceDetailActivity.QUERY_DEVICE_INFO, deviceDetail);
                openActivity(intent);
            } else if (deviceDetail.getStatus().equals("1")) {
                onChangingAlert(deviceDetail.getError());

            } else if (deviceDetail.getStatus().equals("2") || deviceDetail.getStatus().equals("3")) {
                onAlertImgTip(deviceDetail.getError());
            } else if (deviceDetail.getStatus().equals("4")) {
                onChangingAlert(deviceDetail.getError());
            } else if (deviceDetail.getStatus().equals("5")) {
                onAlertImgTip(deviceDetail.getError());
            } else if (deviceDetail.getStatus().equals("6")) {
                onChangingAlert(deviceDetail.getError());
            } else if (deviceDetail.getStatus().equals("7")) {
                onChangingAlert(deviceDetail.getError());
            } else {
                onChangingAlert(deviceDetail.getError());
            }
        }

    }

    /**
     * Both alert helpers call startSpotAndShowRect() from the dismiss listener; they differ only in using a plain or
     * image alert.
     */
    private void onChangingAlert(String msg) {
        alert(msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mZXingView.startSpotAndShowRect();
            }
        });
    }

    private void onAlertImgTip(String msg) {
        imgAlert(msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mZXingView.startSpotAndShowRect();
            }
        });

    }
}
