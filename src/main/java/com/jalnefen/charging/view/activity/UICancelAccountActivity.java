/*
 * Shows a cancel-account button that asks for confirmation, then asks LogoffPresenter to close the
 * account. The result comes back through onLogoffFailed or onLogoffSuccess, and btnState switches
 * the button between its idle and loading looks. On success the user is logged out locally and
 * sent to the login screen; on one failure code the alert leads to the parking-record screen.
 */
package com.jalnefen.charging.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.callback.OnDialogClickListener;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.presenter.LogoffPresenter;
import com.jalnefen.charging.presenter.view.LogoffView;
import com.jalnefen.charging.utils.ConstantUtil;
import com.wang.avi.AVLoadingIndicatorView;

public class UICancelAccountActivity extends BaseActivity
    implements View.OnClickListener, LogoffView {

  private TextView tv_title;
  private TextView tv_cancel_account;
  private AVLoadingIndicatorView av_loading;

  private LogoffPresenter logoffPresenter;

  /**
   * Enabled shows the title and hides the spinner. Disabled with isLoading blanks the text and
   * shows the spinner, returning early so the final hide is skipped. Disabled without loading
   * shows the title and hides the spinner.
   */
  private void btnState(boolean isEnabled, boolean isLoading) {
    if (isEnabled) {
      tv_cancel_account.setEnabled(true);
      tv_cancel_account.setText(getString(R.string.string_cancel_account_title));
      tv_cancel_account.setEnabled(true);
    } else {
      tv_cancel_account.setEnabled(false);
      if (isLoading) {
        tv_cancel_account.setText("");
        av_loading.show();
        return;
      } else {
        tv_cancel_account.setText(getString(R.string.string_cancel_account_title));
      }
    }

    av_loading.hide();
  }

  private void gotoPayFee() {
    Intent intent = new Intent(UICancelAccountActivity.this,
        UIParkRecordActivity.class);
    startActivity(intent);
  }

  private void initUI() {

    tv_title = (TextView) findViewById(R.id.tv_title);
    tv_title.setText(getString(R.string.string_cancel_account_title));
    findViewById(R.id.iv_app_return).setOnClickListener(UICancelAccountActivity.this);

    tv_cancel_account = (TextView) findViewById(R.id.tv_cancel_account);
    tv_cancel_account.setOnClickListener(UICancelAccountActivity.this);
    av_loading = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
    btnState(true, false);
    logoffPresenter = new LogoffPresenter(UICancelAccountActivity.this, UICancelAccountActivity.this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_app_return:
        finish();
        break;
      case R.id.tv_cancel_account:
        interactiveDialog(getString(R.string.dialog_title), getString(R.string.string_cancel_account_tip2),
            getString(R.string.dialog_ok), getString(R.string.dialog_cancel), new OnDialogClickListener() {
              @Override
              public void onOk() {
                // The button is disabled first, so a second tap cannot start another logoff while
                // one is pending.
                btnState(false, true);
                logoffPresenter.onLogoff();
              }

              @Override
              public void onCancel() {

              }
            });
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ui_cancel_account);
    initUI();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onLogoffFailed(int code, String msg) {
    btnState(true, false);

    View.OnClickListener listener = null;

    // Only the no-pay-order code gives the alert a listener that opens the parking-record screen;
    // every other code passes null.
    if (code == ConstantUtil.USER_NO_PAY_ORDER_CODE) {
      listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          gotoPayFee();
        }
      };
    }

    alert(msg, listener);
  }

  @Override
  public void onLogoffSuccess() {
    btnState(true, false);
    Me.info().logout();
    Intent intent = new Intent(UICancelAccountActivity.this, UIMsgLogin.class);
    // CLEAR_TASK with NEW_TASK removes every activity in the task, so back cannot return to
    // screens of the closed account.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }
}
