/*
 * Screen for claiming a PLUS membership. Tapping the receive button disables it, shows a spinner
 * and asks PlusMemberPresenter to save the membership, and the presenter answers through the save
 * callbacks of PlusMemberView. On success a PlusMemberSuccessDlg is shown, and acknowledging it
 * opens the equity screen and closes this one. On failure the button is restored and the
 * presenter's message is toasted. The config and member-query callbacks do nothing here.
 */
package com.jalnefen.charging.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.dialog.PlusMemberSuccessDlg;
import com.jalnefen.charging.model.entity.PlusMember;
import com.jalnefen.charging.presenter.PlusMemberPresenter;
import com.jalnefen.charging.presenter.view.PlusMemberView;
import com.jalnefen.charging.utils.ToastUtils;
import com.wang.avi.AVLoadingIndicatorView;

public class UIReceivePlusMemberActivity extends BaseActivity implements View.OnClickListener, PlusMemberView, PlusMemberSuccessDlg.OnPlusMemberKnowListener {

    private TextView tvTitle;

    private RelativeLayout rlReceive;
    private TextView tvReceive;
    private AVLoadingIndicatorView avLoading;

    /**
     * Built in initUI with this activity passed for both constructor arguments, so save results
     * come back to onPlusMemberSaveSuccess and onPlusMemberSaveFail.
     */
    private PlusMemberPresenter plusMemberPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_receive_plus_member);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initUI() {
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.string_receive_plus_member_title));
        findViewById(R.id.iv_app_return).setOnClickListener(this);

        rlReceive = findViewById(R.id.rl_receive);
        tvReceive = findViewById(R.id.tv_receive);
        avLoading = findViewById(R.id.av_loading);
        tvReceive.setOnClickListener(this);
        // Start idle: the button is enabled, its label is shown and the spinner is hidden.
        btnState(true, false);

        findViewById(R.id.tv_protocol).setOnClickListener(this);

        plusMemberPresenter = new PlusMemberPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:
                // Back reports RESULT_OK to a caller that started this screen for a result,
                // whether or not a claim was made.
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.tv_receive:
                // The button is disabled and its label is replaced by the spinner before the
                // request, so further taps on the disabled view cannot send another save while one
                // is pending.
                btnState(false, true);
                plusMemberPresenter.onPlusMemberSave();
                break;

            case R.id.tv_protocol:
                onGotoChargingProtocol();
                break;
        }
    }

    public void onGotoChargingProtocol() {
        Intent intent = new Intent(this, UIStaticWeb.class);

        intent.putExtra("web_title", "示例充电PLUS会员协议");
        intent.putExtra("web_url", "https://charging.example/hy/index.html");
        startActivity(intent);
    }

    @Override
    public void onPlusMemberConfigSuccess(Boolean value) {

    }

    @Override
    public void onPlusMemberConfigFail(int errorCode, String message) {

    }

    @Override
    public void onPlusMemberSuccess(PlusMember entity) {

    }

    @Override
    public void onPlusMemberFail(int errorCode, String message) {

    }

    @Override
    public void onPlusMemberSaveSuccess() {
        // The button is reset on both outcomes, so the spinner is gone as soon as the presenter
        // answers.
        btnState(true, false);
        PlusMemberSuccessDlg dlg = new PlusMemberSuccessDlg(this);
        dlg.setListener(this);
        dlg.show();
    }

    @Override
    public void onPlusMemberSaveFail(int errorCode, String message) {
        btnState(true, false);
        ToastUtils.showToast(this, message);
    }

    @Override
    public void onKnow() {
        // Runs when the success dialog is acknowledged; the equity screen is started before
        // finish, so it takes this screen's place.
        gotoPlusEquity();
        finish();
    }

    private void gotoPlusEquity() {
        Intent intent = new Intent(this, UIPlusMemberEquityActivity.class);
        startActivity(intent);
    }

    /**
     * With enable true, the button is idle whatever load is. With enable false and load true, the
     * label is blanked and the spinner shown, which is the saving state. With enable false and
     * load false, the button is disabled but keeps its normal label. The container and the text
     * view are always toggled together.
     */
    private void btnState(boolean enable, boolean load) {
        if (enable) {
            rlReceive.setEnabled(true);
            tvReceive.setEnabled(true);
            tvReceive.setText(getString(R.string.string_receive_now_2));
            avLoading.hide();
        } else {
            rlReceive.setEnabled(false);
            tvReceive.setEnabled(false);
            if (load) {
                tvReceive.setText("");
                avLoading.show();
            } else {
                tvReceive.setText(getString(R.string.string_receive_now_2));
                avLoading.hide();
            }
        }
    }
}
