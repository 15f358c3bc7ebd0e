/*
 * Lists the invoice records (BillInfo) of a Bill passed in under QUERY_BILL, loaded by
 * BillInfoPresenter from the bill id. The presenter answers through getBillInfoListSuccess or
 * getBillInfoListFail. The adapter's empty view serves as loading spinner, empty/error message and
 * retry target, switched by showLoading and hideLoading. Row callbacks open the bill detail, the
 * invoice image, a re-apply screen, or place a phone call. A call without permission is parked in
 * tel while PermissionInformDlg and the permission request run, and the result comes back as a
 * handler message that handleMsg turns into a second call attempt.
 */
package com.jalnefen.charging.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.dialog.PermissionInformDlg;
import com.jalnefen.charging.model.entity.Bill;
import com.jalnefen.charging.model.entity.BillInfo;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.presenter.BillInfoPresenter;
import com.jalnefen.charging.presenter.view.BillInfoView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.adapter.BillInfoListAdapter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class UIBillInfoActivity extends BaseActivity implements View.OnClickListener, BillInfoView,
        BillInfoListAdapter.OnBillInfoDetailListener, PermissionInformDlg.OnPermissionApplyListener {

    /**
     * Key of the Serializable Bill this screen requires; onCreate closes the screen if it is
     * absent.
     */
    public static final String QUERY_BILL = "query_bill";

    private TextView tv_title;//标题
    private RecyclerView listView;//列表
    private BillInfoListAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so results are cleared and refilled in
     * place rather than replaced.
     */
    private List<BillInfo> billInfos = new ArrayList<>();

    //loading
    private View emptyView;
    /**
     * Retry tap target; it has a click listener only while hideLoading was last called with
     * isRefresh true.
     */
    private View emptyIcon;
    private TextView emptyMsgVew;
    private View emptyBox;
    private ImageView iv_load;
    private String defaultEmptyMsg;

    private BillInfoPresenter billInfoPresenter;//presenter
    /**
     * Number kept while the permission dialog or request is pending, so handleMsg can retry the
     * call with it.
     */
    private String tel = null;
    /**
     * Its id drives every load, and onItemBillInfoDetailClicked overwrites its amount before
     * passing it on.
     */
    private Bill bill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_bill_info);

        bill = (Bill) getIntent().getSerializableExtra(QUERY_BILL);
        if (bill == null) {
            ToastUtils.showToast(this, "数据异常");
            finish();
            return;
        }

        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initUI() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.bill_info_title));

        findViewById(R.id.iv_app_return).setOnClickListener(this);

        listView = findViewById(R.id.list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BillInfoListAdapter(this, billInfos);
        adapter.setListener(this);

        // Inflated without a parent, so MATCH_PARENT layout params are set by hand to let it fill
        // the list area.
        emptyView = LayoutInflater.from(this).inflate(R.layout.check_list_empty_error_view, null, false);
        emptyIcon = emptyView.findViewById(R.id.check_empty_icon);
        defaultEmptyMsg = getString(R.string.default_empty_msg);
        emptyMsgVew = emptyView.findViewById(R.id.check_empty_msg);
        emptyMsgVew.setText(defaultEmptyMsg);
        emptyBox = emptyView.findViewById(R.id.check_empty_box);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        iv_load = emptyView.findViewById(R.id.iv_load);
        Glide.with(getActivity()).load(R.mipmap.page_load).into(iv_load);
        adapter.setEmptyView(emptyView);
        listView.setAdapter(adapter);

        //presenter
        billInfoPresenter = new BillInfoPresenter(this, this);
        //加载数据
        billInfoPresenter.getBillInfoList(bill.getId());
        // The spinner is shown as soon as the first request is issued.
        showLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:
                finish();
                break;
            // Reached only when hideLoading attached this listener, i.e. after a failure or an
            // empty result.
            case R.id.check_empty_icon:
                //加载数据
                billInfoPresenter.getBillInfoList(bill.getId());
                showLoading();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the spinner, shows or hides the message box, and enables or disables the retry tap.
     * The message text changes only when errmsg is non-empty, so a null errmsg leaves whatever
     * text was shown before.
     */
    private void hideLoading(boolean isShowEmpty, boolean isRefresh, String errmsg) {
        if (iv_load.getVisibility() == View.VISIBLE) {
            iv_load.setVisibility(View.INVISIBLE);
        }
        if (isShowEmpty) {
            if (emptyBox.getVisibility() != View.VISIBLE) {
                emptyBox.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyBox.getVisibility() == View.VISIBLE) {
                emptyBox.setVisibility(View.INVISIBLE);
            }
        }
        if (!TextUtils.isEmpty(errmsg)) {
            emptyMsgVew.setText(errmsg);
        }
        if (isRefresh) {
            emptyIcon.setOnClickListener(this);
        } else {
            emptyIcon.setOnClickListener(null);
        }
    }

    /**
     * Loading state: message box hidden and spinner shown; INVISIBLE keeps the space of the hidden
     * view.
     */
    private void showLoading() {
        if (emptyBox.getVisibility() == View.VISIBLE) {
            emptyBox.setVisibility(View.INVISIBLE);
        }
        if (iv_load.getVisibility() != View.VISIBLE) {
            iv_load.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getBillInfoListFail(int status, String msg) {
        // Any failure shows the presenter's message with retry enabled.
        hideLoading(true, true, msg);
    }

    @Override
    public void getBillInfoListSuccess(List<BillInfo> billInfos) {
        // Three outcomes: a null list shows "数据加载异常", an empty list shows the default empty
        // message, and both keep retry on. A non-empty list hides the box and turns retry off.
        boolean isShowEmpty = true;
        boolean isRefresh = true;
        String msg = null;

        if (billInfos != null) {
            this.billInfos.clear();
            this.billInfos.addAll(billInfos);
            if (this.billInfos.size() == 0) {
                msg = getString(R.string.default_empty_msg);
            }else {
                isShowEmpty = false;
                isRefresh = false;
            }
        }else {
            msg = "数据加载异常";
        }
        hideLoading(isShowEmpty, isRefresh, msg);
        // Called after the shared list has been refilled, so the adapter redraws from the new
        // contents.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemBillInfoDetailClicked(BillInfo billInfo) {
        if (billInfo != null) {
            Intent intent = new Intent(this, UIBillDetail.class);
            // The row's amount is written into the shared bill before it is sent. The bill field
            // keeps this amount after the detail screen opens.
            bill.setAmount(billInfo.getAmount());
            // Same string as QUERY_BILL.
            intent.putExtra("query_bill", bill);
            super.openActivity(intent);
        }
    }

    @Override
    public void onItemBillPicClicked(BillInfo billInfo) {
        if (billInfo != null) {
            // An empty invoice address means no image, so an alert is shown instead of opening the
            // viewer.
            if (!TextUtils.isEmpty(billInfo.getInvoiceAddress())) {
                Intent intent = new Intent(this, UIImageActivity.class);
                intent.putExtra(UIImageActivity.IMAGE_TYPE, "1");
                intent.putExtra(UIImageActivity.IMAGE_URL, billInfo.getInvoiceAddress());
                intent.putExtra(UIImageActivity.IMAGE_TITLE, getString(R.string.bill_info_pic));
                startActivity(intent);
            }else {
                super.alert("电子发票未上传，请联系客服", null);
            }
        }
    }

    @Override
    public void onItemLinkDeptClicked(BillInfo billInfo) {
        // Rows without a customer phone number do nothing.
        if (billInfo != null && !TextUtils.isEmpty(billInfo.getCustomerTel())) {
            call(billInfo.getCustomerTel());
        }
    }

    @Override
    public void onItemReApplyClicked(BillInfo billInfo) {
        Intent intent = new Intent(this, UICanApplyBillActivity.class);
        // Opens even when billInfo is null, passing a null department id.
        intent.putExtra(UICanApplyBillActivity.DEPT_ID, billInfo == null ? null : billInfo.getDeptId());
        super.openActivity(intent);
    }


    /**
     * When the base class reports the CALL permission granted, an ACTION_CALL intent is built for
     * "tel:" + number. A second CALL_PHONE check returns silently when the platform denies it,
     * because starting ACTION_CALL without that permission throws a SecurityException. Otherwise
     * the number is stored and the explanation dialog is shown.
     */
    private void call(String telNumber) {
        //打电话，检测权限
        if (super.checkPermission(PermissionManager.CALL)) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + telNumber));
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
        }else {
            tel = telNumber;
            this.showPermissionInformDlg(PermissionManager.REQUEST_CALL);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Any message whose what equals REQUEST_CALL triggers a new call attempt with the stored
        // number; call re-checks the permission itself.
        if (msg.what == PermissionManager.REQUEST_CALL && !TextUtils.isEmpty(tel)) {
            call(tel);
        }
    }

    private void showPermissionInformDlg(int type) {
        PermissionInformDlg permissionInformDlg = new PermissionInformDlg(this, type);
        permissionInformDlg.setListener(this);
        // The dialog cannot be cancelled by back or an outside tap.
        permissionInformDlg.setCancelable(false);
        permissionInformDlg.setCanceledOnTouchOutside(false);
        permissionInformDlg.show();
    }

    @Override
    public void onPermissionApply(int type) {
        // From Lollipop on, the permission is requested through the base class, whose result
        // arrives in onPermission. Below that, the type is posted straight to the handler so
        // handleMsg retries at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestMyPermissions(type);
        }else {
            handler.sendEmptyMessage(type);
        }
    }

    @Override
    protected void onPermission(int type) {
        super.onPermission(type);
        // Posting the type routes the permission result back through handleMsg, which retries the
        // pending call.
        handler.sendEmptyMessage(type);
    }
}
