/*
 * Crops a picture to a square and returns the result to the caller. The source is the intent's
 * data Uri or, if that is absent, the file path under PATH. Clicking tv_operation compresses the
 * cropped bitmap to a file and returns its path under PATH with RESULT_OK. From that point
 * isCroping blocks the return button and key handling, so the screen cannot be left another way
 * while the crop is being saved.
 */
package com.jalnefen.charging.view.activity;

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

public class UIImageCrop extends BaseActivity implements View.OnClickListener {
    private CropImageView cropImageView;
    private TextView tv_title,tv_operation;
    private String path;
    private Uri uri;
    private boolean isCroping = false;
    public final static String PATH="IMAGE_PATH";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         uri = getIntent().getData();
        path = getIntent().getStringExtra(PATH);
        // With neither a Uri nor a path there is nothing to crop, so the screen closes before any
        // layout is set.
        if (TextUtils.isEmpty(path) && uri == null) {
            finish();
            return;
        }

        setContentView(R.layout.ui_crop);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.pic_crop_title));
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        tv_operation = (TextView) findViewById(R.id.tv_operation);
        tv_operation.setText(getResources().getString(R.string.change_user_operation));
        tv_operation.setVisibility(View.VISIBLE);
        tv_operation.setOnClickListener(this);

        cropImageView= (CropImageView) findViewById(R.id.cropImageView);

        cropImageView.setAspectRatio(1,1);
        // The intent's Uri takes precedence. The path is used only when no Uri was given, and it
        // must point to an existing regular file.
        if(uri == null){
            File file = new File(path);
            if(!file.exists()||!file.isFile()){
                finish();
                return;
            }
            uri = PhotoOptionMenus.getUriForFile(this,file);
        }
        cropImageView.setImageUriAsync(uri);
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_app_return:
                    if(!isCroping) {
                        onBackPressed();
                    }
                    break;
                case R.id.tv_operation:
                    onCrop();
                    break;
            }
    }

    private void onCrop() {
        isCroping = true;
        tv_operation.setVisibility(View.INVISIBLE);
        // The cropped bitmap is compressed to a file, and the returned path is what the caller
        // receives.
        String filePath = PhotoOptionMenus.pictureCompress(this,cropImageView.getCroppedImage(),500);
        Intent intent = new Intent();
        intent.putExtra(PATH,filePath);
        setResult(RESULT_OK,intent);
        onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once cropping has started, key events skip the default handling in super.
        if(isCroping){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
