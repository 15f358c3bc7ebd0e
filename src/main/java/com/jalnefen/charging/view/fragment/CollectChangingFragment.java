/*
 * Shows the user's saved charging piles in a pull-to-refresh list and lets them open a pile's
 * details or start navigation in an installed map app. Loading goes through
 * ChangingCollectPresenter. onRefresh sends the request and sets isQuery, and the list success or
 * failure callback clears the flag, refills the shared mList the adapter reads, and switches the
 * adapter's empty view between its loading image and its message box. Navigation starts in the
 * adapter callback, goes through a MapChooseMenus dialog, and comes back into mapChoose, which
 * hands the coordinates to navigater. Returning from the detail screen with RESULT_OK reloads the
 * list.
 */
package com.jalnefen.charging.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseFragment;
import com.jalnefen.charging.core.app.MyApplication;
import com.jalnefen.charging.dialog.MapChooseMenus;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.ChargingPile;
import com.jalnefen.charging.presenter.ChangingCollectPresenter;
import com.jalnefen.charging.presenter.view.ChangingCollectView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.utils.Util;
import com.jalnefen.charging.view.activity.UIChargingDetailActivity;
import com.jalnefen.charging.view.adapter.CollectChangingAdapter;
import com.jalnefen.charging.view.refreshview.OnRefreshListener;
import com.jalnefen.charging.view.refreshview.RefreshLayout;
import com.jalnefen.charging.view.refreshview.SmartRefreshLayout;
import com.bumptech.glide.Glide;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class CollectChangingFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, MapChooseMenus.OnChooseListener, CollectChangingAdapter.OnCollectListener, ChangingCollectView {


    /**
     * Request code for the detail screen; onActivityResult does not compare it, so an OK result
     * from any request triggers a reload.
     */
    private static final int REQUEST_CHARGING_DETAIL_CODE = 0x102;


    private SmartRefreshLayout refresh_layout;
    private RecyclerView rcl_detail;
    private CollectChangingAdapter adapter;
    private View emptyView;
    private View emptyIcon;
    private String defaultEmptyMsg;
    private TextView emptyMsgVew;
    private View emptyBox;
    /**
     * True while a list request is in flight; onRefresh sends no new request until a list callback
     * resets it to false.
     */
    private boolean isQuery =false;
    /**
     * The adapter holds this same list object; callbacks change it in place with clear and addAll
     * and then call notifyDataSetChanged, so reassigning the field would leave the adapter showing
     * the old list.
     */
    private List<ChargingPile> mList = new ArrayList<>();
    private ImageView iv_load;

    private ChangingCollectPresenter changingCollectPresenter;


    public CollectChangingFragment() {
        // Required empty public constructor
    }

    public static CollectChangingFragment newInstance(String param) {
        CollectChangingFragment fragment = new CollectChangingFragment();
        Bundle args = new Bundle();
        args.putString("", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any RESULT_OK, whatever the requestCode.
        if (resultCode == Activity.RESULT_OK){
            onRefresh(refresh_layout);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_love_changing, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    /**
     * Wires the refresh layout, the list and the adapter, then builds the empty view that holds
     * both the animated loading image and the message box; the presenter must exist before the
     * onRefresh call at the end.
     */
    private void initUI(View rootView) {
        refresh_layout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshListener(this);
        rcl_detail = (RecyclerView) rootView.findViewById(R.id.rcl_detail);
        rcl_detail.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CollectChangingAdapter(getActivity(), mList);
        adapter.setListener(this);


        // Inflated without a parent so the adapter can own it; the full-size layout params below
        // let it fill the list area.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.check_list_empty_collect_changing_view, null, false);
        emptyIcon = emptyView.findViewById(R.id.check_empty_icon);
        defaultEmptyMsg = "暂时没有收藏任何东西…";
        emptyMsgVew = ((TextView) emptyView.findViewById(R.id.check_empty_msg));
        emptyMsgVew.setText(defaultEmptyMsg);
        emptyBox = emptyView.findViewById(R.id.check_empty_box);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        iv_load = (ImageView) emptyView.findViewById(R.id.iv_load);
        // Glide plays the page_load resource in the loading image, which showLoading and
        // hideLoading toggle.
        Glide.with(getActivity()).load(R.mipmap.page_load).into(iv_load);


        adapter.setEmptyView(emptyView);
        rcl_detail.setAdapter(adapter);

        // Must be created before onRefresh below, which calls into the presenter.
        changingCollectPresenter = new ChangingCollectPresenter(getActivity(),this);
        onRefresh(refresh_layout);
    }


    /**
     * Opens the map picker as a full-width dialog at the bottom of the screen, seeded with the
     * pile's longitude and latitude; the user's choice comes back through mapChoose.
     */
    private void chooseMap(ChargingPile chargingPile) {
        MapChooseMenus mapChooseMenus = new MapChooseMenus(getContext(),chargingPile.getLng(),chargingPile.getLat());
        mapChooseMenus.setListener(this);
        mapChooseMenus.getWindow().setGravity(Gravity.BOTTOM);
        mapChooseMenus.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
        mapChooseMenus.show();
    }


    @Override
    public void mapChoose(int navType, String lng, String lat) {
        // The dialog passes longitude first but navigater takes latitude first, hence the swapped
        // order; a string that is not a number makes Double.valueOf throw NumberFormatException.
        navigater(navType,Double.valueOf(lat),Double.valueOf(lng));
    }

    /**
     * 高德坐标转百度坐标
     */

    private static double x_PI = 3.14159265358979324 * 3000.0 / 180.0;
    /**
     * Moves the point into polar form, nudges the radius by a small sine term and the angle by a
     * small cosine term, both scaled by x_PI, then goes back to Cartesian with fixed offsets;
     * returns {lng, lat}. For (0, 0): z = 0 and theta = 0.000003, so the result is {0.0065,
     * 0.006}.
     */
    private double[] gaoDeToBaidu(double lng,double lat){
        double bd[] = new double[2];
        double x = lng, y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_PI);
        bd[0] = z * Math.cos(theta) + 0.0065;
        bd[1] = z * Math.sin(theta) + 0.006;
        return bd;
    }

    /**
     * navType 0 opens Baidu Map with the converted coordinates; 1 opens the Gaode app with the
     * coordinates unchanged; any other value does nothing. In both branches a toast replaces
     * navigation when the target package is not installed.
     */
    private void navigater(int navType, double lat, double lng) {
        switch (navType){
            case 0:
                if (Util.isInstallByread("com.baidu.BaiduMap")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage("com.baidu.BaiduMap");
                    double[] locations = gaoDeToBaidu(lng,lat);
                    // Latitude (index 1) goes before longitude (index 0) in the location
                    // parameter.
                    String url= "intent://map/navi?location="+locations[1]+","+locations[0]+"&type=TIME"+"&src=thirdapp.navi.hndist.sydt"
                            +"#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                    // If the intent URI fails to parse, the error is only logged and no navigation
                    // starts.
                    try {
                        Intent intent1 = Intent.getIntent(url);
                        startActivity(intent1);
                    } catch (URISyntaxException e) {
                        LogUtils.e(e.getMessage());
                    }

                }else {
                    ToastUtils.showToast(getActivity(),"当前手机未安装百度地图，功能不可用。");
                }
                break;
            case 1:
                if (Util.isInstallByread("com.autonavi.minimap")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="+"高德地图"+"&lat="
                            + lat+ "&lon=" + lng + "&dev=0&style=" + 2));
                    intent.setPackage("com.autonavi.minimap");
                    startActivity(intent);
                }else {
                    ToastUtils.showToast(getActivity(),"当前手机未安装高德地图，功能不可用。");
                }
                break;
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Closes the pull indicator without sending a second request while one is pending.
        if (isQuery){
            refreshlayout.finishRefresh();
            return;
        }
        changingCollectPresenter.onChangingCollectList("","");
        isQuery = true;
        // Hides the message box and shows the loading image until a list callback calls
        // hideLoading.
        showLoading();
    }

    /**
     * Always hides the loading image. isShow decides whether the message box is visible, a null or
     * empty msg keeps the current text, and clickable makes the empty icon call onClick so the
     * user can retry.
     */
    private void hideLoading(boolean isShow, boolean clickable, String msg) {

        if (iv_load.getVisibility()==View.VISIBLE)
            iv_load.setVisibility(View.INVISIBLE);
        if (isShow) {
            if (emptyBox.getVisibility() != View.VISIBLE)
                emptyBox.setVisibility(View.VISIBLE);
        } else {
            if (emptyBox.getVisibility() == View.VISIBLE)
                emptyBox.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(msg))
            emptyMsgVew.setText(msg);
        if(clickable)
            emptyIcon.setOnClickListener(this);
        else
            emptyIcon.setOnClickListener(null);
    }

    private void showLoading(){
        if (emptyBox.getVisibility() == View.VISIBLE)
            emptyBox.setVisibility(View.INVISIBLE);
        if (iv_load.getVisibility() !=View.VISIBLE)
            iv_load.setVisibility(View.VISIBLE);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

        case R.id.check_empty_icon:
            // Retries the load; this listener is attached only when hideLoading ran with clickable
            // set to true.
            onRefresh(refresh_layout);
            break;
        default:
            break;
    }
    }


    @Override
    public void onItemNagativeClicked(ChargingPile chargingPile) {
        if (chargingPile!=null)
            chooseMap(chargingPile);
    }

    /**
     * Opens the detail screen for a result, so a RESULT_OK on return reloads the list.
     */
    @Override
    public void onItemInfoClicked(ChargingPile chargingPile) {
        if (chargingPile!=null){
            Intent intent =  new Intent(getActivity(), UIChargingDetailActivity.class);
            intent.putExtra("query_charging_pile_id",chargingPile.getParkId());
            intent.putExtra("query_charging_pile_rdius",chargingPile.getRadius());
            startActivityForResult(intent,REQUEST_CHARGING_DETAIL_CODE);
        }

    }

    @Override
    public void onChangingCollectSuccess() {
    }

    @Override
    public void onChangingCollectFail(int code, String msg) {

    }

    @Override
    public void onChangingCollectListSuccess(List<ChargingPile> chargingPileList) {
        // Reset first so that a later refresh is accepted.
        isQuery = false;
        refresh_layout.finishRefresh();
        // A non-empty list hides the message box. An empty list shows the default message with
        // retry enabled. A null list shows a load-error message with retry enabled and leaves
        // mList holding its previous contents.
        if (chargingPileList !=null){
            mList.clear();
            mList.addAll(chargingPileList);
            if (mList.size()!=0){
                hideLoading(false,false,null);
            }else {
                String data_empty_msg = "暂时没有收藏任何东西…";
                hideLoading(true,true,data_empty_msg);
            }
        }else {
            String data_empty_msg = "数据加载异常";
            hideLoading(true,true,data_empty_msg);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onChangingCollectListFail(int code, String msg) {
        isQuery =false;
        refresh_layout.finishRefresh();
        // Also ends any load-more state, then shows the presenter's message with retry enabled;
        // mList is left unchanged.
        refresh_layout.finishLoadmore();
        hideLoading(true,true,msg);
    }

    @Override
    public void onChangingCollectDelSuccess() {
    }

    @Override
    public void onChangingCollectDelFail(int code, String msg) {
    }
}
