/*
 * Lists parking lots in the region passed in through the intent and returns the one the user taps
 * as the activity result. Lots are fetched page by page through NearParkPresenter. A blank search
 * key lists every lot in the region, and a typed key narrows the list. The isQuery flag allows
 * only one request at a time, and pageNum moves forward after each page only while the server's
 * total is larger than the number of rows loaded. The adapter's empty view shows a loading
 * animation first, then an empty or error message that can be tapped to retry.
 */
package com.jalnefen.charging.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.model.entity.ParkInfoOrg;
import com.jalnefen.charging.model.entity.RegionArea;
import com.jalnefen.charging.model.entity.Rule;
import com.jalnefen.charging.presenter.NearParkPresenter;
import com.jalnefen.charging.presenter.view.NearParkView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.adapter.ChooseParkAdapter;
import com.jalnefen.charging.view.custom.CommonEditInput;
import com.jalnefen.charging.view.refreshview.OnRefreshLoadmoreListener;
import com.jalnefen.charging.view.refreshview.RefreshLayout;
import com.jalnefen.charging.view.refreshview.SmartRefreshLayout;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择停车场界面
 */

public class UIChooseParkActivity extends BaseActivity implements View.OnClickListener, NearParkView,
        TextView.OnEditorActionListener, ChooseParkAdapter.OnItemClickListener, OnRefreshLoadmoreListener{
    /**
     * Intent extra key for the RegionArea to search in. This extra and the QUERY_AREA_STRING
     * string are both required, or onCreate toasts and finishes.
     */
    public static final String QUERY_AREA = "query_area";
    public static final String QUERY_AREA_STRING = "query_area_string";
    private CommonEditInput et_park_info;
    private RecyclerView park_list_view;
    private List<ParkInfoOrg> parkInfoOrgList = new ArrayList<>();
    private ChooseParkAdapter chooseParkAdapter;
    private NearParkPresenter nearParkPresenter;
    /**
     * Next page to request. onRefresh resets it to 1, and a success callback increments it when
     * more rows remain, so onLoadmore asks for the following page without changing it itself.
     */
    private int pageNum = 1;//页面序号
    /**
     * Trimmed text of the last submitted search. Null or empty is sent to the presenter as "".
     */
    private String searchKey;
    private TextView tv_search;
    private View emptyView;//空布局界面
    private View emptyIcon;
    private TextView emptyMsgVew;
    private String defaultEmptyMsg;

    private ImageView iv_load;
    private View emptyBox;

    /**
     * True while a request is outstanding. onRefresh and onLoadmore return early while it is set,
     * and every search success or failure callback clears it.
     */
    private boolean isQuery = false;
    private SmartRefreshLayout refreshLayout;
    private RegionArea mRegionArea = null;
    private String area = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_choose_park);

        mRegionArea = (RegionArea) getIntent().getSerializableExtra(QUERY_AREA);
        area = getIntent().getStringExtra(QUERY_AREA_STRING);
        if (mRegionArea == null || TextUtils.isEmpty(area)){
            ToastUtils.showToast(this,"数据异常");
            finish();
        }
        initUI();
    }

    private void initUI() {
        findViewById(R.id.iv_app_return).setOnClickListener(this);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadmoreListener(this);
        park_list_view = (RecyclerView) findViewById(R.id.park_list_view);
        park_list_view.setLayoutManager(new LinearLayoutManager(this));
        et_park_info = (CommonEditInput) findViewById(R.id.et_park_info);
        et_park_info.setOnEditorActionListener(this);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        chooseParkAdapter = new ChooseParkAdapter(this, parkInfoOrgList);
        chooseParkAdapter.setListener(this);

        emptyView = LayoutInflater.from(this).inflate(R.layout.check_list_empty_map_view,null,false);
        emptyIcon = emptyView.findViewById(R.id.check_empty_icon);

        defaultEmptyMsg = getString(R.string.default_empty_msg);
        emptyMsgVew = (TextView) emptyView.findViewById(R.id.check_empty_msg);
        emptyMsgVew.setText(defaultEmptyMsg);
        emptyBox = emptyView.findViewById(R.id.check_empty_box);
        RecyclerView.LayoutParams lp=new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(lp);

        //加载动态图
        iv_load = (ImageView) emptyView.findViewById(R.id.iv_load);
        Glide.with(getActivity()).load(R.mipmap.page_load)
                .into(iv_load);

        // The adapter shows this view in place of rows while parkInfoOrgList is empty.
        chooseParkAdapter.setEmptyView(emptyView);

        park_list_view.setAdapter(chooseParkAdapter);
        nearParkPresenter = new NearParkPresenter(this, this);
        // The first load runs with searchKey still null, which requests page 1 of all lots in the
        // region.
        onRefresh(refreshLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:
                finish();
                break;
            case R.id.tv_search:
                // Only untrimmed emptiness is rejected. For example "   " passes this check, trims
                // to "", and onRefresh then searches with the key "".
                if (TextUtils.isEmpty(et_park_info.getText().toString())) {
                    ToastUtils.showToast(this, "请输入停车场或停车位附近街道");
                } else {
                    InputMethodManager imm = (InputMethodManager) et_park_info.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    park_list_view.setVisibility(View.VISIBLE);
                    searchKey = et_park_info.getText().toString().trim();
                    onRefresh(refreshLayout);
                    // Stays disabled until getSearchParkSuccess or getSearchParkFailed sets it
                    // enabled again.
                    tv_search.setEnabled(false);
                    showLoading();
                }
                break;
            // Reached only after hideLoading(..., clickRetry=true) attaches this activity as the
            // icon's listener.
            case R.id.check_empty_icon:
                showLoading();
                onRefresh(refreshLayout);
                break;
        }
    }

    /**
     * Switches the empty view into its loading state by hiding the message box and showing the
     * animated image.
     */
    private void showLoading() {
        if (emptyBox.getVisibility() == View.VISIBLE){
            emptyBox.setVisibility(View.INVISIBLE);
        }

        if (iv_load.getVisibility() != View.VISIBLE){
            iv_load.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the loading state. isEmpty decides whether the message box is shown, and a null or
     * empty msg leaves the previous text. clickRetry attaches or clears the tap-to-retry listener
     * on the empty icon.
     */
    private void hideLoading(boolean isEmpty, boolean clickRetry, String msg) {

        if (iv_load.getVisibility() == View.VISIBLE){
            iv_load.setVisibility(View.INVISIBLE);
        }

        if (isEmpty){
            if (emptyBox.getVisibility() != View.VISIBLE){
                emptyBox.setVisibility(View.VISIBLE);
            }
        }else{
            if (emptyBox.getVisibility() == View.VISIBLE){
                emptyBox.setVisibility(View.INVISIBLE);
            }
        }

        if (!TextUtils.isEmpty(msg)){
            emptyMsgVew.setText(msg);
        }

        if (clickRetry) {
            emptyIcon.setOnClickListener(this);
        }else{
            emptyIcon.setOnClickListener(null);
        }

    }

    @Override
    public void getNearParkListSuccess(List<ParkInfoOrg> parkInfoOrgs, int total) {

    }

    @Override
    public void getNearParkListFailed(int errCode, String errMsg) {

    }

    /**
     * Handles page 1. It replaces the whole list instead of appending to it.
     */
    @Override
    public void getSearchParkSuccess(List<ParkInfoOrg> parkInfoOrgs, int total) {
        isQuery = false;
        refreshLayout.finishRefresh();
        tv_search.setEnabled(true);
        if (parkInfoOrgs != null) {
            parkInfoOrgList.clear();
            parkInfoOrgList.addAll(parkInfoOrgs);
            if (parkInfoOrgList.size() == 0){
                // The text is reset to the default because an earlier error may have replaced it.
                String defaultEmptyMsg = getString(R.string.default_empty_msg);
                hideLoading(true, true, defaultEmptyMsg);
                refreshLayout.setLoadmoreFinished(true);
            }else {
                hideLoading(false, false,null);
                // For example, total 25 with 10 rows loaded makes pageNum go from 1 to 2 and keeps
                // load-more enabled, while total 10 with 10 rows disables it.
                if (total > parkInfoOrgList.size()) {
                    pageNum++;
                    refreshLayout.setLoadmoreFinished(false);
                }else {
                    refreshLayout.setLoadmoreFinished(true);
                }
            }
        } else {
            // A null list leaves the old rows in parkInfoOrgList, and only the message box
            // changes.
            hideLoading(true, true, "数据加载异常");
            refreshLayout.setLoadmoreFinished(true);
        }
        chooseParkAdapter.notifyDataSetChanged();
    }

    @Override
    public void getSearchParkFailed(int errCode, String errMsg) {
        isQuery = false;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        tv_search.setEnabled(true);
        hideLoading(true, true, errMsg);
    }

    /**
     * Appends the next page. For example, 20 loaded rows plus 5 new ones against a total of 25
     * gives 25, which is not more than 25, so load-more is switched off.
     */
    @Override
    public void getMoreSearchParkSuccess(List<ParkInfoOrg> parkInfoOrgs, int total) {
        isQuery = false;
        refreshLayout.finishLoadmore();
        if (parkInfoOrgs != null) {
            parkInfoOrgList.addAll(parkInfoOrgs);
            if (total > parkInfoOrgList.size()) {
                pageNum++;
                refreshLayout.setLoadmoreFinished(false);
            }else {
                refreshLayout.setLoadmoreFinished(true);
            }
        } else {
            hideLoading(true, true, "数据加载异常");
            refreshLayout.setLoadmoreFinished(true);
        }
        chooseParkAdapter.notifyDataSetChanged();
    }

    @Override
    public void getMoreSearchParkFailed(int errCode, String errMsg) {
        isQuery = false;
        refreshLayout.finishLoadmore();
        ToastUtils.showToast(this, errMsg);
    }

    @Override
    public void getRuleListSuccess(ParkInfoOrg parkInfo, List<Rule> rules, int total) {

    }

    @Override
    public void getRuleListFailed(int errCode, String errMsg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles the keyboard's search action. Unlike the button it accepts empty text, which clears
     * the key and lists every lot in the region again.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) et_park_info.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            searchKey = et_park_info.getText().toString().trim();
            onRefresh(refreshLayout);
            return true;
        }
        return false;
    }

    @Override
    public void onItemClicked(ParkInfoOrg parkInfoOrg) {
        if (parkInfoOrg != null) {
            Intent intent = new Intent();
            intent.putExtra("parkInfo", parkInfoOrg);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.showToast(this, "数据异常");
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (isQuery){
            refreshLayout.finishRefresh();
            return;
        }
        pageNum = 1;
        if (TextUtils.isEmpty(searchKey)) {
            nearParkPresenter.getSearchParkList(mRegionArea, "", pageNum);
        } else {
            nearParkPresenter.getSearchParkList(mRegionArea, searchKey, pageNum);
        }

        isQuery = true;
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {

        if (isQuery) {
            refreshLayout.finishLoadmore();
            return;
        }

        if (TextUtils.isEmpty(searchKey)) {
            nearParkPresenter.getSearchParkList(mRegionArea, "",pageNum);
        } else {
            nearParkPresenter.getSearchParkList(mRegionArea, searchKey, pageNum);
        }

        isQuery = true;
    }
}
