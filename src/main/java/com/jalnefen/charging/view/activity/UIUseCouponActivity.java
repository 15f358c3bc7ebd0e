/*
 * Lists the coupons that can be applied to one ParkRecord and returns the chosen coupon to the
 * caller as the activity result. onCreate requires a ParkRecord under QUERY_RECORD and closes with
 * a toast without it. initUI builds a RecyclerView whose adapter shares the coupons list and holds
 * an inflated empty/error view, then asks CouponPresenter for the list and shows the loading
 * image. The presenter answers through onCouponReceiveSuccess or onCouponReceiveFailed, which fill
 * the shared list, hide the loading image and show or hide the empty box. Tapping the empty icon
 * retries only after an empty or failed load.
 */
package com.jalnefen.charging.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.model.entity.CouponReceive;
import com.jalnefen.charging.model.entity.ParkRecord;
import com.jalnefen.charging.presenter.CouponPresenter;
import com.jalnefen.charging.presenter.view.CouponReceiveView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.adapter.UseCouponAdapter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class UIUseCouponActivity extends BaseActivity implements View.OnClickListener,
        CouponReceiveView, UseCouponAdapter.OnItemClickListener {

    public static final String QUERY_RECORD = "query_record";

    private View emptyBox;
    private View emptyIcon;
    private ImageView iv_load;
    private TextView emptyMsgVew;
    private View emptyView;
    private String defaultEmptyMsg;

    private TextView tv_title;
    private RecyclerView listView;
    private UseCouponAdapter adapter;
    /**
     * Created in the constructor so that the adapter built in initUI holds this same list; results
     * are copied into it rather than replacing it, which keeps the adapter's reference valid.
     */
    private List<CouponReceive> coupons;
    private ParkRecord parkRecord;

    private CouponPresenter presenter;

    public UIUseCouponActivity() {
        coupons = new ArrayList<>();
    }

    /**
     * isEmpty shows or hides the empty box, a non-empty eMsg replaces its text, and isApi decides
     * whether the empty icon works as a retry button; an empty or null eMsg leaves the earlier
     * text in place.
     */
    private void hideLoading(boolean isEmpty, boolean isApi, String eMsg) {
        if (iv_load.getVisibility() == View.VISIBLE) {
            iv_load.setVisibility(View.INVISIBLE);
        }

        if (isEmpty == true) {
            if (emptyBox.getVisibility() != View.VISIBLE) {
                emptyBox.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyBox.getVisibility() == View.VISIBLE) {
                emptyBox.setVisibility(View.INVISIBLE);
            }
        }

        if (!TextUtils.isEmpty(eMsg)) {
            emptyMsgVew.setText(eMsg);
        }

        if (isApi) {
            emptyIcon.setOnClickListener(this);
        } else {
            emptyIcon.setOnClickListener(null);
        }
    }

    private void showLoading() {
        if (emptyBox.getVisibility() == View.VISIBLE) {
            emptyBox.setVisibility(View.INVISIBLE);
        }
        if (iv_load.getVisibility() != View.VISIBLE) {
            iv_load.setVisibility(View.VISIBLE);
        }
    }

    private void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("可使用优惠券");

        findViewById(R.id.iv_app_return).setOnClickListener(this);

        listView = (RecyclerView) findViewById(R.id.list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UseCouponAdapter(this, this.coupons);
        adapter.setListener(this);

        // Inflated without a parent and given full-size RecyclerView layout params so it fills the
        // list area when handed to the adapter; the loading image, empty box and retry icon all
        // live inside it.
        emptyView = LayoutInflater.from(this).inflate(R.layout.check_list_empty_error_view, null, false);
        emptyIcon = emptyView.findViewById(R.id.check_empty_icon);
        defaultEmptyMsg = getString(R.string.default_empty_msg);
        emptyMsgVew = (TextView) emptyView.findViewById(R.id.check_empty_msg);
        emptyMsgVew.setText(defaultEmptyMsg);
        emptyBox = emptyView.findViewById(R.id.check_empty_box);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        iv_load = (ImageView) emptyView.findViewById(R.id.iv_load);
        Glide.with(getActivity()).load(R.mipmap.page_load).into(iv_load);

        adapter.setEmptyView(emptyView);
        listView.setAdapter(adapter);

        presenter = new CouponPresenter(this, this);
        // Requests the list for this record's park and record ids; the retry tap in onClick
        // repeats this call with the same arguments.
        presenter.getCouponList("1", parkRecord.getParkId(), parkRecord.getRecodeId());
        showLoading();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_app_return:
                finish();
                break;
            // Reachable only once hideLoading has attached this listener, that is, after an empty
            // or failed load; it repeats the first request and shows the loading image again.
            case R.id.check_empty_icon:
                presenter.getCouponList("1", parkRecord.getParkId(), parkRecord.getRecodeId());
                showLoading();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_use_coupon);

        // The record supplies the ids for every coupon request, so without it the screen shows a
        // toast and closes before initUI can dereference it.
        parkRecord = (ParkRecord) getIntent().getSerializableExtra(QUERY_RECORD);
        if (parkRecord == null) {
            ToastUtils.showToast(this, "数据异常");
            finish();
            return;
        }

        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * This screen loads only the first coupon list, so the fee callbacks and the "more coupons"
     * callbacks required by CouponReceiveView do nothing.
     */
    @Override
    public void onReceiveSuccess(String fee) {
        return;
    }

    @Override
    public void onReceiveFailed(int code, String message) {
        return;
    }

    @Override
    public void onCouponReceiveSuccess(List<CouponReceive> coupons, int total) {
        // There are three outcomes. A non-empty list hides the box and disables retry. An empty
        // list shows the default empty message with retry. A null list shows a load-error message
        // with retry. isEmpty is passed as both flags, so retry is enabled exactly when the box is
        // shown.
        String msg = null;
        boolean isEmpty = true;
        if (coupons != null) {
            // Clearing first means a retry replaces the earlier results instead of appending to
            // them; the list is left untouched when the response is null.
            this.coupons.clear();
            this.coupons.addAll(coupons);
            if (this.coupons.size() == 0) {
                msg = getString(R.string.default_empty_msg);
            } else {
                isEmpty = false;
            }
        } else {
            msg = "数据加载异常";
        }
        hideLoading(isEmpty, isEmpty, msg);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCouponReceiveFailed(int code, String message) {
        // A failure shows the box with the presenter's message and enables retry, while the list
        // keeps whatever it held before.
        hideLoading(true, true, message);

    }

    @Override
    public void onMoreCouponReceiveSuccess(List<CouponReceive> coupons, int total) {
        return;
    }

    @Override
    public void onMoreCouponReceiveFailed(int code, String message) {
        return;
    }

    @Override
    public void onItemClick(CouponReceive coupon) {
        // The chosen coupon goes back under the key "CouponReceive" with RESULT_OK, for a caller
        // that started this screen for a result. A null item only raises an alert whose listener
        // does nothing, and the screen stays open.
        if (coupon != null) {
            Intent data = new Intent();
            data.putExtra("CouponReceive", coupon);
            setResult(RESULT_OK, data);
            finish();
        } else {
            alert("数据异常", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
