/*
 * Ties together the two tab fragments, the open FragmentTransaction and the running-charge record.
 * onCreate recovers fragments the system restored under the tags "home" and "me", then initUI
 * wires the clicks, builds the presenter and selects currentPage. onResume asks the presenter for
 * a running charge, and its callbacks set or clear chargingEntity and the banner's visibility. A
 * banner tap opens the progress screen only while chargingEntity is set.
 */
package com.jalnefen.charging.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.core.app.BaseFragment;
import com.jalnefen.charging.model.entity.ChargingEntity;
import com.jalnefen.charging.model.entity.City;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.presenter.OnChargingPresenter;
import com.jalnefen.charging.presenter.view.OnChargingView;
import com.jalnefen.charging.view.activity.UIChangingStateDetailActivity;
import com.jalnefen.charging.view.fragment.HomeFragment;
import com.jalnefen.charging.view.fragment.MeFragment;

/**
 * 主页：底部栏切换“首页”和“我的”两个标签。两个 Fragment 只在首次选中时添加，之后只做 hide/show，
 * 所以它们靠 onHiddenChanged 刷新。登录用户每次回到主页都会查询是否有正在进行的充电。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, OnChargingView {

    // UI Object：底部栏
    private TextView tv_tab_home;
    private TextView tv_tab_me;

    // UI Object：正在充电提示
    private TextView tv_charging;

    private FragmentManager fragmentManager;
    /**
     * Valid only between beginTransaction in onTabSelected and its commit.
     */
    protected FragmentTransaction mTransaction;
    private BaseFragment homeFragment, meFragment;
    /**
     * 0 is the home tab and 1 the me tab; it is not saved, so after recreation the home tab is
     * selected again and a restored me fragment is hidden.
     */
    private int currentPage = 0;

    // 首页选中的城市
    private City city;

    private OnChargingPresenter onChargingPresenter;
    private ChargingEntity chargingEntity;

    /**
     * Works on mTransaction, so it must run after onTabSelected begins a transaction; a fragment
     * not yet created is skipped.
     */
    private void hideFragments() {
        if (homeFragment != null)
            mTransaction.hide(homeFragment);
        if (meFragment != null)
            mTransaction.hide(meFragment);
    }

    private void initUI() {
        tv_tab_home = (TextView) findViewById(R.id.tv_tab_home);
        tv_tab_me = (TextView) findViewById(R.id.tv_tab_me);
        tv_tab_home.setOnClickListener(this);
        tv_tab_me.setOnClickListener(this);

        tv_charging = (TextView) findViewById(R.id.tv_charging);
        tv_charging.setOnClickListener(this);

        // Built in onCreate, so it exists before the first onResume calls it.
        onChargingPresenter = new OnChargingPresenter(this, this);

        // 初次选中的标签页
        onTabSelected(currentPage);
    }

    /**
     * Opens the progress screen of the running charge; only its record id is known here.
     */
    private void gotoChargingState() {
        Intent intent = new Intent(this, UIChangingStateDetailActivity.class);
        // Reached only while chargingEntity is set, and onChargingSuccess keeps it only with a
        // non-empty record id.
        intent.putExtra(UIChangingStateDetailActivity.QUERY_CHANGING_RECORD_ID, chargingEntity.getRecodeId());
        super.openActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_home:
                // Tapping the tab already shown does nothing, so no empty transaction is
                // committed.
                if (currentPage != 0) onTabSelected(0);
                break;
            case R.id.tv_tab_me:
                if (currentPage != 1) onTabSelected(1);
                break;
            case R.id.tv_charging:
                if (chargingEntity != null) gotoChargingState();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        fragmentManager = getSupportFragmentManager();
        // Without this lookup, a recreated activity would add second copies of fragments the
        // FragmentManager has already restored.
        if (savedInstanceState != null) {
            // 重建时取回系统已恢复的 Fragment
            homeFragment = (BaseFragment) fragmentManager.findFragmentByTag("home");
            meFragment = (BaseFragment) fragmentManager.findFragmentByTag("me");
        }

        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 查询是否有正在进行的充电，需登录
        if (!TextUtils.isEmpty(Me.info().id)) {
            onChargingPresenter.OnCharging();
        } else {
            tv_charging.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChargingSuccess(ChargingEntity chargingEntity) {
        // isCharging "1" means a charge is running; its record id opens the progress screen.
        if (chargingEntity != null && !TextUtils.isEmpty(chargingEntity.getIsCharging()) && chargingEntity.getIsCharging().equals("1")
                && !TextUtils.isEmpty(chargingEntity.getRecodeId())) {
            // Kept so a later banner tap can open this record; isCharging "0" or an empty record
            // id takes the else branch instead.
            this.chargingEntity = chargingEntity;
            tv_charging.setVisibility(View.VISIBLE);
        } else {
            this.chargingEntity = null;
            tv_charging.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChargingFail(int code, String message) {
        // A failed query clears the record too, so the banner never points at an old charge.
        chargingEntity = null;
        tv_charging.setVisibility(View.GONE);
    }

    private void onTabSelected(int i) {
        currentPage = i;
        // 每次切换都要新的事务，上一个已提交
        mTransaction = fragmentManager.beginTransaction();
        hideFragments();

        // Each fragment is created and added the first time its tab is chosen and only shown
        // afterwards; the other one was hidden just above.
        switch (currentPage) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = HomeFragment.newInstance(null);
                    mTransaction.add(R.id.fl_main_content, homeFragment, "home");
                } else {
                    mTransaction.show(homeFragment);
                }
                break;
            case 1:
                if (meFragment == null) {
                    meFragment = MeFragment.newInstance(null);
                    mTransaction.add(R.id.fl_main_content, meFragment, "me");
                } else {
                    mTransaction.show(meFragment);
                }
                break;
        }

        // 提交切换页面
        mTransaction.commit();

        // The selected tab's text takes app_color and the other font_important_color.
        tv_tab_home.setTextColor(getResources().getColor(currentPage == 0 ? R.color.app_color : R.color.font_important_color));
        tv_tab_me.setTextColor(getResources().getColor(currentPage == 1 ? R.color.app_color : R.color.font_important_color));
    }

    /**
     * Called by HomeFragment after the city picker; HomeFragment reloads its own lists itself.
     */
    public void setCity(City city) {
        this.city = city;
    }
}
