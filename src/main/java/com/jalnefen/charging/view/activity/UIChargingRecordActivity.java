/*
 * Shows the user's charging orders in one list filtered by four tabs, loading them page by page
 * through ChangingRecordListPresenter and opening detail, payment or charging screens from list
 * items. The selected tab index (currentPage) is sent to the presenter as the filter, and pageNum
 * tracks which page to ask for next. The presenter answers through the four ChangingRecordListView
 * callbacks at the end of the class, which fill mList, refresh the adapter and switch between
 * spinner, empty message and list. The isQuery flag marks a request in flight: refresh, load-more
 * and tab changes are refused until a callback clears it.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.model.entity.ChargingRecord;
import com.jalnefen.charging.presenter.ChangingRecordListPresenter;
import com.jalnefen.charging.presenter.view.ChangingRecordListView;
import com.jalnefen.charging.view.adapter.BasePagerAdapter;
import com.jalnefen.charging.view.adapter.ChargingRecordListAdapter;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 充电记录
 */
public class UIChargingRecordActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, OnRefreshLoadmoreListener, ChargingRecordListAdapter.OnItemListener, ChangingRecordListView {

    // tab bar 的标题
    public static final String[] TITLES = {"\u5168\u90e8", "\u5145\u7535\u4e2d", "\u5f85\u652f\u4ed8", "\u5df2\u5b8c\u6210"};

    /**
     * Result code from the record info screen; it equals RECORD_STATE_INFO, so requests started
     * with RECORD_STATE_INFO are matched by this case in onActivityResult.
     */
    private static final int RECORD_INFO_CODE = 0x13;

    private static final int RECORD_STATE_INFO = 0x13;

    /**
     * Result code that also triggers a list refresh in onActivityResult when it comes back with
     * RESULT_OK.
     */
    private static final int REQUEST_PAY_SUCCESS_RESULT = 0x12;



    /**
     * Created in initUI before the first onRefresh; while it is null, getChargingRecord sends
     * nothing.
     */
    private ChangingRecordListPresenter changingRecordListPresenter;

    /**
     * Index into TITLES, from 0 to 3; it is only changed in onPageSelected when no request is
     * running.
     */
    private int currentPage = 0; //记录当前选中的页码
    private TextView tv_title; //显示页面标题
    MagicIndicator tabLayout; //分页标签栏
    ViewPager pager; //记录展示充电列表的分页
    RecyclerView rcl_detail; //显示充电列表

    private ImageView iv_load;
    private SmartRefreshLayout refreshLayout;
    private ChargingRecordListAdapter adapter;
    // --------------------------- 默认空提示框 -------------------------
    private View emptyView,emptyBox,emptyIcon;
    private TextView emptyMsgVew;
    private String defaultEmptyMsg;


    /**
     * Handed to the adapter in initUI; later code clears or appends to this same list and then
     * calls notifyDataSetChanged.
     */
    private List<ChargingRecord> mList = new ArrayList<>();
    /**
     * Next page to request: onRefresh sets it back to 1, and a success callback raises it by one
     * only when more records remain.
     */
    private int pageNum =1;//当前的页码
    /**
     * Also blocks tab clicks and swipes; it is set after each request is sent and cleared by each
     * of the four presenter callbacks.
     */
    private boolean isQuery = false;//判断是否正在刷新

    /**
     * 请求获取充电订单列表
     * @param flag 当前选中的分页
     */
    private void getChargingRecord(int flag){
        // The tab index goes to the presenter as the filter together with pageNum, and the spinner
        // is shown for the request.
        if (changingRecordListPresenter!=null){
            changingRecordListPresenter.getChangingRecordList(pageNum,flag);
            showLoading();
        }
    }

    /**
     * 隐藏进度框
     */
    private void hideLoading(boolean isShow,boolean isClick, String msg) {
        // Always hides the spinner; the two flags decide whether the empty box is shown and
        // whether its icon acts as a retry button.
        if (iv_load.getVisibility() == View.VISIBLE){
            iv_load.setVisibility(View.INVISIBLE);
        }
        if (isShow) {
            if (emptyBox.getVisibility()!=View.VISIBLE){
                emptyBox.setVisibility(View.VISIBLE);
            }
        }else {
            if (emptyBox.getVisibility()==View.VISIBLE){
                emptyBox.setVisibility(View.INVISIBLE);
            }
        }
        // A null or empty msg keeps whatever text the empty view showed before.
        if (!TextUtils.isEmpty(msg)){
            emptyMsgVew.setText(msg);
        }
        if (isClick){
            // A tap on the icon reaches onClick, which calls onRefresh, so the empty box doubles
            // as a retry button.
            emptyIcon.setOnClickListener(this);
        }else {
            emptyIcon.setOnClickListener(null);
        }
    }


    /**
     * 初始化分页栏布局
     */
    private void initTabBar() {
        tabLayout.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from TITLES, the same value given to BasePagerAdapter, so
                // tabs and pages stay matched.
                return TITLES.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(1);
                linePagerIndicator.setColors(context.getResources().getColor(R.color.app_color));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.font_important_color));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.app_color));
                simplePagerTitleView.setTextSize(16f);
                simplePagerTitleView.setText(TITLES[position]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tab clicks are dropped while a request runs, so the filter cannot change
                        // under a pending response.
                        if (!isQuery){
                            // 点击切换分页
                            pager.setCurrentItem(position, true);
                        }
                    }
                });
                return simplePagerTitleView;
            }
        });

        commonNavigator.setAdjustMode(true);
        tabLayout.setNavigator(commonNavigator);
        // Links the indicator to the pager, so page changes move the indicator and title
        // selection.
        ViewPagerHelper.bind(tabLayout, pager);
    }

    // 初始化 ui 控件
    private void initUI(){
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("\u5145\u7535\u8ba2\u5355");
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        tabLayout = findViewById(R.id.tab_bar);
        pager = findViewById(R.id.view_pager);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadmoreListener(this);
        rcl_detail = findViewById(R.id.rcl_detail);
        rcl_detail.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built before emptyView so that setEmptyView below has a target.
        adapter = new ChargingRecordListAdapter(this,mList);
        adapter.setListener(this);

        // Inflated with no parent, so the MATCH_PARENT layout params are set by hand below.
        emptyView = LayoutInflater.from(this).inflate(R.layout.check_list_empty_error_view,null,false);
        emptyIcon = emptyView.findViewById(R.id.check_empty_icon);
        defaultEmptyMsg = getString(R.string.default_empty_msg);
        emptyMsgVew = emptyView.findViewById(R.id.check_empty_msg);
        emptyMsgVew.setText(defaultEmptyMsg);
        emptyBox = emptyView.findViewById(R.id.check_empty_box);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);

        iv_load = emptyView.findViewById(R.id.iv_load);
        // The spinner image lives inside the empty view and is shown or hidden by showLoading and
        // hideLoading.
        Glide.with(getActivity()).load(R.mipmap.page_load).into(iv_load);
        adapter.setEmptyView(emptyView);
        rcl_detail.setAdapter(adapter);
        // The pager only drives tab selection; records for every tab are shown in the single
        // rcl_detail list.
        pager.addOnPageChangeListener(this);
        pager.setAdapter(new BasePagerAdapter(TITLES.length));
        initTabBar();
        // Must come before onRefresh, which starts the first load for tab 0.
        changingRecordListPresenter = new ChangingRecordListPresenter(this,this);
        onRefresh(refreshLayout);
    }



    // 显示载入框
    private void showLoading(){
        // Hides any earlier empty or error message while a new request is running.
        if (emptyBox.getVisibility()==View.VISIBLE){
            emptyBox.setVisibility(View.INVISIBLE);
        }
        if (iv_load.getVisibility()!=View.VISIBLE){
            iv_load.setVisibility(View.VISIBLE);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_charging_record);
        // 初始化 ui 组件
        initUI();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results refresh; a cancelled child screen leaves the list as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PAY_SUCCESS_RESULT:
                case RECORD_INFO_CODE: // RECORD_STATE_INFO 与其取值相同
                    onRefresh(refreshLayout);
                    break;
            }

        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_app_return) {
            // The back button reports RESULT_OK to the screen that opened this one before closing.
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.check_empty_icon) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // Like tab clicks, swipes are not applied while a request is running; the pager returns
        // to the current tab.
        if (isQuery){
            if (i != currentPage){
                // The reset is posted so it runs after the current page-change dispatch instead of
                // inside it.
                pager.post(new Runnable() {
                    @Override
                    public void run() {
                        pager.setCurrentItem(currentPage);
                    }
                });
            }
            return;
        }
        // An accepted page change clears the old tab's rows at once, then reloads from page 1 with
        // the new filter.
        currentPage = i;
        mList.clear();
        adapter.notifyDataSetChanged();
        onRefresh(refreshLayout);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // While busy, the load-more animation is closed at once and no second request is sent.
        if (isQuery){
            refreshLayout.finishLoadmore();
            return;
        }
        // Uses the pageNum left by the last success callback, so each load-more asks for the page
        // after the last one loaded.
        getChargingRecord(currentPage);
        isQuery = true;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // While busy, the pull-to-refresh animation is closed and the pending request is left to
        // finish.
        if (isQuery){
            refreshLayout.finishRefresh();
            return;
        }
        pageNum = 1;
        getChargingRecord(currentPage);
        isQuery = true;
    }

    @Override
    public void onItemPayClicked(ChargingRecord record) {
        if (record!=null){
            // Pay and info clicks open the same info screen with the record id; returning with
            // RESULT_OK reloads the list.
            Intent intent = new Intent(this,UIChangingRecordInfoActivity.class);
            intent.putExtra(UIChangingRecordInfoActivity.QUERY_CHANGING_RECORD_ID,record.getRecodeId());//订单id
            startActivityForResult(intent,RECORD_STATE_INFO);
        }
    }

    @Override
    public void onItemInfoClicked(ChargingRecord record) {
        if (record!=null){
            Intent intent = new Intent(this,UIChangingRecordInfoActivity.class);
            intent.putExtra(UIChangingRecordInfoActivity.QUERY_CHANGING_RECORD_ID,record.getRecodeId());//订单id
            startActivityForResult(intent,RECORD_STATE_INFO);
        }
    }

    @Override
    public void onItemChargingStateClicked(ChargingRecord record) {
        if (record!=null){
            // Passes the ids of the order, pile, station and port plus vehicle data; the
            // RECORD_STATE_INFO request code makes an OK return refresh the list.
            Intent intent = new Intent(this,UIChangingStateDetailActivity.class);
            intent.putExtra(UIChangingStateDetailActivity.QUERY_CHANGING_RECORD_ID,record.getRecodeId());//订单id
            intent.putExtra(UIChangingStateDetailActivity.QUERY_CHARGE_PILE_ID,record.getDeviceId());//充电桩id
            intent.putExtra(UIChangingStateDetailActivity.QUERY_CHARGE_STATION_ID,record.getChargestationId());//充电站id
            intent.putExtra(UIChangingStateDetailActivity.QUERY_PORT_ID,record.getMuzzleId());//充电枪id
            intent.putExtra(UIChangingStateDetailActivity.QUERY_ORDER_NO,record.getOrderNo());//订单号
            intent.putExtra(UIChangingStateDetailActivity.QUERY_CAR_NUMBER,record.getCarNumber());//车牌
            intent.putExtra(UIChangingStateDetailActivity.QUERY_IS_COLOR,record.getIsColor());
            intent.putExtra(UIChangingStateDetailActivity.QUERY_CAR_NORMAL_TYPE,record.getCarNormalType());
            startActivityForResult(intent,RECORD_STATE_INFO);
        }
    }

    @Override
    public void onItemStartChargingClicked(ChargingRecord record) {
        if (record!=null){
            // Unlike the other item actions, this one starts through BaseActivity's openActivity,
            // with no request code from this class.
            Intent intent = new Intent(this,UIChangingStartActivity.class);
            intent.putExtra(UIChangingStartActivity.QUERY_RECORD_ID,record.getRecodeId());
            intent.putExtra(UIChangingStartActivity.QUERY_CHARGE_STATION_ID,record.getChargestationId());
            intent.putExtra(UIChangingStartActivity.QUERY_CHARGE_STATION_NAME,record.getChargestationName());
            intent.putExtra(UIChangingStartActivity.QUERY_CHARGE_DEPT_ID,record.getDeptId());
            intent.putExtra(UIChangingStartActivity.QUERY_CHARGE_DEPT_NAME,record.getDeptName());
            intent.putExtra(UIChangingStartActivity.QUERY_ORDER_NO,record.getOrderNo());
            // The car number, colour and type extras use the key constants of
            // UIChangingStateDetailActivity, not UIChangingStartActivity.
            intent.putExtra(UIChangingStateDetailActivity.QUERY_CAR_NUMBER,record.getCarNumber());
            intent.putExtra(UIChangingStateDetailActivity.QUERY_IS_COLOR,record.getIsColor());
            intent.putExtra(UIChangingStateDetailActivity.QUERY_CAR_NORMAL_TYPE,record.getCarNormalType());
            intent.putExtra(UIChangingStartActivity.QUERY_CREATE_TIME,record.getCreateTime());
            openActivity(intent);
        }
    }


    // ---------------------------- 获取充电列表记录界面 ---------------------
    @Override
    public void getChangingRecordListSuccess(List<ChargingRecord> records,int page) {
        // Replaces the list rather than appending, so only the first page's rows remain after a
        // refresh.
        isQuery = false;
        refreshLayout.finishRefresh();
        if (records!=null){
            mList.clear();
            mList.addAll(records);
            if (mList.size()!=0){
                hideLoading(false,false,null);
                // page is compared with the number of rows held; for example, page 25 with 10 rows
                // raises pageNum from 1 to 2 and keeps load-more enabled.
                if (page>mList.size()){
                    pageNum++;
                    refreshLayout.setLoadmoreFinished(false);
                }else {
                    refreshLayout.setLoadmoreFinished(true);
                }
            }else {
                // An empty result shows the empty message with tap-to-retry and turns load-more
                // off.
                hideLoading(true,true,"\u6682\u65e0\u8ba2\u5355\u4fe1\u606f\u54e6\uff01");
                refreshLayout.setLoadmoreFinished(true);
            }
        }else {
            // A null list is treated as a load error: the message is shown and load-more is
            // disabled.
            hideLoading(true,true,"\u6570\u636e\u52a0\u8f7d\u5f02\u5e38");
            refreshLayout.setLoadmoreFinished(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getChangingRecordListFail(int code, String msg) {
        // Closes both animations, since this callback can follow either gesture; mList is left as
        // it was.
        isQuery = false;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        hideLoading(true,true,msg);
    }

    // 响应加载更多的订单信息
    @Override
    public void getMoreChangingRecordListSuccess(List<ChargingRecord> records,int page) {
        isQuery = false;
        refreshLayout.finishLoadmore();
        if (records!=null){
            // Appends, so the comparison below uses the total number of rows: with page 25, 10
            // more rows give 20, so pageNum goes to 3; 5 more give 25, which turns load-more off.
            mList.addAll(records);
            if (page>mList.size()){
                pageNum++;
                refreshLayout.setLoadmoreFinished(false);
            }else {
                refreshLayout.setLoadmoreFinished(true);
            }
        }else {
            hideLoading(true,true,"\u6570\u636e\u52a0\u8f7d\u5f02\u5e38");
            refreshLayout.setLoadmoreFinished(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getMoreChangingRecordListFail(int code,String msg) {
        // pageNum is not changed, so the next load-more asks for the same page again.
        isQuery = false;
        refreshLayout.finishLoadmore();
    }
}
