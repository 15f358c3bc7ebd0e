/*
 * Shows the user's saved charging stations in a pull-to-refresh list and sends the user to a map
 * app for navigation. On start, the activity gets location permission, then starts an AMap
 * location client. Each location fix calls onRefresh, which asks ChangingCollectPresenter for the
 * list using the current coordinates. The presenter's list callbacks fill mList and switch the
 * adapter's empty view between a loading animation and a message. The isQuery flag keeps only one
 * request in flight. Tapping an item opens the station detail screen. Tapping its navigation
 * button opens a bottom menu whose choice comes back through mapChoose and navigater.
 */
package com.jalnefen.charging.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.core.app.MyApplication;
import com.jalnefen.charging.dialog.MapChooseMenus;
import com.jalnefen.charging.dialog.PermissionInformDlg;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.ChargingPile;
import com.jalnefen.charging.model.entity.singleton.AMP;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.presenter.ChangingCollectPresenter;
import com.jalnefen.charging.presenter.view.ChangingCollectView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.utils.Util;
import com.jalnefen.charging.view.adapter.SearchChargingAdapter;
import com.jalnefen.charging.view.refreshview.OnRefreshListener;
import com.jalnefen.charging.view.refreshview.RefreshLayout;
import com.jalnefen.charging.view.refreshview.SmartRefreshLayout;
import com.bumptech.glide.Glide;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class UICollectChargingActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener,
        SearchChargingAdapter.OnChargingItemListener, ChangingCollectView, MapChooseMenus.OnChooseListener, PermissionInformDlg.OnPermissionApplyListener, AMapLocationListener {

    //充电站列表跳转到充电站详情页面的请求码
    private static final int REQUEST_CHARGING_DETAIL_CODE = 258;
    // UI Object：标题
    private TextView tv_title;

    // UI Object：刷新布局
    private SmartRefreshLayout refresh_layout;

    // UI Object：收藏的充电站列表
    private RecyclerView rcl_detail;
    private SearchChargingAdapter adapter;

    // UI Object : 空数据界面
    private View emptyView,emptyIcon, emptyBox;
    private TextView emptyMsgVew;
    private String defaultEmptyMsg;

    // UI Object：加载动画
    private ImageView iv_load;

    /**
     * True from the moment onRefresh sends a list request until onChangingCollectListSuccess or
     * onChangingCollectListFail clears it. Refreshes that arrive in between only close the
     * pull-to-refresh indicator.
     */
    private boolean isQuery = false;
    private List<ChargingPile> mList = new ArrayList<>();
    //定位相关
    private AMapLocationClient client;
    private AMapLocation currentLocation;
    /**
     * Both stay 0 until the first location fix arrives, so a list request sent before then carries
     * "0.0" for latitude and longitude.
     */
    private double mCurrentLat = 0;
    private double mCurrentLon = 0;
    //充电列表接口
    private ChangingCollectPresenter changingCollectPresenter;

    /**
     * Opens the map-choice menu pinned to the bottom and stretched to the full screen width. The
     * station's lng and lat go in as given, and the user's pick returns through mapChoose.
     */
    private void chooseMap(ChargingPile chargingPile) {
        MapChooseMenus menus = new MapChooseMenus(this, chargingPile.getLng(),chargingPile.getLat());
        menus.setListener(this);
        Window dialogWindow = menus.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getAttributes().width = (int) MyApplication.screenWidth;
        menus.show();
    }

    /**
     * 高德坐标系 -百度坐标系纠偏
     * @param gg_lon 高德经度
     * @param gg_lat 高德纬度
     * @return 百度坐标 {经度, 纬度}
     */
    private double[] gaoDeToBaidu(double gg_lon,double gg_lat){
        // The point is treated as a vector (x = longitude, y = latitude). The radius z and angle
        // theta each get a small sine or cosine term, then the point is rebuilt with cos and sin,
        // and fixed offsets are added to each axis. Longitude is returned first, at index 0.
        double x = gg_lon,y = gg_lat;
        // 52.35987755982988 = PI * 3000 / 180
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return  new double[]{bd_lon,bd_lat};
    }

    /**
     * Ends the loading state. isShowEmpty toggles the empty-message box. A null or empty emptyMsg
     * keeps whatever text is already shown. isEnableRefresh makes the empty icon tappable, and a
     * tap retries the query through onClick. When it is false, the listener is removed, which is
     * what happens when the list has data.
     */
    private void hideLoading(boolean isShowEmpty, boolean isEnableRefresh, String emptyMsg) {
        if (iv_load.getVisibility() == View.VISIBLE)
            iv_load.setVisibility(View.INVISIBLE);

        if (isShowEmpty) {
            if (emptyBox.getVisibility() != View.VISIBLE)
                emptyBox.setVisibility(View.VISIBLE);
        } else if (emptyBox.getVisibility() == View.VISIBLE) {
            emptyBox.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(emptyMsg))
            emptyMsgVew.setText(emptyMsg);

        if (isEnableRefresh) {
            emptyIcon.setOnClickListener(this);
        } else {
            emptyIcon.setOnClickListener(null);
        }
    }

    private void initUI() {
        // 初始化标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的收藏");

        // 初始化点击事件
        findViewById(R.id.iv_app_return).setOnClickListener(this);

        // 初始化刷新布局
        refresh_layout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshListener(this);

        // 初始化充电站列表
        rcl_detail = (RecyclerView) findViewById(R.id.rcl_detail);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rcl_detail.setLayoutManager(layoutManager);
        adapter = new SearchChargingAdapter(getActivity(), mList);
        adapter.setListener(this);

        // 初始化空数据
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.check_list_empty_collect_changing_view, null, false);
        emptyIcon = emptyView.findViewById(R.id.check_empty_icon);
        defaultEmptyMsg = "暂未查询到相关内容";

        emptyMsgVew = (TextView) emptyView.findViewById(R.id.check_empty_msg);
        emptyMsgVew.setText(defaultEmptyMsg);

        emptyBox = emptyView.findViewById(R.id.check_empty_box);

        // The empty view is inflated without a parent, so it needs explicit RecyclerView layout
        // params to fill the list area when the adapter shows it.
        ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);

        // 设置首次加载界面
        iv_load = (ImageView) emptyView.findViewById(R.id.iv_load);
        // The loading animation lives inside the empty view, so it is visible while the list is
        // empty during the first query.
        Glide.with(getActivity()).load(R.mipmap.page_load).into(iv_load);


        // 设置空数据界面
        adapter.setEmptyView(emptyView);

        // 绑定数据
        rcl_detail.setAdapter(adapter);
        changingCollectPresenter = new ChangingCollectPresenter(this, this);

        //定位
        if (!checkPermission(PermissionManager.LOCATION)) {
            showPermissionInformDlg(PermissionManager.REQUEST_LOCATION);
        } else {
            // The same null check appears in handleMsg, so only one client is created and its
            // listener is set once.
            if (client == null) {
                client = AMP.getAmp().createClient();
                client.setLocationListener(this);
            }
            client.startLocation();
        }
    }

    /**
     * 根据选择的位置跳转至相应地图app
     *
     * @param type 0 百度地图，1 高德地图
     */
    private void navigater(int type, double lat, double lon) {
        //进行跳转
        if (type == 0) {
            //baidu
            if (Util.isInstallByread("com.baidu.BaiduMap")) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setPackage("com.baidu.BaiduMap");
                // gaoDeToBaidu takes (lon, lat) and returns {lon, lat}. The URL below therefore
                // writes index 1 (latitude) before index 0 (longitude).
                double[] latlons = gaoDeToBaidu(lon, lat);
                try {
                    intent = Intent.getIntent("intent://map/navi?location=" + latlons[1] + "," + latlons[0] + "&type=TIME&src=thirdapp.navi.hndist.sydt#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    LogUtils.e(e.getMessage());
                }
            } else {
                ToastUtils.showToast(getActivity(), "当前手机未安装百度地图，功能不可用。");
            }
        } else if (type == 1) {
            //gaode
            if (Util.isInstallByread("com.autonavi.minimap")) {
                // The AMap app gets the station's coordinates unconverted, with lat before lon.
                String url = "androidamap://navi?" + "sourceApplication=高德地图" + "&lat=" + lat + "&lon=" + lon + "&dev=0" + "&style=2";
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.setPackage("com.autonavi.minimap");
                startActivity(intent);
            } else {
                ToastUtils.showToast(getActivity(), "当前手机未安装高德地图，功能不可用。");
            }
        }
    }

    /**
     * Hides the empty-message box and shows the loading animation. The visibility checks avoid
     * setting a state that is already in place.
     */
    private void showLoading() {
        if (emptyBox.getVisibility() == View.VISIBLE)
            emptyBox.setVisibility(View.INVISIBLE);

        if (iv_load.getVisibility() != View.VISIBLE)
            iv_load.setVisibility(View.VISIBLE);
    }

    private void showPermissionInformDlg(int requestCode) {
        PermissionInformDlg dlg = new PermissionInformDlg(this, requestCode);
        dlg.setListener(this);
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * Runs location when the REQUEST_LOCATION message arrives, for example the one
     * onPermissionApply posts on versions below Lollipop. Client creation mirrors initUI.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case PermissionManager.REQUEST_LOCATION:
                if (client == null) {
                    client = AMP.getAmp().createClient();
                    client.setLocationListener(this);
                }
                client.startLocation();
                break;
        }
    }

    @Override
    public void mapChoose(int mapNum, String lon, String lat) {
        // The menu returns coordinates as strings. Double.valueOf throws NumberFormatException if
        // either is not a number.
        navigater(mapNum, Double.valueOf(lat), Double.valueOf(lon));
    }

    @Override
    public void onChangingCollectDelFail(int code, String msg) {

    }

    @Override
    public void onChangingCollectDelSuccess() {

    }

    @Override
    public void onChangingCollectFail(int code, String msg) {

    }

    @Override
    public void onChangingCollectListFail(int code, String msg) {
        isQuery = false;
        refresh_layout.finishRefresh();
        refresh_layout.finishLoadmore();
        hideLoading(true, true, msg);
    }

    @Override
    public void onChangingCollectListSuccess(List<ChargingPile> chargingPileList) {
        // Clearing isQuery lets the next location fix or pull start a new request. A null list
        // shows "数据加载异常". An empty list shows the default message with tap-to-retry on. Any rows
        // hide the message box and turn retry off.
        isQuery = false;
        refresh_layout.finishRefresh();
        String emptyMsg;
        if (chargingPileList != null) {
            mList.clear();
            mList.addAll(chargingPileList);
            if (mList.size() != 0) {
                hideLoading(false, false, null);
            } else {
                emptyMsg = "暂未查询到相关内容";
                hideLoading(true, true, emptyMsg);
            }
        } else {
            emptyMsg = "数据加载异常";
            hideLoading(true, true, emptyMsg);
        }
        // Called in every branch, so an empty or unchanged list is redrawn too, and the adapter
        // can show its empty view.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChangingCollectSuccess() {

    }

    @Override
    public void onChargingItemClicked(ChargingPile chargingPile) {
        if (chargingPile != null) {
            Intent intent = new Intent(getActivity(), UIChargingDetailActivity.class);
            // The detail screen receives the station's park id and radius under these two keys.
            intent.putExtra("query_charging_pile_id", chargingPile.getParkId());
            intent.putExtra("query_charging_pile_rdius", chargingPile.getRadius());
            startActivityForResult(intent, REQUEST_CHARGING_DETAIL_CODE);
        }
    }

    @Override
    public void onChargingItemNavigationClicked(ChargingPile chargingPile) {
        if (chargingPile != null) {
            chooseMap(chargingPile);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_app_return:
                finish();
                break;
            case R.id.check_empty_icon:
                // The empty icon only has this listener while hideLoading enabled refresh, so a
                // tap here is a retry through the same isQuery guard.
                onRefresh(refresh_layout);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_collect_charging);

        initUI();
    }

    @Override
    protected void onDestroy() {
        // Stops updates and releases the client before the activity goes away. Clearing the field
        // keeps a later null check from reusing a destroyed client.
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            currentLocation = aMapLocation;
            mCurrentLat = currentLocation.getLatitude();//获取纬度
            mCurrentLon = currentLocation.getLongitude();//获取经度
            // Every fix, not just the first, triggers a refresh. While a request is in flight, the
            // isQuery guard drops it.
            onRefresh(refresh_layout);
        }
    }

    @Override
    public void onPermissionApply(int requestCode) {
        // On Lollipop and later, the base activity's requestMyPermissions handles the request.
        // Older versions skip the request and post requestCode to the handler straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestMyPermissions(requestCode);
        } else {
            handler.sendEmptyMessage(requestCode);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
       // A refresh during an open request only ends the pull animation and keeps the earlier
       // request's result.
       if (isQuery) {
           refreshLayout.finishRefresh();
           return;
       }
       changingCollectPresenter.onChangingCollectList(String.valueOf(mCurrentLon), String.valueOf(mCurrentLat));
        // The flag and loading view are set after the request is sent. The matching callback
        // clears the flag and hides the loader.
        isQuery = true;
        showLoading();
    }

}
