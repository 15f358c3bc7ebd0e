/*
 * Lists the orders that can be invoiced, lets the user pick some or all of them, and passes the
 * picked orders and their sum to the invoice form. initUI builds the list and asks
 * CanApplyBillPresenter for orders, which arrive in getBillListSuccess or getBillListFail.
 * invoiceResList is shared with the adapter, so every change to it is followed by
 * notifyDataSetChanged. Each order's isSelect string holds its state, "0" for picked and "1" for
 * not picked. total, totalMoney and isAllSelect must be kept in step with those flags by the
 * select-all branch of onClick and by onItemSelectClicked. When the invoice form returns
 * RESULT_OK, the selection is reset and the list is fetched again.
 */
package com.jalnefen.charging.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.model.entity.InvoiceRes;
import com.jalnefen.charging.presenter.CanApplyBillPresenter;
import com.jalnefen.charging.presenter.view.CanApplyBillView;
import com.jalnefen.charging.utils.BigDecimalUtils;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.adapter.CanApplyBillListAdapter;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 可开票订单
 */
public class UICanApplyBillActivity extends BaseActivity
    implements View.OnClickListener, CanApplyBillListAdapter.OnBillDetailListener, CanApplyBillView {

  private TextView tv_title;

  private TextView tv_all;
  private RelativeLayout ll_bottom;
  private RadioButton rb_all_check;
  private TextView btn_next;

  private RecyclerView listView;
  private CanApplyBillListAdapter adapter;

  private View emptyView;
  private TextView emptyMsgVew;
  private View emptyBox;
  private View emptyIcon;
  private ImageView iv_load;
  private String defaultEmptyMsg;

  private CanApplyBillPresenter canApplyBillPresenter;

  /**
   * The same list object is handed to the adapter in initUI, so it is refilled in place and never
   * replaced.
   */
  private List<InvoiceRes> invoiceResList = new ArrayList<>();
  /**
   * Count of picked orders shown in tv_all; it is raised and lowered one at a time by
   * onItemSelectClicked.
   */
  private int total = 0;
  /**
   * Sum of picked order amounts, kept as a string and updated through BigDecimalUtils with 2
   * passed as the scale.
   */
  private String totalMoney = "0.00";
  /**
   * Scratch copy that holds only the picked orders; it is sent as the Serializable extra to
   * UIBillDesc.
   */
  private List<InvoiceRes> tempList = new ArrayList<>();
  /**
   * Mirrors rb_all_check, because the RadioButton click handler cannot tell a check from an
   * uncheck on its own.
   */
  private boolean isAllSelect = false;
  private String deptId;

  /**
   * Intent extra key for the department id; an empty value is sent to the presenter as null.
   */
  public static String DEPT_ID = "dept_id";

  public static final int REQUEST_APPLY_CODE = 0X1002;

  private void gotoApplyBill() {

    // The full list is copied and then pruned, so invoiceResList keeps every order and its flags.
    tempList.clear();
    tempList.addAll(invoiceResList);
    Iterator<InvoiceRes> mIterator = tempList.iterator();
    while (mIterator.hasNext()) {
      // Drops every order whose flag is "1" (not picked), leaving only the picked ones.
      if (mIterator.next().getIsSelect().equals("1")) mIterator.remove();
    }

    // With nothing picked, a toast is shown and the form is not opened.
    if (tempList.size() == 0) {
      ToastUtils.showToast(UICanApplyBillActivity.this, "开票订单不能为空，请选择");
      return;
    }

    Intent intent = new Intent(UICanApplyBillActivity.this, UIBillDesc.class);
    intent.putExtra("query_apply_bill", (Serializable) tempList);
    intent.putExtra("query_apply_amount", totalMoney);
    // The result code is checked in onActivityResult, which reloads the list after a successful
    // apply.
    startActivityForResult(intent, REQUEST_APPLY_CODE);
  }

  /**
   * isError shows the empty or error box in place of the list; isToUpdate makes its icon a retry
   * button that is handled in onClick. A null or empty msg keeps the text already shown.
   */
  private void hideLoading(boolean isError, boolean isToUpdate, String msg) {

    if (iv_load.getVisibility() == View.VISIBLE) {
      iv_load.setVisibility(View.INVISIBLE);
    }

    if (isError) {
      if (emptyBox.getVisibility() != View.VISIBLE) {
        emptyBox.setVisibility(View.VISIBLE);
      }
    } else {
      if (emptyBox.getVisibility() == View.VISIBLE) {
        emptyBox.setVisibility(View.INVISIBLE);
      }
    }

    if (!TextUtils.isEmpty(msg)) {
      emptyMsgVew.setText(msg);
    }

    if (isToUpdate) {
      emptyIcon.setOnClickListener(UICanApplyBillActivity.this);
    } else {
      emptyIcon.setOnClickListener(null);
    }
  }

  private void initUI() {

    tv_title = (TextView) findViewById(R.id.tv_title);
    tv_title.setText("可开票订单");
    findViewById(R.id.iv_app_return).setOnClickListener(this);
    tv_all = (TextView) findViewById(R.id.tv_all);
    ll_bottom = (RelativeLayout) findViewById(R.id.ll_bottom);
    rb_all_check = (RadioButton) findViewById(R.id.rb_all_check);
    btn_next = (TextView) findViewById(R.id.btn_next);
    rb_all_check.setOnClickListener(UICanApplyBillActivity.this);
    btn_next.setOnClickListener(UICanApplyBillActivity.this);

    listView = (RecyclerView) findViewById(R.id.list_view);
    listView.setLayoutManager(new LinearLayoutManager(UICanApplyBillActivity.this));
    adapter = new CanApplyBillListAdapter(UICanApplyBillActivity.this, invoiceResList);
    adapter.setListener(UICanApplyBillActivity.this);

    // This single view is both the loading spinner and the empty or error box; the adapter shows
    // it when there are no rows.
    emptyView = LayoutInflater.from(UICanApplyBillActivity.this)
        .inflate(R.layout.check_list_empty_error_view, null, false);
    emptyIcon = emptyView.findViewById(R.id.check_empty_icon);
    defaultEmptyMsg = getString(R.string.default_empty_msg);
    emptyMsgVew = (TextView) emptyView.findViewById(R.id.check_empty_msg);
    emptyMsgVew.setText(defaultEmptyMsg);
    emptyBox = emptyView.findViewById(R.id.check_empty_box);
    RecyclerView.LayoutParams layoutParams =
        new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    emptyView.setLayoutParams(layoutParams);

    iv_load = (ImageView) emptyView.findViewById(R.id.iv_load);
    Glide.with(getActivity())
        .load(R.mipmap.page_load)
        .into(iv_load);
    adapter.setEmptyView(emptyView);
    listView.setAdapter(adapter);

    canApplyBillPresenter = new CanApplyBillPresenter(UICanApplyBillActivity.this, UICanApplyBillActivity.this);
    // rb_all_check stays disabled until a non-empty list arrives, so select-all cannot run on an
    // empty or stale list.
    canApplyBillPresenter.getBillList((TextUtils.isEmpty(deptId)) ? null : deptId);
    rb_all_check.setEnabled(false);
  }

  private void showLoading() {
    if (emptyBox.getVisibility() == View.VISIBLE) {
      emptyBox.setVisibility(View.INVISIBLE);
    }

    if (iv_load.getVisibility() != View.VISIBLE) {
      iv_load.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void getBillListFail(int code, String msg) {
    hideLoading(true, true, msg);
  }

  @Override
  public void getBillListSuccess(List<InvoiceRes> billList) {

    // The empty-list case and the null-list case both show the box with retry enabled, and both
    // hide the summary and bottom bar.
    String msg = null;

    if (billList != null) {
      invoiceResList.clear();
      invoiceResList.addAll(billList);

      if (invoiceResList.size() == 0) {
        msg = getString(R.string.default_empty_msg);
        hideLoading(true, true, msg);
        tv_all.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.GONE);
      } else {
        hideLoading(false, false, null);
        tv_all.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.VISIBLE);
        // A fresh list starts with select-all off and an empty summary line.
        isAllSelect = false;
        tv_all.setText("");
        rb_all_check.setEnabled(true);
      }
    } else {
      msg = "数据加载异常";
      hideLoading(true, true, msg);
      tv_all.setVisibility(View.GONE);
      ll_bottom.setVisibility(View.GONE);
    }
    adapter.notifyDataSetChanged();

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any other request, or a cancelled form, leaves the selection as it was.
    if (requestCode == REQUEST_APPLY_CODE && resultCode == RESULT_OK) {
      if (rb_all_check.isChecked()) rb_all_check.setChecked(false);
      tv_all.setVisibility(View.GONE);
      if (canApplyBillPresenter != null) {
        // Counters and lists are cleared before the reload so the old selection cannot carry over
        // into the new list.
        total = 0;
        totalMoney = "0.00";
        if(tempList != null) tempList.clear();
        if (invoiceResList != null) {
          invoiceResList.clear();
          adapter.notifyDataSetChanged();
        }
        canApplyBillPresenter.getBillList((TextUtils.isEmpty(deptId)) ? null : deptId);
        rb_all_check.setEnabled(false);
        // The spinner is shown here because the list was just emptied and the adapter is
        // displaying emptyView.
        showLoading();
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_app_return:
        setResult(RESULT_OK);
        finish();
        break;
      case R.id.btn_next:
        gotoApplyBill();
        break;
      case R.id.rb_all_check:
        // Select all marks every order "0" and sums every amount from zero; for example, orders of
        // 10.50 and 3.20 give total 2 and totalMoney 13.70, shown as "2个订单，共13.70元".
        if (!isAllSelect) {
          isAllSelect = true;
          rb_all_check.setChecked(true);
          total = invoiceResList.size();
          totalMoney = "0.00";
          for (InvoiceRes res : invoiceResList) {
            res.setIsSelect("0");
            totalMoney = BigDecimalUtils.add(res.getAmount(), totalMoney, 2);
          }
          tv_all.setText(total + "个订单，共" + totalMoney + "元");
          adapter.notifyDataSetChanged();
        } else {
          // Unselect all marks every order "1" and resets both counters to zero.
          isAllSelect = false;
          rb_all_check.setChecked(false);

          for (InvoiceRes res : invoiceResList) {
            res.setIsSelect("1");
          }
          total = 0;
          totalMoney = "0.00";
          tv_all.setText(total + "个订单，共" + totalMoney + "元");
          adapter.notifyDataSetChanged();
        }
        break;
      // Retry click, active only after hideLoading was called with isToUpdate true.
      case R.id.check_empty_icon:
        canApplyBillPresenter.getBillList((TextUtils.isEmpty(deptId)) ? null : deptId);
        rb_all_check.setEnabled(false);
        showLoading();
        break;

    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ui_can_apply_bill);
    deptId = getIntent().getStringExtra(DEPT_ID);
    initUI();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onItemSelectClicked(InvoiceRes info) {

    if (info != null) {
      // Unpicking one order subtracts it from the totals and clears select-all, since at least one
      // order is now unpicked.
      if (info.getIsSelect().equals("0")) {//已被选中
        info.setIsSelect("1");
        total = total - 1;
        totalMoney = BigDecimalUtils.sub(totalMoney, info.getAmount(), 2);
        if (isAllSelect) {
          rb_all_check.setChecked(false);
          isAllSelect = false;
        }
      } else if (info.getIsSelect().equals("1")) { //未被选中
        info.setIsSelect("0");
        total = total + 1;
        totalMoney = BigDecimalUtils.add(totalMoney, info.getAmount(), 2);

        // After picking, select-all turns on only if no order still has the flag "1"; for three
        // orders with two already picked, picking the third sets it.
        boolean allSelect = true;
        for (InvoiceRes res : invoiceResList) {
          if (res.getIsSelect().equals("1")) {
            allSelect = false;
            break;
          }
        }
        if (allSelect && !isAllSelect) {
          rb_all_check.setChecked(true);
          isAllSelect = true;
        }
      }

      // The adapter is refreshed so the row redraws its new check state from the flag.
      adapter.notifyDataSetChanged();
      tv_all.setText(total + "个订单，共" + totalMoney + "元");

    } else {
      ToastUtils.showToast(UICanApplyBillActivity.this, "数据异常");
    }
  }
}
