/*
 * Runs the charging-pile search screen, which has a keyword box, a tappable search history, a
 * district picker and a paged result list. Each query uses a district from a province, city and
 * district tree built from a flat region list. The location fix and that list can arrive in either
 * order; whichever comes second matches the fix's names against the tree, falls back to the first
 * district, and starts the immediate search if the intent asked for one. onSearch resets paging
 * and calls onRefresh for page 1, onLoadmore asks for later pages, and the presenter callbacks
 * clear isQuery, advance pageNum and switch between the loading and empty views. History is one
 * comma-joined string in Me.info() that the history methods split, reorder and write back.
 */
package com.jalnefen.charging.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.core.app.MyApplication;
import com.jalnefen.charging.dialog.MapChooseMenus;
import com.jalnefen.charging.dialog.PermissionInformDlg;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.ChargingPile;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.RegionArea;
import com.jalnefen.charging.model.entity.singleton.AMP;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.presenter.RegionAreaPresenter;
import com.jalnefen.charging.presenter.SearchChargingPresenter;
import com.jalnefen.charging.presenter.view.ChargingPileView;
import com.jalnefen.charging.presenter.view.RegionAreaView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.utils.Util;
import com.jalnefen.charging.view.adapter.SearchChargingAdapter;
import com.jalnefen.charging.view.adapter.SearchHistoryAdapter;
import com.jalnefen.charging.view.custom.CommonEditInput;
import com.jalnefen.charging.view.refreshview.OnRefreshLoadmoreListener;
import com.jalnefen.charging.view.refreshview.RefreshLayout;
import com.jalnefen.charging.view.refreshview.SmartRefreshLayout;
import com.bumptech.glide.Glide;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UISearchChargingActivity extends BaseActivity implements View.OnClickListener,
        MapChooseMenus.OnChooseListener, OnRefreshLoadmoreListener ,
        SearchChargingAdapter.OnChargingItemListener,AMapLocationListener,
        RegionAreaView,ChargingPileView,PermissionInformDlg.OnPermissionApplyListener,
        TextView.OnEditorActionListener, TextWatcher,SearchHistoryAdapter.OnItemClickListener{

    /**
     * Intent extra key; when true, the screen searches as soon as a location fix and the region
     * tree are both available, without waiting for input.
     */
    public static final String IMMEDIATELY_LOAD_TYPE = "immediately_load_type";
    private CommonEditInput et_charging_info;
    private ImageView iv_input_del;//重置
    private RelativeLayout rl_search_history;
    private ImageView iv_clear_history;
    private RecyclerView history_list_view;//历史搜索
    private RecyclerView charging_list_view;//充电桩列表
    private RelativeLayout rl_city;
    private TextView tv_city;
    private TextView tv_search;
    private SmartRefreshLayout refreshLayout;
    private SearchChargingAdapter searchChargingAdapter;
    private SearchHistoryAdapter searchHistoryAdapter;
    private View emptyView;
    private TextView emptyMsgVew;
    private View emptyBox;
    private View emptyIcon;
    private ImageView iv_load;
    private String defaultEmptyMsg;//显示列表数据加载失败或者为空的提示信息
    private boolean immediatelyLoad=false;//是否立即搜索充电桩

    /**
     * Last fixed coordinates; they stay 0.0 until a successful fix, and every list request sends
     * them as strings.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;

    private String history="";
    /**
     * Entries shown by the history grid; the adapter is built on this same list, so it is refilled
     * in place rather than replaced.
     */
    private List<String> historys=new ArrayList<>();
    /**
     * Backing list of the result adapter; onRefresh empties it and each successful page is
     * appended to it.
     */
    private List<ChargingPile> chargingPileList=new ArrayList<>();

    private SearchChargingPresenter searchChargingPresenter;
    /**
     * Next page to request: onRefresh sets it to 1, and it is raised only when totalNum says more
     * items remain.
     */
    private int pageNum=1;//充电桩搜索请求分页
    /**
     * True while a list request is in flight; onRefresh and onLoadmore return early while it is
     * set, so only one request runs at a time, and every success and failure callback clears it.
     */
    private boolean isQuery=false;
    private RegionAreaPresenter regionAreaPresenter;
    private String city;// 当前位置所在的区域名
    /**
     * Kept so that getRegionAreaListSuccess can match a fix that arrived before the region tree.
     */
    private AMapLocation currentLocation;// 地图定位信息


    /**
     * Province roots; getRegionAreaListSuccess links their cities and each city's districts as
     * children.
     */
    private ArrayList<RegionArea> AreaList=new ArrayList<>();
    /**
     * Name lists for the three-level picker, filled in the same order as AreaList and its
     * children, so picker indexes can be used directly on AreaList.
     */
    private ArrayList<String> options1ItemsString = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2ItemsString = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3ItemsString = new ArrayList<>();
    /**
     * Selected district; its code goes with each request, and onRefresh refuses to query while it
     * is null.
     */
    private RegionArea mRegionArea=null;
    /**
     * Key of the current search; onSearch() sets it to an empty string, which also skips the
     * history update.
     */
    private String searchKey;

    /**
     * Shows the map chooser dialog at the bottom of the screen at full screen width; the chosen
     * map comes back through mapChoose.
     */
    private void chooseMap(ChargingPile chargingPile){
        MapChooseMenus mapChooseMenus = new MapChooseMenus(this, chargingPile.getLng(), chargingPile.getLat());
        mapChooseMenus.setListener(this);
        mapChooseMenus.getWindow().setGravity(Gravity.BOTTOM);
        mapChooseMenus.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
        mapChooseMenus.show();
    }

    @Override
    public void mapChoose(int mapType, String mapLongitude, String mapLatitude) {
        // The dialog passes longitude and latitude as strings; they are parsed and handed on in
        // latitude, longitude order to match navigater's parameters.
        navigater(mapType,Double.valueOf(mapLatitude), Double.valueOf(mapLongitude));
    }

    @Override
    public void onChargingItemNavigationClicked(ChargingPile chargingPile) {
        if (null!=chargingPile){
            chooseMap(chargingPile);
        }
    }

    @Override
    public void onChargingItemClicked(ChargingPile chargingPile) {
        if (null!=chargingPile){
            // Opens the detail screen with the pile's park id and radius as extras.
            Intent intent=new Intent(UISearchChargingActivity.this,UIChargingDetailActivity.class);
            intent.putExtra("query_charging_pile_id",chargingPile.getParkId());
            intent.putExtra("query_charging_pile_rdius",chargingPile.getRadius());
            super.openActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_search_charging);
        // Read before initUI so the location and region callbacks see the flag.
        immediatelyLoad=getIntent().getBooleanExtra(IMMEDIATELY_LOAD_TYPE,false);
        // History is loaded before initUI builds the adapter and decides whether the history panel
        // is visible.
        onLoadHistory();
        initUI();
    }


    private void gotoScan(){
        Intent intent=new Intent(this,UIChangingDeviceScanActivity.class);
        openActivity(intent);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what){
            case PermissionManager.REQUEST_CAMERA_ONLY:
                 gotoScan();
                break;
            case PermissionManager.REQUEST_LOCATION:
                // The client is created once and reused, so a repeated grant only restarts
                // location.
                if (null==client){
                    client = AMP.getAmp().createClient();
                    client.setLocationListener(this);
                }
                client.startLocation();
                break;
        }
    }

    private AMapLocationClient client;
    //火星坐标(高德)转百度坐标
    private double[] gaoDeToBaidu(double lng,double lat) {
        double z, theta;
        double x_pi = Math.PI * 3000.0 / 180.0;
        double gg_lng,gg_lat;
        // Puts the point into polar form, perturbs the radius and angle with small sine and cosine
        // terms, then shifts the result by fixed offsets; the array returned is {longitude,
        // latitude}.
        z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * x_pi);
        theta = Math.atan2(lat,lng) + 0.000003 * Math.cos(lng * x_pi);
        gg_lng = z * Math.cos(theta) + 0.0065;
        gg_lat = z * Math.sin(theta) + 0.006;
        return new double[]{gg_lng,gg_lat};
    }

    /**
     * 根据参数启用指定地图的导航功能
     * @param type-导航的类型
     * @param latitude-导航的地点的纬度
     * @param longtitude-导航的地点的经度
     */
    private void navigater(int type, double latitude, double longtitude){
          Uri uri;
          Intent intent;
          // Type 0 launches the Baidu map app and type 1 the AMap app, each only if its package is
          // installed; otherwise a toast is shown. Other types do nothing.
          switch (type){
              case 0://百度
                  if (Util.isInstallByread("com.baidu.BaiduMap")){
                      intent = new Intent(Intent.ACTION_VIEW);
                      intent.setPackage("com.baidu.BaiduMap");
                      // Arguments go in longitude, latitude order and come back as {longitude,
                      // latitude}, so the URI below writes index 1 before index 0 to give
                      // latitude,longitude.
                      double[] doubles = gaoDeToBaidu(longtitude, latitude);
                      try {
                          // The intent set up just above is replaced by one parsed from this
                          // intent URI, which names the package itself; a parse failure is only
                          // logged.
                          intent = Intent.getIntent("intent://map/navi?location=" + doubles[1] + "," + doubles[0] +
                                  "&type=TIME" +
                                  "&src=thirdapp.navi.hndist.sydt#Intent;" +
                                  "scheme=bdapp;package=com.baidu.BaiduMap;end");
                          startActivity(intent);
                      } catch (URISyntaxException e) {
                          LogUtils.e(e.getMessage());
                      }
                  }else {
                      ToastUtils.showToast(UISearchChargingActivity.this,"当前手机未安装百度地图，功能不可用。");
                      return ;
                  }

                  break;
              case 1://高德
                  if(Util.isInstallByread("com.autonavi.minimap")) {
                      // Unlike the Baidu branch, the destination's coordinates go into this URI
                      // without conversion.
                      StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=高德地图");
                      stringBuffer.append("&lat=").append(latitude)
                              .append("&lon=").append(longtitude)
                              .append("&dev=").append(0)
                              .append("&style=").append(2);
                      uri = Uri.parse(stringBuffer.toString());
                      intent = new Intent("android.intent.action.VIEW", uri);
                      intent.setPackage("com.autonavi.minimap");
                      startActivity(intent);
                  }else {
                      ToastUtils.showToast(UISearchChargingActivity.this,"当前手机未安装高德地图，功能不可用。");
                      return  ;
                  }
                  break;
              default:
                  break;
          }
    }


    private void initUI(){
        // The region list is requested first, because both onRefresh and the picker need the
        // district tree it yields.
        regionAreaPresenter=new RegionAreaPresenter(this,this);
        regionAreaPresenter.getAreaList();

        findViewById(R.id.iv_app_return).setOnClickListener(this);
        et_charging_info=findViewById(R.id.et_charging_info);
        et_charging_info.setOnEditorActionListener(this);
        et_charging_info.addTextChangedListener(this);
        iv_input_del=findViewById(R.id.iv_input_del);
        iv_input_del.setOnClickListener(this);
        rl_search_history=findViewById(R.id.rl_search_history);
        iv_clear_history=findViewById(R.id.iv_clear_history);
        iv_clear_history.setOnClickListener(this);
        history_list_view=findViewById(R.id.history_list_view);
        searchHistoryAdapter=new SearchHistoryAdapter(this,historys);
        searchHistoryAdapter.setListener(this);
        // History keys are laid out three per row.
        GridLayoutManager layoutManager=new GridLayoutManager(this.getActivity(),3);
        history_list_view.setLayoutManager(layoutManager);
        history_list_view.setAdapter(searchHistoryAdapter);



        // Without location permission, an explanation dialog is shown first; a grant then reaches
        // handleMsg, which starts location the same way as the else branch.
        if (!checkPermission(PermissionManager.LOCATION)) {
            showPermissionInformDlg(PermissionManager.REQUEST_LOCATION);
        }else {
            if (null==client) {
                client = AMP.getAmp().createClient();
                client.setLocationListener(this);
            }
            client.startLocation();
        }

        rl_city=findViewById(R.id.rl_city);
        tv_city=findViewById(R.id.tv_city);
        rl_city.setOnClickListener(this);

        findViewById(R.id.iv_scan).setOnClickListener(this);
        refreshLayout=findViewById(R.id.refresh_layout);//下拉刷新上拉加载
        refreshLayout.setOnRefreshLoadmoreListener(this);
        charging_list_view=findViewById(R.id.charging_list_view);
        charging_list_view.setLayoutManager(new LinearLayoutManager(this));
        tv_search=findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        searchChargingAdapter=new SearchChargingAdapter(UISearchChargingActivity.this,chargingPileList);
        searchChargingAdapter.setListener(this);
        // The empty view also serves as the loading view: it holds the loading image shown by
        // showLoading, and the message box and retry icon used by hideLoading.
        emptyView=LayoutInflater.from(this).inflate(R.layout.check_list_empty_error_view,null,false );
        emptyIcon=emptyView.findViewById(R.id.check_empty_icon);
        defaultEmptyMsg= this.getString(R.string.default_empty_msg);
        emptyMsgVew=emptyView.findViewById(R.id.check_empty_msg);
        emptyMsgVew.setText(defaultEmptyMsg);
        emptyBox=emptyView.findViewById(R.id.check_empty_box);
        // MATCH_PARENT makes the empty view fill the list area; inflating with a null parent
        // leaves it without layout params.
        RecyclerView.LayoutParams params=new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        iv_load=emptyView.findViewById(R.id.iv_load);
        // Glide plays the page_load image into iv_load as the loading indicator.
        Glide.with(this.getActivity()).load(R.mipmap.page_load).into(iv_load);
        searchChargingAdapter.setEmptyView(emptyView);
        charging_list_view.setAdapter(searchChargingAdapter);

        searchChargingPresenter=new SearchChargingPresenter(this,this);
        /**
         * 加载历史记录
         */
        if (null!=historys&&historys.size()>0) {
            rl_search_history.setVisibility(View.VISIBLE);
        }else {
            rl_search_history.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索充电桩
     * @param chargingKey 搜索充电站关键字
     */
    private void onSearch(String chargingKey){
        // Stored so that load-more requests reuse it.
        this.searchKey=chargingKey;
        // Hides the history panel and reveals the result list before querying.
        if (rl_search_history.getVisibility()!=View.GONE){
            rl_search_history.setVisibility(View.GONE);
        }
        if (refreshLayout.getVisibility()!=View.VISIBLE){
            refreshLayout.setVisibility(View.VISIBLE);
        }
        if (charging_list_view.getVisibility()!=View.VISIBLE){
            charging_list_view.setVisibility(View.VISIBLE);
        }
        // Runs the page-1 query directly rather than through the pull-to-refresh gesture; a
        // non-empty key is then moved to the front of the stored history.
        onRefresh(refreshLayout);
        if (!TextUtils.isEmpty(searchKey)) {
            onAddHistory(searchKey);
        }
    }

    /**
     * Same as onSearch(String) but with an empty key and no history update; used by the immediate
     * search once location and regions are ready.
     */
    private void onSearch(){
        searchKey="";
        if (rl_search_history.getVisibility()!=View.GONE){
            rl_search_history.setVisibility(View.GONE);
        }
        if (refreshLayout.getVisibility()!=View.VISIBLE){
            refreshLayout.setVisibility(View.VISIBLE);
        }
        if (charging_list_view.getVisibility()!=View.VISIBLE){
            charging_list_view.setVisibility(View.VISIBLE);
        }
        onRefresh(refreshLayout);
    }

    /**
     * 添加历史记录
     * @param key
     */
    private void onAddHistory(String key){
        // Rebuilds historys from the full stored string, not from the six entries shown, so the
        // write-back keeps every stored entry.
        if (null!=historys){
            historys.clear();
        }
        String s=Me.info().searchChargingList;
        if (!TextUtils.isEmpty(s)){
           if(null!=historys){
               historys.addAll(Arrays.asList(s.split(",")));
           }
        }

        String msg="";
        if (null!=historys&&historys.size()>0){
            // Removes the first entry equal to key, then puts key at index 0, so a repeated search
            // moves to the front instead of being duplicated; for stored "a,b,c" and key "b" the
            // list becomes [b,a,c] and "b,a,c" is written.
            Iterator<String> iterator=historys.iterator();
            while (iterator.hasNext()){
                String next = iterator.next();
                //去除重复历史记录
                if (next.equals(key)){
                    iterator.remove();
                    break;
                }
            }
            //添加历史记录至首条
            historys.add(0,key);
            for (int j = 0; j <historys.size(); j++) {
                msg+=historys.get(j)+",";
            }
            msg=msg.substring(0,msg.length()-1);//去除最后一个“,”
        }else{
            // With nothing stored, key alone becomes the stored string; for example, key "a" saves
            // "a".
            msg=key;//历史记录中不存在，则添加新纪录
        }
        Me.info().update("user_search_charging_list",msg);
    }

    /**
     * 清空搜索历史
     */
    private void onClearHistory(){
        // Storing null clears the saved string; the list is emptied in place so the adapter, which
        // shares it, shows nothing after notifyDataSetChanged.
        Me.info().update("user_search_charging_list",null);
        if (null!=historys){
            historys.clear();
        }
        searchHistoryAdapter.notifyDataSetChanged();
        if (rl_search_history.getVisibility()!=View.GONE){
            rl_search_history.setVisibility(View.GONE);
        }
    }

    /**
     * 加载历史搜索
     */
    private void onLoadHistory(){
        // Appends to historys without clearing it, so callers that reload must clear it first;
        // only the first six stored entries are shown, so eight stored keys display as the first
        // six.
        history=Me.info().searchChargingList;
        if (!TextUtils.isEmpty(history)){
            if (Arrays.asList(history.split(",")).size()>6){
                for (int i = 0; i <6 ; i++) {
                    historys.add(Arrays.asList(history.split(",")).get(i));
                }
            }else{
                historys.addAll(Arrays.asList(history.split(",")));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click before dispatching on the view id.
        hideKeyboard(this);
        switch (v.getId()){
            case R.id.iv_app_return:
                  finish();
                break;
            case R.id.iv_input_del:
                  et_charging_info.setText("");
                break;
            case R.id.iv_clear_history:
                onClearHistory();//清空历史搜索
                break;
            case R.id.rl_city:

                // The picker needs the region tree; an empty AreaList means
                // getRegionAreaListSuccess has not filled it.
                if (AreaList.size()>0) {
                    showPickerView();
                }else {
                    ToastUtils.showToast(UISearchChargingActivity.this,"省市区加载异常");
                }
                break;
            case R.id.iv_scan:
                //点击进入扫描二维码界面
                if (!checkPermission(PermissionManager.CAMERA)) {
                    // Without camera permission the explanation dialog runs first; a grant reaches
                    // handleMsg with REQUEST_CAMERA_ONLY, which opens the scanner.
                    showPermissionInformDlg(PermissionManager.REQUEST_CAMERA_ONLY);
                }else{
                    gotoScan();
                }
                break;
            case R.id.tv_search:
                String searchKey=et_charging_info.getText().toString().trim();
                onSearch(searchKey);//搜索充电桩
                break;
            // The retry icon gets this listener only when hideLoading is called with isTap true;
            // it reruns the search with the current input text.
            case R.id.check_empty_icon://重新加载
                String searchKey1=et_charging_info.getText().toString().trim();
                onSearch(searchKey1);//搜索充电桩
                break;
                default:
                break;
        }
    }

    /**
     * 加载中,隐藏其他View
     */
    private void showLoading(){
        // Hides the message box with INVISIBLE, so it keeps its space, and shows the loading
        // image.
        if (emptyBox.getVisibility()==View.VISIBLE){
            emptyBox.setVisibility(View.INVISIBLE);
        }
        if (iv_load.getVisibility()!=View.VISIBLE){
            iv_load.setVisibility(View.VISIBLE);
        }
    }


    /**
     *加载错误/为空/没有重新加载,隐藏其他View
     * @param isShowErrorBox  是否显示加载异常或列表为空的容器
     * @param isTap 是否可以点击重新加载
     */
    private void hideLoading(boolean isShowErrorBox,boolean isTap,String msg){
        // Always hides the loading image. isShowErrorBox picks whether the message box shows, a
        // null or empty msg keeps the previous text, and isTap attaches or removes the retry click
        // listener.
        if (iv_load.getVisibility()==View.VISIBLE){
            iv_load.setVisibility(View.INVISIBLE);
        }
        if(isShowErrorBox){

            if (emptyBox.getVisibility()!=View.VISIBLE){
                emptyBox.setVisibility(View.VISIBLE);
            }
        }else{
            if (emptyBox.getVisibility()==View.VISIBLE){
                emptyBox.setVisibility(View.INVISIBLE);
            }
        }
        if (!TextUtils.isEmpty(msg)){
            emptyMsgVew.setText(msg);
        }
        if (isTap){
            emptyIcon.setOnClickListener(this);
        }else {
            emptyIcon.setOnClickListener(null);
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
                       // With a request already in flight, the refresh gesture ends without a new
                       // query.
                       if (isQuery){
                           refreshlayout.finishRefresh();
                           return;
                       }
                       // No district has been matched or picked yet, so there is no region code to
                       // query with.
                       if (null==mRegionArea){
                           refreshlayout.finishRefresh();
                           ToastUtils.showToast(UISearchChargingActivity.this,"省市区加载异常");
                           return;
                       }
                       // The list is emptied and paging reset before asking for page 1, so the
                       // success callback can simply append.
                       chargingPileList.clear();
                       searchChargingAdapter.notifyDataSetChanged();
                       pageNum=1;
                       isQuery=true;
                       // The search button stays disabled until a success or failure callback
                       // re-enables it.
                       tv_search.setEnabled(false);
                       searchChargingPresenter.onChargingPileList(String.valueOf(mCurrentLon),String.valueOf(mCurrentLat),searchKey,mRegionArea.getCode(),pageNum);
                       showLoading();
    }

    @Override
    public void onChargingPileListSuccess(List<ChargingPile> result, int totalNum) {
        isQuery=false;
        refreshLayout.finishRefresh();
        tv_search.setEnabled(true);
        // An empty page 1 shows the default message with retry. A non-empty page hides the box and
        // keeps load-more open only while totalNum exceeds the items held; for example, totalNum
        // 25 after 10 items raises pageNum to 2. A null result is shown as a load error.
        if (result!=null){
            chargingPileList.addAll(result);
            if (0==chargingPileList.size()){
                String msg=getString(R.string.default_empty_msg);
                hideLoading(true,true,msg);
                //没有更多数据可加载
                refreshLayout.setLoadmoreFinished(true);
            }else {
                hideLoading(false,false,null);
                if (totalNum>chargingPileList.size()) {
                    pageNum++;
                    refreshLayout.setLoadmoreFinished(false);
                }else {
                    //没有更多数据可加载
                    refreshLayout.setLoadmoreFinished(true);
                }
            }

        }else {
            hideLoading(true,true,"数据加载异常");
            //没有更多数据可加载
            refreshLayout.setLoadmoreFinished(true);
        }
        searchChargingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChargingPileListFail(int code, String errorMsg) {
        // Ends any refresh or load-more gesture, re-enables search and shows errorMsg with a
        // tappable retry icon.
        isQuery=false;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        tv_search.setEnabled(true);
        hideLoading(true,true,errorMsg);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Same in-flight guard as onRefresh.
        if (isQuery){
            refreshlayout.finishLoadmore();
            return;
        }
        // Later pages use the key of the search that loaded page 1, not whatever is in the input
        // now.
        searchChargingPresenter.onChargingPileList(String.valueOf(mCurrentLon),String.valueOf(mCurrentLat),searchKey,mRegionArea.getCode(),pageNum);
        // pageNum was already advanced by the previous success, so this call asks for the next
        // page.
        isQuery=true;
    }

    @Override
    public void onLoadMoreChargingPileListSuccess(List<ChargingPile> result, int totalNum) {
        isQuery=false;
        refreshLayout.finishLoadmore();
        // Appends the page and keeps load-more open while totalNum exceeds the items held; for
        // example, with 25 in total and two pages of ten held, pageNum rises to 3.
        if (result!=null){
            chargingPileList.addAll(result);
            if (totalNum>chargingPileList.size()) {
                pageNum++;
                //还有更多数据可加载
                refreshLayout.setLoadmoreFinished(false);
            }else {
                //没有更多数据可加载
                refreshLayout.setLoadmoreFinished(true);
            }
        }else {
            hideLoading(true,true,"数据加载异常");
            //没有更多数据可加载
            refreshLayout.setLoadmoreFinished(true);
        }
        searchChargingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreChargingPileListFail(int code, String errorMsg) {
        isQuery=false;
        refreshLayout.finishLoadmore();
        // pageNum is left unchanged, so the next load-more asks for the same page again; the list
        // is kept and only a toast is shown.
        ToastUtils.showToast(this,errorMsg);
    }

    @Override
    public void onLocationChanged(AMapLocation location){
        // Error code 0 marks a successful fix; failed fixes leave the previous coordinates and
        // district untouched.
        if (null!=location&&location.getErrorCode()==0) {
            currentLocation = location;
            mCurrentLat = currentLocation.getLatitude();
            mCurrentLon = currentLocation.getLongitude();
            // Each fix clears the selection and matches it again, so a new fix replaces a district
            // picked earlier in the picker.
            mRegionArea=null;
            if (null!=AreaList&&!AreaList.isEmpty()){//根据当前定位匹配省市区
                // Walks the provinces, their cities and their districts, comparing names with the
                // fix's province, city and district; the labeled break leaves all three loops at
                // the first match.
                provinceLoop:
                for (RegionArea province : AreaList) {
                    if (!TextUtils.isEmpty(province.getName())&&province.getName().equals(location.getProvince())) {
                        for (RegionArea city : province.getChildrens()) {
                            if (!TextUtils.isEmpty(city.getName())&&city.getName().equals(location.getCity())){
                                for (RegionArea area : city.getChildrens()) {
                                    if (!TextUtils.isEmpty(city.getName())&&area.getName().equals(location.getDistrict())){
                                        mRegionArea=area;
                                        break provinceLoop;
                                    }
                                }
                            }
                        }
                    }
                }
                if (null==mRegionArea) {
                    mRegionArea =AreaList.get(0).getChildrens().get(0).getChildrens().get(0);//设置默认地址为第一个省第一个市第一个区
                }
                city =mRegionArea.getName();
                tv_city.setText(city);
                // With immediatelyLoad set, every successful fix that finds the tree loaded starts
                // a keyword-less search.
                if (immediatelyLoad){
                    hideKeyboard(this);
                    onSearch();
                }
            }else{
                // Before the region tree arrives only the district name is shown; mRegionArea
                // stays null, and getRegionAreaListSuccess matches later using currentLocation.
                tv_city.setText(location.getDistrict());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops and destroys the location client before the activity goes away, so no further
        // fixes are delivered to it.
        if(null!=client){
            client.stopLocation();
            client.onDestroy();
        }
        super.onDestroy();
    }

    private void showPermissionInformDlg(int code){
        PermissionInformDlg permissionInformDlg=new PermissionInformDlg(this,code);
        permissionInformDlg.setListener(this);
        // Not cancelable, so the user has to act on the dialog.
        permissionInformDlg.setCancelable(false);
        permissionInformDlg.setCanceledOnTouchOutside(false);
        permissionInformDlg.show();
    }

    @Override
    public void onPermissionApply(int code) {
        // From Lollipop on, the code goes to requestMyPermissions and the result returns through
        // onPermission; on older versions the code is posted straight to the handler.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            requestMyPermissions(code);
        }else {
            handler.sendEmptyMessage(code);
        }
    }

    @Override
    protected void onPermission(int requestCode) {
        super.onPermission(requestCode);
        // Forwards the granted request code to handleMsg through the handler.
        handler.sendEmptyMessage(requestCode);
    }

    @Override
    public void getRegionAreaListSuccess(List<RegionArea> regionAreaList) {
                // Builds the tree from a flat list in three passes. Entries with pid "0" become
                // provinces, entries whose pid equals a province id become its cities, and entries
                // whose pid equals a city id become that city's districts. Name lists for the
                // picker are filled in the same order.
                if (null!=regionAreaList){
                    ArrayList<RegionArea> options1Items = new ArrayList<>();
                    ArrayList<ArrayList<RegionArea>> options2Items = new ArrayList<>();
                    ArrayList<ArrayList<ArrayList<RegionArea>>> options3Items = new ArrayList<>();
                    for (RegionArea region : regionAreaList) {
                        if (!TextUtils.isEmpty(region.getPid())) {
                            if (region.getPid().equals("0")) {
                                options1Items.add(region);
                                options1ItemsString.add(region.getName());
                            }
                        }
                    }
                    for (RegionArea province : options1Items) {
                        ArrayList<RegionArea> options2Item = new ArrayList<>();
                        ArrayList<String> options2ItemString = new ArrayList<>();
                        for (RegionArea region : regionAreaList) {
                            if (region.getPid().equals(province.getId())) {
                                options2Item.add(region);
                                options2ItemString.add(region.getName());
                            }
                        }
                        options2Items.add(options2Item);
                        options2ItemsString.add(options2ItemString);
                        province.setChildrens(options2Item);
                    }
                    for (RegionArea province : options1Items) {
                        ArrayList<ArrayList<RegionArea>> options3Itemp2 = new ArrayList<>();
                        ArrayList<ArrayList<String>> options3ItemStringp2 = new ArrayList<>();
                        for (RegionArea city : province.getChildrens()) {
                            ArrayList<RegionArea> options3Itemp3 = new ArrayList<>();
                            ArrayList<String> options3ItemStringp3 = new ArrayList<>();
                            for (RegionArea region : regionAreaList) {
                                if (region.getPid().equals(city.getId())) {
                                    options3Itemp3.add(region);
                                    options3ItemStringp3.add(region.getName());
                                }
                            }
                            options3Itemp2.add(options3Itemp3);
                            options3ItemStringp2.add(options3ItemStringp3);
                            city.setChildrens(options3Itemp3);
                        }
                        options3Items.add(options3Itemp2);
                        options3ItemsString.add(options3ItemStringp2);
                    }
                    // These provinces, with their linked children, are what onLocationChanged and
                    // the picker index into.
                    AreaList.addAll(options1Items);
                    // Handles a fix that arrived before this list; the matching mirrors
                    // onLocationChanged.
                    if (null!=currentLocation){//根据当前定位匹配省市区
                        provinceLoop:
                        for (RegionArea province : AreaList) {
                            if (!TextUtils.isEmpty(province.getName())&&province.getName().equals(currentLocation.getProvince())) {
                                for (RegionArea city : province.getChildrens()) {
                                    if (!TextUtils.isEmpty(city.getName())&&city.getName().equals(currentLocation.getCity())){
                                        for (RegionArea area : city.getChildrens()) {
                                            if (!TextUtils.isEmpty(city.getName())&&area.getName().equals(currentLocation.getDistrict())){
                                                mRegionArea=area;
                                                break provinceLoop;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (null==mRegionArea) {
                        mRegionArea =AreaList.get(0).getChildrens().get(0).getChildrens().get(0);//设置默认地址为第一个省第一个市第一个区
                    }
                    tv_city.setText(mRegionArea.getName());
                    // The immediate search starts here only when a fix is already held; otherwise
                    // onLocationChanged starts it.
                    if (immediatelyLoad&&null!=currentLocation){
                        hideKeyboard(this);
                        onSearch();
                    }
            }
    }

    @Override
    public void getRegionAreaListFail(int code, String errorMsg) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId){
            // Only the keyboard's search action is handled; returning false for other actions
            // leaves default handling in place.
            case EditorInfo.IME_ACTION_SEARCH:
                hideKeyboard(this);
                onSearch(et_charging_info.getText().toString().trim());
                return true;
            default:
                return false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Checks only the newly inserted range, start+before to start+count, and deletes it when
        // it holds a rejected character. Typing "#" at index 3 gives start 3, before 0 and count
        // 1, so range 3 to 4 is checked and removed. The deletion fires this watcher again with
        // count 0, so it stops there, and the cast relies on the text being a
        // SpannableStringBuilder.
        if ((count-before)>0&&containUnChar(s.subSequence(start+before,start+count).toString())){//删除新输入的特殊字符
            Util.log("不支持非法特殊字符");
            ((SpannableStringBuilder) s).delete(start+before,start+count);
        }
    }

    /**
     * @param s 字符
     * @return 是否为特殊字符，包含则为true
     */
    private boolean containUnChar(String s) {
        // The class matches one ASCII or full-width punctuation character or any whitespace; a
        // single match anywhere makes the method return true.
        String regEx = "[-_——`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\s]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        if (m.find()) {
            return true;
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button shows only when the trimmed input is non-empty, so whitespace alone
        // hides it.
        if (et_charging_info.getText().toString().trim().length()>0){
            iv_input_del.setVisibility(View.VISIBLE);
        }else {
            iv_input_del.setVisibility(View.GONE);
        }
    }

    /**
     *
     * @param activity
     * remark:隐藏键盘
     */
    public void hideKeyboard(Activity activity) {
        // Hides the soft keyboard using the window token of the activity's decor view.
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(UISearchChargingActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The three picker indexes address AreaList, the province's city list and the
                // city's district list directly, because the name lists were built in the same
                // order.
                mRegionArea=AreaList.get(options1).getChildrens().get(options2).getChildrens().get(options3);
                tv_city.setText(mRegionArea.getName());
                // Picking a district reruns the search with the current input.
                onSearch(et_charging_info.getText().toString().trim());
                 }
                })
                .setTitleText("区域选择")
                .setDividerColor(getResources().getColor(R.color.black))
                .setTextColorCenter(getResources().getColor(R.color.black))
                .setTitleSize(18)
                .setContentTextSize(16)
                .build();
           pvOptions.setPicker(options1ItemsString, options2ItemsString, options3ItemsString);//三级选择器
           pvOptions.show();
    }

    @Override
    public void onHistoryItemClick(String key) {//历史重新加载
                      hideKeyboard(this);
                      // The key shows in the input so that it matches the search being run.
                      et_charging_info.setText(key);
                      onSearch(et_charging_info.getText().toString().trim());
    }

    @Override
    public void onHistoryItemDel(String key) {
                      hideKeyboard(this);
                      if (!TextUtils.isEmpty(key)){
                          // Removes the first stored entry equal to key from the full stored
                          // string, rejoins the rest with commas and writes it back; for example,
                          // "a,b,c" minus "b" is saved as "a,c".
                          String history=Me.info().searchChargingList;
                          List<String> list=new ArrayList<>();
                          list.addAll(Arrays.asList(history.split(",")));
                          Iterator<String> iterator=list.iterator();
                          while (iterator.hasNext()){
                              String s = iterator.next();
                              if (s.equals(key)){
                                  iterator.remove();
                                  break;
                              }
                          }
                          String msg="";
                          Iterator<String> iterator1=list.iterator();
                          while (iterator1.hasNext()){
                              msg+=iterator1.next()+",";
                          }
                          //去除末尾“，”
                          if (!TextUtils.isEmpty(msg)){
                              msg=msg.substring(0,msg.length()-1);
                          }
                          Me.info().update("user_search_charging_list", msg);
                          // The displayed list is rebuilt from storage through onLoadHistory,
                          // which again caps it at six, and the panel hides once nothing is left.
                          historys.clear();
                          onLoadHistory();
                          searchHistoryAdapter.notifyDataSetChanged();
                          if (historys.size()>0){
                              rl_search_history.setVisibility(View.VISIBLE);
                          }else{
                              rl_search_history.setVisibility(View.GONE);
                          }
                      }
    }
}
