/*
 * Lets the user pick or type a prepaid charging amount and returns it to the caller.
 * ChangingFastAmountPresenter loads preset amounts into mList, which PayedChooseAdapter shows in
 * the grid. Choosing a preset stores it in mPayedChoose and copies it into the input, while
 * tapping the input clears the choice and brings up the keyboard. The text watcher limits the
 * typed value to two decimals with no leading zero and toggles the submit button. On submit the
 * input's value must lie between 5 and 150, and it is sent back with RESULT_OK under the extra
 * "amount".
 */
package com.jalnefen.charging.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.presenter.ChangingFastAmountPresenter;
import com.jalnefen.charging.presenter.view.ChangingFastAmountView;
import com.jalnefen.charging.utils.BigDecimalUtils;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.adapter.PayedChooseAdapter;
import com.jalnefen.charging.view.custom.CommonEditInput;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UIChangingPayedChooseActivity extends BaseActivity implements View.OnClickListener, TextWatcher, PayedChooseAdapter.OnItemChooseListener, ChangingFastAmountView {

    private TextView tv_title;

    //自定义输入金额
    private CommonEditInput et_input;

    private GridView gv_payed_choose;

    private PayedChooseAdapter adapter;

    private List<String> mList = new ArrayList<>();

    private RelativeLayout rl_submit;

    private TextView tv_submit;

    //预付金额选择
    private ChangingFastAmountPresenter changingFastAmountPresenter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_changing_payed_choose);
        initUI();
    }


    /**
     * 用户选择的充电预付金额
     */
    private String mPayedChoose = null;

    private void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("预付金额");
        findViewById(R.id.iv_app_return).setOnClickListener(this);

        et_input = (CommonEditInput) findViewById(R.id.et_input);
        et_input.setHintTextColor(getResources().getColor(R.color.money_hint_color));
        et_input.setOnClickListener(this);
        et_input.addTextChangedListener(this);


        gv_payed_choose = (GridView) findViewById(R.id.gv_payed_choose);


        adapter = new PayedChooseAdapter(this, mList);
        adapter.setListener(this);
        gv_payed_choose.setAdapter(adapter);


        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        btnState(false);

        changingFastAmountPresenter = new ChangingFastAmountPresenter(this, this);

        changingFastAmountPresenter.onChangingFastAmountList();
    }

    /**
     * A value of true enables both the container and the button, while false disables only
     * rl_submit. Either way the label is reset to the dialog_ok string.
     */
    private void btnState(boolean flag) {
        if (flag) {
            rl_submit.setEnabled(true);
            tv_submit.setEnabled(true);
        } else {
            rl_submit.setEnabled(false);
        }
        tv_submit.setText(getString(R.string.dialog_ok));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return://退出
                finish();
                break;
            case R.id.tv_submit://确认预付金额
                hideSoft();
                // The range checks below use the input's text, which also holds a chosen preset
                // because onItemChoose writes it there.
                String payedMoney = et_input.getText().toString().trim();
                if (TextUtils.isEmpty(mPayedChoose) && TextUtils.isEmpty(payedMoney)) {
                    alert("预付金额不能为空", null);
                    return;
                }

                // A positive result of payedMoney minus 150 (scale 2) means more than 150: "150"
                // passes and "150.5" is refused.
                BigDecimal bigDecimal = new BigDecimal(BigDecimalUtils.sub(payedMoney, "150", 2));
                if (bigDecimal.doubleValue() > 0) {
                    ToastUtils.showToast(this, getString(R.string.string_charging_fee_tip));
                    return;
                }

                // Likewise, a negative difference against 5 rejects "4.99" but lets "5" through.
                BigDecimal bigDecimal2 = new BigDecimal(BigDecimalUtils.sub(payedMoney, "5", 2));
                if (bigDecimal2.doubleValue() < 0) {
                    ToastUtils.showToast(this, "预付款金额不能小于5元");
                    return;
                }
                btnState(false);
                Intent intent = new Intent();
                // When both are present, the preset choice is returned instead of the typed text.
                if (mPayedChoose != null) {
                    intent.putExtra("amount", mPayedChoose);
                } else if (!TextUtils.isEmpty(payedMoney)) {
                    intent.putExtra("amount", payedMoney);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.et_input:

                et_input.setFocusable(true);
                et_input.setFocusableInTouchMode(true);
                et_input.requestFocus();

                // Tapping the input switches to free entry: the preset is forgotten and the
                // adapter's changeState gets -1.
                mPayedChoose = null;
                adapter.changeState(-1);
                showSoft();

                break;
        }
    }

    @Override
    public void onChangingFastAmountListSuccess(String[] fastAmoumtList) {
        // A null list leaves the grid unchanged. Results are appended to whatever mList already
        // holds.
        if (fastAmoumtList != null) {
            mList.addAll(Arrays.asList(fastAmoumtList));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChangingFastAmountListFail(int errcode, String errmsg) {
    }

    @Override
    public void onItemChoose(String money) {
        if (money != null) {
            mPayedChoose = money;
            // setText fires the text watcher, whose afterTextChanged then enables submit. Making
            // the input unfocusable afterwards keeps the keyboard away until the input is tapped
            // again.
            et_input.setText(mPayedChoose);
            hideSoft();

            et_input.setFocusable(false);
        }
    }


    private void hideSoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getApplicationWindowToken(), 0);
    }

    private void showSoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_input, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Keeps at most two digits after the point. In "12.345" the point is at index 2 with 3
        // digits after it, so the text is cut to subSequence(0, 5), "12.34", and the caret moves
        // to the end. Each setText reruns this watcher on the corrected text, which then passes
        // unchanged.
        if (s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 2 + 1);
                et_input.setText(s);
                et_input.setSelection(s.length());
            }
        }

        // A lone "." becomes "0.", with the caret placed after the point.
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            et_input.setText(s);
            et_input.setSelection(2);
        }

        // A leading zero may only be followed by a point: "05" is cut back to "0", while "0.5"
        // stays.
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                et_input.setText(s.subSequence(0, 1));
                et_input.setSelection(1);
                return;
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Submit is enabled whenever there is typed text or a chosen preset, so an empty field
        // with no choice disables it.
        String payedMoney = et_input.getText().toString().trim();
        if (payedMoney.length() > 0 || !TextUtils.isEmpty(mPayedChoose)) {
            btnState(true);
        } else {
            btnState(false);
        }
    }
}
