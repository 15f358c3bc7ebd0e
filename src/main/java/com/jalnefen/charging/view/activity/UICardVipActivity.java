/*
 * Shows the user's parking cards in one list, with a two-tab strip (monthly card, per-use card)
 * choosing which kind to load. Tab index maps to a type string: index 0 sends "1" and index 1
 * sends "2" to the presenter. The presenter answers through onCardVipSuccess or onCardVipFailed,
 * which refill the shared mList and switch the adapter's empty view between its loading image, tip
 * text and buy link. currentPage is the shared state that ties these together, and replies for a
 * type other than currentPage + 1 are dropped. Buy and renew actions open the purchase screen for
 * a result, and a RESULT_OK reply reloads the current tab.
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
import com.jalnefen.charging.model.entity.BuyCardVipRecord;
import com.jalnefen.charging.model.entity.CardVip;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.UserCar;
import com.jalnefen.charging.presenter.CardVipPresenter;
import com.jalnefen.charging.presenter.view.CardVipView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.adapter.BasePagerAdapter;
import com.jalnefen.charging.view.adapter.CardVipAdapter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class UICardVipActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, CardVipView, CardVipAdapter.OnRenewListener {
    private TextView tv_title, tv_operation;
    private TextView tv_tips;
    private View emptyView, emptyBox, emptyIcon, tv_go_bug;
    private ImageView iv_load;
    /**
     * Built over mList itself, so clearing or filling mList and then calling notifyDataSetChanged
     * changes what it shows.
     */
    private CardVipAdapter adapter;

    /**
     * Tip text from resources, shown in the empty view until a callback supplies a non-empty tip
     * of its own.
     */
    private String defaultEmptyMsg;

    MagicIndicator tabLayout;
    ViewPager pager;

    /**
     * Index of the selected tab; currentPage + 1 is the type string that is both requested and
     * matched against replies, e.g. page 1 gives "2".
     */
    private int currentPage = 0;
    private CardVipPresenter cardVipPresenter;

    /**
     * One list serves both tabs; it is only cleared and refilled, never reassigned, so the adapter
     * keeps holding the same reference.
     */
    private List<CardVip> mList = new ArrayList<>();
    RecyclerView rcl_detail;

    /**
     * The array length sets both the pager's page count and the tab count, and the index order
     * must match the type strings "1" and "2".
     */
    public static final String[] TITLES = new String[]{"月卡", "次卡"};

    /**
     * Only a result carrying this code together with RESULT_OK triggers a reload in
     * onActivityResult.
     */
    private static final int REQUEST_RENEW = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_card_vip);

        initUI();
    }


    private void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("月卡");

        findViewById(R.id.iv_app_return).setOnClickListener(this);
        tv_operation = (TextView) findViewById(R.id.tv_operation);
        tv_operation.setText("购买记录");
        tv_operation.setVisibility(View.VISIBLE);
        tv_operation.setOnClickListener(this);

        tabLayout = (MagicIndicator) findViewById(R.id.tab_bar);

        pager = (ViewPager) findViewById(R.id.view_pager);

        rcl_detail = (RecyclerView) findViewById(R.id.rcl_detail);
        rcl_detail.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CardVipAdapter(this, mList);
        // Inflated without a parent, so the MATCH_PARENT params set below are what make it fill
        // the list area.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.month_vip_empty_view, null, false);
        emptyIcon = emptyView.findViewById(R.id.check_empty_icon);
        tv_tips = (TextView) emptyView.findViewById(R.id.tv_tips);
        defaultEmptyMsg = getString(R.string.default_empty_msg);
        tv_go_bug = emptyView.findViewById(R.id.tv_go_bug);
        tv_tips.setText(defaultEmptyMsg);
        emptyBox = emptyView.findViewById(R.id.check_empty_box);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);

        iv_load = (ImageView) emptyView.findViewById(R.id.iv_load);
        Glide.with(getActivity()).load(R.mipmap.page_load).into(iv_load);

        // showLoading and hideLoading switch the children of this view (emptyBox, iv_load,
        // tv_tips, tv_go_bug) instead of replacing it.
        adapter.setEmptyView(emptyView);

        adapter.setListener(this);
        rcl_detail.setAdapter(adapter);

        // Setting the adapter does not report the first page through onPageSelected, so the first
        // page's list is requested directly below with type "1".
        pager.addOnPageChangeListener(this);
        pager.setAdapter(new BasePagerAdapter(TITLES.length));
        initTabBar();

        cardVipPresenter = new CardVipPresenter(this, this);
        cardVipPresenter.getCardVipList("1");
        showLoading();
    }

    /**
     * Builds one title view per TITLES entry; a title's selected flag follows the pager, and
     * clicking it moves the pager, which then triggers onPageSelected and a reload.
     */
    private void initTabBar() {
        tabLayout.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TITLES != null ? TITLES.length : 0;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(UICardVipActivity.this);
                commonPagerTitleView.setContentView(R.layout.item_cardvip_indicator_layout);
                final TextView rb_title = (TextView) commonPagerTitleView.findViewById(R.id.rb_title);
                rb_title.setText(TITLES[index]);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        rb_title.setSelected(true);
                    }


                    @Override
                    public void onDeselected(int index, int totalCount) {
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
                    public void onClick(View view) {
                        pager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn under the tabs, so the selected state of rb_title is the
                // only sign of which tab is active.
                return null;
            }
        });
        // With adjust mode off, titles keep their own widths instead of being stretched to share
        // the bar evenly.
        commonNavigator.setAdjustMode(false);
        tabLayout.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the tab strip so the titles follow
        // swipes as well as clicks.
        ViewPagerHelper.bind(tabLayout, pager);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:// 返回上个界面
                finish();
                break;
            case R.id.tv_operation:// 购买记录
                gotoBuyRecord();
                break;
            // Retry for the current tab; these views only call back here while hideLoading was
            // last called with isClickable true.
            case R.id.check_empty_icon:
            case R.id.tv_tips:
                cardVipPresenter.getCardVipList(String.valueOf(currentPage + 1));
                showLoading();
                break;
            // Both entries open the purchase screen for a result, so a completed purchase comes
            // back through onActivityResult and reloads the list.
            case R.id.tv_skip:
            case R.id.tv_go_bug:
                // 去购买
                Intent intent = new Intent(getActivity(), UIBuyCardVipActivity.class);
                startActivityForResult(intent, REQUEST_RENEW);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转购买记录界面
     */
    private void gotoBuyRecord() {
        Intent intent = new Intent(this, UIBuyCardVipRecordActivity.class);
        // Opened without a request code, so returning from the record screen does not reload
        // anything.
        super.openActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RENEW && resultCode == RESULT_OK) {
            // Uses the same index-to-type mapping as onPageSelected; any other index skips both
            // the request and the loading image.
            switch (currentPage) {
                case 0:
                    cardVipPresenter.getCardVipList("1");
                    showLoading();
                    break;
                case 1:
                    cardVipPresenter.getCardVipList("2");
                    showLoading();
                    break;
                default:
                    break;
            }
        }
    }

    // page 切换监听器
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 切换页面时重新加载对应类型的卡列表
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // Clears the previous tab's cards at once so they are not shown under the new tab while
        // its request is in flight.
        mList.clear();
        adapter.notifyDataSetChanged();
        switch (position) {
            case 0:
                cardVipPresenter.getCardVipList("1");
                break;
            case 1:
                cardVipPresenter.getCardVipList("2");
                break;
            default:
                // Returns so that showLoading is not called when no request was made.
                return;
        }
        showLoading();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onCardVipSuccess(List<CardVip> cardVipList, String type) {
        // Drops stale replies: if the user switches from tab 0 to tab 1 before the "1" reply
        // arrives, currentPage + 1 is "2", so the "1" list is ignored instead of overwriting the
        // new tab.
        if (!String.valueOf(currentPage + 1).equals(type)) {
            return;
        }
        if (cardVipList != null) {
            mList.clear();
            mList.addAll(cardVipList);
            // An empty list shows the empty box with a per-type tip, the buy link and a tappable
            // retry.
            if (mList.size() == 0) {
                String tips;
                if (type.equals("1")) {
                    tips = "当前账户暂无月卡记录…";
                    hideLoading(true, true, true, tips);
                } else if (type.equals("2")) {
                    tips = "当前账户暂无次卡记录…";
                    hideLoading(true, true, true, tips);
                }

            } else {
                hideLoading(false, false, false, null);
            }

        } else {
            // A null list is treated as a load error: the empty box shows error text with retry
            // but no buy link, and mList keeps its previous contents.
            hideLoading(false, true, true, "数据加载异常");
        }
        // Reached on every path except the stale-reply return, so the adapter always reflects the
        // refilled or unchanged mList.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCardVipFailed(int code, String msg) {
        // mList is left as it was; only the empty view changes to show msg with tap-to-retry and
        // no buy link.
        hideLoading(false, true, true, msg);
    }

    @Override
    public void onDetailClicked(CardVip cardVip) {
        if (cardVip != null) {
            Intent intent = new Intent(UICardVipActivity.this, UICardParksInfoActivity.class);
            // The details screen receives the card's log id under the key "query_card_id".
            intent.putExtra("query_card_id", cardVip.getLogId());
            openActivity(intent);
        }
    }

    /**
     * Hides the empty box and shows the loading image; the visibility checks skip setters that
     * would not change anything.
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
     * isGoBug shows and wires the buy link, isEmpty shows the empty box, and isClickable wires
     * tv_tips and emptyIcon to onClick for retry; each flag also undoes its effect when false.
     */
    private void hideLoading(boolean isGoBug, boolean isEmpty, boolean isClickable, String tips) {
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

        // A null or empty tip keeps the previous text, e.g. after a successful load the old
        // message stays in tv_tips while the box is hidden.
        if (!TextUtils.isEmpty(tips)) {
            tv_tips.setText(tips);
        }

        if (isClickable) {
            tv_tips.setOnClickListener(this);
            emptyIcon.setOnClickListener(this);
        } else {
            tv_tips.setOnClickListener(null);
            emptyIcon.setOnClickListener(null);
        }
        if (isGoBug) {
            tv_go_bug.setVisibility(View.VISIBLE);
            tv_go_bug.setOnClickListener(this);
        } else {
            tv_go_bug.setVisibility(View.GONE);
            tv_go_bug.setOnClickListener(null);
        }
    }


    @Override
    public void onRenewClicked(CardVip cardVip) {
        if (cardVip != null) {
            // 跳转购买月卡界面
            ArrayList<UserCar> licens = new ArrayList<>();
            licens.addAll(Me.info().licences);
            Iterator<UserCar> iterator = licens.iterator();
            // Iterator.remove allows entries to be dropped during the loop without a
            // ConcurrentModificationException.
            while (iterator.hasNext()) {
                UserCar license = iterator.next();
                if (license.getCarNormalType().equals("1")) {
                    // 临牌不购月卡
                    iterator.remove();
                }
            }
            // The purchase screen opens only if at least one plate survives the filter; a user
            // whose only plate has car type "1" gets the alert instead.
            if (licens.size() > 0) {
                Intent intent2 = new Intent(this, UIBuyCardVipActivity.class);
                startActivityForResult(intent2, REQUEST_RENEW);
            } else {
                alert("临牌车不能购买停车卡", null);
            }
        } else{
            ToastUtils.showToast(this, "数据异常");
        }

    }

    /**
     * The remaining CardVipView callbacks have empty bodies; this screen reacts only to card-list
     * loading.
     */
    @Override
    public void onManyParkCardVipSuccess(List<CardVip> carVipList) {

    }

    @Override
    public void onManyParkCardVipFailed(int code, String msg) {

    }

    @Override
    public void onCheckDealStateSuccess() {

    }

    @Override
    public void onCheckDealStateFailed(int code, String msg) {

    }


    @Override
    public void onDealCardVipSuccess(BuyCardVipRecord buyCardVipRecord, String parentType) {

    }

    @Override
    public void onDealCardVipFailed(int code, String msg) {

    }

    @Override
    public void onDealManyCardVipSuccess(BuyCardVipRecord buyCardVipRecord) {

    }

    @Override
    public void onDealManyCardVipFailed(int code, String msg) {

    }
}
