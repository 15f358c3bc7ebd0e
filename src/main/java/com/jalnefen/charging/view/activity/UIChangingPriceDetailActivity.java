/*
 * Shows a read-only list of charging prices passed in by the caller. onCreate takes the list from
 * the serializable extra QUERY_PRICE_LIST and the id from QUERY_DEPT_ID. initUI then builds the
 * RecyclerView with ChargingPriceAdapter and an empty view inflated from
 * check_list_empty_error_view, whose loading image Glide fills.
 */
package com.jalnefen.charging.view.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.model.entity.ChargingPrice;
import com.jalnefen.charging.view.adapter.ChargingPriceAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class UIChangingPriceDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 价格列表
     */
    private List<ChargingPrice> mList = new ArrayList<>();

    private TextView tv_title;

    private RecyclerView rcl_detail;

    //适配器
    private ChargingPriceAdapter adapter;

    private View emptyView;

    private TextView emptyMsgVew;

    private View emptyBox;

    private String defaultEmptyMsg;

    private View emptyIcon;

    private ImageView iv_load;

    public static final String QUERY_PRICE_LIST = "query_price_list";

    public static final String QUERY_DEPT_ID = "query_dept_id";


    private String deptId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_charging_price_detail);

        // This replaces the initial empty list with whatever the extra holds. getSerializableExtra
        // returns null when the caller sent no list, and the cast is unchecked.
        mList = (List<ChargingPrice>) getIntent().getSerializableExtra(QUERY_PRICE_LIST);
        deptId = getIntent().getStringExtra(QUERY_DEPT_ID);
        initUI();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("价格详情");
        findViewById(R.id.iv_app_return).setOnClickListener(this);

        rcl_detail = (RecyclerView) findViewById(R.id.rcl_detail);
        rcl_detail.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ChargingPriceAdapter(this, mList, deptId);


        // The view is inflated without a parent, so match-parent RecyclerView layout params are
        // set on it by hand below.
        emptyView = LayoutInflater.from(this).inflate(R.layout.check_list_empty_error_view, null, false);
        emptyIcon = emptyView.findViewById(R.id.check_empty_icon);
        defaultEmptyMsg = getString(R.string.default_empty_msg);
        emptyMsgVew = (TextView) emptyView.findViewById(R.id.check_empty_msg);
        emptyMsgVew.setText(defaultEmptyMsg);
        emptyBox = emptyView.findViewById(R.id.check_empty_box);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        iv_load = (ImageView) emptyView.findViewById(R.id.iv_load);


        // The page_load image goes into the empty view's iv_load, so it appears wherever the
        // adapter shows that empty view.
        RequestBuilder<Drawable> requestBuilder = Glide.with(getActivity())
                .load(R.mipmap.page_load);
        requestBuilder.into(iv_load);


        adapter.setEmptyView(emptyView);

        rcl_detail.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_app_return) {
            finish();
        }
    }
}
