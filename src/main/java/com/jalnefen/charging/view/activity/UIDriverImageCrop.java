/*
 * Lets the user crop a driving-licence image to a 3:2 frame and returns the saved path. The image
 * comes from the Intent's data URI or, if there is none, from an IMAGE_PATH extra naming an
 * existing file; otherwise the screen finishes at once. The operation button crops, compresses
 * with PhotoOptionMenus, returns the compressed path under PATH with RESULT_OK, and closes. While
 * this runs, isCroping blocks keys and the return button.
 */
package com.jalnefen.charging.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.dialog.PhotoOptionMenus;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

/**
 * 行驶证图片裁剪界面
 */
public class UIDriverImageCrop extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the same literal as the input extra read in onCreate, so one key is used for input and
     * output.
     */
    public static final String PATH = "IMAGE_PATH";
    private String path;
    private Uri uri;
    private TextView tv_title, tv_operation;
    private CropImageView cropImageView;
    private boolean isCroping = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data URI takes priority; the path is used only when the URI is null.
        uri = getIntent().getData();
        path = getIntent().getStringExtra("IMAGE_PATH");
        if (TextUtils.isEmpty(path) && uri == null) {
            finish();
            return;
        }
        setContentView(R.layout.ui_driver_crop);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("上传行驶证");
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        tv_operation = (TextView) findViewById(R.id.tv_operation);
        tv_operation.setText(getResources().getString(R.string.change_user_operation));
        tv_operation.setVisibility(View.VISIBLE);
        tv_operation.setOnClickListener(this);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setAspectRatio(3, 2);
        if (null == uri) {
            File file = new File(path);
            if (!file.exists() || !file.isFile()) {
                finish();
                return;
            }
            // A plain file path is turned into a URI through PhotoOptionMenus so the crop view can
            // load it.
            uri = PhotoOptionMenus.getUriForFile(this, file);
        }
        cropImageView.setImageUriAsync(uri);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_app_return:
                if (!isCroping)
                    onBackPressed();
                break;
            case R.id.tv_operation:
                onCrop();
                break;
        }
    }

    private void onCrop() {
        // The flag is set before the synchronous crop and compress, so the return button and keys
        // do nothing during them.
        isCroping = true;
        tv_operation.setVisibility(View.INVISIBLE);
        String compressPath = PhotoOptionMenus.pictureCompress(this, cropImageView.getCroppedImage(), 500);
        Intent intent = new Intent();
        intent.putExtra(PATH, compressPath);
        // The result is set before onBackPressed closes the screen, so the caller receives the
        // path.
        setResult(Activity.RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While cropping, every key returns false without reaching the base handling, so back does
        // not close the screen.
        if (isCroping) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
