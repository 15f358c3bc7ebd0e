package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalnefen.charging.R;

import java.util.Map;

/**
 * Stand-in for BGAQRCode's QRCodeView (the library is not served). The camera is a device, so
 * this is a plain dark view with its scan box: the camera and flash calls change nothing here,
 * and a scanned text reaches the delegate through onScanned, the way a decoded camera frame
 * would, while spotting is on (between startSpotAndShowRect and stopSpotAndHiddenRect or
 * stopCamera). The tip text comes from app:qrcv_qrCodeTipText (empty when not set).
 */
public abstract class QRCodeView extends FrameLayout {
    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        scanBoxView = new ScanBoxView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QRCodeView);
        scanBoxView.setTipText(a.getString(R.styleable.QRCodeView_qrcv_qrCodeTipText));
        a.recycle();
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /** Only ALL is known; the decode hints (may be null) are not used here. */
    public void setType(BarcodeType barcodeType, Map<?, ?> hintMap) {
    }

    public void startCamera() {
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
    }

    public void startSpotAndShowRect() {
        spotting = true;
        scanBoxView.setShowBox(true);
    }

    public void stopSpotAndHiddenRect() {
        spotting = false;
        scanBoxView.setShowBox(false);
    }

    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * Hands the delegate a scanned text, as the camera would on decoding a code, and returns
     * true; returns false (and hands nothing) while spotting is off or no delegate is set.
     */
    public boolean onScanned(String result) {
        if (!spotting || delegate == null) {
            return false;
        }
        delegate.onScanQRCodeSuccess(result);
        return true;
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
