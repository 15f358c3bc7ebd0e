/*
 * Shows one notice, passed by UINoticeActivity as a serializable extra under QUERY_NOTICE, with
 * its title, creation time and content. Without that extra the screen finishes before any view is
 * filled. The back icon sets RESULT_OK, which the list screen uses as its cue to refresh.
 */
package com.jalnefen.charging.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.model.entity.CommonNotice;

public class UINoticeInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final String QUERY_NOTICE = "query_notice";
    private CommonNotice commonNotice;
    private TextView tv_title, tv_notice_title, tv_date, tv_content;

    private void initUI() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("消息详情");
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        tv_notice_title = findViewById(R.id.tv_notice_title);
        tv_date = findViewById(R.id.tv_date);
        tv_content = findViewById(R.id.tv_content);

        // A null or empty field is shown as an empty string.
        tv_notice_title.setText(TextUtils.isEmpty(commonNotice.getNoticeTitle()) ? "" : commonNotice.getNoticeTitle());
        tv_date.setText(TextUtils.isEmpty(commonNotice.getCreateTime()) ? "" : commonNotice.getCreateTime());
        // Content gets a four-space prefix as an indent; an empty content leaves the view blank.
        tv_content.setText(TextUtils.isEmpty(commonNotice.getNoticeContent()) ? "" : "    "+commonNotice.getNoticeContent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_app_return:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_notice_info);
        commonNotice = (CommonNotice) getIntent().getSerializableExtra(QUERY_NOTICE);
        // initUI reads commonNotice without null checks, so it must run only after this check.
        if (commonNotice == null) {
            finish();
            return;
        }
        initUI();
    }
}
