/*
 * Shows the user's card purchase records on two tabs, taken from TITLES, with a single
 * RecyclerView holding the records of the selected tab. A MagicIndicator tab bar is bound to a
 * ViewPager whose adapter is sized from TITLES.length; only the pager's selected index is used.
 * Pull-to-refresh reloads page 1 and load-more requests pageNum through BuyCardVipRecordPresenter,
 * which replies through four success/failure callbacks. The isQuery flag allows one request at a
 * time: it is set when a request goes out and cleared in each callback. While it is set,
 * refreshes, load-mores, tab taps and page swipes are refused.
 */
package com.jalnefen.charging.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.jalnefen.charging.model.entity.BuyCardVipRecord;
import com.jalnefen.charging.presenter.BuyCardVipRecordPresenter;
import com.jalnefen.charging.presenter.view.BuyCardVipRecordView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.adapter.BasePagerAdapter;
import com.jalnefen.charging.view.adapter.BuyCardVipRecordAdapter;
import com.jalnefen.charging.view.refreshview.OnRefreshLoadmoreListener;
import com.jalnefen.charging.view.refreshview.RefreshLayout;
import com.jalnefen.charging.view.refreshview.SmartRefreshLayout;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class UIBuyCardVipRecordActivity extends BaseActivity implements View.OnClickListener, BuyCardVipRecordView, OnRefreshLoadmoreListener, ViewPager.OnPageChangeListener, BuyCardVipRecordAdapter.OnRecordListener {

    /**
     * Tab labels; the array length sizes both the pager and the navigator, and an index here is a
     * currentPage value.
     */
    public static final String[] TITLES = {"月卡", "次卡"};

    /**
     * Selected tab: 0 sends type "1" to the presenter, and 1 sends "2".
     */
    private int currentPage = 0;//默认月卡类型
    private List<BuyCardVipRecord> mList = new ArrayList<>();
    /**
     * Next page to request. A refresh resets it to 1, and it grows only after a success that
     * leaves total above the number loaded. Example: page 1 brings 10 of 25, so pageNum becomes 2;
     * page 2 brings 20 of 25, so it becomes 3. Page 3 brings all 25, load-more is closed, and
     * pageNum stays at 3.
     */
    private int pageNum = 1;
    /**
     * True from the moment a request is issued until the presenter calls back.
     */
    private boolean isQuery = false;

    private TextView tv_title;
    MagicIndicator tabLayout;//tab切换导航
    ViewPager pager;
    RecyclerView rcl_detail;//明细列表
    private TextView tv_total;//合计

    private BuyCardVipRecordAdapter adapter;

    /**
     * Drives both the pull-to-refresh and the load-more gestures; the callbacks finish its
     * indicators and open or close load-more.
     */
    private SmartRefreshLayout refreshLayout;

    //loading
    private View emptyView;
    private View emptyIcon;
    private TextView emptyMsgVew;
    private View emptyBox;
    private ImageView iv_load;
    private String defaultEmptyMsg;

    private BuyCardVipRecordPresenter buyCardVipRecordPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_buy_card_vip_record);

        initUI();
    }

    private void initUI() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("购买记录");

        findViewById(R.id.iv_app_return).setOnClickListener(this);

        tabLayout = findViewById(R.id.tab_bar);
        pager = findViewById(R.id.view_pager);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadmoreListener(this);

        rcl_detail = findViewById(R.id.rcl_detail);
        rcl_detail.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BuyCardVipRecordAdapter(this, mList);
        adapter.setListener(this);

        // Inflated without a parent, so MATCH_PARENT params are set by hand to fill the list area.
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
        rcl_detail.setAdapter(adapter);

        pager.addOnPageChangeListener(this);
        // The pager only tracks which tab is selected; the records appear in rcl_detail.
        pager.setAdapter(new BasePagerAdapter(TITLES.length));
        initTabBar();

        buyCardVipRecordPresenter = new BuyCardVipRecordPresenter(this, this);
        // The first load goes through onRefresh with currentPage 0 and pageNum 1.
        onRefresh(refreshLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:
                finish();
                break;
            case R.id.check_empty_icon:
                //加载数据
                this.onRefresh(refreshLayout);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the spinner, shows or hides the message box, and turns the retry tap on or off. A null
     * or empty errmsg leaves the previous message text in place.
     */
    private void hideLoading(boolean isEmpty, boolean isRefresh, String errmsg) {
        if (iv_load.getVisibility() == View.VISIBLE) {
            iv_load.setVisibility(View.INVISIBLE);
        }
        if (isEmpty) {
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
     * Loading state: message box hidden and spinner shown.
     */
    private void showLoading() {
        if (emptyBox.getVisibility() == View.VISIBLE) {
            emptyBox.setVisibility(View.INVISIBLE);
        }
        if (iv_load.getVisibility() != View.VISIBLE) {
            iv_load.setVisibility(View.VISIBLE);
        }
    }

    //tab导航栏
    private void initTabBar() {
        tabLayout.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count always matches the pager's page count, since both come from
                // TITLES.length.
                return TITLES.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each tab uses the custom indicator layout, and its label's selected state
                // follows the pager's selection.
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(UIBuyCardVipRecordActivity.this);
                //动态配置自定义的view
                commonPagerTitleView.setContentView(R.layout.item_cardvip_indicator_layout);
                final TextView rb_title = commonPagerTitleView.findViewById(R.id.rb_title);
                rb_title.setText(TITLES[index]);

                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        //选中
                        rb_title.setSelected(true);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        //没选中
                        rb_title.setSelected(false);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });

                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while a query runs. A swipe is sent back to the
                        // current tab by onPageSelected.
                        if (!isQuery) {
                            pager.setCurrentItem(index);
                        }
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A null indicator means no sliding marker is drawn under the tabs.
                return null;
            }
        });
        //不自适应长度并不均分布局
        commonNavigator.setAdjustMode(false);

        tabLayout.setNavigator(commonNavigator);
        // Binding makes the navigator follow the pager's scrolling and selection, so tab taps and
        // swipes stay in sync.
        ViewPagerHelper.bind(tabLayout, pager);
    }

    //下拉刷新
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // During a running query a pull only ends the refresh animation and sends nothing.
        if (isQuery) {
            refreshlayout.finishRefresh();
            return;
        }
        // A refresh always starts again from page 1.
        pageNum = 1;
        if (currentPage == 0) {
            //月卡
            buyCardVipRecordPresenter.getBuyCardVipRecordList("1", pageNum);
        } else if (currentPage == 1) {
            //次卡
            buyCardVipRecordPresenter.getBuyCardVipRecordList("2", pageNum);
        }
        // showLoading runs before isQuery is set; only the presenter callbacks clear the flag
        // again.
        showLoading();
        isQuery = true;
    }

    //上拉加载
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if (isQuery) {
            refreshlayout.finishLoadmore();
            return;
        }
        // Requests the stored pageNum without resetting it and without the empty-view spinner, so
        // loaded records stay visible.
        if (currentPage == 0) {
            //月卡
            buyCardVipRecordPresenter.getBuyCardVipRecordList("1", pageNum);
        } else if (currentPage == 1) {
            //次卡
            buyCardVipRecordPresenter.getBuyCardVipRecordList("2", pageNum);
        }
        isQuery = true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A swipe during a query is undone. setCurrentItem(currentPage) is posted so it runs after
        // this callback returns, and currentPage keeps the old tab.
        if (isQuery) {
            pager.post(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(currentPage);
                }
            });
            return;
        }
        // The old tab's records are cleared and redrawn before the reload, so they never show
        // under the new tab.
        currentPage = position;
        mList.clear();
        adapter.notifyDataSetChanged();
        this.onRefresh(refreshLayout);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDetailInfoClicked(BuyCardVipRecord value) {
        //跳转到卡卷详情界面
        if (value != null) {
            Intent intent = new Intent(this, UICardParksInfoActivity.class);
            // The record's type id is passed under "query_card_id".
            intent.putExtra("query_card_id", value.getTypeId());
            openActivity(intent);
        }
    }

    //刷新加载购买记录失败回调
    @Override
    public void onBuyCardVipRecordFailed(int status, String msg) {
        // Ends both the refresh and the load-more indicators, then shows the message with retry
        // enabled.
        isQuery = false;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        hideLoading(true, true, msg);
    }
    //刷新加载购买记录成功回调
    @Override
    public void onBuyCardVipRecordSuccess(List<BuyCardVipRecord> list, int total) {
        // The flag is cleared first, so the user can pull again or switch tabs right away.
        isQuery = false;
        refreshLayout.finishRefresh();

        boolean isEmpty = true;
        boolean isRefresh = true;
        String msg = null;
        // A null list shows "数据加载异常" and an empty list the default message; both keep retry on and
        // close load-more. A non-empty list hides the box, turns retry off and opens load-more
        // only while more records remain.
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            if (mList.size() == 0) {
                msg = getString(R.string.default_empty_msg);
                refreshLayout.setLoadmoreFinished(true);
            }else {
                isEmpty = false;
                isRefresh = false;//列表不可再点击refresh
                // Example: total 25 with 10 loaded, so pageNum becomes 2 and load-more stays open.
                // Total 10 with 10 loaded closes it.
                if (total > mList.size()) {
                    pageNum += 1;
                    refreshLayout.setLoadmoreFinished(false);
                } else {
                    refreshLayout.setLoadmoreFinished(true);
                }
            }
        }else {
            //接口数据加载异常
            msg = "数据加载异常";
            refreshLayout.setLoadmoreFinished(true);
        }
        hideLoading(isEmpty, isRefresh, msg);

        adapter.notifyDataSetChanged();
    }

    //上拉记载更多购买记录失败回调
    @Override
    public void onMoreBuyCardVipRecordFailed(int status, String msg) {
        isQuery = false;
        refreshLayout.finishLoadmore();
        // Loaded records and pageNum stay unchanged, so the next load-more asks for the same page
        // again.
        ToastUtils.showToast(this, msg);
    }

    //上拉记载更多购买记录成功回调
    @Override
    public void onMoreBuyCardVipRecordSuccess(List<BuyCardVipRecord> list, int total) {
        isQuery = false;
        refreshLayout.finishLoadmore();

        if (list != null) {
            // The page is appended to the records already shown. Example: 10 loaded plus 10 more
            // gives 20 of 25, so pageNum moves on and load-more stays open.
            mList.addAll(list);
            if (total > mList.size()) {
                pageNum += 1;
                refreshLayout.setLoadmoreFinished(false);
            } else {
                refreshLayout.setLoadmoreFinished(true);
            }
        }else {
            //接口数据加载异常
            hideLoading(true, true, "数据加载异常");
            refreshLayout.setLoadmoreFinished(true);
        }
        adapter.notifyDataSetChanged();
    }
}
