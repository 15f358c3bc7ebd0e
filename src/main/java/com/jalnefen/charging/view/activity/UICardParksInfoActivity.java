/*
 * Shows the car parks a general monthly card can be used in, for the card id passed in
 * QUERY_CARD_ID. onCreate closes the screen when that id is empty; otherwise initUI sets up the
 * list and its empty view and asks DeptParkListPresenter for the parks. The result lands in
 * getParkRangeListSuccess or getParkRangeListFail, which refill mList, the list shared with the
 * adapter. An inflated empty view serves as both the loading spinner and the error box, whose icon
 * re-sends the request.
 */
package com.jalnefen.charging.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.jalnefen.charging.model.entity.ParkInfoOrg;
import com.jalnefen.charging.presenter.DeptParkListPresenter;
import com.jalnefen.charging.presenter.view.DeptParkListView;
import com.jalnefen.charging.view.adapter.ParksInfoAdapter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class UICardParksInfoActivity extends BaseActivity
    implements View.OnClickListener, DeptParkListView {

  public static final String QUERY_CARD_ID = "query_card_id";

  private TextView tv_title;
  private RecyclerView rcl_detail;

  private View emptyView;
  private TextView emptyMsgVew;
  private View emptyBox;
  private View emptyIcon;
  private ImageView iv_load;
  private String defaultEmptyMsg;

  private ParksInfoAdapter adapter;
  /**
   * Shared with ParksInfoAdapter, so it is cleared and refilled in place, never replaced.
   */
  private List<ParkInfoOrg> mList = new ArrayList<>();

  private DeptParkListPresenter deptParkListPresenter;

  private String cardId;

  /**
   * isError shows the empty or error box; isToUpdate makes its icon call onClick to retry. A null
   * or empty msg keeps the current text.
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
      emptyIcon.setOnClickListener(UICardParksInfoActivity.this);
    } else {
      emptyIcon.setOnClickListener(null);
    }
  }

  private void initUI() {

    tv_title = (TextView) findViewById(R.id.tv_title);
    tv_title.setText("通用型月卡");
    findViewById(R.id.iv_app_return).setOnClickListener(UICardParksInfoActivity.this);
    rcl_detail = (RecyclerView) findViewById(R.id.rcl_detail);
    rcl_detail.setLayoutManager(new LinearLayoutManager(UICardParksInfoActivity.this));
    adapter = new ParksInfoAdapter(UICardParksInfoActivity.this, mList);

    emptyView = LayoutInflater.from(UICardParksInfoActivity.this)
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
    rcl_detail.setAdapter(adapter);

    deptParkListPresenter = new DeptParkListPresenter(UICardParksInfoActivity.this, UICardParksInfoActivity.this);
    deptParkListPresenter.getParkRangeList(cardId);
    // The spinner shows right after the request, while mList is empty and the adapter is
    // displaying emptyView.
    showLoading();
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
  public void getParkRangeListFail(int code, String msg) {
    // The list is cleared on failure so the box is not drawn over rows from an earlier load.
    mList.clear();
    hideLoading(true, true, msg);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void getParkRangeListSuccess(List<ParkInfoOrg> list) {
    boolean isShow;
    String msg = null;
    // mList is cleared before the null check, so a null list also leaves the screen empty.
    mList.clear();

    if (list != null) {
      mList.addAll(list);
      if (mList.size() == 0) {
        isShow = true;
        msg = getString(R.string.default_empty_msg);
      } else {
        isShow = false;
      }
    } else {
      msg = "数据加载异常";
      isShow = true;
    }

    // One flag drives both arguments, so the retry icon is armed exactly when the box is shown:
    // for an empty list, for a null list, and never when rows exist.
    hideLoading(isShow, isShow, msg);

    adapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_app_return:
        onBackPressed();
        break;
      case R.id.check_empty_icon:
        // Retry re-sends the same card id and brings back the spinner until the next callback
        // hides it.
        deptParkListPresenter.getParkRangeList(cardId);
        showLoading();
        break;
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_ui_card_parks_info);
    cardId = getIntent().getStringExtra(QUERY_CARD_ID);

    // Without a card id no request can be made, so the screen closes before initUI runs.
    if (TextUtils.isEmpty(cardId)) {
      finish();
      return;
    }

    initUI();
  }
}
