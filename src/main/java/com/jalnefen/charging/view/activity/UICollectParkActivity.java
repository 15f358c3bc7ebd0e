/*
 * Hosts a two-tab "我的收藏" page, one tab for saved parking lots and one for saved charging stations.
 * A MagicIndicator bar is bound to a ViewPager, but the ViewPager only tracks which tab is
 * selected. The two fragments are added to the rl_collect_info container instead. Each
 * onPageSelected call starts a new transaction, hides both fragments, then creates or shows the
 * selected one and commits. Fragments are created on first use and looked up again by tag after
 * recreation.
 */
package com.jalnefen.charging.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.core.app.BaseFragment;
import com.jalnefen.charging.view.adapter.BasePagerAdapter;
import com.jalnefen.charging.view.fragment.CollectChangingFragment;
import com.jalnefen.charging.view.fragment.CollectParkFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class UICollectParkActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * The array length sets both the tab count and the pager page count. Index 0 and 1 match the
     * cases in onPageSelected.
     */
    public static final String[] TITLES = {"停车场", "充电站"};

    // UI Object：标题
    private TextView tv_title;

    // UI Object：导航栏
    private MagicIndicator tabLayout;

    // UI Object：ViewPager
    private ViewPager pager;

    // 两个收藏标签页对应的 Fragment
    private FragmentManager fragmentManager;
    /**
     * Begun anew in each onPageSelected call and committed at its end. hideFragments, the add
     * methods and the onShow methods all write into it, so they may only run between that begin
     * and commit.
     */
    protected FragmentTransaction mTransaction;
    /**
     * Each stays null until its tab is first shown, or until onCreate finds it by tag after
     * recreation.
     */
    private BaseFragment collectParkFragment, collectChangingFragment;
    private int currentPage = 0;

    /**
     * Hiding both before showing the chosen one leaves a single fragment visible. The null checks
     * cover a tab that has never been opened.
     */
    private void hideFragments() {
        if (collectParkFragment != null)
            mTransaction.hide(collectParkFragment);
        if (collectChangingFragment != null)
            mTransaction.hide(collectChangingFragment);
    }

    private void initTabBar() {
        // 设置tabLayout的颜色
        tabLayout.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return UICollectParkActivity.TITLES.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // 设置指示器
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(context.getResources().getColor(R.color.app_color));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                //设置标题样式
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.font_important_color));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.app_color));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setText(TITLES[index]);
                //点击title后跳到相应的ViewPager页面
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击title,切换ViewPager
                        pager.setCurrentItem(index, true);
                    }
                });
                return simplePagerTitleView;
            }
        });
        commonNavigator.setAdjustMode(true);

        //指示器附着到tabLayout上
        tabLayout.setNavigator(commonNavigator);
        //viewpager选中页面的改变tabLayout也发生改变
        ViewPagerHelper.bind(tabLayout, pager);
    }

    private void initUI() {
        // 初始化标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的收藏");

        // 初始化点击事件
        findViewById(R.id.iv_app_return).setOnClickListener(this);

        // 初始化导航栏
        tabLayout = (MagicIndicator) findViewById(R.id.tab_bar);

        // 初始化ViewPager
        pager = (ViewPager) findViewById(R.id.view_pager);
        pager.addOnPageChangeListener(this);
        // No fragments go to the pager adapter. It only needs a page count so the pager can track
        // the selected index.
        BasePagerAdapter adapter = new BasePagerAdapter(TITLES.length);
        pager.setAdapter(adapter);
        initTabBar();

        // 初次选中的标签页
        onPageSelected(currentPage);
    }

    protected void addChangingPark() {
        // This tag must match the one onCreate passes to findFragmentByTag, or a restored fragment
        // is not found and a second one is added.
        mTransaction.add(R.id.rl_collect_info, collectChangingFragment, "collectChanging");
    }

    protected void addCollectPark() {
        mTransaction.add(R.id.rl_collect_info, collectParkFragment, "collectPark");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_app_return:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_collect_park);

        fragmentManager = getSupportFragmentManager();
        // After recreation, fragments added earlier are still attached. Picking them up by tag
        // makes the null checks in onShowCollectPark and onShowCollectChanging show them instead
        // of adding duplicates.
        if (savedInstanceState != null) {
            collectParkFragment = (BaseFragment) fragmentManager.findFragmentByTag("collectPark");
            collectChangingFragment = (BaseFragment) fragmentManager.findFragmentByTag("collectChanging");
        }

        initUI();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // currentPage is not saved, so after recreation initUI selects page 0 again.
        currentPage = i;
        mTransaction = fragmentManager.beginTransaction();
        hideFragments();

        // Any other index adds or shows nothing, and the committed transaction only hides
        // fragments.
        switch (currentPage) {
            case 0:
                onShowCollectPark();
                break;
            case 1:
                onShowCollectChanging();
                break;
        }

        // 提交切换页面
        mTransaction.commit();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    protected void onShowCollectChanging() {
        // First visit: create the fragment and add it in this same transaction. Later visits only
        // show it again.
        if (collectChangingFragment == null) {
            collectChangingFragment = CollectChangingFragment.newInstance(null);
            addChangingPark();
        } else {
            mTransaction.show(collectChangingFragment);
        }
    }

    protected void onShowCollectPark() {
        if (collectParkFragment == null) {
            collectParkFragment = CollectParkFragment.newInstance(null);
            addCollectPark();
        } else {
            mTransaction.show(collectParkFragment);
        }
    }
}
