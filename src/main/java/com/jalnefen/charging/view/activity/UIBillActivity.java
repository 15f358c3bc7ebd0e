/*
 * Shows the user's bills in a paged RecyclerView with pull-to-refresh and load-more. onRefresh
 * resets pageNum to 1 and asks BillPresenter for a page; the presenter answers through the
 * BillView callbacks. Those callbacks clear isQuery, stop the refresh or load-more animation,
 * update the shared bills list and pageNum, and switch between the spinner and the empty message
 * inside the adapter's empty view. The header action opens the invoice-request screen, and a
 * RESULT_OK return reloads from page 1. Tapping a bill opens its detail page.
 */
package com.jalnefen.charging.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.model.entity.Bill;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.presenter.BillPresenter;
import com.jalnefen.charging.presenter.view.BillView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.adapter.BillListAdapter;
import com.jalnefen.charging.view.refreshview.OnRefreshLoadmoreListener;
import com.jalnefen.charging.view.refreshview.RefreshLayout;
import com.jalnefen.charging.view.refreshview.SmartRefreshLayout;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class UIBillActivity extends BaseActivity
    implements View.OnClickListener, BillListAdapter.OnBillDetailListener, BillView, OnRefreshLoadmoreListener {

    private TextView tv_title;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView listView;
    private BillListAdapter adapter;
    /**
     * The same list instance is held by the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so it must never be reassigned.
     */
    private List<Bill> bills = new ArrayList<>();
    private View emptyIcon;
    private View emptyBox;
    private View emptyView;
    private TextView emptyMsgVew;
    private ImageView iv_load;
    private TextView tv_operation;

    /**
     * Next page to request; reset to 1 on refresh and increased only while the server total is
     * larger than the number of bills held.
     */
    private int pageNum = 1;

    public static final int REQUEST_RE_APPLY_CODE = 0x1003;
    private BillPresenter applyBillPresenter;
    private String defaultEmptyMsg;
    /**
     * True from sending a request until its success or failure callback; a refresh or load-more
     * started meanwhile only stops its own animation.
     */
    private boolean isQuery = false;

    private void gotoCanApplyBill() {
        Intent intent = new Intent(this, UICanApplyBillActivity.class);
        startActivityForResult(intent, REQUEST_RE_APPLY_CODE);
    }

    /**
     * Hides the spinner, then shows or hides the empty box. A null or empty msg keeps the previous
     * text. When reload is enabled, tapping the empty icon goes through onClick back into
     * onRefresh.
     */
    private void hideLoading(boolean isShowEmpty, boolean isEmptyReloadEnable, String msg) {
        if (iv_load.getVisibility() == View.VISIBLE)
            iv_load.setVisibility(View.INVISIBLE);

        if (isShowEmpty) {
            if (emptyBox.getVisibility() != View.VISIBLE)
                emptyBox.setVisibility(View.VISIBLE);
        } else {
            if (emptyBox.getVisibility() == View.VISIBLE)
                emptyBox.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(msg))
            emptyMsgVew.setText(msg);

        if (isEmptyReloadEnable) {
            emptyIcon.setOnClickListener(this);
        } else {
            emptyIcon.setOnClickListener(null);
        }
    }

    private void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.bill_title));
        findViewById(R.id.iv_app_return).setOnClickListener(this);

        tv_operation = (TextView) findViewById(R.id.tv_operation);
        tv_operation.setText("开发票");
        tv_operation.setVisibility(View.VISIBLE);
        tv_operation.setOnClickListener(this);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadmoreListener(this);
        listView = (RecyclerView) findViewById(R.id.list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BillListAdapter(this, bills);
        adapter.setListener(this);
        // Inflated without a parent, so full-size layout params are set by hand to let the empty
        // view fill the list.
        emptyView = LayoutInflater.from(this).inflate(R.layout.check_list_empty_error_view, null, false);
        emptyIcon = emptyView.findViewById(R.id.check_empty_icon);
        defaultEmptyMsg = getString(R.string.default_empty_msg);
        emptyMsgVew = (TextView) emptyView.findViewById(R.id.check_empty_msg);
        emptyMsgVew.setText(defaultEmptyMsg);
        emptyBox = emptyView.findViewById(R.id.check_empty_box);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        iv_load = (ImageView) emptyView.findViewById(R.id.iv_load);
        Glide.with(getActivity()).load(R.mipmap.page_load).into(iv_load);

        adapter.setEmptyView(emptyView);
        listView.setAdapter(adapter);

        applyBillPresenter = new BillPresenter(this, this);
        // First load, which also shows the spinner.
        onRefresh(refreshLayout);
    }

    private void showLoading() {
        // Spinner and empty box share the empty view, and only one of them is shown at a time.
        if (emptyBox.getVisibility() == View.VISIBLE)
            emptyBox.setVisibility(View.INVISIBLE);

        if (iv_load.getVisibility() != View.VISIBLE)
            iv_load.setVisibility(View.VISIBLE);
    }

    @Override
    public void getBillListFail(int code, String msg) {
        isQuery = false;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        hideLoading(true, true, msg);
    }

    @Override
    public void getBillListSuccess(List<Bill> billList, int total) {
        isQuery = false;
        refreshLayout.finishRefresh();

        if (billList != null) {
            bills.clear();
            bills.addAll(billList);
            if (billList.size() != 0) {
                hideLoading(false, false, null);
                if (total > bills.size()) {
                    pageNum++;
                    refreshLayout.setLoadmoreFinished(false);
                } else {
                    refreshLayout.setLoadmoreFinished(true);
                }
            } else {
                hideLoading(true, true, getString(R.string.default_empty_msg));
                refreshLayout.setLoadmoreFinished(true);
            }
        } else {
            hideLoading(true, true, "数据加载异常");
            refreshLayout.setLoadmoreFinished(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getMoreBillListFail(int code, String msg) {
        isQuery = false;
        refreshLayout.finishLoadmore();
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void getMoreBillListSuccess(List<Bill> billList, int total) {
        isQuery = false;
        refreshLayout.finishLoadmore();
        if (billList != null) {
            bills.addAll(billList);
            if (total > bills.size()) {
                pageNum++;
                refreshLayout.setLoadmoreFinished(false);
            } else {
                refreshLayout.setLoadmoreFinished(true);
            }
        } else {
            hideLoading(true, true, "数据加载异常");
            refreshLayout.setLoadmoreFinished(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful invoice request changes the list, so it is reloaded from page 1.
        if (requestCode == REQUEST_RE_APPLY_CODE && resultCode == RESULT_OK) {
            if (applyBillPresenter != null) {
                onRefresh(refreshLayout);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:
                finish();
                break;
            case R.id.tv_operation:
                gotoCanApplyBill();
                break;
            // Only clickable while hideLoading has enabled reloading.
            case R.id.check_empty_icon:
                onRefresh(refreshLayout);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_bill);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemBillDetailClicked(Bill bill) {
        if (bill != null) {
            Intent intent = new Intent(this, UIBillInfoActivity.class);
            intent.putExtra("query_bill", bill);
            super.openActivity(intent);
        } else {
            ToastUtils.showToast(this, "数据异常");
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if (isQuery) {
            refreshlayout.finishLoadmore();
            return;
        }
        applyBillPresenter.getBillList(Me.info().id, pageNum);
        isQuery = true;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
       if (isQuery) {
            refreshlayout.finishRefresh();
            return;
       }

        pageNum = 1;
        applyBillPresenter.getBillList(Me.info().id, pageNum);
        showLoading();
        isQuery = true;
    }
}
