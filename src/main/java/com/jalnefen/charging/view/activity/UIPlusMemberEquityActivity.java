/*
 * Shows PLUS member benefits: the title, the valid-until date and a link that opens the membership
 * agreement in UIStaticWeb. The date comes from the cached Me.info().plusMember. When that is
 * null, a presenter fetches membership by the user id, and onPlusMemberSuccess stores the result
 * through setData before redrawing the date. Only the fetch callbacks act; the config and save
 * callbacks do nothing.
 */
package com.jalnefen.charging.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.PlusMember;
import com.jalnefen.charging.presenter.PlusMemberPresenter;
import com.jalnefen.charging.presenter.view.PlusMemberView;
import com.jalnefen.charging.utils.ToastUtils;

/**
 * des:plus会员权益
 */
public class UIPlusMemberEquityActivity extends BaseActivity implements View.OnClickListener, PlusMemberView {

    private TextView tvTitle;

    private TextView tvValidDate;

    private PlusMemberPresenter plusMemberPresenter;
    // 初始化ui
    private void initUI() {
        // 初始化布局
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.string_plus_member_equity_title));
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        tvValidDate = findViewById(R.id.tv_valid_date);
        findViewById(R.id.tv_protocol).setOnClickListener(this);
        if (Me.info().plusMember != null) {
            // Keeps the first ten characters of the end date, the date part of a value in the form
            // yyyy-MM-dd HH:mm:ss. A non-empty end date must therefore be at least ten characters
            // long. An empty date fills the format with "".
            tvValidDate.setText(String.format(getString(R.string.string_plus_equity_valid_date), TextUtils.isEmpty(Me.info().plusMember.getValidEndDate()) ? "" : Me.info().plusMember.getValidEndDate().substring(0, 10)));
        } else {
            // The presenter is created only on this path, so it stays null when membership is
            // already cached.
            plusMemberPresenter = new PlusMemberPresenter(this, this);
            plusMemberPresenter.onPlusMember(Me.info().id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:
                finish();
                break;
            case R.id.tv_protocol:
                onGotoChargingProtocol();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_plus_member_equity);
        initUI();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onGotoChargingProtocol() {
        // The page title and address are passed as the "web_title" and "web_url" extras, which
        // UIStaticWeb reads.
        Intent intent = new Intent(this, UIStaticWeb.class);
        intent.putExtra("web_title", "示例充电PLUS会员协议");
        intent.putExtra("web_url", "https://docs.example/hy/index.html");
        startActivity(intent);
    }

    @Override
    public void onPlusMemberFail(int code, String msg) {
        // A failed fetch only shows a toast and leaves the date text as laid out.
        ToastUtils.showToast(this,msg);
    }

    @Override
    public void onPlusMemberSuccess(PlusMember plusMember) {
        if(plusMember!=null){
            // The date is read back from Me.info().plusMember, not from the argument. It appears
            // only if that field is non-null after the store.
            Me.info().setData("clb_auto_check_user_plus_member",plusMember);
            if (Me.info().plusMember != null) {
                tvValidDate.setText(String.format(getString(R.string.string_plus_equity_valid_date), TextUtils.isEmpty(Me.info().plusMember.getValidEndDate()) ? "" : Me.info().plusMember.getValidEndDate().substring(0, 10)));
            }
        }
    }

    @Override
    public void onPlusMemberConfigFail(int code, String msg) {

    }

    @Override
    public void onPlusMemberConfigSuccess(Boolean success) {

    }

    @Override
    public void onPlusMemberSaveFail(int code, String msg) {

    }

    @Override
    public void onPlusMemberSaveSuccess() {

    }
}
