/*
 * Lets the user edit four extra invoice-header fields (address, phone, bank name, bank account
 * number) on a BillHeader passed in under QUERY_HEADER. onCreate reads the header and closes with
 * a toast if it is absent. Otherwise initUI fills the inputs from it. A tap on submit writes the
 * trimmed inputs back into the same object and returns it as the "billHeader" extra with
 * RESULT_OK. As with any Android result, only a caller that started this screen for a result
 * receives it.
 */
package com.jalnefen.charging.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.model.entity.BillHeader;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.custom.CommonEditInput;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * 地址，电话，开户名，银行账号
 */
public class UIBillHeaderMore extends BaseActivity implements View.OnClickListener {

    /**
     * Key of the Serializable BillHeader expected in the launching intent; the edited header goes
     * back under the different key "billHeader".
     */
    public static final String QUERY_HEADER = "query_header";

    private TextView tv_title;
    private CommonEditInput et_addr;
    private CommonEditInput et_tel;
    private CommonEditInput et_bank_name;
    private CommonEditInput et_bank_no;
    private RelativeLayout rl_submit;
    private TextView tv_submit;
    private AVLoadingIndicatorView loading_view;
    /**
     * Set in onCreate and edited in place on submit, then returned whole, so any fields other than
     * the four edited here pass through unchanged.
     */
    private BillHeader billHeader;

    /**
     * With state true the submit row is enabled with the OK label and no spinner. With state false
     * both views are disabled, and isShow picks a blank label with the spinner (false, true) or
     * the OK label without it (false, false).
     */
    private void btnState(boolean state, boolean isShow) {
        if (state) {
            rl_submit.setEnabled(true);
            tv_submit.setEnabled(true);
            tv_submit.setText(getString(R.string.string_operation_ok));
            loading_view.hide();
        } else {
            rl_submit.setEnabled(false);
            tv_submit.setEnabled(false);
            if (isShow) {
                tv_submit.setText("");
                loading_view.show();
                // Returning here keeps the spinner visible and skips the label reset below.
                return;
            }

            tv_submit.setText(getString(R.string.string_operation_ok));
            loading_view.hide();
        }
    }

    private void initUI() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("更多内容");

        findViewById(R.id.iv_app_return).setOnClickListener(this);

        et_addr = findViewById(R.id.et_addr);
        et_tel = findViewById(R.id.et_tel);
        et_bank_name = findViewById(R.id.et_bank_name);
        et_bank_no = findViewById(R.id.et_bank_no);
        rl_submit = findViewById(R.id.rl_submit);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        loading_view = findViewById(R.id.loading_view);
        loading_view.setIndicator("BallBeatIndicator");
        loading_view.setIndicatorColor(getResources().getColor(R.color.app_color));
        loading_view.hide();
        // The screen starts in the enabled state with no spinner.
        btnState(true, false);

        // A null or empty field becomes "", so the input never receives a null value.
        et_addr.setText(TextUtils.isEmpty(billHeader.getAddr()) ? "" : billHeader.getAddr());
        et_tel.setText(TextUtils.isEmpty(billHeader.getTel()) ? "" : billHeader.getTel());
        et_bank_name.setText(TextUtils.isEmpty(billHeader.getBankName()) ? "" : billHeader.getBankName());
        et_bank_no.setText(TextUtils.isEmpty(billHeader.getBankNo()) ? "" : billHeader.getBankNo());

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_app_return) {
            onBackPressed();
        }else if (v.getId() == R.id.tv_submit) {
            // Each field takes the trimmed input; an all-blank input is stored as "".
            billHeader.setAddr(TextUtils.isEmpty(et_addr.getText().toString().trim()) ? "" : et_addr.getText().toString().trim());
            billHeader.setTel(TextUtils.isEmpty(et_tel.getText().toString().trim()) ? "" : et_tel.getText().toString().trim());
            billHeader.setBankName(TextUtils.isEmpty(et_bank_name.getText().toString().trim()) ? "" : et_bank_name.getText().toString().trim());
            billHeader.setBankNo(TextUtils.isEmpty(et_bank_no.getText().toString().trim()) ? "" : et_bank_no.getText().toString().trim());

            Intent intent = new Intent();
            intent.putExtra("billHeader", billHeader);
            setResult(RESULT_OK, intent);
            // finish follows setResult so the caller gets the result as soon as this screen
            // closes.
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_bill_header_more);

        // Null when the extra is missing; the cast requires whatever is stored there to be a
        // BillHeader.
        billHeader = (BillHeader) getIntent().getSerializableExtra(QUERY_HEADER);
        if (billHeader == null) {
            ToastUtils.showToast(this, "数据异常");
            finish();
            // The return keeps initUI from running, since it dereferences billHeader.
            return;
        }

        // Runs only after billHeader is known to be non-null.
        initUI();

    }

}
