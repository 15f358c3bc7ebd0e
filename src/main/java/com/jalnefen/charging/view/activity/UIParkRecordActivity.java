/*
 * Lists the user's parking records under four tabs (all, pending payment, parking, finished), with
 * pull-to-refresh and paged load-more, and routes each item's pay and info taps to other screens.
 * The tab index doubles as the order type sent to ParkRecordPresenter. One isQuery flag blocks
 * overlapping requests: refresh and load-more set it, every list callback clears it, and a tab
 * change made while it is set is snapped back. A pay tap first asks OrderSystemPresenter for the
 * order status while items are disabled. The status callbacks then re-enable the items through
 * dealData and open the pay screen, show an alert or reload. An OK result from the detail or pay
 * screen reloads page 1.
 */
package com.jalnefen.charging.view.activity;

import android.app.Activity;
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
import com.jalnefen.charging.model.entity.BaseEntity;
import com.jalnefen.charging.model.entity.OrderResultVo;
import com.jalnefen.charging.model.entity.ParkRecord;
import com.jalnefen.charging.presenter.BankPayResultPresenter;
import com.jalnefen.charging.presenter.OrderSystemPresenter;
import com.jalnefen.charging.presenter.ParkRecordPresenter;
import com.jalnefen.charging.presenter.view.BankPayResultView;
import com.jalnefen.charging.presenter.view.OrderSystemView;
import com.jalnefen.charging.presenter.view.ParkRecordView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.adapter.BasePagerAdapter;
import com.jalnefen.charging.view.adapter.OrderParkRecordListAdapter;
import com.jalnefen.charging.view.refreshview.OnRefreshLoadmoreListener;
import com.jalnefen.charging.view.refreshview.RefreshLayout;
import com.jalnefen.charging.view.refreshview.SmartRefreshLayout;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class UIParkRecordActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        OrderParkRecordListAdapter.OnPayListener, ParkRecordView, OnRefreshLoadmoreListener, OrderSystemView,BankPayResultView {
    private TextView tv_title;
    private OrderParkRecordListAdapter adapter;
    private ParkRecordPresenter parkRecordPresenter;
    /**
     * emptyView is the adapter's empty view. Inside it, emptyBox holds the message and retry icon,
     * and iv_load shows the loading animation. showLoading and hideLoading switch between them.
     */
    private View emptyIcon, emptyView, emptyBox;
    private TextView emptyMsgVew;
    private String defaultEmptyMsg;
    private ImageView iv_load;
    private SmartRefreshLayout refreshLayout;

    RecyclerView rcl_detail;//订单列表集合

    MagicIndicator tabLayout;//标签指示器
    ViewPager pager;//viewpage
    private OrderSystemPresenter orderSystemPresenter;
    private String couponId;//优惠卷申领ID
    private String couponCode;//优惠券代码
    private String discountAmount = "0.00";

    /**
     * 查询记录
     */
    public static final String QUERY_ORDER_TYPE = "query_order_type";

    /**
     * 查询结果返回码
     */
    private static final int RECORD_INFO_CODE = 19;

    //标题
    public static final String[] TITLES = {"全部", "待支付", "停车中", "已完成"};
    //当前标题下标(默认是0)
    private int currentPage = 0;
    /**
     * Handed to the adapter at construction. Every change made here is followed by
     * notifyDataSetChanged.
     */
    private List<ParkRecord> mList = new ArrayList<>();

    private BankPayResultPresenter bankPayResultPresenter;

    /**
     * Next page to request. onRefresh resets it to 1, and a success advances it while more records
     * remain.
     */
    private int pageNum = 1;

    /**
     * Request code for the pay submit screen; it is handled the same way as RECORD_INFO_CODE in
     * onActivityResult.
     */
    private static final int REQUEST_PAY_SUCCESS_RESULT = 0x12;//支付成功返回码 设置为0x12

    /**
     * True while a list request is pending. It blocks refresh, load-more, tab clicks and page
     * swipes until a list callback clears it.
     */
    private boolean isQuery = false;

    /**
     * The item whose pay button was last tapped; the order status callbacks pass it on to the pay
     * submit screen.
     */
    private ParkRecord mParkRecord;//订单查询后跳转

    /**
     * 初始化数据
     */
    private List<ParkRecord> dealData() {
        for (ParkRecord item : mList) {
            item.setEnable(true);
        }
        return mList;
    }

    /**
     * 查询记录
     */
    private void getParkRecord(int orderType) {
        // With no presenter, nothing is requested and the loading image is not shown.
        if (parkRecordPresenter != null) {
            parkRecordPresenter.getParkRecord(orderType, pageNum);
            showLoading();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_park_record);
        // The tab index is also the order type sent to the presenter; 0 is the "全部" tab.
        currentPage = getIntent().getIntExtra(QUERY_ORDER_TYPE, 0);
        initUI();
    }

    /**
     * 初始化
     */
    private void initUI() {
        // The presenters must exist before onRefresh at the end of this method issues the first
        // request.
        parkRecordPresenter = new ParkRecordPresenter(this, this);
        orderSystemPresenter = new OrderSystemPresenter(this, this);
        bankPayResultPresenter = new BankPayResultPresenter(this,this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.park_record_title));
        this.findViewById(R.id.iv_app_return).setOnClickListener(this);

        tabLayout = findViewById(R.id.tab_bar);
        pager = findViewById(R.id.view_pager);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadmoreListener(this);

        rcl_detail = findViewById(R.id.rcl_detail);
        rcl_detail.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderParkRecordListAdapter(this, mList);
        adapter.setListener(this);
        // The view is inflated with no parent, so match-parent layout params are set by hand to
        // make it fill the list.
        emptyView = LayoutInflater.from(this).inflate(R.layout.check_list_empty_error_view, null, false);
        emptyIcon = emptyView.findViewById(R.id.check_empty_icon);
        defaultEmptyMsg = getString(R.string.default_empty_msg);
        emptyMsgVew = emptyView.findViewById(R.id.check_empty_msg);
        emptyMsgVew.setText(defaultEmptyMsg);
        emptyBox = emptyView.findViewById(R.id.check_empty_box);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);

        iv_load = emptyView.findViewById(R.id.iv_load);
        Glide.with(getActivity()).load(R.mipmap.page_load).into(iv_load);

        adapter.setEmptyView(emptyView);
        rcl_detail.setAdapter(adapter);

        pager.addOnPageChangeListener(this);
        // The pager only carries the tab selection. Records are shown in rcl_detail, and a page
        // change only switches the order type and reloads.
        pager.setAdapter(new BasePagerAdapter(TITLES.length));
        initTabBar();
        // For a start tab other than 0, this fires onPageSelected, which stores the tab and calls
        // onRefresh; the onRefresh below then only finishes the spinner because isQuery is already
        // true. For tab 0 the page does not change, so the call below does the first load.
        pager.setCurrentItem(currentPage, true);

        onRefresh(refreshLayout);
    }


    /**
     * Hides the message box and shows the loading image, changing visibility only when it differs.
     */
    private void showLoading() {
        if (emptyBox.getVisibility() == View.VISIBLE) {
            emptyBox.setVisibility(View.INVISIBLE);
        }

        if (iv_load.getVisibility() != View.VISIBLE) {
            iv_load.setVisibility(View.VISIBLE);
        }


    }

    /**
     * showEmptyBox decides whether the message box is visible, and a null or empty msg keeps the
     * previous text. isRetry attaches this activity as the icon's click listener, so a tap reruns
     * onRefresh through onClick; otherwise the listener is removed. For example, an empty first
     * page calls this with (true, true, default message).
     */
    private void hideLoading(boolean showEmptyBox, boolean isRetry, String msg) {
        if (iv_load.getVisibility() == View.VISIBLE) {
            iv_load.setVisibility(View.INVISIBLE);
        }

        if (showEmptyBox) {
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
        if (isRetry) {
            emptyIcon.setOnClickListener(this);
        } else {
            emptyIcon.setOnClickListener(null);
        }
    }

    /**
     * 初始化tab
     */
    private void initTabBar() {
        // Each title click moves the pager only when no query is pending. ViewPagerHelper.bind
        // keeps the indicator in step with the pager's scrolling and selection.
        tabLayout.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(context.getResources().getColor(R.color.app_color));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setNormalColor(context.getResources().getColor(R.color.font_important_color));
                titleView.setSelectedColor(context.getResources().getColor(R.color.app_color));
                titleView.setTextSize(16);
                titleView.setText(TITLES[index]);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!isQuery){
                            pager.setCurrentItem(index, true);
                        }
                    }
                });
                return titleView;
            }
        });
        // Adjust mode spreads the four titles across the bar's width.
        commonNavigator.setAdjustMode(true);
        tabLayout.setNavigator(commonNavigator);
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(tabLayout, pager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:
                // The caller gets RESULT_OK only from this arrow; the system back key keeps the
                // default result.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            // The icon has this listener only after hideLoading ran with isRetry true.
            case R.id.check_empty_icon:
                onRefresh(refreshLayout);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * While a query is pending, a swipe is undone by posting setCurrentItem back to the stored
     * tab; the post runs it after the current page-change dispatch finishes. Otherwise the new tab
     * is stored, the list is emptied right away so old rows vanish, and page 1 of the new order
     * type is requested.
     */
    @Override
    public void onPageSelected(int position) {
        if (isQuery) {
            pager.post(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(currentPage, true);
                }
            });
            return;
        }
        currentPage = position;
        //清除集合
        mList.clear();
        //刷新adapter
        adapter.notifyDataSetChanged();
        //加载条目
        onRefresh(refreshLayout);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * mParkRecord is set before branching so that the later status callbacks can use it. When
     * isOutSite is "0", the detail screen opens instead of paying. An empty, null or other value
     * takes the pay path: the item is disabled and the order status is queried by record id.
     */
    @Override
    public void onItemPayClicked(ParkRecord parkRecord) {
        if (parkRecord != null) {
            mParkRecord = parkRecord;//返回的实体类
            if(!TextUtils.isEmpty(mParkRecord.getIsOutSite()) && mParkRecord.getIsOutSite().equals("0")){
                //跳转到订单详情页
                Intent info = new Intent(this,UIParkRecordInfoActivity.class);
                info.putExtra(UIParkRecordInfoActivity.QUERY_RECORD,mParkRecord);
                startActivityForResult(info,RECORD_INFO_CODE);
            }else{

                parkRecord.setEnable(false);
                adapter.notifyDataSetChanged();
                orderSystemPresenter.onQueryOrderStatus(parkRecord.getRecodeId());

            }
        } else {
            ToastUtils.showToast(this, "数据异常...");
        }
    }

    @Override
    public void onItemInfoClicked(ParkRecord parkRecord) {
        if (parkRecord != null) {
            //跳转到订单详情页
            Intent info = new Intent(this,UIParkRecordInfoActivity.class);
            info.putExtra(UIParkRecordInfoActivity.QUERY_RECORD,parkRecord);
            startActivityForResult(info,RECORD_INFO_CODE);
        } else {
            ToastUtils.showToast(this, "数据异常");
        }
    }

    /**
     * Both the refresh and load-more spinners are ended. The message appears in the empty box with
     * tap-to-retry, and mList is left unchanged.
     */
    @Override
    public void onFail(int code, String msg) {
        isQuery = false;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        hideLoading(true, true, msg);
    }

    /**
     * Requests the page pageNum points to, which the last success advanced; a call made while a
     * query is pending only stops the spinner.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        if (isQuery) {
            refreshLayout.finishLoadmore();
            return;
        }
        getParkRecord(currentPage);
        isQuery = true;
    }

    @Override
    public void onMoreFail(int code, String msg) {
        isQuery = false;
        refreshLayout.finishLoadmore();
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onMoreSuccess(List<ParkRecord> list, int pageTotal) {
        isQuery = false;
        refreshLayout.finishLoadmore();

        if (list != null) {
            mList.addAll(list);
            int total = mList.size();//当前条目总数
            if (pageTotal > total) {
                pageNum++;
                refreshLayout.setLoadmoreFinished(false);
            } else {
                refreshLayout.setLoadmoreFinished(true);
            }
        } else {
            // A null list shows the error box with retry but keeps the records already loaded.
            hideLoading(true, true, "数据加载异常");
            refreshLayout.setLoadmoreFinished(true);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Always restarts from page 1 of the current tab; onSuccess then replaces mList rather than
     * appending to it.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (isQuery) {
            refreshLayout.finishRefresh();
            return;
        }
        pageNum = 1;
        getParkRecord(currentPage);
        isQuery = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(List<ParkRecord> list, int pageTotal) {
        isQuery = false;
        refreshLayout.finishRefresh();
        if (list != null) {
            mList.clear();
            mList.addAll(list);

            if (mList.size() == 0) {
                hideLoading(true, true, getString(R.string.default_empty_msg));
                refreshLayout.setLoadmoreFinished(true);
            } else {
                hideLoading(false, false, null);
                int total = mList.size();//当前条目总数
                if (pageTotal > total) {
                    pageNum++;
                    refreshLayout.setLoadmoreFinished(false);
                } else {
                    refreshLayout.setLoadmoreFinished(true);
                }
            }
        } else {
            hideLoading(true, true, "数据加载异常");
            refreshLayout.setLoadmoreFinished(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Re-enables every item, since the pay tap disabled them, then shows the error with no action
     * attached.
     */
    @Override
    public void onQueryOrderStatusFail(int status, String msg) {
        dealData();
        adapter.notifyDataSetChanged();
        alert(msg, null);
    }

    /**
     * Status "1" opens the pay screen with the record and the order. Status "2" alerts, and the
     * alert's button asks for the pay result by order number. Status "3" alerts and reloads on the
     * button; this branch does not re-enable the tapped item, so it stays disabled until that
     * reload. Any other status only re-enables the items. A null result opens the pay screen with
     * the record alone.
     */
    @Override
    public void onQueryOrderStatusSuccess(OrderResultVo data) {
        //未支付 可以继续支付
        if (data != null) {
            //还未支付
            if (!TextUtils.isEmpty(data.getOrderStatus()) && data.getOrderStatus().equals("1")) {
                dealData();
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.setClass(getActivity(), UIOrderPaySubmit.class);
                intent.putExtra("query_record", mParkRecord);
                intent.putExtra("query_order", data);
                startActivityForResult(intent, REQUEST_PAY_SUCCESS_RESULT);
            } else if (!TextUtils.isEmpty(data.getOrderStatus()) && data.getOrderStatus().equals("2")) {//正在支付
                dealData();
                adapter.notifyDataSetChanged();
                alert("该订单正在处理，请稍后重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bankPayResultPresenter.onParkQueryPayResult(data.getOrderNo());
                    }
                });
            } else if (!TextUtils.isEmpty(data.getOrderStatus()) && data.getOrderStatus().equals("3")) {//支付成功
                alert("该订单已支付", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh(refreshLayout);
                    }
                });
            } else {
                dealData();
                adapter.notifyDataSetChanged();
            }

        } else {
            dealData();
            adapter.notifyDataSetChanged();
            Intent intent = new Intent();
            intent.setClass(getActivity(), UIOrderPaySubmit.class);
            intent.putExtra("query_record", mParkRecord);
            startActivityForResult(intent, REQUEST_PAY_SUCCESS_RESULT);
        }
    }

    /**
     * Both screens lead to a reload from page 1, and only when they return RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PAY_SUCCESS_RESULT:
                case RECORD_INFO_CODE:
                    onRefresh(refreshLayout);
                    break;
            }
        }
    }

    /**
     * Re-enables the items disabled by the pay tap; no message is shown.
     */
    @Override
    public void onQueryPayResultFail(int code, String msg) {
        dealData();
        adapter.notifyDataSetChanged();
    }

    /**
     * A known pay result reloads the list so that the order's new state shows.
     */
    @Override
    public void onQueryPayResultSuccess(BaseEntity success) {
        onRefresh(refreshLayout);
    }

    @Override
    public void onQueryPayResultSuccess(String data) {

    }
}
