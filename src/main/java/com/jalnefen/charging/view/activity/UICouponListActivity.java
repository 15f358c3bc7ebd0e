/*
 * Shows the user's charge coupons under three tabs and a lottery pendant. The ViewPager's pages
 * only track which tab is selected, and one shared RecyclerView shows the coupons for that tab.
 * Selecting a tab clears the list and asks ChargeCouponPresenter for that tab's index as a page
 * string. Replies come back through the ChargeCouponView callbacks, which use pendingQueries to
 * apply only the reply that settles the last open request, and then switch between the loading
 * image and the empty box. HomeLotteryPresenter decides whether the pendant is shown; tapping it
 * opens UIDrawLotteryActivity, and returning from that screen reloads both the coupons and the
 * pendant.
 */
package com.jalnefen.charging.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.model.entity.ActivityValidEntity;
import com.jalnefen.charging.model.entity.ChargeCoupon;
import com.jalnefen.charging.presenter.ChargeCouponPresenter;
import com.jalnefen.charging.presenter.HomeLotteryPresenter;
import com.jalnefen.charging.presenter.view.ChargeCouponView;
import com.jalnefen.charging.presenter.view.HomeLotteryView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.adapter.BasePagerAdapter;
import com.jalnefen.charging.view.adapter.ChargeCouponListAdapter;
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

public class UICouponListActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, ChargeCouponView, HomeLotteryView {

    /**
     * Marks the lottery screen's result in onActivityResult; it only has to differ from this
     * activity's other request codes.
     */
    private static final int REQUEST_DRAW_LOTTERY_CODE = 264;

    /**
     * The array order sets the tab index, and that index is sent as the page parameter, so the
     * first tab asks for "0".
     */
    public final static String[] TITLES = {"未使用", "已使用", "已过期"};

    private ChargeCouponPresenter chargeCouponPresenter;
    private HomeLotteryPresenter homeLotteryPresenter;
    private TextView tv_title, emptyMsgVew;
    MagicIndicator tabLayout;
    ViewPager pager;
    /**
     * Index of the selected tab; getCouponListData and the retry and return paths reload this
     * page.
     */
    private int currentPage = 0;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place, never reassigned,
     * and each change is followed by notifyDataSetChanged.
     */
    private List<ChargeCoupon> mList = new ArrayList<>();
    RecyclerView rcl_detail;
    private ChargeCouponListAdapter adapter;
    private View emptyView;
    private View emptyBox, emptyIcon;
    private String defaultEmptyMsg;// 默认空数据提示信息
    private ImageView iv_load, ivPendantClose;//加载图标
    private LinearLayout llPendant;
    /**
     * True from the moment a list request starts until its settling reply arrives; while it is
     * true, taps on tab titles are ignored.
     */
    private boolean isQuery = false;
    /**
     * Number of list requests started but not yet answered. Example: the user switches from tab 0
     * to tab 1 quickly, so the count is 2; the first reply lowers it to 1 and is dropped, and the
     * second lowers it to 0 and is shown.
     */
    private int pendingQueries = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_coupon_list);
        initUI();
    }

    private void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.string_coupon_title));
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        tabLayout = (MagicIndicator) findViewById(R.id.tab_bar);
        pager = (ViewPager) findViewById(R.id.view_pager);
        rcl_detail = (RecyclerView) findViewById(R.id.rcl_detail);
        rcl_detail.setLayoutManager(new LinearLayoutManager(this));
        llPendant = (LinearLayout) findViewById(R.id.ll_pendant);
        ivPendantClose = (ImageView) findViewById(R.id.iv_pendant_close);
        llPendant.setOnClickListener(this);
        ivPendantClose.setOnClickListener(this);
        adapter = new ChargeCouponListAdapter(this, mList);
        // The view is inflated with no parent, so its fill-parent RecyclerView layout params are
        // set by hand below.
        emptyView = LayoutInflater.from(this).inflate(R.layout.check_list_empty_error_view, null, false);
        emptyIcon = emptyView.findViewById(R.id.check_empty_icon);
        defaultEmptyMsg = getString(R.string.default_empty_msg);
        emptyMsgVew = (TextView) emptyView.findViewById(R.id.check_empty_msg);
        emptyMsgVew.setText(defaultEmptyMsg);
        emptyBox = emptyView.findViewById(R.id.check_empty_box);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        iv_load = (ImageView) emptyView.findViewById(R.id.iv_load);
        // The page_load image is loaded into iv_load, which showLoading and hideLoading then
        // toggle.
        Glide.with(getActivity()).load(R.mipmap.page_load).into(iv_load);
        adapter.setEmptyView(emptyView);
        rcl_detail.setAdapter(adapter);
        // The first tab is loaded explicitly at the end of initUI rather than through
        // onPageSelected.
        pager.addOnPageChangeListener(this);
        pager.setAdapter(new BasePagerAdapter(TITLES.length));
        initTabBar();

        // Presenters are created only after the adapter and the empty-view parts exist, because
        // getCouponListData calls showLoading, which touches emptyBox and iv_load.
        chargeCouponPresenter = new ChargeCouponPresenter(this, this);
        homeLotteryPresenter = new HomeLotteryPresenter(this, this);
        getCouponListData(currentPage);
        // The pendant check runs on its own, alongside the coupon request.
        homeLotteryPresenter.onValidActivity();
    }

    private void initTabBar() {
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
                indicator.setMode(1);
                indicator.setLineWidth(30);
                indicator.setRoundRadius(1.5f);
                indicator.setColors(context.getResources().getColor(R.color.app_color));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.font_important_color));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.app_color));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setText(TITLES[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Switching pages clears the list and starts a new request, so title taps
                        // are dropped while one is still open.
                        if (!isQuery) {
                            pager.setCurrentItem(index, true);
                        }
                    }
                });
                return simplePagerTitleView;
            }
        });
        // Adjust mode spreads the three titles across the bar's width; bind keeps the indicator in
        // step with the pager's scrolling and selection.
        commonNavigator.setAdjustMode(true);
        tabLayout.setNavigator(commonNavigator);
        ViewPagerHelper.bind(tabLayout, pager);
    }

    @Override
    public void onChargeCouponListSuccess(List<ChargeCoupon> list) {
        // A reply to an older request only lowers the counter and returns, so isQuery and the view
        // stay untouched until the last reply arrives.
        if (--pendingQueries > 0) return;
        isQuery = false;
        String emptyMsg;
        // A null list shows an error text and an empty list shows the default message. Both pass
        // loadIcon=true, so tapping the empty icon retries.
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            if (mList.size() != 0) {
                hideLoading(false, false, null);
            } else {
                emptyMsg = getString(R.string.default_empty_msg);
                hideLoading(true, true, emptyMsg);
            }
        } else {
            emptyMsg = "数据加载异常";
            hideLoading(true, true, emptyMsg);
        }
        // Runs on every settling success, so the adapter redraws with the new rows or with its
        // empty view.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChargeCouponListFailed(int code, String msg) {
        // Follows the same counter rule as a success. The server message goes into the empty box,
        // and the icon becomes a retry button.
        if (--pendingQueries > 0) return;
        isQuery = false;
        hideLoading(true, true, msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_app_return:
                finish();
                break;
            case R.id.ll_pendant:
                gotoDrawLottery();
                break;
            case R.id.iv_pendant_close:
                // Hides the pendant only until onValidActivitySuccess runs again, for example
                // after returning from the lottery screen.
                if (llPendant.getVisibility() == View.VISIBLE) {
                    llPendant.setVisibility(View.GONE);
                }
                break;
            // ll_more falls through to the empty-icon case, so both reload the current tab.
            case R.id.ll_more:
                //继续加载
            case R.id.check_empty_icon:
                //加载失败，重新加载
                getCouponListData(currentPage);
                break;
        }
    }

    private void getCouponListData(int page) {
        // With no presenter nothing happens, not even the flag or counter changes. Otherwise the
        // flag and counter are set before the request is made.
        if (chargeCouponPresenter != null) {
            isQuery = true;
            pendingQueries++;
            chargeCouponPresenter.onChargeCouponList(String.valueOf(page));
            showLoading();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The previous tab's coupons are cleared and redrawn before the request, so they do not
        // stay on screen while the new tab loads.
        currentPage = position;
        mList.clear();
        adapter.notifyDataSetChanged();
        getCouponListData(currentPage);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onValidActivitySuccess(ActivityValidEntity entity) {
        // The pendant is shown only when the lottery count parses to a number above zero, for
        // example "2". A null entity, an empty count, or "0" hides it.
        if (entity != null && !TextUtils.isEmpty(entity.getLotteryNum()) && Integer.valueOf(entity.getLotteryNum()) > 0) {
            llPendant.setVisibility(View.VISIBLE);
        } else {
            llPendant.setVisibility(View.GONE);
        }
    }

    @Override
    public void onValidActivityFail(int code, String message) {
        // On failure the pendant's visibility is left as it was and only the message is shown.
        ToastUtils.showToast(this, message);
    }

    private void showLoading() {
        // INVISIBLE rather than GONE keeps the box's space. The visibility checks skip calls that
        // would change nothing.
        if (emptyBox.getVisibility() == View.VISIBLE)
            emptyBox.setVisibility(View.INVISIBLE);
        if (iv_load.getVisibility() != View.VISIBLE)
            iv_load.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载图标，按需显示空数据提示，并设置空图标是否可点击重新加载
     */
    private void hideLoading(boolean showEmptyBox, boolean loadIcon, String emptyMsg) {
        if (iv_load.getVisibility() == View.VISIBLE)
            iv_load.setVisibility(View.INVISIBLE);
        if (showEmptyBox) {
            if (emptyBox.getVisibility() != View.VISIBLE)
                emptyBox.setVisibility(View.VISIBLE);
        } else {
            if (emptyBox.getVisibility() == View.VISIBLE)
                emptyBox.setVisibility(View.INVISIBLE);
        }
        // A null or empty message leaves the previous text in place, so a failure with an empty
        // message keeps whatever was shown before.
        if (!TextUtils.isEmpty(emptyMsg)) {
            emptyMsgVew.setText(emptyMsg);
        }
        if (loadIcon) {
            // With the listener set, a tap on the icon reaches the check_empty_icon case in
            // onClick and reloads the current tab.
            emptyIcon.setOnClickListener(this);
        } else {
            emptyIcon.setOnClickListener(null);// 取消点击事件
        }
    }

    private void gotoDrawLottery() {
        // Started for a result so that onActivityResult can refresh this screen when the lottery
        // screen closes.
        startActivityForResult(new Intent(getActivity(), UIDrawLotteryActivity.class), REQUEST_DRAW_LOTTERY_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, reloads the current tab's coupons and rechecks the
        // pendant; the result data is not read.
        if (requestCode == REQUEST_DRAW_LOTTERY_CODE) {
            getCouponListData(currentPage);
            homeLotteryPresenter.onValidActivity();
        }
    }

}
