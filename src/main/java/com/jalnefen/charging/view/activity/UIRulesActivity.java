/*
 * Shows the charging rules of one park as a list. The park id must arrive in the intent under
 * QUERY_PARK_ID; without it the activity finishes before any layout is inflated. initUI binds
 * RuleAdapter to mList and asks NearParkPresenter for the rules. The rule-list callbacks refill
 * mList in place and switch between the list with its tip and an empty-state panel carrying a
 * message. The other NearParkView callbacks are left empty.
 */
package com.jalnefen.charging.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.model.entity.ParkInfoOrg;
import com.jalnefen.charging.model.entity.Rule;
import com.jalnefen.charging.presenter.NearParkPresenter;
import com.jalnefen.charging.presenter.view.NearParkView;
import com.jalnefen.charging.view.adapter.RuleAdapter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class UIRulesActivity extends BaseActivity implements View.OnClickListener, NearParkView {

    /**
     * Intent extra key for the park id; a caller must put a non-empty string here or the screen
     * closes at once.
     */
    public static final String QUERY_PARK_ID = "query_park_id";

    private TextView tv_title;

    private RecyclerView rcl_detail;
    private RuleAdapter adapter;
    /**
     * The adapter is given this exact list, so results are copied into it with clear and addAll
     * rather than by assigning a new list, which the adapter would never see.
     */
    private List<Rule> mList = new ArrayList<Rule>();
    private LinearLayout ll_tip;

    //空状态
    private RelativeLayout rl_empty_view;
    private ImageView iv_load;
    private LinearLayout check_empty_box;
    private TextView check_empty_msg;

    private NearParkPresenter nearParkPresenter;

    private String parkId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parkId = getIntent().getStringExtra(QUERY_PARK_ID);
        // Return right after finish so setContentView and initUI never run without a park id; an
        // empty string counts as missing.
        if (TextUtils.isEmpty(parkId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_ui_rules);

        initUI();
    }


    private void initUI() {
        //title bar
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("收费规则");
        findViewById(R.id.iv_app_return).setOnClickListener(this);

        rcl_detail = findViewById(R.id.rcl_detail);
        ll_tip = (LinearLayout) findViewById(R.id.ll_tip);

        //空状态
        rl_empty_view = (RelativeLayout) findViewById(R.id.rl_empty_view);
        iv_load = (ImageView) findViewById(R.id.iv_load);
        check_empty_box = (LinearLayout) findViewById(R.id.check_empty_box);
        check_empty_msg = (TextView) findViewById(R.id.check_empty_msg);
        // The animated loading image lives in the empty-state panel and is hidden once any result
        // or failure arrives.
        Glide.with(this)
                .load(R.mipmap.page_load)
                .into(iv_load);


        rcl_detail.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RuleAdapter(this, mList);
        rcl_detail.setAdapter(adapter);

        nearParkPresenter = new NearParkPresenter(this, this);
        // The request goes out as soon as the views exist; the answer arrives in
        // getRuleListSuccess or getRuleListFailed.
        nearParkPresenter.getRuleList(parkId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_app_return) {
            onBackPressed();
        }
    }

    @Override
    public void getNearParkListSuccess(List<ParkInfoOrg> parkList, int page) {

    }

    @Override
    public void getNearParkListFailed(int errorCode, String focusMsg) {

    }

    @Override
    public void getSearchParkSuccess(List<ParkInfoOrg> parkList, int page) {

    }

    @Override
    public void getSearchParkFailed(int errorCode, String focusMsg) {

    }

    @Override
    public void getMoreSearchParkSuccess(List<ParkInfoOrg> parkList, int page) {

    }

    @Override
    public void getMoreSearchParkFailed(int errorCode, String focusMsg) {

    }

    @Override
    public void getRuleListSuccess(ParkInfoOrg org, List<Rule> ruleList, int page) {
        // A non-empty list shows the rows and the tip. An empty list opens the panel with a
        // no-content message. A null list opens it with a loading-error message and leaves mList
        // as it was. For example, 3 rules hide the panel, while 0 rules show it and hide the tip.
        if (ruleList != null) {
            mList.clear();
            mList.addAll(ruleList);
            if(mList.size() != 0){
                rl_empty_view.setVisibility(View.GONE);
                ll_tip.setVisibility(View.VISIBLE);
            }else{
                //无数据
                rl_empty_view.setVisibility(View.VISIBLE);
                iv_load.setVisibility(View.GONE);
                check_empty_box.setVisibility(View.VISIBLE);
                check_empty_msg.setText("未查询到相关内容…");
                ll_tip.setVisibility(View.GONE);
            }
        } else {
            //显示空状态
            rl_empty_view.setVisibility(View.VISIBLE);
            iv_load.setVisibility(View.GONE);
            check_empty_box.setVisibility(View.VISIBLE);
            check_empty_msg.setText("数据加载异常");
            ll_tip.setVisibility(View.GONE);
        }
        // Called in every branch so the adapter redraws whatever mList now holds.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getRuleListFailed(int errorCode, String focusMsg) {
        //显示空状态
        rl_empty_view.setVisibility(View.VISIBLE);
        iv_load.setVisibility(View.GONE);
        check_empty_box.setVisibility(View.VISIBLE);
        check_empty_msg.setText(focusMsg);
        ll_tip.setVisibility(View.GONE);
    }


}
