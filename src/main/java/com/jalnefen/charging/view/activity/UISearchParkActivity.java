/*
 * Runs a park search screen: it locates the device with the AMap location client, loads a
 * province, city and district tree for a picker, and sends keyword and area searches through
 * NearParkPresenter into a paged list with pull-to-refresh and load-more. The location fix and the
 * area list arrive asynchronously in either order, and whichever comes second picks the district
 * in mRegionArea and, when the launch intent asked for it, starts the first search. Search
 * keywords are kept as one comma-joined string in the Me cache under "user_search_list" and shown
 * as a history grid until a search hides it. Result rows can open a rules screen or hand the
 * park's coordinates to an installed navigation app.
 */
package com.jalnefen.charging.view.activity;

import android.app.Activity;
import android.content.Context;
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
import android.view.Window;
import android.view.WindowManager;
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
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.ParkInfoOrg;
import com.jalnefen.charging.model.entity.RegionArea;
import com.jalnefen.charging.model.entity.Rule;
import com.jalnefen.charging.model.entity.singleton.AMP;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.presenter.NearParkPresenter;
import com.jalnefen.charging.presenter.RegionAreaPresenter;
import com.jalnefen.charging.presenter.view.NearParkView;
import com.jalnefen.charging.presenter.view.RegionAreaView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.utils.Util;
import com.jalnefen.charging.view.adapter.SearchHistoryAdapter;
import com.jalnefen.charging.view.adapter.SearchParkAdapter;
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

public class UISearchParkActivity extends BaseActivity implements View.OnClickListener,
        NearParkView, SearchParkAdapter.OnPayListener, TextView.OnEditorActionListener,
        SearchHistoryAdapter.OnItemClickListener, MapChooseMenus.OnChooseListener,
        OnRefreshLoadmoreListener, TextWatcher, PermissionInformDlg.OnPermissionApplyListener,
        AMapLocationListener, RegionAreaView {
    /**
     * Intent extra key; when the boolean extra is true, the first search runs automatically once
     * the location and area data are both ready.
     */
    public static final String IMMEDIATELY_LOAD_TYPE="immediately_load_type";
    private boolean immediatelyLoad=false; // 加载页面后立即搜索停车场信息
    private AMapLocation currentLocation;//当前位置
    /**
     * Latitude and longitude of the last good fix, kept as strings because they go straight into
     * the search request; they stay null until the first fix and are sent as null before that.
     */
    private String mCurrentLat=null;
    private String mCurrentLon=null;
    /**
     * Backing list shared with searchParkAdapter; refresh results replace it and load-more results
     * append to it, so it must be changed in place and never reassigned.
     */
    private List<ParkInfoOrg> parkInfoOrgList=new ArrayList<>();
    private View emptyView;
    private View emptyBox;
    private TextView emptyMsgVew;
    private ImageView iv_load;
    private View emptyIcon;
    private String defaultEmptyMsg;
    private RecyclerView park_list_view;
    private NearParkPresenter nearParkPresenter;
    /**
     * Raw comma-joined history string read from the cache by onLoadHistory.
     */
    private String history="";
    private RelativeLayout rl_search_history;
    private ImageView tv_clear_history;
    private RecyclerView history_list_view;
    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * History entries shown by searchHistoryAdapter; the adapter holds this same list, so it is
     * cleared and refilled rather than replaced.
     */
    private List<String> historys=new ArrayList<>();
    private CommonEditInput et_park_info;
    private TextView tv_city;
    private SearchParkAdapter searchParkAdapter;
    private TextView tv_search;
    /**
     * Number of the next page to request; reset to 1 on refresh and increased only when the server
     * count says more rows exist.
     */
    private int pageNum=1;
    private SmartRefreshLayout refreshLayout;
    /**
     * True while a search request is in flight; onRefresh and onLoadmore return early while it is
     * set, so overlapping requests are not sent.
     */
    private boolean isQuery=false;
    /**
     * Province nodes whose children are cities and whose grandchildren are districts, filled by
     * getRegionAreaListSuccess.
     */
    private ArrayList<RegionArea> AreaList = new ArrayList<>();
    /**
     * Picker name lists built in the same order as the AreaList tree, so picker indices can be
     * used directly as indices into that tree.
     */
    private ArrayList<String> options1ItemsString=new ArrayList<>();
    private ArrayList<ArrayList<String>> options2ItemsString=new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3ItemsString=new ArrayList<>();
    /**
     * District used as the search area; null means no area code is sent with the request.
     */
    private RegionArea mRegionArea=null;
    private RegionAreaPresenter regionAreaPresenter;

    private AMapLocationClient client;
    private String city;//当前城市
    private RelativeLayout rl_city;
    /**
     * Keyword sent with each page request; onSearch() sets it to an empty string, and load-more
     * reuses it so later pages match the first.
     */
    private String searchKey;// 查找停车场的搜索条件

    /**
     * 打开地图选择器
     */
    private void chooseMap(ParkInfoOrg parkInfoOrg){
        // The dialog gets the park's longitude and latitude as strings and returns them through
        // mapChoose with the chosen app type.
        MapChooseMenus menus=new MapChooseMenus(UISearchParkActivity.this, parkInfoOrg.getLng(), parkInfoOrg.getLat());
        menus.setListener(UISearchParkActivity.this);
        Window window=menus.getWindow();
        // Shown as a bottom sheet; the width is written into the window's layout attributes before
        // show.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp=window.getAttributes();
        lp.width=(int)MyApplication.screenWidth;
        menus.show();
    }

    /**
     * 查找文本中是否有非法字符（有true；无false）
     * @param text
     * @return
     */
    private boolean containUnChar(String text){
        // Character class of ASCII and full-width punctuation plus whitespace; find() returns true
        // on the first match anywhere, so "ab c" is rejected because of its space. The pattern is
        // compiled again on every call.
        String regEx = "[-_——`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\s]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(text);
        return m.find();
    }

    /**
     * 高德转百度
     */
    private double[] gaoDeToBaidu(double longitude, double latitude) {
        // Standard conversion from GCJ-02 coordinates, as returned by the AMap SDK, to BD-09: the
        // point is treated as polar (z, theta), each part gets a small sinusoidal shift, and fixed
        // offsets of 0.0065 in longitude and 0.006 in latitude are added. The result array holds
        // longitude at index 0 and latitude at index 1.
        double[] gpsPoint = new double[2];
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = longitude, y = latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        double tempLon = z * Math.cos(theta) + 0.0065;
        double tempLat = z * Math.sin(theta) + 0.006;
        gpsPoint[0] = tempLon;
        gpsPoint[1] = tempLat;
        return gpsPoint;
    }
    /**
     * 唤起第三方地图进行导航
     * @param type          0 百度地图；1 高德地图
     * @param desLongitude  目的地经度
     * @param desLatitude   目的地纬度
     */
    private void navigater(int type,double desLongitude,double desLatitude){
        // Type 0 and type 1 are checked separately; any other type value opens nothing and shows
        // no message.
        if(type==0){
            if(Util.isInstallByread("com.baidu.BaiduMap")){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.baidu.BaiduMap");
                // This app takes BD-09 coordinates, so the destination is converted first; the URI
                // then lists latitude (index 1) before longitude (index 0).
                double[] latLng=gaoDeToBaidu(desLongitude,desLatitude);// 高德坐标转百度坐标
                String uri="intent://map/navi?location="+String.valueOf(latLng[1])+","
                        + String.valueOf(latLng[0])+"&type=TIME&src=thirdapp.navi.hndist.sydt#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                try {
                    Intent baiduIntent = Intent.getIntent(uri);
                    startActivity(baiduIntent);
                } catch (URISyntaxException e) {
                    LogUtils.e(e.getMessage());
                }
            }else {
                ToastUtils.showToast(UISearchParkActivity.this, "当前手机未安装百度地图，功能不可用。");
            }
        }
        if(type==1){
            if(Util.isInstallByread("com.autonavi.minimap")){
                // This app takes the GCJ-02 coordinates unconverted, passed as separate lat and
                // lon query parameters.
                StringBuffer stringBuffer = new StringBuffer("androidamap://navi?")
                        .append("sourceApplication=").append("高德地图")
                        .append("&lat=").append(desLatitude).append("&lon=").append(desLongitude)
                        .append("&dev=").append(0)
                        .append("&style=").append(2);
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
                //将功能Scheme以URI的方式传入data
                intent.setPackage("com.autonavi.minimap");
                startActivity(intent);
            }else {
                ToastUtils.showToast(UISearchParkActivity.this, "当前手机未安装高德地图，功能不可用。");
            }
        }
    }

    /**
     * 初始化UI
     */
    private void initUI(){
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        rl_city=(RelativeLayout)findViewById(R.id.rl_city);
        rl_city.setOnClickListener(this);
        tv_city=(TextView)findViewById(R.id.tv_city);

        // Without location permission an explanation dialog is shown first; locating then starts
        // from handleMsg once onPermissionApply has run. With permission, one shared client is
        // created lazily and started right away.
        if(!checkPermission(PermissionManager.LOCATION)){
            showPermissionInformDlg(PermissionManager.REQUEST_LOCATION);
        }else{
            if(client==null){
                client=AMP.getAmp().createClient();
                client.setLocationListener(this);
            }
            client.startLocation();
        }

        rl_search_history=(RelativeLayout)findViewById(R.id.rl_search_history);
        tv_clear_history=(ImageView)findViewById(R.id.tv_clear_history);
        tv_clear_history.setOnClickListener(this);
        history_list_view=(RecyclerView)findViewById(R.id.history_list_view);
        // This linear manager is replaced by the 3-column grid set just below, so the history
        // shows as a grid.
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        history_list_view.setLayoutManager(layoutManager);
        searchHistoryAdapter=new SearchHistoryAdapter(this,historys);
        searchHistoryAdapter.setListener(this);
        GridLayoutManager layoutManager1 = new GridLayoutManager(getActivity(), 3);
        history_list_view.setLayoutManager(layoutManager1);
        history_list_view.setAdapter(searchHistoryAdapter);

        refreshLayout=(SmartRefreshLayout)findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadmoreListener(this);

        park_list_view=(RecyclerView)findViewById(R.id.park_list_view);
        park_list_view.setLayoutManager(new LinearLayoutManager(this));
        et_park_info=(CommonEditInput) findViewById(R.id.et_park_info);
        et_park_info.setOnEditorActionListener(this);
        et_park_info.addTextChangedListener(this);
        tv_search=(TextView)findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);

        // 停车场信息列表
        searchParkAdapter=new SearchParkAdapter(this,parkInfoOrgList);
        searchParkAdapter.setListener(this);
        // 数据为空时布局
        emptyView= LayoutInflater.from(this).inflate(R.layout.check_list_empty_error_view,null,false);
        emptyIcon=emptyView.findViewById(R.id.check_empty_icon);
        defaultEmptyMsg=getString(R.string.default_empty_msg);
        emptyMsgVew=(TextView)emptyView.findViewById(R.id.check_empty_msg);
        emptyMsgVew.setText(defaultEmptyMsg);
        emptyBox=emptyView.findViewById(R.id.check_empty_box);
        RecyclerView.LayoutParams layoutParams=new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        iv_load=(ImageView)emptyView.findViewById(R.id.iv_load);
        // Glide plays the page_load image as the loading animation.
        Glide.with(getActivity()).load(R.mipmap.page_load).into(iv_load);

        searchParkAdapter.setEmptyView(emptyView);
        park_list_view.setAdapter(searchParkAdapter);

        // Presenters are built after all views so their callbacks can use them; the area list
        // request starts here, and its result is merged with the location fix in
        // getRegionAreaListSuccess.
        nearParkPresenter=new NearParkPresenter(UISearchParkActivity.this,this);
        regionAreaPresenter=new RegionAreaPresenter(this,this);
        regionAreaPresenter.getAreaList();
        // historys was filled by onLoadHistory before initUI, so this choice reflects the cached
        // history.
        if(historys!=null&&historys.size()>0){
            rl_search_history.setVisibility(View.VISIBLE);
        }else{
            rl_search_history.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载UI
     */
    private void showLoading(){
        // INVISIBLE rather than GONE keeps the empty view's layout size while the loading image
        // shows.
        if(emptyBox.getVisibility()==View.VISIBLE){
            emptyBox.setVisibility(View.INVISIBLE);
        }
        if(iv_load.getVisibility()!=View.VISIBLE){
            iv_load.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载UI
     * @param showEmpty  是否显示emptyLayout
     * @param iconClickable 是否响应icon
     * @param msg 内容
     */
    private void hideLoading(boolean showEmpty, boolean iconClickable, String msg){
        // Hides the loading image and shows or hides the empty box; an empty msg keeps the
        // previous text. A clickable icon acts as a retry button through onClick, which handles
        // check_empty_icon like the search button.
        if(iv_load.getVisibility()==View.VISIBLE){
            iv_load.setVisibility(View.INVISIBLE);
        }
        if(showEmpty){
            if(emptyBox.getVisibility()!=View.VISIBLE){
                emptyBox.setVisibility(View.VISIBLE);
            }
        }else{
            if(emptyBox.getVisibility()==View.VISIBLE){
                emptyBox.setVisibility(View.INVISIBLE);
            }
        }
        if(!TextUtils.isEmpty(msg)){
            emptyMsgVew.setText(msg);
        }
        if(iconClickable){
            emptyIcon.setOnClickListener(this);
        }else {
            emptyIcon.setOnClickListener(null);
        }
    }

    /**
     * 加载历史记录
     */
    private void onLoadHistory(){
        // 获取缓存中的查询记录
        history= Me.info().searchList;
        // Only the first six cached entries are loaded: with "a,b,c,d,e,f,g" the split gives 7, so
        // indexes 0 to 5 (a to f) are added and g is left out.
        if(!TextUtils.isEmpty(history)){
            if(Arrays.asList(history.split(",")).size()>6){
                for(int i=0;i<6;i++){
                    historys.add(Arrays.asList(history.split(",")).get(i));
                }
            }else{
                historys.addAll(Arrays.asList(history.split(",")));
            }
        }
    }

    /**
     * 添加历史记录
     */
    private void onAddHistory(String item){
        // Rebuilds the full cached list, moves item to the front and writes it back: with cache
        // "a,b,c" and item "b", the list goes [a,b,c] to [a,c] to [b,a,c] and is saved as "b,a,c".
        // With an empty cache the list stays empty, the join is skipped, and item alone is saved.
        // Only the first equal entry is removed, and historys ends up holding every cached entry,
        // not only six.
        if(historys!=null){
            historys.clear();
        }
        // 获取缓存中的查询记录
        String searchList= Me.info().searchList;
        if(!TextUtils.isEmpty(searchList)){
            if(historys!=null){
                historys.addAll(Arrays.asList(searchList.split(",")));
            }
        }
        if(historys!=null&&historys.size()>0){
            // 去重
            Iterator<String> iterator=historys.iterator();
            while (iterator.hasNext()){
                String s=iterator.next();
                if(s.equals(item)){
                    iterator.remove();
                    break;
                }
            }
            historys.add(0,item);
            String str="";
            // 更新缓存记录
            Iterator<String> iterator1=historys.iterator();
            while (iterator1.hasNext()){
                str=str+iterator1.next()+",";
            }
            // 去除最后一个字符（,）
            item=str.substring(0,str.length()-1);
        }
        Me.info().update("user_search_list",item);
    }

    /**
     * 清空历史记录
     */
    private void onClearHistory(){
        // Saving null clears the cached history; the shared list is emptied and the adapter told,
        // so the grid and its panel are hidden together.
        Me.info().update("user_search_list",null);
        if(historys!=null){
            historys.clear();
        }
        searchHistoryAdapter.notifyDataSetChanged();
        if(rl_search_history.getVisibility()!=View.GONE){
            rl_search_history.setVisibility(View.GONE);
        }
    }

    /**
     * 显示权限通知框
     * @param requestCode
     */
    private void showPermissionInformDlg(int requestCode){
        PermissionInformDlg dlg=new PermissionInformDlg(UISearchParkActivity.this,requestCode);
        dlg.setListener(this);
        // The dialog cannot be dismissed by back or an outside touch, so the flow continues only
        // through onPermissionApply.
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }
    /**
     * 搜索操作（未带搜索条件）
     */
    private void onSearch(){
        // Empty keyword, used by the automatic first search: it hides the history panel, shows the
        // result list and starts a page-1 refresh, and adds nothing to the history.
        searchKey="";
        if(rl_search_history.getVisibility()!=View.GONE){
            rl_search_history.setVisibility(View.GONE);
        }
        if(park_list_view.getVisibility()!=View.VISIBLE){
            park_list_view.setVisibility(View.VISIBLE);
        }
        onRefresh(refreshLayout);
    }
    /**
     * 搜索操作（带搜索条件）
     * @param searchData
     */
    private void onSearch(String searchData){
        // The key is stored before onRefresh so the first page and later load-more pages use the
        // same keyword; a non-empty key is also moved to the front of the saved history.
        searchKey=searchData;
        if(rl_search_history.getVisibility()!=View.GONE){
            rl_search_history.setVisibility(View.GONE);
        }
        if(park_list_view.getVisibility()!=View.VISIBLE){
            park_list_view.setVisibility(View.VISIBLE);
        }
        onRefresh(refreshLayout);
        // 存在搜索条件则添加到搜索记录中
        if(!TextUtils.isEmpty(searchData)){
            onAddHistory(searchKey);
        }
    }
    /**
     * 隐藏应用默认的软键盘
     */
    public void hideKeyboard(Activity activity) {
        // Hides the keyboard using the decor view's window token, so it works whichever view has
        // focus.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
    /**
     *  显示地区选择器窗口
     */
    private void showPickerView(){// 弹出选择器
        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mRegionArea = AreaList.get(options1).getChildrens().get(options2).getChildrens().get(options3);
                tv_city.setText(mRegionArea.getName());
                onSearch(et_park_info.getText().toString().trim());
            }
        });
        builder.setTitleText("区域选择");
        builder.setDividerColor(getResources().getColor(R.color.black));
        builder.setTextColorCenter(getResources().getColor(R.color.black));
        builder.setTitleSize(18);
        builder.setContentTextSize(16);
        OptionsPickerView pvOptions = builder.build();
        pvOptions.setPicker(options1ItemsString,options2ItemsString,options3ItemsString);
        pvOptions.show();
    }

    @Override
    public void onItemRulesClicked(ParkInfoOrg parkInfoOrg) {
        // The park id goes to the rules screen as "query_park_id"; a null row shows a data-error
        // toast.
        if(parkInfoOrg!=null){
            Intent intent=new Intent(UISearchParkActivity.this,UIRulesActivity.class);
            intent.putExtra("query_park_id",parkInfoOrg.getParkId());
            super.openActivity(intent);
        }else{
            ToastUtils.showToast(UISearchParkActivity.this,"数据异常");
        }
    }

    @Override
    public void onItemNagativeClicked(ParkInfoOrg parkInfoOrg) {
        chooseMap(parkInfoOrg);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // A message whose what equals REQUEST_LOCATION starts locating, creating and registering
        // the client first if needed; onPermissionApply posts this message directly on devices
        // below API 21.
        switch (msg.what){
            case PermissionManager.REQUEST_LOCATION:
                if(client==null){
                    client=AMP.getAmp().createClient();
                    client.setLocationListener(this);
                }
                client.startLocation();
                break;
        }
    }

    @Override
    public void getSearchParkSuccess(List<ParkInfoOrg> mparkInfoOrgs, int count) {
        // A refresh result replaces the whole list. With count 25 and 10 rows returned, 25 > 10,
        // so pageNum goes from 1 to 2 and load-more stays open; with count 10 and 10 rows it is
        // closed. The search button is enabled again here after onRefresh disabled it.
        isQuery=false;
        refreshLayout.finishRefresh();
        tv_search.setEnabled(true);
        String msg;
        if(mparkInfoOrgs!=null){
            parkInfoOrgList.clear();
            parkInfoOrgList.addAll(mparkInfoOrgs);
            if(parkInfoOrgList.size()!=0){
                hideLoading(false,false,null);
                int nums=count;
                int os=parkInfoOrgList.size();
                if(nums>os){
                    pageNum++;
                    refreshLayout.setLoadmoreFinished(false);
                }else {
                    refreshLayout.setLoadmoreFinished(true);
                }
            }else {
                msg=getString(R.string.default_empty_msg);
                hideLoading(true,true,msg);
                refreshLayout.setLoadmoreFinished(true);
            }
        }else {
            msg="数据加载异常";
            hideLoading(true,true,msg);
            refreshLayout.setLoadmoreFinished(true);
        }
        searchParkAdapter.notifyDataSetChanged();
    }

    @Override
    public void getSearchParkFailed(int errCode, String msg) {
        // Both the refresh and load-more spinners are stopped because this failure callback has no
        // way to say which request failed; the message goes into the empty view with a clickable
        // retry icon.
        isQuery=false;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        tv_search.setEnabled(true);
        hideLoading(true,true,msg);
    }

    // 加载更多成功
    @Override
    public void getMoreSearchParkSuccess(List<ParkInfoOrg> mparkInfoOrgs, int count) {
        // Rows are appended and compared with the server total: with count 25, 10 rows already
        // shown and 10 more arriving, the size is 20 < 25, so pageNum goes to 3; after 5 more the
        // size is 25 and load-more is closed.
        isQuery=false;
        refreshLayout.finishLoadmore();
        String msg;
        if(mparkInfoOrgs!=null){
            parkInfoOrgList.addAll(mparkInfoOrgs);
            int nums=count;
            int os=parkInfoOrgList.size();
            if(nums>os){
                pageNum++;
                refreshLayout.setLoadmoreFinished(false);
            }else {
                refreshLayout.setLoadmoreFinished(true);
            }
        }else {
            msg="数据加载异常";
            hideLoading(true,true,msg);
            refreshLayout.setLoadmoreFinished(true);
        }
        searchParkAdapter.notifyDataSetChanged();
    }

    @Override
    public void getMoreSearchParkFailed(int errCode, String msg) {
        // pageNum is left as it was, so the next load-more asks for the same page again; the rows
        // already shown stay.
        isQuery=false;
        refreshLayout.finishLoadmore();
        ToastUtils.showToast(UISearchParkActivity.this,msg);
    }

    /**
     * Left empty: this screen sends only getSearchParkList requests through NearParkPresenter.
     */
    @Override
    public void getNearParkListSuccess(List<ParkInfoOrg> mparkInfoOrgs, int count) {

    }

    @Override
    public void getNearParkListFailed(int errCode, String msg) {

    }

    @Override
    public void getRuleListSuccess(ParkInfoOrg parkInfoOrg, List<Rule> mruleList, int count) {
    }

    @Override
    public void getRuleListFailed(int errCode, String msg) {

    }

    @Override
    public void mapChoose(int i, String Lng, String Lat) {
        // Coordinates come back as strings from the dialog; Double.valueOf throws
        // NumberFormatException if one is not numeric.
        navigater(i, Double.valueOf(Lng), Double.valueOf(Lat));
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before every click is handled.
        hideKeyboard(this);
        switch (v.getId()){
            case R.id.iv_app_return:
                finish();
                break;
            // The empty-view icon and the search button share one branch, so the icon retries the
            // search with the current text; trim() removes surrounding spaces before the keyword
            // is used or saved.
            case R.id.check_empty_icon:
            case R.id.tv_search:
                onSearch(et_park_info.getText().toString().trim());
                break;
            case R.id.tv_clear_history:
                onClearHistory();
                break;
            case R.id.rl_city:
                // The picker needs the area tree; before getRegionAreaListSuccess has filled it, a
                // toast is shown instead.
                if(AreaList.size()>0){
                    showPickerView();
                }else {
                    ToastUtils.showToast(UISearchParkActivity.this,"省市区加载异常");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_search_park);
        Intent intent=getIntent();
        // Defaults to false, so the screen waits for a manual search unless the caller sets the
        // extra.
        immediatelyLoad=intent.getBooleanExtra(IMMEDIATELY_LOAD_TYPE,false);
        // 加载历史记录
        onLoadHistory();
        initUI();
    }

    @Override
    protected void onDestroy() {
        // The client exists only if locating was started, so it is stopped and released only when
        // set.
        if(client!=null){
            client.stopLocation();
            client.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled; other actions return false so the default
        // handling still runs.
        if(actionId== EditorInfo.IME_ACTION_SEARCH){
            hideKeyboard(this);
            onSearch(et_park_info.getText().toString().trim());
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onHistoryItemClick(String item) {
        hideKeyboard(this);
        // setText fires onTextChanged, so text containing a rejected character would lose it
        // before the search reads the field back.
        et_park_info.setText(item);
        onSearch(et_park_info.getText().toString().trim());
    }

    @Override
    public void onHistoryItemDel(String item) {
        hideKeyboard(this);
        // Deletes the first matching entry from the full cached string and saves it: "a,b,c" minus
        // "b" becomes "a,c". Removing the last entry leaves an empty str, which skips the trim and
        // saves "". The list is then reloaded, capped at six, and the panel hidden when nothing is
        // left.
        if(!TextUtils.isEmpty(item)){
            String data= Me.info().searchList;
            List<String> mlist=new ArrayList<>();
            mlist.addAll(Arrays.asList(data.split(",")));
            Iterator<String> iterator=mlist.iterator();
            while (iterator.hasNext()){
                String s=iterator.next();
                if(s.equals(item)){
                    iterator.remove();
                    break;
                }
            }
            String str="";
            // 更新缓存记录
            Iterator<String> iterator1=mlist.iterator();
            while (iterator1.hasNext()){
                str=str+iterator1.next()+",";
            }
            // 去除最后一个字符（,）
            if(!TextUtils.isEmpty(str)){
                str=str.substring(0,str.length()-1);
            }
            Me.info().update("user_search_list",str);
            // 刷新搜索记录
            historys.clear();
            onLoadHistory();
            searchHistoryAdapter.notifyDataSetChanged();
            if(historys.size()>0){
                rl_search_history.setVisibility(View.VISIBLE);
            }else{
                rl_search_history.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 对非法特殊符号进行处理
        if (count - before >= 1) {//添加操作
            // When text grows, the range start+before to start+count is checked: typing "#" at
            // position 3 gives start 3, before 0, count 1, so s[3,4) matches and is deleted. That
            // delete calls back with count below before, so the check is skipped and does not
            // loop. The cast relies on the field's text being a SpannableStringBuilder.
            if(containUnChar(s.subSequence(start+before,start+count).toString())) {
                Util.log("不支持非法特殊字符");
                ((SpannableStringBuilder)s).delete(start+before,start+count);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onPermissionApply(int requestCode) {
        // From API 21 the base activity's permission request is used; below it, the request code
        // is posted straight to the handler so handleMsg starts locating without asking.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestMyPermissions(requestCode);
        }else{
            handler.sendEmptyMessage(requestCode);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // While a request is running, the spinner is stopped and nothing is sent; otherwise
        // pageNum is the page already advanced by the previous success.
        if(isQuery){
            refreshlayout.finishLoadmore();
            return;
        }
        nearParkPresenter.getSearchParkList(mCurrentLon,mCurrentLat,searchKey, pageNum, mRegionArea==null?null:mRegionArea.getCode());
        isQuery=true;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if(isQuery){
            refreshlayout.finishRefresh();
            return;
        }
        // A refresh always starts from page 1 and disables the search button until a success or
        // failure callback enables it again; isQuery is set before the request so a second trigger
        // is ignored.
        pageNum=1;
        tv_search.setEnabled(false);
        isQuery=true;
        nearParkPresenter.getSearchParkList(mCurrentLon,mCurrentLat,searchKey, pageNum,mRegionArea==null?null:mRegionArea.getCode());
        showLoading();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // An error code of 0 marks a good fix; other fixes are ignored and the previous
        // coordinates are kept.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            currentLocation=amapLocation;
            //设置当前位置信息
            mCurrentLat=String.valueOf(amapLocation.getLatitude());//获取纬度
            mCurrentLon=String.valueOf(amapLocation.getLongitude());//获取经度
            // The district is worked out again for every good fix, by matching the fix's province,
            // city and district names in turn against the area tree.
            mRegionArea=null;

            // 省市区数据尚未加载时只显示定位的区县
            if(AreaList!=null&&!AreaList.isEmpty()){
                provinceLoop:
                for(RegionArea o : AreaList){
                    if(TextUtils.isEmpty(o.getName())){
                        continue;
                    }
                    if(o.getName().equals(amapLocation.getProvince())){
                        for(RegionArea p : o.getChildrens()){
                            if(TextUtils.isEmpty(p.getName())){
                                continue;
                            }
                            if(p.getName().equals(amapLocation.getCity())){
                                for(RegionArea q:p.getChildrens()){
                                    if(TextUtils.isEmpty(p.getName())){
                                        continue;
                                    }
                                    if(q.getName().equals(amapLocation.getDistrict())){
                                        mRegionArea=q;
                                        break provinceLoop;
                                    }
                                }
                            }
                        }
                    }
                }
            }else {
                // Before the area tree is loaded, only the district name is shown and mRegionArea
                // stays null; getRegionAreaListSuccess later matches it using currentLocation and
                // runs the automatic search.
                tv_city.setText(amapLocation.getDistrict());
                return;
            }

            if(mRegionArea==null){
                // 定位返回的数据超出查询范围后默认取当前查询条件的第一条
                mRegionArea=AreaList.get(0).getChildrens().get(0).getChildrens().get(0);
            }
            city=mRegionArea.getName();
            tv_city.setText(city);
            // 自动查询定位区域停车场信息
            if(immediatelyLoad){
                hideKeyboard(this);
                onSearch();
            }
        }
    }

    @Override
    public void getRegionAreaListSuccess(List<RegionArea> regionAreas) {
        if(regionAreas!=null){
            List<RegionArea> pList=new ArrayList<>();
            // 获取一级数组省
            for(RegionArea o:regionAreas){
                // Provinces are the nodes whose pid is "0"; cities and districts are then linked
                // by matching each node's pid to its parent's id, so a node with pid "11" lands
                // under the province whose id is "11".
                if(!TextUtils.isEmpty(o.getPid())&&o.getPid().equals("0")){
                    pList.add(o);
                    options1ItemsString.add(o.getName());
                }
            }
            // 获取二级数组市
            ArrayList<ArrayList<RegionArea>> lvs=new ArrayList<>();
            for(RegionArea o:pList){
                ArrayList<RegionArea> aList=new ArrayList<>();
                ArrayList<String> cs=new ArrayList<>();
                for(RegionArea a:regionAreas){
                    // The whole list is scanned once per province, so this costs provinces times
                    // all nodes; each province's city names go into options2ItemsString at the
                    // same index as the province.
                    if(a.getPid().equals(o.getId())){
                        aList.add(a);
                        cs.add(a.getName());
                    }
                }
                lvs.add(aList);
                options2ItemsString.add(cs);
                o.setChildrens(aList);
            }
            // 获取三级区域
            ArrayList<ArrayList<ArrayList<RegionArea>>> dList=new ArrayList<>();
            for(RegionArea o:pList){
                ArrayList<ArrayList<RegionArea>> provinceDistricts=new ArrayList<>();
                ArrayList<ArrayList<String>> provinceDistrictNames=new ArrayList<>();
                for(RegionArea a:o.getChildrens()){
                    ArrayList<RegionArea> districts=new ArrayList<>();
                    ArrayList<String> districtNames=new ArrayList<>();
                    for(RegionArea district : regionAreas){
                        // Districts are matched to each city in the same way, and each province
                        // gets a list of district-name lists in the same order as its cities, as
                        // the three-level picker needs.
                        if(district.getPid().equals(a.getId())){
                            districts.add(district);
                            districtNames.add(district.getName());
                        }
                    }
                    provinceDistricts.add(districts);
                    provinceDistrictNames.add(districtNames);
                    a.setChildrens(districts);
                }
                dList.add(provinceDistricts);
                options3ItemsString.add(provinceDistrictNames);
            }
            // The finished tree is published only once all three levels are linked, so the picker
            // and location matching never see a partial tree.
            AreaList.addAll(pList);
            // When the fix came first, the district is matched here with the same name walk as
            // onLocationChanged; if nothing matches, the first district is used.
            if(currentLocation!=null){
                provinceLoop:
                for(RegionArea o : AreaList){
                    if(TextUtils.isEmpty(o.getName())){
                        continue;
                    }
                    if(o.getName().equals(currentLocation.getProvince())){
                        for(RegionArea p : o.getChildrens()){
                            if(TextUtils.isEmpty(p.getName())){
                                continue;
                            }
                            if(p.getName().equals(currentLocation.getCity())){
                                for(RegionArea q:p.getChildrens()){
                                    if(TextUtils.isEmpty(p.getName())){
                                        continue;
                                    }
                                    if(q.getName().equals(currentLocation.getDistrict())){
                                        mRegionArea=q;
                                        break provinceLoop;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if(mRegionArea==null){
                mRegionArea=AreaList.get(0).getChildrens().get(0).getChildrens().get(0);
            }
            tv_city.setText(mRegionArea.getName());
            // 自动查询定位区域停车场信息
            if(immediatelyLoad&&currentLocation!=null){
                hideKeyboard(this);
                onSearch();
            }
        }
    }

    /**
     * Left empty: with no area data the picker shows a load error toast when opened, and no
     * district is resolved from the location.
     */
    @Override
    public void getRegionAreaListFail(int errCode, String msg) {

    }
}
