/*
 * Shows a paged list of notices in a RecyclerView with pull-to-refresh, load-more and an action
 * that clears unread marks. onRefresh and onLoadmore both go through getNoticeList to
 * CommonNoticePresenter with the current pageNum. The presenter answers through the onCommonNotice
 * callbacks, which fill mList, move pageNum forward and tell the refresh layout whether more pages
 * remain. isQuery keeps only one fetch in flight. The adapter's empty view holds the loading
 * image, the empty or error box and a retry icon; tapping a notice marks it read and opens the
 * detail screen, and the list refreshes when that screen returns RESULT_OK.
 */
package com.jalnefen.charging.view.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.jalnefen.charging.model.entity.CommonNotice;
import com.jalnefen.charging.presenter.CommonNoticePresenter;
import com.jalnefen.charging.presenter.view.CommonNoticeView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.adapter.NoticeAdapter;
import com.jalnefen.charging.view.refreshview.OnRefreshLoadmoreListener;
import com.jalnefen.charging.view.refreshview.RefreshLayout;
import com.jalnefen.charging.view.refreshview.SmartRefreshLayout;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class UINoticeActivity extends BaseActivity implements View.OnClickListener, NoticeAdapter.OnRedListener, OnRefreshLoadmoreListener, CommonNoticeView {
    RecyclerView rcl_detail;
    private NoticeAdapter adapter;
    private List<CommonNotice> mList = new ArrayList<>();
    private TextView tv_title, tv_operation;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request: reset to 1 on refresh and incremented only when a response shows more
     * items remain.
     */
    private int pageNum = 1;
    private View emptyView, emptyIcon, emptyBox;
    private TextView emptyMsgVew;
    private String defaultEmptyMsg;
    /**
     * True while a fetch is pending; onRefresh and onLoadmore end the gesture and return while it
     * is set, and every list callback clears it.
     */
    private boolean isQuery = false;
    private CommonNoticePresenter commonNoticePresenter;
    private ImageView iv_load;
    private static final int REQUEST_RED_NOTICE = 0x0110;

    /**
     * Does nothing until initUI has created the presenter; the loading image is shown for every
     * request, whether first page or later.
     */
    private void getNoticeList() {
        if (commonNoticePresenter != null) {
            commonNoticePresenter.getNotices(pageNum);
            showLoading();
        }
    }

    /**
     * showEmpty toggles the empty box, and errorFlag makes the empty icon a retry button handled
     * in onClick. A null or empty msg keeps the text the box already shows.
     */
    private void hideLoading(boolean showEmpty, boolean errorFlag, String msg) {
        if (iv_load.getVisibility() == View.VISIBLE) {
            iv_load.setVisibility(View.INVISIBLE);
        }
        if (showEmpty) {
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
        if (errorFlag) {
            emptyIcon.setOnClickListener(this);
        } else {
            emptyIcon.setOnClickListener(null);
        }
    }

    private void initUI() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("消息中心");
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        tv_operation = findViewById(R.id.tv_operation);
        tv_operation.setText("清除未读");
        tv_operation.setVisibility(View.VISIBLE);
        tv_operation.setOnClickListener(this);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadmoreListener(this);

        rcl_detail = findViewById(R.id.rcl_detail);
        rcl_detail.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NoticeAdapter(this, mList);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        emptyView = inflater.inflate(R.layout.check_list_empty_error_view, null, false);
        emptyIcon = emptyView.findViewById(R.id.check_empty_icon);
        defaultEmptyMsg = getString(R.string.default_empty_msg);
        emptyMsgVew = emptyView.findViewById(R.id.check_empty_msg);
        emptyMsgVew.setText(defaultEmptyMsg);
        emptyBox = emptyView.findViewById(R.id.check_empty_box);
        // Match-parent layout params make the empty view fill the list area.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        iv_load = emptyView.findViewById(R.id.iv_load);
        // Glide loads the loading image once here; showLoading and hideLoading only toggle its
        // visibility.
        Glide.with(getActivity()).load(R.mipmap.page_load).into(iv_load);
        adapter.setEmptyView(emptyView);
        adapter.setListener(this);
        rcl_detail.setAdapter(adapter);

        commonNoticePresenter = new CommonNoticePresenter(this, this);
        // The first load uses the same path as a pull-to-refresh.
        onRefresh(refreshLayout);
    }

    private void showLoading(){
        if (emptyBox.getVisibility() == View.VISIBLE) {
            emptyBox.setVisibility(View.INVISIBLE);
        }
        if (iv_load.getVisibility() != View.VISIBLE) {
            iv_load.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_RED_NOTICE:
                    // Refreshes only when the detail screen returns RESULT_OK. Its back icon sets
                    // that result; the system back key leaves the default canceled result, so the
                    // list is not reloaded then.
                    onRefresh(refreshLayout);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_app_return:
                Intent returnIntent = new Intent();
                // Returns RESULT_OK with an empty intent to the caller.
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.check_empty_icon:
                onRefresh(refreshLayout);
                break;
            case R.id.tv_operation:
                // Success triggers a full refresh through onEditNoticeListSuccess; failure shows
                // an alert.
                commonNoticePresenter.editNoticeList();
                break;
        }
    }

    @Override
    public void onCommonNoticeFailed(int code, String msg) {
        isQuery = false;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        // A failed first-page load shows the box with the presenter's message and turns the icon
        // into a retry button.
        hideLoading(true, true, msg);
    }

    @Override
    public void onCommonNoticeMoreFailed(int code, String msg) {
        isQuery = false;
        refreshLayout.finishLoadmore();
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onCommonNoticeMoreSuccess(List<CommonNotice> commonNotices, int total) {
        isQuery = false;
        refreshLayout.finishLoadmore();
        if (commonNotices != null) {
            mList.addAll(commonNotices);
            // Worked example: total 25 and mList at 20 after page 2 gives 25 > 20, so pageNum
            // becomes 3 and load-more stays open; after page 3 mList holds 25 and load-more is
            // closed.
            if (total > mList.size()) {
                pageNum++;
                refreshLayout.setLoadmoreFinished(false);
            } else {
                refreshLayout.setLoadmoreFinished(true);
            }
        }else{
            hideLoading(true, true,"数据加载异常");
            refreshLayout.setLoadmoreFinished(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCommonNoticeSuccess(List<CommonNotice> commonNotices, int total) {
        isQuery = false;
        refreshLayout.finishRefresh();
        // Replaces the list instead of appending. Example: total 25 with 10 items returned moves
        // pageNum from 1 to 2 and keeps load-more open; total 8 with 8 returned closes it.
        if (commonNotices != null) {
            mList.clear();
            mList.addAll(commonNotices);
            if (mList.size() != 0) {
                hideLoading(false, false, null);
                if (total > mList.size()) {
                    pageNum++;
                    refreshLayout.setLoadmoreFinished(false);
                } else {
                    refreshLayout.setLoadmoreFinished(true);
                }
            } else {
                // An empty first page shows the box with the default message, and the icon
                // retries.
                hideLoading(true, true, getString(R.string.default_empty_msg));
                refreshLayout.setLoadmoreFinished(true);
            }
        }else{
            hideLoading(true, true,"数据加载异常");
            refreshLayout.setLoadmoreFinished(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_notice);
        initUI();
    }

    @Override
    public void onEditNoticeFailed(int code, String msg) {

    }

    @Override
    public void onEditNoticeListFailed(int code, String msg) {
        alert(msg, null);
    }

    @Override
    public void onEditNoticeListSuccess() {
        onRefresh(refreshLayout);
    }

    @Override
    public void onEditNoticeSuccess() {

    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Ends the load-more gesture at once while a fetch is already running.
        if (isQuery) {
            refreshLayout.finishLoadmore();
            return;
        }
        getNoticeList();
        isQuery = true;
    }

    @Override
    public void onNoReadFailed(int code, String msg) {

    }

    @Override
    public void onNoReadSuccess(boolean hasNo) {

    }

    @Override
    public void onRedClick(CommonNotice item) {
        if (item != null) {
            // The read mark is sent before the detail opens, and its result is not awaited;
            // onEditNoticeSuccess and onEditNoticeFailed do nothing.
            commonNoticePresenter.editNotice(item.getNoticeId());
            Intent intent = new Intent(UINoticeActivity.this, UINoticeInfoActivity.class);
            intent.putExtra(UINoticeInfoActivity.QUERY_NOTICE, item);
            startActivityForResult(intent, REQUEST_RED_NOTICE);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (isQuery) {
            refreshLayout.finishRefresh();
            return;
        }
        // Restarts at page 1; onCommonNoticeSuccess clears mList, so earlier pages are replaced.
        pageNum = 1;
        getNoticeList();
        isQuery = true;
    }
}
