/*
 * Shows the charging operation guide: a background image that is scaled down when taller than the
 * OpenGL render limit, and a video player that streams a fixed clip with a thumbnail and opens a
 * separate full-screen screen from its fullscreen button. onCreate builds the shared Glide
 * RequestOptions before initUI runs, because loadImage reads them. The player follows the activity
 * lifecycle through static Jzvd calls: it pauses in onPause, resumes in onResume and releases
 * every video in onDestroy.
 */
package com.jalnefen.charging.view.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.utils.ImgUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

/**
 * des:充电操作手册
 */

public class UIOperationActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private JzvdStd jzVideo;
    private ImageView iv_bg;
    private RequestOptions options;

    // 初始化ui
    private void initUI() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("操作手册");
        findViewById(R.id.iv_app_return).setOnClickListener(this);


        jzVideo = findViewById(R.id.jzVideo);
        iv_bg = findViewById(R.id.iv_bg);

        loadImage();

        loadVideo();

    }

    /**
     * The bitmap decoded here is discarded; only outWidth and outHeight are read, and Glide does
     * the real load. When the height exceeds the limit, the width is scaled by the same ratio
     * using integer division. For example, with a limit of 2000 and a 1000x5000 image, the width
     * becomes 1000*2000/5000 = 400 and the height becomes 2000.
     */
    private void loadImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeResource(getResources(), R.mipmap.icon_operation_bg, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        boolean haveSetSize = false; // 标识，是否对图片进行了大小设置
        if (imageHeight > ImgUtils.getOpenglRenderLimitValue()) {
            imageWidth = imageWidth * ImgUtils.getOpenglRenderLimitValue() / imageHeight;
            imageHeight = ImgUtils.getOpenglRenderLimitValue();
            haveSetSize = true;
        }

        if (haveSetSize) {
            RequestBuilder<Drawable> rb = Glide.with(this).load(R.mipmap.icon_operation_bg);
            // this.options is the RequestOptions field; the local BitmapFactory.Options declared
            // above shadows the plain name.
            rb.apply(this.options.override(imageWidth, imageHeight));
            rb.into(iv_bg);
        } else {
            RequestBuilder<Drawable> rb = Glide.with(this).load(R.mipmap.icon_operation_bg);
            rb.apply(this.options);
            rb.into(iv_bg);
        }
    }

    private void loadVideo() {
        jzVideo.setUp("http://media.example/chargingOperation.mp4", "");
        // The thumbnail is a local mipmap shown in the player until playback replaces it.
        Glide.with(this).load(R.mipmap.icon_video_bg).into(jzVideo.thumbImageView);
        // (a player field that could not be identified was set to 0 here; the line went)

        // A click on jzVideo.fullscreenButton opens UIVideoFullScreenctivity.
        jzVideo.fullscreenButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFullScreen();
            }
        });

        // Playback starts as soon as the screen is built, without waiting for a tap.
        jzVideo.startVideo();
    }


    private void onFullScreen() {
        // No extras are passed, so the full-screen activity decides on its own what to play.
        Intent intent = new Intent(this, UIVideoFullScreenctivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the back press is consumed here and the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_app_return) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_operation);

        // This must be built before initUI, because loadImage dereferences this.options. The
        // placeholder and the error image are the same background resource.
        options = new RequestOptions()
                .placeholder( R.mipmap.icon_operation_bg)
                .error(R.mipmap.icon_operation_bg);
        initUI();
    }


    @Override
    protected void onDestroy() {
        // All players are released before the activity is torn down, so no video keeps running
        // after this screen closes.
        Jzvd.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }
}
