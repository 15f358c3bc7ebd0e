/*
 * Shows the user's saved parks in a pull-to-refresh list, with item actions to remove a favourite,
 * open the park's rules or navigate there in an installed map app. ParkCollectPresenter loads the
 * list and deletes favourites. onRefresh sets isQuery before each request, and the list callbacks
 * clear it, refill the shared mList and switch the adapter's empty view between its loading image
 * and its message box. Removing a favourite first asks for confirmation, and the delete success
 * callback reloads the list. Navigation goes from the adapter callback through a MapChooseMenus
 * dialog into mapChoose and navigater.
 */
package com.jalnefen.charging.view.fragment;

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
import com.jalnefen.charging.model.entity.ParkInfoOrg;
import com.jalnefen.charging.presenter.ParkCollectPresenter;
import com.jalnefen.charging.presenter.view.ParkCollectView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.utils.Util;
import com.jalnefen.charging.view.activity.UIRulesActivity;
import com.jalnefen.charging.view.adapter.CollectParkAdapter;
import com.jalnefen.charging.view.refreshview.OnRefreshListener;
import com.jalnefen.charging.view.refreshview.RefreshLayout;
import com.jalnefen.charging.view.refreshview.SmartRefreshLayout;
import com.bumptech.glide.Glide;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class CollectParkFragment extends BaseFragment  implements View.OnClickListener, OnRefreshListener, CollectParkAdapter.OnCollectListener, ParkCollectView, MapChooseMenus.OnChooseListener {


    private SmartRefreshLayout refresh_layout;
    private RecyclerView rcl_detail;
    private CollectParkAdapter adapter;
    private View emptyView;
    private View emptyIcon;
    private String defaultEmptyMsg;
    private TextView emptyMsgVew;
    private View emptyBox;
    /**
     * Blocks overlapping list requests; set in onRefresh and cleared only by the list success or
     * failure callbacks.
     */
    private boolean isQuery =false;
    private ParkCollectPresenter parkCollectPresenter;
    /**
     * The adapter holds this same list object; it is changed in place and followed by
     * notifyDataSetChanged, so the field must not be reassigned.
     */
    private List<ParkInfoOrg> mList = new ArrayList<>();
    private ImageView iv_load;

    public CollectParkFragment() {
        // Required empty public constructor
    }


    public static CollectParkFragment newInstance(String param) {
        CollectParkFragment fragment = new CollectParkFragment();
        Bundle args = new Bundle();
        args.putString("", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_love_park, container, false);

    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    /**
     * Builds the list, the adapter and the empty view, with its loading image and message box,
     * then creates the presenter before the first onRefresh needs it.
     */
    private void initUI(View rootView) {
        refresh_layout = (SmartRefreshLayout)rootView.findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshListener(this);
        rcl_detail = (RecyclerView) rootView.findViewById(R.id.rcl_detail);
        rcl_detail.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CollectParkAdapter(getActivity(),mList);
        adapter.setListener(this);

        // Inflated without a parent and given full-size layout params so it fills the list area
        // when the adapter shows it; its default text comes from a string resource.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.check_list_empty_error_view, null, false);
        emptyIcon = emptyView.findViewById(R.id.check_empty_icon);
        defaultEmptyMsg = getString(R.string.default_empty_msg);
        emptyMsgVew = ((TextView) emptyView.findViewById(R.id.check_empty_msg));
        emptyMsgVew.setText(defaultEmptyMsg);
        emptyBox = emptyView.findViewById(R.id.check_empty_box);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        iv_load = (ImageView) emptyView.findViewById(R.id.iv_load);
        Glide.with(getActivity()).load(R.mipmap.page_load).into(iv_load);
        adapter.setEmptyView(emptyView);
        rcl_detail.setAdapter(adapter);

        parkCollectPresenter = new ParkCollectPresenter(getActivity(),this);

        onRefresh(refresh_layout);
    }

    /**
     * Shows the map picker as a full-width bottom dialog for the park's longitude and latitude;
     * the user's pick arrives in mapChoose.
     */
    private void chooseMap(ParkInfoOrg park) {
        MapChooseMenus  mapChooseMenus = new MapChooseMenus(getContext(),park.getLng(),park.getLat());
        mapChooseMenus.setListener(this);
        mapChooseMenus.getWindow().setGravity(Gravity.BOTTOM);
        mapChooseMenus.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
        mapChooseMenus.show();
    }


    @Override
    public void mapChoose(int navType, String lng, String lat) {
        // Swaps the order because navigater takes latitude first; a string that is not a number
        // makes Double.valueOf throw NumberFormatException.
        navigater(navType,Double.valueOf(lat),Double.valueOf(lng));
    }

    /**
     * 高德坐标转百度坐标
     */

    private static double x_PI = 3.14159265358979324 * 3000.0 / 180.0;
    /**
     * Polar-form transform: the radius gets a small sine term and the angle a small cosine term,
     * both scaled by x_PI, then fixed offsets are added; returns {lng, lat}. Input (0, 0) yields
     * {0.0065, 0.006}.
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
     * 0 opens Baidu Map with converted coordinates, 1 opens the Gaode app with the raw ones, other
     * values do nothing; a toast appears instead when the target package is missing.
     */
    private void navigater(int navType, double lat, double lng) {
        switch (navType){
            case 0:
                if (Util.isInstallByread("com.baidu.BaiduMap")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage("com.baidu.BaiduMap");
                    double[] locations = gaoDeToBaidu(lng,lat);
                    // Latitude (index 1) goes before longitude (index 0).
                    String url= "intent://map/navi?location="+locations[1]+","+locations[0]+"&type=TIME"+"&src=thirdapp.navi.hndist.sydt"
                            +"#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                    // A URI parse failure is logged and no activity starts.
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

        // Ends the pull gesture without a second request while one is pending.
        if (isQuery){
            refreshlayout.finishRefresh();
            return;
        }
        parkCollectPresenter.onParkCollectList();
        isQuery = true;
        showLoading();
    }


    /**
     * Always hides the loading image. isShow controls the message box, an empty or null msg keeps
     * the current text, and clickable makes a tap on the empty icon retry through onClick.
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
                // Retries the list load; reachable only after hideLoading attached this listener.
                onRefresh(refresh_layout);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemCollectClicked(final ParkInfoOrg parkInfoOrg) {
        if (parkInfoOrg !=null){
            alert("提示", "确定", "确定取消收藏吗？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (parkInfoOrg.isCollect())
                        parkCollectPresenter.onParkCollectDel(parkInfoOrg);
                }
            });
        }

    }

    @Override
    public void onItemNagativeClicked(ParkInfoOrg parkInfoOrg) {
        chooseMap(parkInfoOrg);
    }

    /**
     * Opens the rules screen for the park's id; a null item only shows a toast.
     */
    @Override
    public void onItemRulesClicked(ParkInfoOrg parkInfoOrg) {
        if (parkInfoOrg !=null){
            Intent intent = new Intent(getActivity(), UIRulesActivity.class);
            intent.putExtra("query_park_id",parkInfoOrg.getParkId());
            startActivity(intent);
        }else
            ToastUtils.showToast(getActivity(),"数据异常");
    }

    @Override
    public void onParkCollectSuccess(ParkInfoOrg parkInfoOrg) {
        // Marks the park as collected and redraws the list so the adapter reflects the new flag.
        if (parkInfoOrg !=null)
            parkInfoOrg.setCollect(true);
        adapter.notifyDataSetChanged();

        alert("收藏成功",null);

    }

    @Override
    public void onParkCollectFail(int code, String msg) {
        alert(msg,null);
    }

    @Override
    public void onParkCollectListSuccess(List<ParkInfoOrg> parkInfoOrgList) {
        // Cleared first so later refreshes, including the one after a delete, are accepted.
        isQuery = false;
        refresh_layout.finishRefresh();
        if (parkInfoOrgList !=null){
            mList.clear();
            mList.addAll(parkInfoOrgList);
            if (mList.size()!=0){
                // Every listed entry is a saved park, so each non-null one is flagged collected;
                // this lets the isCollect check in the delete confirmation pass.
                for (ParkInfoOrg parkInfoOrg :mList){
                    if (parkInfoOrg !=null)
                        parkInfoOrg.setCollect(true);
                }
                hideLoading(false,false,null);
            }else {
                // An empty list shows the default message; a null list below shows a load-error
                // message and leaves mList as it was; both enable retry.
                String data_empty_msg =getString(R.string.default_empty_msg);
                hideLoading(true,true,data_empty_msg);
            }
        }else {
            String data_empty_msg = "数据加载异常";
            hideLoading(true,true,data_empty_msg);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onParkCollectListFail(int code, String msg) {

        isQuery =false;
        refresh_layout.finishRefresh();
        // Also ends any load-more state before showing the presenter's message with retry enabled.
        refresh_layout.finishLoadmore();
        hideLoading(true,true,msg);
    }

    @Override
    public void onParkCollectDelSuccess(ParkInfoOrg parkInfoOrg) {
        alert("取消收藏成功",null);
        // Reloads so the removed park disappears; if a list request is still pending, onRefresh
        // drops this call.
        onRefresh(refresh_layout);
    }

    @Override
    public void onParkCollectDelFail(int code, String msg) {
        alert(msg,null);
    }
}
