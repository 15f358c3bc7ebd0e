/*
 * Invoice application screen: checks a title (company with tax number, or personal) and an email,
 * then submits through ApplyBillPresenter, whose replies land in applyFail, applySuccess and the
 * header-list callbacks. Earlier titles are merged from the local store first and the server
 * second, deduplicated by name, and tapping one fills the form. billHeader is the single working
 * header: history taps and UIBillHeaderMore replace it, and fillHeader copies the name and code
 * inputs into it just before it leaves the screen. layout, readExtras, showInvoice, send and
 * successText are hooks that UIBillDetail overrides, while onCreate fixes the order they run in.
 */
package com.jalnefen.charging.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.model.entity.BillHeader;
import com.jalnefen.charging.model.entity.InvoiceRes;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.presenter.ApplyBillPresenter;
import com.jalnefen.charging.presenter.view.ApplyBillView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.custom.CommonEditInput;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请开票：为 UICanApplyBillActivity 选中的订单填写抬头和邮箱。历史抬头来自服务端和本地
 * (Me 的 user_bill_header_list)；提交成功后本次抬头存入本地，并返回 RESULT_OK。
 */
public class UIBillDesc extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ApplyBillView {

    /**
     * Identifies the UIBillHeaderMore result in onActivityResult.
     */
    private static final int REQUEST_HEADER_MORE_CODE = 0x1004;

    protected TextView tv_title;
    protected TextView tv_amount;
    private RadioGroup rg_title_type;
    private CommonEditInput et_name;
    private LinearLayout ll_header_history;
    private LinearLayout ll_code;
    private CommonEditInput et_code;
    private CommonEditInput et_email;
    private RelativeLayout rl_submit;
    private TextView tv_submit;
    private AVLoadingIndicatorView loading_view;

    protected ApplyBillPresenter applyBillPresenter;
    private List<InvoiceRes> invoiceResList;
    private String amount;
    // 抬头类型："1" 企业单位，"2" 个人/非企业单位
    protected String titleType = "1";
    // 地址、电话、开户行、账号由 UIBillHeaderMore 填写，名称和税号在提交前从输入框写入
    protected BillHeader billHeader = new BillHeader();
    /**
     * Names in this list are unique; an entry added earlier wins, so a local header hides a server
     * one with the same name.
     */
    private List<BillHeader> headerList = new ArrayList<>();

    /**
     * Adds the headers whose names are not listed yet and rebuilds the history rows under the
     * name input. Tapping a row fills the form with a copy of that header.
     */
    private void addHeaders(List<BillHeader> list) {
        // Headers with no name, or a name already listed, are skipped; a null list only redraws
        // the rows.
        if (list != null) {
            for (BillHeader header : list) {
                if (header != null && !TextUtils.isEmpty(header.getName()) && !hasHeader(header.getName()))
                    headerList.add(header);
            }
        }

        // All rows are rebuilt from headerList, so the second call after the server reply does not
        // duplicate the local rows.
        ll_header_history.removeAllViews();
        for (final BillHeader header : headerList) {
            TextView row = new TextView(this);
            // The padding values are raw pixels, not dp.
            row.setPadding(0, 24, 0, 24);
            row.setTextColor(0xFF666666);
            row.setText(header.getName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A JSON round trip makes a separate copy, so later changes to billHeader
                    // through fillHeader or UIBillHeaderMore leave the history entry untouched.
                    billHeader = Http.GSON.fromJson(Http.GSON.toJson(header), BillHeader.class);
                    et_name.setText(billHeader.getName());
                    // A missing code is shown as an empty field.
                    et_code.setText(TextUtils.isEmpty(billHeader.getCode()) ? "" : billHeader.getCode());
                }
            });
            ll_header_history.addView(row);
        }
        // The history block stays hidden while no header is known.
        ll_header_history.setVisibility(headerList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private boolean hasHeader(String name) {
        for (BillHeader header : headerList) {
            // name is non-null here because addHeaders passes only non-empty names.
            if (name.equals(header.getName())) return true;
        }
        return false;
    }

    /**
     * Three states: (true, any) enabled with the submit text; (false, true) disabled with the text
     * cleared and the spinner shown while a request runs; (false, false) disabled without a
     * spinner. Disabling blocks a second submit before the first reply arrives.
     */
    private void btnState(boolean state, boolean isShow) {
        if (state) {
            rl_submit.setEnabled(true);
            tv_submit.setEnabled(true);
            tv_submit.setText(getString(R.string.string_operation_submit));
            loading_view.hide();
        } else {
            rl_submit.setEnabled(false);
            tv_submit.setEnabled(false);
            if (isShow) {
                tv_submit.setText("");
                loading_view.show();
                return;
            }

            tv_submit.setText(getString(R.string.string_operation_submit));
            loading_view.hide();
        }
    }

    /**
     * 名称和税号写入 billHeader；个人抬头不带税号
     */
    private void fillHeader() {
        billHeader.setName(et_name.getText().toString().trim());
        // Only the type is checked, so a code typed before switching to personal is dropped here
        // even though the field still shows it.
        billHeader.setCode(titleType.equals("1") ? et_code.getText().toString().trim() : "");
    }

    private void gotoHeaderMore() {
        // The inputs are copied first so UIBillHeaderMore opens with the current name and code.
        fillHeader();
        Intent intent = new Intent(this, UIBillHeaderMore.class);
        intent.putExtra(UIBillHeaderMore.QUERY_HEADER, billHeader);
        startActivityForResult(intent, REQUEST_HEADER_MORE_CODE);
    }

    /**
     * The layout, what the caller hands over, the invoice shown above the form and how the form is
     * sent: UIBillDetail changes these for the re-issue of an invoice.
     */
    protected int layout() {
        return R.layout.ui_bill_desc;
    }

    /**
     * 选中的订单和合计金额，由 UICanApplyBillActivity 传入；缺少时返回 false
     */
    @SuppressWarnings("unchecked")
    protected boolean readExtras() {
        invoiceResList = (List<InvoiceRes>) getIntent().getSerializableExtra("query_apply_bill");
        amount = getIntent().getStringExtra("query_apply_amount");
        // An empty order list or a missing amount counts as missing, e.g. one order with amount ""
        // returns false.
        return invoiceResList != null && invoiceResList.size() > 0 && !TextUtils.isEmpty(amount);
    }

    /**
     * Runs from initUI after tv_title and tv_amount are bound, so overrides may use both.
     */
    protected void showInvoice() {
        tv_title.setText("申请开票");
        tv_amount.setText("发票金额：¥" + amount);
        TextView tv_order_count = findViewById(R.id.tv_order_count);
        tv_order_count.setText("共" + invoiceResList.size() + "个订单");
    }

    protected void send(String email) {
        // The order list and amount come from readExtras, the title type from the radio group, and
        // billHeader from fillHeader, which submit runs just before.
        applyBillPresenter.applyBill(Me.info().id, titleType, amount, billHeader, email, invoiceResList);
    }

    protected String successText() {
        return "申请成功";
    }

    private void initUI() {
        tv_title = findViewById(R.id.tv_title);
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        tv_amount = findViewById(R.id.tv_amount);
        showInvoice();

        rg_title_type = findViewById(R.id.rg_title_type);
        rg_title_type.setOnCheckedChangeListener(this);
        et_name = findViewById(R.id.et_name);
        ll_header_history = findViewById(R.id.ll_header_history);
        ll_code = findViewById(R.id.ll_code);
        et_code = findViewById(R.id.et_code);
        et_email = findViewById(R.id.et_email);
        findViewById(R.id.tv_more).setOnClickListener(this);

        rl_submit = findViewById(R.id.rl_submit);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        loading_view = findViewById(R.id.loading_view);
        loading_view.setIndicator("BallBeatIndicator");
        loading_view.setIndicatorColor(getResources().getColor(R.color.white));
        // The form opens with the button enabled and the spinner hidden.
        btnState(true, false);

        // 先列出本地保存的抬头，服务端的抬头返回后补充
        addHeaders(Me.info().list);
        // The presenter takes this screen as its view, so its replies arrive through the
        // ApplyBillView methods below.
        applyBillPresenter = new ApplyBillPresenter(this, this);
        applyBillPresenter.getBillHeader();
    }

    private void submit() {
        String email = et_email.getText().toString().trim();
        // Checks run in order and stop at the first failure: name, then tax number for company
        // titles only, then email present, then email format; for example a personal title with an
        // empty tax number goes on to the email check.
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            ToastUtils.showToast(this, "请填写发票抬头");
            return;
        }
        if (titleType.equals("1") && TextUtils.isEmpty(et_code.getText().toString().trim())) {
            ToastUtils.showToast(this, "请填写纳税人识别号");
            return;
        }
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showToast(this, "请填写电子邮箱");
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ToastUtils.showToast(this, "电子邮箱格式不正确");
            return;
        }

        // The checked inputs are copied into billHeader before the button locks and the request
        // goes out.
        fillHeader();
        btnState(false, true);
        send(email);
    }

    @Override
    public void applyFail(int code, String msg) {
        // The button is unlocked so the user can correct the input and retry.
        btnState(true, false);
        alert(msg, null);
    }

    @Override
    public void applySuccess() {
        // 本次抬头放在历史最前，同名的旧抬头被替换
        List<BillHeader> list = new ArrayList<>();
        // billHeader's name is non-empty here because submit checked it before fillHeader; for
        // example, local [A, B] with B just submitted becomes [B, A].
        list.add(billHeader);
        for (BillHeader header : Me.info().list) {
            if (header != null && !billHeader.getName().equals(header.getName())) list.add(header);
        }
        // Stores the merged list for the next visit.
        Me.info().setDataList(Me.USER_BILL_HEADER_LIST, list);

        ToastUtils.showToast(this, successText());
        // RESULT_OK tells the caller that the application went through.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void getBillHeaderListFail(int code, String msg) {
        // 服务端抬头加载失败时只用本地历史
    }

    @Override
    public void getBillHeaderListSuccess(List<BillHeader> list) {
        addHeaders(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UIBillHeaderMore returns the edited header under "billHeader".
        if (requestCode == REQUEST_HEADER_MORE_CODE && resultCode == RESULT_OK && data != null && data.getSerializableExtra("billHeader") != null) {
            billHeader = (BillHeader) data.getSerializableExtra("billHeader");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any button other than rb_person counts as company.
        titleType = checkedId == R.id.rb_person ? "2" : "1";
        // Only hides the tax number row; its text stays until edited.
        ll_code.setVisibility(titleType.equals("1") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:
                finish();
                break;
            case R.id.tv_more:
                gotoHeaderMore();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());

        // initUI runs only after readExtras succeeds because showInvoice reads the extras; on
        // failure the screen closes with a toast before any view is bound.
        if (!readExtras()) {
            ToastUtils.showToast(this, "数据异常");
            finish();
            return;
        }

        initUI();
    }
}
