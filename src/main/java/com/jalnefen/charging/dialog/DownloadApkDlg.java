/*
 * Shows a download progress dialog. Its progress bar, image and two text views are looked up once
 * in the constructor and exposed through getters, so a caller can drive them while the download
 * runs. The String setters write text into the current views and do nothing while a view reference
 * is null. The view-typed setters change which view those later writes reach.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnefen.charging.R;

/**
 * 下载apk
 */
public class DownloadApkDlg extends Dialog implements View.OnClickListener {

    private TextView tv_progress;

    private TextView tv_progress_total;

    private ImageView iv_progress;

    private ProgressBar download_progress;

    public DownloadApkDlg(@NonNull Context context) {
        super(context, R.style.interactiveDialog);
        setContentView(R.layout.download_apk_dlg);
        // The casts assume the download_apk_dlg layout holds views of these types under these ids;
        // a mismatch throws ClassCastException when the dialog is built.
        download_progress = (ProgressBar)findViewById(R.id.download_progress);
        iv_progress = (ImageView) findViewById(R.id.iv_progress);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        tv_progress_total = (TextView) findViewById(R.id.tv_progress_total);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
        dismiss();
    }


    public ProgressBar getDownload_progress() {
        return download_progress;
    }

    public void setDownload_progress(ProgressBar download_progress) {
        this.download_progress = download_progress;
    }

    public ImageView getIv_progress() {
        return iv_progress;
    }

    public void setIv_progress(ImageView iv_progress) {
        this.iv_progress = iv_progress;
    }

    public TextView getTv_progress() {
        return tv_progress;
    }

    public void setTv_progress(String msg) {
       if (null != tv_progress){
           tv_progress.setText(msg);
       }
    }

    /**
     * Replacing the reference sends later setTv_progress(String) calls to the given view; passing
     * null makes them silent no-ops.
     */
    public void setTv_progress(TextView tv_progress) {
        this.tv_progress = tv_progress;
    }

    public TextView getTv_progress_total() {
        return tv_progress_total;
    }

    public void setTv_progress_total(String msg) {
        if (null != tv_progress_total){
            tv_progress_total.setText(msg);
        }
    }

    public void setTv_progress_total(TextView tv_progress_total) {
        this.tv_progress_total = tv_progress_total;
    }
}
