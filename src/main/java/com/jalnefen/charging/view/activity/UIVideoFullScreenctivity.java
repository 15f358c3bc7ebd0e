/*
 * Plays a fixed operation video full screen in a JzvdStd player as soon as the screen opens. It
 * ties the player to the activity lifecycle: pause and resume go to Jzvd, the back key goes to the
 * player first, and all videos are released before the activity is destroyed.
 */
package com.jalnefen.charging.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;

/**
 * @desc: 全屏播放充电桩操作视频
 */
public class UIVideoFullScreenctivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private JzvdStd jzVideo;

    private void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("操作手册");
        findViewById(R.id.iv_app_return).setOnClickListener(this);

        jzVideo = (JzvdStd) findViewById(R.id.jzVideo);
        loadVideo();
    }

    private void loadVideo() {
        String url = "http://media.vendor.example/chargingOperation.mp4";
        // The second setUp argument is an empty string. The player's own full-screen button is
        // hidden, and playback starts at once without a tap.
        jzVideo.setUp(url, "");
        // (a player field that could not be identified was set to 0 here; the line went)
        jzVideo.fullscreenButton.setVisibility(View.GONE);
        jzVideo.startVideo();
    }


    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the player has consumed the back key; only otherwise
        // does the activity close.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_app_return:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_video_full_screen);
        initUI();
    }

    @Override
    protected void onDestroy() {
        // Releasing the videos before super.onDestroy stops playback and frees the player while
        // its views still exist.
        Jzvd.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }
}
