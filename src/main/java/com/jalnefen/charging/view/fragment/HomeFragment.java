/*
 * Drives a home screen that shows a promotional banner, a grid of function shortcuts and a two-tab
 * list of nearby or collected charging stations, and raises coupon, lottery, notice and app-update
 * prompts. Setup starts in onViewCreated through initUI, which wires the views, creates one
 * presenter per data source and asks for location permission. A one-shot location fix, or a fixed
 * fallback point, sets mCurrentLat, mCurrentLon and cityCode, which loadMapDate and the banner
 * request then read. Each presenter answers through the view callbacks implemented here, which
 * refill the shared lists, notify adapters and switch the loading and empty views. The flags
 * isMapDataLoad and isQuery stop a second list or banner request while one is still running, and
 * permission grants return through the handler into handleMsg to finish location setup or an APK
 * download.
 */
package com.jalnefen.charging.view.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseFragment;
import com.jalnefen.charging.core.app.MyApplication;
import com.jalnefen.charging.dialog.CouponGrantDlg;
import com.jalnefen.charging.dialog.CouponReceiveDlg;
import com.jalnefen.charging.dialog.DrawLotteryDlg;
import com.jalnefen.charging.dialog.FunctionUntappedDlg;
import com.jalnefen.charging.dialog.MapChooseMenus;
import com.jalnefen.charging.dialog.PermissionInformDlg;
import com.jalnefen.charging.dialog.VersionUpdateDlg;
import com.jalnefen.charging.index.MainActivity;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.VersionCheckModel;
import com.jalnefen.charging.model.entity.ActivityValidEntity;
import com.jalnefen.charging.model.entity.AdvertRecord;
import com.jalnefen.charging.model.entity.ChargingPile;
import com.jalnefen.charging.model.entity.City;
import com.jalnefen.charging.model.entity.CommonNotice;
import com.jalnefen.charging.model.entity.CouponGrant;
import com.jalnefen.charging.model.entity.CouponReceive;
import com.jalnefen.charging.model.entity.FunctionEntity;
import com.jalnefen.charging.model.entity.HomeBanner;
import com.jalnefen.charging.model.entity.HomeFunction;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.ParkInfoOrg;
import com.jalnefen.charging.model.entity.Rule;
import com.jalnefen.charging.model.entity.UserCar;
import com.jalnefen.charging.model.entity.event.OnUpdate;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.presenter.ChangingCollectPresenter;
import com.jalnefen.charging.presenter.CommonNoticePresenter;
import com.jalnefen.charging.presenter.CouponGrantPresenter;
import com.jalnefen.charging.presenter.CouponPresenter;
import com.jalnefen.charging.presenter.HomeBannerPresenter;
import com.jalnefen.charging.presenter.HomeFunctionPresenter;
import com.jalnefen.charging.presenter.HomeLotteryPresenter;
import com.jalnefen.charging.presenter.NearParkPresenter;
import com.jalnefen.charging.presenter.RecordAdvertPresenter;
import com.jalnefen.charging.presenter.SearchChargingPresenter;
import com.jalnefen.charging.presenter.view.ChangingCollectView;
import com.jalnefen.charging.presenter.view.ChargingPileView;
import com.jalnefen.charging.presenter.view.CommonNoticeView;
import com.jalnefen.charging.presenter.view.CouponGrantView;
import com.jalnefen.charging.presenter.view.CouponReceiveView;
import com.jalnefen.charging.presenter.view.HomeBannerView;
import com.jalnefen.charging.presenter.view.HomeFunctionView;
import com.jalnefen.charging.presenter.view.HomeLotteryView;
import com.jalnefen.charging.presenter.view.NearParkView;
import com.jalnefen.charging.presenter.view.RecordAdvertView;
import com.jalnefen.charging.update.DownAPKService;
import com.jalnefen.charging.update.DownloadSuccess;
import com.jalnefen.charging.update.VersionUpdateManager;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.utils.Util;
import com.jalnefen.charging.view.activity.UIAddEditLicence;
import com.jalnefen.charging.view.activity.UIBuyCardVipActivity;
import com.jalnefen.charging.view.activity.UIChargingDetailActivity;
import com.jalnefen.charging.view.activity.UICityChooseActivity;
import com.jalnefen.charging.view.activity.UICollectChargingActivity;
import com.jalnefen.charging.view.activity.UICouponListActivity;
import com.jalnefen.charging.view.activity.UIDrawLotteryActivity;
import com.jalnefen.charging.view.activity.UIMapActivity;
import com.jalnefen.charging.view.activity.UIMsgLogin;
import com.jalnefen.charging.view.activity.UINoticeActivity;
import com.jalnefen.charging.view.activity.UISearchChargingActivity;
import com.jalnefen.charging.view.activity.UISearchParkActivity;
import com.jalnefen.charging.view.activity.UIWeb;
import com.jalnefen.charging.view.activity.UIWebViewInspect;
import com.jalnefen.charging.view.adapter.BasePagerAdapter;
import com.jalnefen.charging.view.adapter.FunctionAdapter;
import com.jalnefen.charging.view.adapter.HomeParkAdapter;
import com.jalnefen.charging.view.adapter.SearchChargingAdapter;
import com.jalnefen.charging.view.custom.MaxHeightRecyclerView;
import com.jalnefen.charging.view.refreshview.DensityUtil;
import com.jalnefen.charging.view.refreshview.OnRefreshListener;
import com.jalnefen.charging.view.refreshview.RefreshLayout;
import com.jalnefen.charging.view.refreshview.SmartRefreshLayout;
import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the single callback target for every presenter, dialog, adapter, pager and location
 * client it creates, so all results land on this object's fields on the UI side; several interface
 * methods have empty bodies and ignore those results.
 */
@SuppressWarnings("WeakerAccess")
@TargetApi(Build.VERSION_CODES.M)
public class HomeFragment extends BaseFragment implements View.OnClickListener, AMapLocationListener, NearParkView, CouponReceiveView, CouponReceiveDlg.OnReceiveListener, CouponGrantDlg.OnLookOverListener, CouponGrantView, DownloadSuccess, VersionUpdateDlg.OnOperationListener, CommonNoticeView, FunctionAdapter.OnFunctionClickListener, OnRefreshListener, HomeBannerView, HomeFunctionView, OnBannerListener, ViewPager.OnPageChangeListener, ChargingPileView, PermissionInformDlg.OnPermissionApplyListener, SearchChargingAdapter.OnChargingItemListener, HomeParkAdapter.OnNagativeListener, MapChooseMenus.OnChooseListener, HomeLotteryView, DrawLotteryDlg.OnDrawLotteryListener, ChangingCollectView, RecordAdvertView {
    private ImageView iv_notice;
    private ImageView iv_no_read;
    private ImageView iv_location;
    private ImageView ivPendantClose;
    private TextView tv_location;
    private RelativeLayout rl_function;
    private RelativeLayout rl_search;
    private RelativeLayout rl_near_park;
    private LinearLayout ll_more;
    private MaxHeightRecyclerView charging_list_view;
    private SearchChargingAdapter chargingAdapter;
    private View chargingEmptyView;
    private View chargingEmptyIcon;
    private View chargingEmptyBox;
    private ImageView chargingIvLoad;
    private TextView chargingEmptyMsgVew;
    private String chargingDefaultEmptyMsg;
    private MaxHeightRecyclerView park_list_view;
    private HomeParkAdapter homeParkAdapter;
    private View parkEmptyView;
    private View parkEmptyIcon;
    private View parkEmptyBox;
    private ImageView parkIvLoad;
    private TextView parkEmptyMsgVew;
    private String parkDefaultEmptyMsg;
    private GridView gv_function;
    private FunctionAdapter adapter;
    private Banner banner;
    private RelativeLayout rl_banner;
    private HomeBannerPresenter homeBannerPresenter;
    private HomeFunctionPresenter homeFunctionPresenter;
    private SearchChargingPresenter searchChargingPresenter;
    private HomeLotteryPresenter homeLotteryPresenter;
    /**
     * Banner entities in the same order as the images given to the banner, so a banner page index
     * or click position can be used directly as an index into this list.
     */
    private ArrayList<HomeBanner> homeBanners = new ArrayList<>();
    /**
     * Image URLs and, in list_title, titles handed to the banner; loadBanner(List) only appends to
     * them, so onBannerListSuccess must clear both before each reload or the images would pile up.
     */
    private ArrayList<String> list_path = new ArrayList<>();
    private ArrayList<String> list_title = new ArrayList<>();
    private LinearLayout llPendant;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to decide whether to
     * reload the station list, refresh the lottery, apply a chosen city, recount unread notices or
     * retry an APK install.
     */
    private static final int REQUEST_LOGIN_CODE = 0x102;
    private static final int REQUEST_CITY_CHOOSE_CODE = 0x103;
    private static final int REQUEST_NOTICE_CODE = 0x104;
    private static final int REQUEST_ADD_LICENSE_CODE = 0x105;
    private static final int REQUEST_UNKNOWN_SOURCE_CODE = 0x106;
    private static final int REQUEST_OTHER_CODE = 0x107;
    private static final int REQUEST_DRAW_LOTTERY_CODE = 0x108;
    /**
     * Path of the last downloaded APK, kept so the install can be retried after the user returns
     * from the unknown-sources settings screen.
     */
    private String apkLocal;
    /**
     * Download URL and force flag from the latest update event; showUpdateDlg sets them so
     * handleMsg can resume the download once storage permission has been granted.
     */
    private String downloadUrl;
    private String isForce;
    /**
     * Set to "1" once the user accepts an update; handleMsg starts a download after a storage
     * grant only when this is "1", so a storage grant with no accepted update does nothing.
     */
    private String userUpdateFlag;
    private NearParkPresenter nearParkPresenter;
    private CouponPresenter couponPresenter;
    private CouponGrantPresenter couponGrantPresenter;
    private CommonNoticePresenter commonNoticePresenter;
    /**
     * Tab titles; their count also sets the number of pager pages and indicator titles, and index
     * 0 means nearby stations while index 1 means collected stations throughout the fragment.
     */
    public static final String[] TITLES = {"附近电站", "收藏电站"};
    private MagicIndicator tabLayout;
    private ViewPager pager;
    private SmartRefreshLayout refreshLayout;
    /**
     * Banner auto-play interval in milliseconds, so each banner page stays for three seconds.
     */
    private int mCutDownTime = 3000;
    private Timer timer;
    private TimerTask task;
    private List<ChargingPile> chargingPileList = new ArrayList<>();
    private List<ParkInfoOrg> parkInfoOrgList = new ArrayList<>();
    /* ===高德地图===*/
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Last successful location fix; stays null until one arrives, and onRecordAdvert then leaves
     * the region fields of its record unset.
     */
    private AMapLocation currentLocation = null;
    /**
     * City picked on the city-choice screen; passed to the map screen and reported to
     * MainActivity, and null until the user picks one.
     */
    private City selectedCity;
    /**
     * Coordinates used for every station query; they stay 0.0 until a location fix, its fallback
     * or a city choice arrives, and onPageSelected uses a zero longitude to skip loading.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Area code used for banner requests; null until located, and onRefresh and onHiddenChanged
     * skip the banner request while it is empty.
     */
    private String cityCode = null;
    private String locationCity;
    private List<FunctionEntity> functionEntityList = new ArrayList<>();
    private int distance = 1;
    private int alpha = 0;

    /**
     * 收藏充电桩/取消收藏
     */
    private ChangingCollectPresenter changingCollectPresenter;

    /* ==============保存记录====================*/
    private RecordAdvertPresenter recordAdvertPresenter;
    /**
     * True while a pull-to-refresh banner request is running; both banner callbacks clear it and
     * close the refresh indicator.
     */
    private boolean isQuery = false;
    /**
     * Index of the selected tab (0 nearby, 1 collected); loadMapDate chooses its query from it and
     * the more button and map entry use it to pick a destination.
     */
    private int currentPage = 0;
    /**
     * True while a station list request is running; loadMapDate returns early while it is set and
     * tab clicks show a loading toast instead of switching, and each list success or failure
     * callback clears it.
     */
    private boolean isMapDataLoad = false;

    /**
     * 显示地图选择菜单
     *
     * @param parkInfoOrg
     */
    private void chooseMap(ChargingPile parkInfoOrg) {
        // Opens the navigation-app chooser at the station's coordinates; the chooser calls back
        // into mapChoose, which hands the coordinates to navigater.
        MapChooseMenus dlg = new MapChooseMenus(getActivity(), parkInfoOrg.getLng(), parkInfoOrg.getLat());
        dlg.setListener(this);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.width = (int) MyApplication.screenWidth;
        dlg.show();
    }

    /**
     * Same chooser as the ChargingPile overload but for a parking entry, reached from the park
     * list's navigation button.
     */
    private void chooseMap(ParkInfoOrg parkInfoOrg) {
        MapChooseMenus dlg = new MapChooseMenus(getActivity(), parkInfoOrg.getLng(), parkInfoOrg.getLat());
        dlg.setListener(this);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.width = (int) MyApplication.screenWidth;
        dlg.show();
    }

    /**
     * Ends the whole app when the user leaves the forced-update dialog: before Lollipop it
     * finishes every activity in the task affinity, and from Lollipop on it removes each task the
     * app owns.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void exitApp() {
        // getAppTasks only exists from Lollipop, so older systems fall back to finishAffinity on
        // the current activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityCompat.finishAffinity(getActivity());
            return;
        }
        ActivityManager activityManager = (ActivityManager) getActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
        for (ActivityManager.AppTask appTask : appTaskList) {
            appTask.finishAndRemoveTask();
        }
    }

    /**
     * Shifts an AMap coordinate for the Baidu map app's navigation intent; index 0 of the result
     * is longitude and index 1 latitude, which is why navigater writes element 1 first in its
     * lat,lon query.
     */
    private double[] gaoDeToBaidu(double gg_lon, double gg_lat) {
        double[] bd_lat_lon = new double[2];
        double x = gg_lon, y = gg_lat;
        // z is the point's distance from the origin plus a sine term of at most 0.00002, and theta
        // is its angle plus a cosine term of at most 0.000003, so the polar form changes only
        // slightly before the fixed offsets are added.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * (3000.0 * Math.PI / 180.0));
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * (3000.0 * Math.PI / 180.0));
        // Back to x and y, then a fixed 0.0065 is added to longitude and 0.006 to latitude; for
        // example, with both perturbation terms at zero, lon 100.0 becomes 100.0065 and lat 30.0
        // becomes 30.006.
        bd_lat_lon[0] = z * Math.cos(theta) + 0.0065;
        bd_lat_lon[1] = z * Math.sin(theta) + 0.006;
        return bd_lat_lon;
    }

    /**
     * Builds a shortcut entity for the function grid; the id is the key onFunctionClick switches
     * on, and the url and icon are set only when given.
     */
    private FunctionEntity getFunction(String id, String url, int icon, String des) {
        FunctionEntity functionEntity = new FunctionEntity();
        functionEntity.setId(id);
        // An empty url leaves the entity's url untouched, which is the case for every shortcut
        // built in this fragment.
        if (!TextUtils.isEmpty(url))
            functionEntity.setUrl(url);
        // -1 means "no icon"; getIdentifier returns 0 rather than -1 for a missing resource, so a
        // missing icon still sets resource id 0.
        if (icon != -1)
            functionEntity.setResId(icon);
        functionEntity.setDes(des);
        return functionEntity;
    }

    /**
     * 跳转城市切换页面
     */
    private void gotoCityChoose() {
        Intent intent = new Intent(getActivity(), UICityChooseActivity.class);
        startActivityForResult(intent, REQUEST_CITY_CHOOSE_CODE);
    }

    /**
     * Any result from the collected-stations screen comes back as REQUEST_OTHER_CODE and reloads
     * the current tab's list.
     */
    private void gotoCollectCharging() {
        Intent intent = new Intent(getActivity(), UICollectChargingActivity.class);
        startActivityForResult(intent, REQUEST_OTHER_CODE);
    }

    /**
     * 跳转到抽奖页面
     */
    private void gotoDrawLottery() {
        Intent intent = new Intent(getActivity(), UIDrawLotteryActivity.class);
        startActivityForResult(intent, REQUEST_DRAW_LOTTERY_CODE);
    }

    /**
     * 跳转登录页
     */
    private void gotoLogin() {
        Intent intent = new Intent(getActivity(), UIMsgLogin.class);
        startActivityForResult(intent, REQUEST_LOGIN_CODE);
    }

    /**
     * Opens the map screen on the same tab that is selected here, along with the chosen city
     * (possibly null), and reloads the list on return.
     */
    private void gotoMapActivity(int currentPage) {
        Intent intent = new Intent(getActivity(), UIMapActivity.class);
        intent.putExtra("city", selectedCity);
        intent.putExtra("choose_type", currentPage);
        startActivityForResult(intent, REQUEST_OTHER_CODE);
    }

    /**
     * 跳转系统通知列表
     */
    private void gotoNotice() {
        Intent intent = new Intent(getActivity(), UINoticeActivity.class);
        startActivityForResult(intent, REQUEST_NOTICE_CODE);
    }

    /**
     * 查找充电站
     * 是否首次加载
     *
     * @param firstLoad
     */
    private void gotoSearchCharging(boolean firstLoad) {
        Intent intent = new Intent(getActivity(), UISearchChargingActivity.class);
        intent.putExtra("immediately_load_type", firstLoad);
        startActivityForResult(intent, REQUEST_OTHER_CODE);
    }

    /**
     * Opens parking search; the flag asks that screen to load at once, as gotoSearchCharging does
     * for stations.
     */
    private void gotoSearchPark(boolean firstLoad) {
        Intent intent = new Intent(getActivity(), UISearchParkActivity.class);
        intent.putExtra("immediately_load_type", firstLoad);
        startActivityForResult(intent, REQUEST_OTHER_CODE);
    }

    /**
     * Ends the loading state of both lists at once: it hides both spinners and, depending on
     * showEmptyIcon, shows or hides both empty boxes; for example, hideLoading(true, true, "msg")
     * shows the boxes with "msg", while hideLoading(false, false, null) hides them and keeps the
     * old text.
     */
    private void hideLoading(boolean showEmptyIcon, boolean isEmptyClickable, String errMsg) {
        if (parkIvLoad.getVisibility() == View.VISIBLE) {
            parkIvLoad.setVisibility(View.INVISIBLE);
        }
        if (chargingIvLoad.getVisibility() == View.VISIBLE) {
            chargingIvLoad.setVisibility(View.INVISIBLE);
        }
        if (showEmptyIcon) {
            if (parkEmptyBox.getVisibility() != View.VISIBLE) {
                parkEmptyBox.setVisibility(View.VISIBLE);
            }
            if (chargingEmptyBox.getVisibility() != View.VISIBLE) {
                chargingEmptyBox.setVisibility(View.VISIBLE);
            }
        } else {
            if (parkEmptyBox.getVisibility() == View.VISIBLE) {
                parkEmptyBox.setVisibility(View.INVISIBLE);
            }
            if (chargingEmptyBox.getVisibility() == View.VISIBLE) {
                chargingEmptyBox.setVisibility(View.INVISIBLE);
            }
        }
        // A null or empty errMsg keeps whatever text the empty views already show, so success
        // calls do not wipe the last error message.
        if (!TextUtils.isEmpty(errMsg)) {
            parkEmptyMsgVew.setText(errMsg);
            chargingEmptyMsgVew.setText(errMsg);
        }
        // A clickable empty icon routes to onClick's check_empty_icon case, which calls
        // loadMapDate, so tapping an error or empty state retries the query.
        parkEmptyIcon.setOnClickListener(isEmptyClickable ? this : null);
        chargingEmptyIcon.setOnClickListener(isEmptyClickable ? this : null);
    }

    /**
     * Fallback grid with all six shortcuts in a fixed order, used when the function-list request
     * fails or returns nothing.
     */
    private void initFunction() {
        // Icons are looked up by name in the mipmap resources of the app's own package; each id
        // string here must match a branch in onFunctionClick or the tile does nothing.
        functionEntityList.add(getFunction("12", "", getActivity().getResources().getIdentifier("icon_home_charging", "mipmap", getActivity().getPackageName()), getString(R.string.string_home_function_charging)));
        functionEntityList.add(getFunction("1", "", getActivity().getResources().getIdentifier("icon_function_park", "mipmap", getActivity().getPackageName()), getString(R.string.string_home_function_park)));
        functionEntityList.add(getFunction("4", "", getActivity().getResources().getIdentifier("icon_break_search", "mipmap", getActivity().getPackageName()), getString(R.string.string_home_function_break)));
        functionEntityList.add(getFunction("5", "", getActivity().getResources().getIdentifier("icon_inspect_service", "mipmap", getActivity().getPackageName()), getString(R.string.string_home_function_inspect)));
        functionEntityList.add(getFunction("13", "", getActivity().getResources().getIdentifier("icon_home_rent", "mipmap", getActivity().getPackageName()), getString(R.string.string_home_rent)));
        functionEntityList.add(getFunction("14", "", getActivity().getResources().getIdentifier("icon_home_mobile_charge", "mipmap", getActivity().getPackageName()), getString(R.string.string_home_mobile)));
        adapter = new FunctionAdapter(getContext(), functionEntityList);
        adapter.setListener(this);
        gv_function.setAdapter(adapter);
    }

    /**
     * Builds the grid from the server's list, keeping the server's order and mapping each known
     * dictValue to the same fixed entity the fallback uses; unknown or empty values are skipped,
     * and a repeated value adds a repeated tile.
     */
    private void initFunction(List<HomeFunction> data) {
        for (HomeFunction homeFunction : data) {
            // The TextUtils check guards against a null dictValue before equals is called on it.
            if (!TextUtils.isEmpty(homeFunction.getDictValue()) && homeFunction.getDictValue().equals("12")) {
                functionEntityList.add(getFunction("12", "", getActivity().getResources().getIdentifier("icon_home_charging", "mipmap", getActivity().getPackageName()), getString(R.string.string_home_function_charging)));
            } else if (!TextUtils.isEmpty(homeFunction.getDictValue()) && homeFunction.getDictValue().equals("1")) {
                functionEntityList.add(getFunction("1", "", getActivity().getResources().getIdentifier("icon_function_park", "mipmap", getActivity().getPackageName()), getString(R.string.string_home_function_park)));
            } else if (!TextUtils.isEmpty(homeFunction.getDictValue()) && homeFunction.getDictValue().equals("4")) {
                functionEntityList.add(getFunction("4", "", getActivity().getResources().getIdentifier("icon_break_search", "mipmap", getActivity().getPackageName()), getString(R.string.string_home_function_break)));
            } else if (!TextUtils.isEmpty(homeFunction.getDictValue()) && homeFunction.getDictValue().equals("5")) {
                functionEntityList.add(getFunction("5", "", getActivity().getResources().getIdentifier("icon_inspect_service", "mipmap", getActivity().getPackageName()), getString(R.string.string_home_function_inspect)));
            } else if (!TextUtils.isEmpty(homeFunction.getDictValue()) && homeFunction.getDictValue().equals("13")) {
                functionEntityList.add(getFunction("13", "", getActivity().getResources().getIdentifier("icon_home_rent", "mipmap", getActivity().getPackageName()), getString(R.string.string_home_rent)));
            } else if (!TextUtils.isEmpty(homeFunction.getDictValue()) && homeFunction.getDictValue().equals("14")) {
                functionEntityList.add(getFunction("14", "", getActivity().getResources().getIdentifier("icon_home_mobile_charge", "mipmap", getActivity().getPackageName()), getString(R.string.string_home_mobile)));
            }
        }
        // Entities are appended to functionEntityList, which is never cleared here, and a fresh
        // adapter is bound to the grid each time.
        adapter = new FunctionAdapter(getContext(), functionEntityList);
        adapter.setListener(this);
        gv_function.setAdapter(adapter);
    }

    /**
     * 初始化高德定位
     */
    private void initLocation() {
        // The client reports to onLocationChanged, which stores the fix and starts the first
        // station and banner loads.
        mlocationClient = new AMapLocationClient(getActivity());
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot mode delivers a single fix, so the coordinates stay fixed until a city is
        // chosen or initLocation runs again.
        mLocationOption.setOnceLocation(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * Builds the two-title tab strip above the station pager and binds it to the pager, so swipes
     * and title taps stay in sync.
     */
    private void initTabBar() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator line is drawn; the selected tab is shown by the text state and by
                // the strip background swapped on click.
                return null;
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView clipPagerTitleView = new CommonPagerTitleView(getActivity());
                clipPagerTitleView.setContentView(R.layout.item_home_indicator_layout);
                final TextView rb_title = clipPagerTitleView.findViewById(R.id.rb_title);
                // Each title is a third of the screen width after subtracting dip2px(25); for
                // example, with a 1080 px screen and dip2px(25) returning 75, each title is (1080
                // - 75) / 3 = 335 px wide.
                rb_title.setWidth((Math.round(MyApplication.screenWidth) - new DensityUtil().dip2px(25)) / 3);
                rb_title.setText(TITLES[index]);
                clipPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int i, int i1) {
                        rb_title.setSelected(true);
                        rb_title.setTextSize(16);
                    }

                    @Override
                    public void onDeselected(int i, int i1) {
                        rb_title.setSelected(false);
                        rb_title.setTextSize(14);
                    }

                    @Override
                    public void onLeave(int i, int i1, float v, boolean b) {
                    }

                    @Override
                    public void onEnter(int i, int i1, float v, boolean b) {
                    }
                });
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching is refused while a list request is running, because the
                        // callback would fill the list of the tab just left; the background image
                        // for the chosen tab is set before the pager moves.
                        if (!isMapDataLoad) {
                            switch (index) {
                                case 0:
                                    tabLayout.setBackground(getResources().getDrawable(R.mipmap.icon_home_near_charging));
                                    break;
                                case 1:
                                    tabLayout.setBackground(getResources().getDrawable(R.mipmap.icon_home_collect_charging));
                                    break;
                            }
                            pager.setCurrentItem(index);
                        } else {
                            ToastUtils.showToast(getActivity(), "数据加载中...");
                        }
                    }
                });
                return clipPagerTitleView;
            }
        });
        // Non-adjust mode keeps the fixed title widths above instead of stretching the titles to
        // fill the strip.
        commonNavigator.setAdjustMode(false);
        tabLayout.setNavigator(commonNavigator);
        ViewPagerHelper.bind(tabLayout, pager);
    }

    /**
     * Wires every view and presenter, then starts the first requests; order matters because the
     * lists, pager and tab bar must exist before initLocation can trigger onLocationChanged and
     * loadMapDate.
     */
    private void initUI(View v, Bundle savedInstanceState) {
        refreshLayout = v.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        banner = v.findViewById(R.id.banner);
        rl_banner = v.findViewById(R.id.rl_banner);
        rl_near_park = v.findViewById(R.id.rl_near_park);
        tabLayout = (MagicIndicator) v.findViewById(R.id.near_info_tab_bar);
        pager = (ViewPager) v.findViewById(R.id.near_info_view_pager);

        tv_location = v.findViewById(R.id.tv_location);
        tv_location.setOnClickListener(this);
        iv_location = v.findViewById(R.id.iv_location);
        iv_location.setOnClickListener(this);
        iv_notice = v.findViewById(R.id.iv_notice);
        iv_notice.setOnClickListener(this);
        iv_no_read = v.findViewById(R.id.iv_no_read);
        rl_search = v.findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);
        llPendant = v.findViewById(R.id.ll_pendant);
        ivPendantClose = v.findViewById(R.id.iv_pendant_close);
        llPendant.setOnClickListener(this);
        ivPendantClose.setOnClickListener(this);
        v.findViewById(R.id.rl_enter_map).setOnClickListener(this);
        charging_list_view = v.findViewById(R.id.charging_list_view);
        chargingAdapter = new SearchChargingAdapter(getActivity(), chargingPileList);
        chargingAdapter.setListener(this);
        // Each list gets its own empty view holding a spinner, an icon and a message; showLoading
        // and hideLoading later toggle these sub-views instead of swapping adapters.
        chargingEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.check_list_empty_changing_view, null, false);
        chargingEmptyIcon = chargingEmptyView.findViewById(R.id.check_empty_icon);
        chargingDefaultEmptyMsg = "附近暂无充电站…";
        chargingEmptyMsgVew = chargingEmptyView.findViewById(R.id.check_empty_msg);
        chargingEmptyMsgVew.setText(chargingDefaultEmptyMsg);
        chargingEmptyBox = chargingEmptyView.findViewById(R.id.check_empty_box);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chargingEmptyView.setLayoutParams(layoutParams);
        chargingIvLoad = chargingEmptyView.findViewById(R.id.iv_load);
        Glide.with(getActivity()).load(R.mipmap.page_load).into(chargingIvLoad);
        // The adapter shows this view while the list is empty, so the loading spinner and the
        // empty message appear inside the list area itself.
        chargingAdapter.setEmptyView(chargingEmptyView);
        charging_list_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        charging_list_view.setAdapter(chargingAdapter);
        park_list_view = v.findViewById(R.id.park_list_view);
        homeParkAdapter = new HomeParkAdapter(getActivity(), parkInfoOrgList);
        homeParkAdapter.setListener(this);
        parkEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.check_list_empty_map_view, null, false);
        parkEmptyIcon = parkEmptyView.findViewById(R.id.check_empty_icon);
        parkDefaultEmptyMsg = "附近暂无停车场…";
        parkEmptyMsgVew = parkEmptyView.findViewById(R.id.check_empty_msg);
        parkEmptyMsgVew.setText(parkDefaultEmptyMsg);
        parkEmptyBox = parkEmptyView.findViewById(R.id.check_empty_box);
        RecyclerView.LayoutParams layoutParams1 = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parkEmptyView.setLayoutParams(layoutParams1);
        parkIvLoad = parkEmptyView.findViewById(R.id.iv_load);
        Glide.with(getActivity()).load(R.mipmap.page_load).into(parkIvLoad);
        homeParkAdapter.setEmptyView(parkEmptyView);
        park_list_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        park_list_view.setAdapter(homeParkAdapter);
        ll_more = v.findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);
        pager.addOnPageChangeListener(this);
        // The pager only holds placeholder pages, one per title; the station rows live in the
        // lists above it, and page changes only reach onPageSelected.
        pager.setAdapter(new BasePagerAdapter(TITLES.length));
        initTabBar();
        nearParkPresenter = new NearParkPresenter(getActivity(), this);
        couponPresenter = new CouponPresenter(getActivity(), this);
        couponGrantPresenter = new CouponGrantPresenter(getActivity(), this);
        commonNoticePresenter = new CommonNoticePresenter(getActivity(), this);
        homeBannerPresenter = new HomeBannerPresenter(getActivity(), this);
        homeFunctionPresenter = new HomeFunctionPresenter(getActivity(), this);
        searchChargingPresenter = new SearchChargingPresenter(getActivity(), this);
        homeLotteryPresenter = new HomeLotteryPresenter(getActivity(), this);
        changingCollectPresenter = new ChangingCollectPresenter(getActivity(), this);
        recordAdvertPresenter = new RecordAdvertPresenter(getActivity(), this);
        gv_function = v.findViewById(R.id.gv_function);
        // These requests do not depend on location, so they start at once; coupon prompts follow
        // only for a logged-in user, whose id is not empty.
        commonNoticePresenter.onNoRead();
        homeFunctionPresenter.onFunctionList("1");
        homeLotteryPresenter.onValidActivity();
        // 登录用户：赠送的优惠券和可领取的优惠券弹窗
        if (!TextUtils.isEmpty(Me.info().id)) {
            couponGrantPresenter.onCouponGrantList();
            couponPresenter.receiveCouponList();
        }
        //初始化高德定位
        if (!checkPermission(PermissionManager.LOCATION)) {
            // Without location permission, an explanation dialog comes first, and location and the
            // version check start later in handleMsg once the permission result returns.
            showPermissionInformDlg(PermissionManager.REQUEST_LOCATION);
        } else {
            initLocation();
            // The version check runs only after location is available, on both paths, so the
            // update prompt follows location setup.
            new VersionCheckModel().checkVersion();
        }
    }

    /**
     * Reports whether a running service's class name equals className; used to avoid starting a
     * second background download.
     */
    private boolean isServiceRunning(String className) {
        ActivityManager myManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; a null or empty result counts as not
        // running.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        if (runningService == null || runningService.size() == 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (className.equals(runningService.get(i).service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Default banner showing one bundled image with no titles and no click handler, used when the
     * server returns no banners.
     */
    private void loadBanner() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.mipmap.icon_home_banner);
        // 设置banner样式
        banner.setBannerStyle(1);
        // 设置图片加载器
        banner.setImageLoader(new MyLoader());
        // 设置图片集合
        banner.setImages(list);
        // 设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        // 设置轮播时间
        banner.setDelayTime(mCutDownTime);
        banner.isAutoPlay(true);
        // banner设置方法全部调用完毕时最后调用
        banner.setIndicatorGravity(6).start();
    }

    /**
     * Fills the banner from server entities, keeping list_path, list_title and homeBanners
     * index-aligned, and records a view each time a page is shown.
     */
    private void loadBanner(final List<HomeBanner> homeBanners) {
        // The caller clears list_path and list_title first; this loop only appends.
        for (HomeBanner item : homeBanners) {
            list_path.add(item.getImageUrl());
            list_title.add(item.getTitle());
        }
        // 设置banner样式
        banner.setBannerStyle(1);
        // 设置图片加载器
        banner.setImageLoader(new MyLoader());
        // 设置图片集合
        banner.setImages(list_path);
        // 设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        // 设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(list_title);
        // 设置轮播时间
        banner.setDelayTime(mCutDownTime);
        banner.isAutoPlay(true);

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // toRealPosition turns the looping pager position into an index into the image
                // list, and that index selects the entity whose view is recorded with type "1".
                if (i <= homeBanners.size()) {
                    int k = banner.toRealPosition(i);
                    onRecordAdvert(homeBanners.get(k), "1");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // banner设置方法全部调用完毕时最后调用
        banner.setIndicatorGravity(6).setOnBannerListener(this).start();
    }

    /**
     * Reloads the station list for the selected tab at the current coordinates and shows the
     * spinners; called on tab change, location fix, city change, returning from other screens and
     * retry taps.
     */
    private void loadMapDate() {
        // A second call while a request is running is dropped, so overlapping results cannot
        // interleave in chargingPileList.
        if (isMapDataLoad) {
            return;
        }

        // The old rows are removed before the request, so the empty view and spinner show while
        // waiting.
        chargingPileList.clear();
        chargingAdapter.notifyDataSetChanged();
        switch (currentPage) {
            case 0:
                isMapDataLoad = true;
                searchChargingPresenter.onNearChargingPileList(String.valueOf(mCurrentLon), String.valueOf(mCurrentLat));
                break;
            case 1:
                isMapDataLoad = true;
                changingCollectPresenter.onChangingCollectList(String.valueOf(mCurrentLon), String.valueOf(mCurrentLat));
                break;
            // Any other tab index returns before showLoading, leaving the list cleared and no
            // spinner.
            default:
                return;
        }
        // Spinners show only after a request was actually issued; the success or failure callback
        // later calls hideLoading.
        showLoading();
    }

    /**
     * 导航选择
     *
     * @param type
     * @param map_lat
     * @param map_lon
     */
    private void navigater(int type, double map_lat, double map_lon) {
        // Starts turn-by-turn navigation in an external map app: type 0 asks the Baidu map app
        // with shifted coordinates, type 1 asks the AMap app with the raw coordinates, and other
        // values do nothing.
        Intent i;
        switch (type) {
            case 0:
                Intent intent_baidu = new Intent(Intent.ACTION_VIEW);
                intent_baidu.setPackage("com.baidu.BaiduMap");
                if (Util.isInstallByread("com.baidu.BaiduMap") == true) {
                    // Coordinates are shifted before being handed to the Baidu map app; see
                    // gaoDeToBaidu for the order of the returned array.
                    double[] bd_lat_lon = gaoDeToBaidu(map_lon, map_lat);
                    try {
                        // The intent URI is parsed with Intent.getIntent; a malformed URI is only
                        // logged and nothing is started.
                        intent_baidu = Intent.getIntent("intent://map/navi?location=" + bd_lat_lon[1] + "," + bd_lat_lon[0] + "&type=TIME&src=thirdapp.navi.hndist.sydt#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        startActivity(intent_baidu);
                    } catch (URISyntaxException e) {
                        LogUtils.e(e.getMessage());
                    }

                } else {
                    ToastUtils.showToast(getActivity(), "当前手机未安装百度地图，功能不可用。");
                }
                break;
            case 1:
                // If the app is not installed, a toast is shown instead of starting an activity
                // that cannot be resolved.
                if (Util.isInstallByread("com.autonavi.minimap") == true) {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication=高德地图&lat=" + map_lat + "&lon=" + map_lon + "&dev=0&style=2"));
                    i.setPackage("com.autonavi.minimap");
                    startActivity(i);
                } else {
                    ToastUtils.showToast(getActivity(), "当前手机未安装高德地图，功能不可用。");
                }
                break;
        }
    }

    /**
     * Factory that stores the title in the argument bundle; the fragment itself never reads that
     * argument.
     */
    public static HomeFragment newInstance(String title) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends one banner statistic: stsType "1" marks a page view and "2" a click, and the region
     * fields are filled only once a location fix exists.
     */
    private void onRecordAdvert(HomeBanner banner, String stsType) {
        AdvertRecord advertRecord = new AdvertRecord();
        advertRecord.setAdvertId(banner.getId());
        advertRecord.setAdvertTitle(banner.getTitle());
        advertRecord.setAdvertType(banner.getType());
        advertRecord.setAdvertSource(banner.getIssuingEnd());
        advertRecord.setBusinessType("1");
        advertRecord.setStsType(stsType);
        if (currentLocation != null) {
            // Region codes are built from the fix's area code by prefix and zero padding, which
            // needs at least four characters; for example, area code "123456" gives province
            // "120000", city "123400000000" and county "123456000000".
            advertRecord.setProvinceCode(TextUtils.isEmpty(currentLocation.getAdCode()) ? "" : currentLocation.getAdCode().substring(0, 2) + "0000");
            advertRecord.setProvinceName(TextUtils.isEmpty(currentLocation.getProvince()) ? "" : currentLocation.getProvince());
            advertRecord.setCityCode(TextUtils.isEmpty(currentLocation.getAdCode()) ? "" : currentLocation.getAdCode().substring(0, 4) + "00000000");
            advertRecord.setCityName(TextUtils.isEmpty(currentLocation.getCity()) ? "" : currentLocation.getCity());
            advertRecord.setCountyCode(TextUtils.isEmpty(currentLocation.getAdCode()) ? "" : currentLocation.getAdCode() + "000000");
            advertRecord.setCountyName(TextUtils.isEmpty(currentLocation.getDistrict()) ? "" : currentLocation.getDistrict());
        }
        recordAdvertPresenter.onRecordAdvert(advertRecord);
    }

    /**
     * Puts both lists into the loading state: it hides their empty boxes and shows their spinners,
     * the opposite of hideLoading.
     */
    private void showLoading() {
        if (parkEmptyBox.getVisibility() == View.VISIBLE) {
            parkEmptyBox.setVisibility(View.INVISIBLE);
        }
        if (parkIvLoad.getVisibility() != View.VISIBLE) {
            parkIvLoad.setVisibility(View.VISIBLE);
        }
        if (chargingEmptyBox.getVisibility() == View.VISIBLE) {
            chargingEmptyBox.setVisibility(View.INVISIBLE);
        }
        if (chargingIvLoad.getVisibility() != View.VISIBLE) {
            chargingIvLoad.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog cannot be dismissed by back or by an outside tap, so the user must answer through
     * onPermissionApply or the dialog's own buttons.
     */
    private void showPermissionInformDlg(int requestCode) {
        PermissionInformDlg permissionInformDlg = new PermissionInformDlg(getActivity(), requestCode);
        permissionInformDlg.setListener(this);
        permissionInformDlg.setCancelable(false);
        permissionInformDlg.setCanceledOnTouchOutside(false);
        permissionInformDlg.show();
    }

    /**
     * Shows the update dialog and keeps the URL and force flag, since a later storage grant
     * resumes the download in handleMsg from these fields.
     */
    private void showUpdateDlg(OnUpdate o) {
        VersionUpdateDlg dlg = new VersionUpdateDlg(getActivity(), o.getContent(), o.getForce(), o.getDownloadUrl(), o.getVersion());
        dlg.setListener(this);
        dlg.show();
        // The fields are set after show(), which is enough because they are read only after the
        // user acts on the dialog.
        downloadUrl = o.getDownloadUrl();
        isForce = o.getForce();
    }

    /**
     * From Android 8 the user must allow installs from this app; the result comes back as
     * REQUEST_UNKNOWN_SOURCE_CODE and retries openApkInstall.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, REQUEST_UNKNOWN_SOURCE_CODE);
    }

    /**
     * Opens a banner's web page and records a click; banners with no link do nothing.
     */
    @Override
    public void OnBannerClick(int position) {
        // The default local banner has one image while homeBanners is empty, so its clicks stop
        // here instead of indexing past the list.
        if (position >= homeBanners.size()) {
            return;
        }
        if (!TextUtils.isEmpty(homeBanners.get(position).getAdvertUrl())) {
            onRecordAdvert(homeBanners.get(position), "2");
            Intent intent = new Intent(getActivity(), UIWeb.class);
            intent.putExtra("web_title", homeBanners.get(position).getTitle());
            intent.putExtra("web_url", homeBanners.get(position).getAdvertUrl());
            startActivityForResult(intent, REQUEST_OTHER_CODE);
        }
    }

    @Override
    public void getMoreSearchParkFailed(int code, String msg) {

    }

    @Override
    public void getMoreSearchParkSuccess(List<ParkInfoOrg> data, int total) {

    }

    /**
     * The failure message becomes the empty-view text, and the empty icon becomes a retry button.
     */
    @Override
    public void getNearParkListFailed(int code, String msg) {
        isMapDataLoad = false;
        hideLoading(true, true, msg);
    }

    /**
     * Shows at most five parks and reveals the more button only when more came back; for example,
     * eight results give five rows and a visible more button.
     */
    @Override
    public void getNearParkListSuccess(List<ParkInfoOrg> data, int total) {
        isMapDataLoad = false;
        if (data != null) {
            parkInfoOrgList.clear();
            // Five or fewer results are shown in full with the more button hidden; an empty result
            // falls through to the empty state below.
            if (data.size() <= 5) {
                ll_more.setVisibility(View.GONE);
                parkInfoOrgList.addAll(data);
            } else {
                ll_more.setVisibility(View.VISIBLE);
                for (int i = 0; i < 5; i++)
                    parkInfoOrgList.add(data.get(i));
            }
            // An empty list keeps the retry icon clickable; a non-empty one hides the empty box
            // and detaches the icon listener.
            if (parkInfoOrgList.size() == 0) {
                hideLoading(true, true, "附近暂无停车场…");
            } else {
                hideLoading(false, false, null);
            }
        } else {
            hideLoading(true, true, "数据加载异常");
            alert("数据加载异常", null);
        }
        homeParkAdapter.notifyDataSetChanged();
    }

    @Override
    public void getRuleListFailed(int code, String msg) {

    }

    @Override
    public void getRuleListSuccess(ParkInfoOrg p, List<Rule> data, int total) {

    }

    @Override
    public void getSearchParkFailed(int code, String msg) {

    }

    @Override
    public void getSearchParkSuccess(List<ParkInfoOrg> data, int total) {

    }

    /**
     * Continues work that waited on a permission: a storage grant resumes the accepted update, and
     * a location grant starts location and the version check.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case PermissionManager.REQUEST_STORE:
                // A forced update ("1") downloads in the foreground with a progress dialog; any
                // other value downloads in the background service, and both need userUpdateFlag
                // "1" and a non-empty URL.
                if (!TextUtils.isEmpty(isForce) && isForce.equals("1")) {
                    if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(userUpdateFlag) && userUpdateFlag.equals("1")) {
                        VersionUpdateManager vum = new VersionUpdateManager(getActivity(), this);
                        vum.setDOWNLOAD_URL(downloadUrl);
                        vum.startDoanloadAndShowDialog(getActivity());
                    }
                } else {
                    if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(userUpdateFlag) && userUpdateFlag.equals("1")) {
                        // The service is started only if it is not already running, so repeated
                        // grants do not start parallel downloads.
                        if (isServiceRunning("com.jalnefen.charging.update.DownAPKService")) {
                            LogUtils.d("服务正在运行");
                        } else {
                            Intent it = new Intent(getActivity(), DownAPKService.class);
                            it.putExtra("apk_url", downloadUrl);
                            getActivity().startService(it);
                        }
                    }
                }
                break;
            // Same follow-up as the direct path in initUI when the permission was already held.
            case PermissionManager.REQUEST_LOCATION:
                initLocation();
                new VersionCheckModel().checkVersion();
                break;
        }
    }

    /**
     * 地图选取 - 导航
     *
     * @param type
     */
    @Override
    public void mapChoose(int type, String map_lon, String map_lat) {
        // Empty coordinates become "0" so Double.valueOf does not fail on an empty string; a
        // non-numeric string would still throw.
        map_lat = TextUtils.isEmpty(map_lat) ? "0" : map_lat;
        map_lon = TextUtils.isEmpty(map_lon) ? "0" : map_lon;
        // The chooser passes longitude first but navigater takes latitude first, so the values are
        // swapped here.
        navigater(type, Double.valueOf(map_lat), Double.valueOf(map_lon));
    }

    /**
     * Handles every child screen's result: some codes reload whatever the result was, others act
     * only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Auto-play resumes on every return, since leaving the screen stopped it in onPause or
        // onStop.
        banner.startAutoPlay();
        // General screens and the lottery reload the station list even when cancelled; the lottery
        // return also rechecks the lottery activity to show or hide the pendant.
        if (requestCode == REQUEST_OTHER_CODE) {
            loadMapDate();
        }
        if (requestCode == REQUEST_DRAW_LOTTERY_CODE) {
            loadMapDate();
            homeLotteryPresenter.onValidActivity();
        }
        // The cases below run only on success; a cancelled login, city choice or notice screen
        // changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_LOGIN_CODE:
                    loadMapDate();
                    break;
                case REQUEST_CITY_CHOOSE_CODE:
                    // The chosen city replaces the located position: its name, coordinates and
                    // code drive the list reload and the banner request, and MainActivity is told
                    // of the choice.
                    if (data != null && data.getSerializableExtra("selected_city") != null) {
                        selectedCity = (City) data.getSerializableExtra("selected_city");
                        ((MainActivity) getActivity()).setCity(selectedCity);
                        tv_location.setText(selectedCity.getName());
                        // City coordinates arrive as strings; an empty or non-numeric value would
                        // make Double.valueOf throw.
                        mCurrentLon = Double.valueOf(selectedCity.getLng());
                        mCurrentLat = Double.valueOf(selectedCity.getLat());
                        loadMapDate();
                        cityCode = selectedCity.getCode();
                        homeBannerPresenter.onBannerList(selectedCity.getCode(), "2");
                    }
                    break;
                case REQUEST_NOTICE_CODE:
                    commonNoticePresenter.onNoRead();
                    loadMapDate();
                    break;
                // After the user allows unknown sources, the saved APK path is retried, which
                // opens the installer this time if permission was given.
                case REQUEST_UNKNOWN_SOURCE_CODE:
                    if (!TextUtils.isEmpty(apkLocal)) {
                        openApkInstall(apkLocal);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ends the refresh gesture and clears the query guard before reporting the error, so a new
     * pull can start.
     */
    @Override
    public void onBannerListFail(int code, String msg) {
        isQuery = false;
        refreshLayout.finishRefresh();
        alert(msg, null);
    }

    /**
     * Rebuilds the banner from scratch: the three aligned lists are cleared together, then either
     * server images or the bundled default are loaded.
     */
    @Override
    public void onBannerListSuccess(List<HomeBanner> data) {
        isQuery = false;
        refreshLayout.finishRefresh();
        // A late reply after the fragment was detached does not touch the banner or its lists.
        if (isAdded()) {
            homeBanners.clear();
            list_path.clear();
            list_title.clear();
            if (data != null && data.size() > 0) {
                homeBanners.addAll(data);
                loadBanner(data);
                // The container's placeholder background is removed only for server banners; the
                // default banner keeps it.
                rl_banner.setBackground(null);
            } else {
                loadBanner();
            }
        }
    }

    @Override
    public void onCancel() {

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

    /**
     * Collected-station failures share the nearby-station error handling: the request guard is
     * cleared and a retry icon shown.
     */
    @Override
    public void onChangingCollectListFail(int code, String msg) {
        isMapDataLoad = false;
        hideLoading(true, true, msg);
    }

    /**
     * Shows at most three collected stations, with the more button leading to the full collection
     * screen; for example, four results give three rows and a visible button.
     */
    @Override
    public void onChangingCollectListSuccess(List<ChargingPile> data) {
        isMapDataLoad = false;
        if (data != null) {
            chargingPileList.clear();
            // The cut-off is three here, unlike five for parks, and zero results end in the empty
            // message with a retry icon.
            if (data.size() <= 3) {
                ll_more.setVisibility(View.GONE);
                chargingPileList.addAll(data);
            } else {
                ll_more.setVisibility(View.VISIBLE);
                for (int i = 0; i < 3; i++)
                    chargingPileList.add(data.get(i));
            }
            if (chargingPileList.size() == 0) {
                hideLoading(true, true, "暂无收藏充电站...");
            } else {
                hideLoading(false, false, null);
            }
        } else {
            hideLoading(true, true, "数据加载异常");
        }
        chargingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChangingCollectSuccess() {

    }

    /**
     * Opens station details with the station's park id and radius; returning reloads the list.
     */
    @Override
    public void onChargingItemClicked(ChargingPile chargingPile) {
        if (chargingPile != null) {
            Intent intent = new Intent(getActivity(), UIChargingDetailActivity.class);
            intent.putExtra("query_charging_pile_id", chargingPile.getParkId());
            intent.putExtra("query_charging_pile_rdius", chargingPile.getRadius());
            startActivityForResult(intent, REQUEST_OTHER_CODE);
        }
    }

    @Override
    public void onChargingItemNavigationClicked(ChargingPile chargingPile) {
        if (chargingPile != null) {
            chooseMap(chargingPile);
        }
    }

    /**
     * Same guard reset and retry state as the other list failures.
     */
    @Override
    public void onChargingPileListFail(int code, String msg) {
        isMapDataLoad = false;
        hideLoading(true, true, msg);
    }

    /**
     * Same cut-off of three rows and more-button rule as the collected list, with a
     * nearby-specific empty message.
     */
    @Override
    public void onChargingPileListSuccess(List<ChargingPile> data, int total) {
        isMapDataLoad = false;
        if (data != null) {
            chargingPileList.clear();
            if (data.size() <= 3) {
                ll_more.setVisibility(View.GONE);
                chargingPileList.addAll(data);
            } else {
                ll_more.setVisibility(View.VISIBLE);
                for (int i = 0; i < 3; i++)
                    chargingPileList.add(data.get(i));
            }
            if (chargingPileList.size() == 0) {
                hideLoading(true, true, "附近暂无充电站…");
            } else {
                hideLoading(false, false, null);
            }
        } else {
            hideLoading(true, true, "数据加载异常");
        }
        chargingAdapter.notifyDataSetChanged();
    }

    /**
     * Routes taps on every view that registered this fragment as listener; choosing a city needs a
     * login, while the other targets do not.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_location:
            case R.id.tv_location:
                // A guest is sent to login; after a successful login onActivityResult reloads the
                // list, and the city screen opens only on the next tap.
                if (TextUtils.isEmpty(Me.info().id)) {
                    gotoLogin();
                    return;
                }
                gotoCityChoose();
                break;
            case R.id.iv_notice:
                gotoNotice();
                break;
            case R.id.rl_search:
                gotoSearchCharging(true);
                break;
            case R.id.ll_more:
                // The more button leads to full search for the nearby tab and to the collection
                // screen for the collected tab, matching the rows shown above it.
                switch (currentPage) {
                    case 0:
                        gotoSearchCharging(true);
                        break;
                    case 1:
                        gotoCollectCharging();
                        break;
                }
                break;
            case R.id.rl_enter_map:
                gotoMapActivity(currentPage);
                break;
            case R.id.ll_pendant:
                gotoDrawLottery();
                break;
            case R.id.iv_pendant_close:
                if (llPendant.getVisibility() == View.VISIBLE) {
                    llPendant.setVisibility(View.GONE);
                }
                break;
            // Reached only when hideLoading made an empty icon clickable, so this is the retry
            // path after an error or empty result.
            case R.id.check_empty_icon:
                loadMapDate();
                break;
        }
    }

    @Override
    public void onCommonNoticeFailed(int code, String msg) {

    }

    @Override
    public void onCommonNoticeMoreFailed(int code, String msg) {

    }

    @Override
    public void onCommonNoticeMoreSuccess(List<CommonNotice> data, int pages) {

    }

    @Override
    public void onCommonNoticeSuccess(List<CommonNotice> data, int pages) {

    }

    /**
     * Shows the granted-coupons dialog only when at least one grant exists; viewing them goes
     * through onLookOverClick.
     */
    @Override
    public void onCouponGrantListSuccess(List<CouponGrant> data) {
        if (data != null && data.size() > 0) {
            CouponGrantDlg dlg = new CouponGrantDlg(getActivity(), data);
            dlg.setListener(this);
            dlg.show();
        }
    }

    @Override
    public void onCouponGrantListailed(int code, String msg) {

    }

    @Override
    public void onCouponGrantLookOverFailed(int code, String msg) {
        alert(msg, null);
    }

    /**
     * After the grants are marked as viewed, the coupon list opens; returning reloads the station
     * list.
     */
    @Override
    public void onCouponGrantLookOverSuccess() {
        Intent intent = new Intent(getActivity(), UICouponListActivity.class);
        startActivityForResult(intent, REQUEST_OTHER_CODE);
    }

    @Override
    public void onCouponReceiveFailed(int code, String msg) {

    }

    /**
     * Picks one unclaimed coupon (status "0") for the claim dialog; with several, the loop keeps
     * the last one, and with none no dialog appears.
     */
    @Override
    public void onCouponReceiveSuccess(List<CouponReceive> data, int total) {
        if (data != null && data.size() > 0) {
            CouponReceive c = null;
            // Null entries and entries with an empty status are skipped.
            for (CouponReceive item : data) {
                if (item != null && !TextUtils.isEmpty(item.getStatus()) && item.getStatus().equals("0"))
                    c = item;
            }
            if (c != null) {
                CouponReceiveDlg dlg = new CouponReceiveDlg(getActivity(), c);
                dlg.setListener(this);
                dlg.show();
            }
        }
    }

    /**
     * Registers on the event bus here so the update events handled by onUpdate reach this
     * fragment; onDestroy unregisters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_home, container, false);
        EventBus.getDefault().register(this);
        return v;
    }

    /**
     * Releases what this fragment started: the bus registration, any timer, and the location
     * client, which is stopped before being destroyed and then dropped.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        // Stopping first ends a pending one-shot request before the client's resources are freed.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDrawNow() {
        gotoDrawLottery();
    }

    @Override
    public void onEditNoticeFailed(int code, String msg) {

    }

    @Override
    public void onEditNoticeListFailed(int code, String msg) {

    }

    @Override
    public void onEditNoticeListSuccess() {

    }

    @Override
    public void onEditNoticeSuccess() {

    }

    /**
     * Called when the user leaves the update dialog, which closes the app.
     */
    @Override
    public void onExit() {
        exitApp();
    }

    /**
     * Every shortcut needs a logged-in user; guests go to login, and logged-in users are routed by
     * the entity id set in getFunction.
     */
    @Override
    public void onFunctionClick(FunctionEntity function) {
        if (function != null) {
            // A null function means the adapter passed no entity, and only a toast is shown.
            if (TextUtils.isEmpty(Me.info().id)) {
                gotoLogin();
            } else {
                if (function.getId().equals("1")) {
                    gotoSearchPark(true);
                } else if (function.getId().equals("3")) {
                    // The "3" branch requires at least one bound plate; without one, the alert's
                    // button opens the add-plate screen.
                    if (Me.info().licences == null || Me.info().licences.size() == 0) {
                        alert("提示", "去绑定", "您还未绑定车牌号，请先去绑定车牌。", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), UIAddEditLicence.class);
                                startActivityForResult(intent, REQUEST_OTHER_CODE);
                            }
                        });
                        return;
                    } else {
                        // Works on a copy so removing plates with normal type "1" does not change
                        // the user's stored plate list; the card screen opens only if another
                        // plate remains.
                        List<UserCar> userCarList = new ArrayList<>();
                        userCarList.addAll(Me.info().licences);
                        for (Iterator itr = userCarList.iterator(); itr.hasNext(); ) {
                            UserCar userCar = (UserCar) itr.next();
                            // getCarNormalType is compared without a null check, so every stored
                            // plate must carry a type.
                            if (userCar.getCarNormalType().equals("1")) {
                                itr.remove();
                            }
                        }
                        if (userCarList.size() > 0) {
                            Intent intent = new Intent(getActivity(), UIBuyCardVipActivity.class);
                            startActivityForResult(intent, REQUEST_OTHER_CODE);
                        } else {
                            alert("临牌车不能购买停车卡", null);
                        }
                    }
                } else if (function.getId().equals("4")) {
                    Intent intent = new Intent(getActivity(), UIWeb.class);
                    intent.putExtra("web_title", getString(R.string.string_home_function_break));
                    intent.putExtra("web_url", "http://query.parking-portal.example/#/home");
                    startActivityForResult(intent, REQUEST_OTHER_CODE);
                } else if (function.getId().equals("5")) {
                    Intent intent = new Intent(getActivity(), UIWebViewInspect.class);
                    intent.putExtra("web_title", getString(R.string.string_home_function_inspect));
                    intent.putExtra("web_url", "https://inspect.parking-portal.example/index.html");
                    intent.putExtra("user_phone", Me.info().phone);
                    startActivityForResult(intent, REQUEST_OTHER_CODE);
                } else if (function.getId().equals("12")) {
                    gotoSearchCharging(true);
                } else if (function.getId().equals("13")) {
                    // Ids "13" and "14" both show the same not-yet-available dialog instead of a
                    // screen.
                    FunctionUntappedDlg functionUntappedDlg = new FunctionUntappedDlg(getActivity());
                    functionUntappedDlg.show();
                } else if (function.getId().equals("14")) {
                    FunctionUntappedDlg functionUntappedDlg = new FunctionUntappedDlg(getActivity());
                    functionUntappedDlg.show();
                }
            }
        } else {
            ToastUtils.showToast(getContext(), "功能区数据异常");
        }
    }

    /**
     * A failed function-list request still shows the full fixed grid.
     */
    @Override
    public void onFunctionListFail(int code, String msg) {
        initFunction();
    }

    /**
     * An empty or null list falls back to the fixed grid, so the grid is filled on every path.
     */
    @Override
    public void onFunctionListSuccess(List<HomeFunction> data) {
        if (data != null && data.size() > 0) {
            initFunction(data);
        } else {
            initFunction();
        }
    }

    /**
     * When the fragment is shown again, the list reloads and, once a city code exists, the banners
     * are fetched again; when hidden, auto-play stops.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadMapDate();
            if (!TextUtils.isEmpty(cityCode))
                homeBannerPresenter.onBannerList(cityCode, "2");
        } else {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onLoadMoreChargingPileListFail(int code, String msg) {

    }

    @Override
    public void onLoadMoreChargingPileListSuccess(List<ChargingPile> data, int total) {

    }

    /**
     * Applies the one-shot fix: a good fix (error code 0) stores position, district label and area
     * code, anything else uses fixed default coordinates, code and city label; both paths then
     * load stations and banners.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null && location.getErrorCode() == 0) {
            currentLocation = location;
            locationCity = location.getDistrict();
            tv_location.setText(location.getDistrict());
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            cityCode = location.getAdCode();
        } else {
            // Fallback values keep the lists and banners usable when location fails, so
            // mCurrentLon is non-zero from this point on.
            mCurrentLat = 26.639838;
            mCurrentLon = 106.646391;
            cityCode = "520100";
            tv_location.setText("贵阳市");
        }
        loadMapDate();
        // The banner request uses the same code chosen above, the fix's area code or the fallback
        // code.
        homeBannerPresenter.onBannerList(location != null && location.getErrorCode() == 0 ? location.getAdCode() : "520100", "2");
    }

    /**
     * Marks the granted coupons as viewed; an empty selection gives an alert instead.
     */
    @Override
    public void onLookOverClick(List<CouponGrant> information) {
        if (information != null && information.size() > 0) {
            couponGrantPresenter.onCouponGrantLookOver(information);
        } else {
            alert("数据异常", null);
        }
    }

    @Override
    public void onMoreCouponReceiveFailed(int code, String msg) {

    }

    @Override
    public void onMoreCouponReceiveSuccess(List<CouponReceive> data, int total) {

    }

    @Override
    public void onNagativeClicked(ParkInfoOrg parkInfoOrg) {
        if (parkInfoOrg != null) {
            chooseMap(parkInfoOrg);
        }
    }

    @Override
    public void onNoReadFailed(int code, String msg) {

    }

    /**
     * Shows the unread marker on the notice icon only when unread notices exist.
     */
    @Override
    public void onNoReadSuccess(boolean isHaveNoRead) {
        iv_no_read.setVisibility(isHaveNoRead ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Records the new tab and reloads its list once a position is known.
     */
    @Override
    public void onPageSelected(int i) {
        currentPage = i;
        // A zero longitude means no fix, fallback or city yet, so loading waits for
        // onLocationChanged.
        if (mCurrentLon != 0) {
            loadMapDate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Auto-play stops whenever the screen is not in front and restarts in onResume or
     * onActivityResult.
     */
    @Override
    public void onPause() {
        super.onPause();
        banner.stopAutoPlay();
    }

    /**
     * The permission result's request code is posted to the handler so handleMsg runs the matching
     * follow-up on the main thread.
     */
    @Override
    protected void onPermission(int requestCode) {
        super.onPermission(requestCode);
        handler.sendEmptyMessage(requestCode);
    }

    /**
     * The user agreed in the explanation dialog: from Lollipop on the runtime request is made, and
     * on older systems the follow-up runs directly through the handler.
     */
    @Override
    public void onPermissionApply(int requestCode) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            requestMyPermissions(requestCode);
        } else {
            handler.sendEmptyMessage(requestCode);
        }
    }

    /**
     * Claims the chosen coupon by its log id and value; success opens the coupon list.
     */
    @Override
    public void onReceiveClick(CouponReceive coupon) {
        if (coupon != null) {
            couponPresenter.receiveCoupon(coupon.getLogId(), coupon.getValue());
        }
    }

    @Override
    public void onReceiveFailed(int code, String msg) {
        alert(msg, null);
    }

    /**
     * The fee argument is not used; the user is simply taken to the coupon list.
     */
    @Override
    public void onReceiveSuccess(String fee) {
        Intent intent = new Intent(getActivity(), UICouponListActivity.class);
        startActivityForResult(intent, REQUEST_OTHER_CODE);
    }

    @Override
    public void onRecordAdvertFail(int code, String msg) {

    }

    @Override
    public void onRecordAdvertSuccess() {

    }

    /**
     * Pull-to-refresh reloads only the banners; a pull during a running query or before any city
     * code exists ends the gesture at once.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (isQuery) {
            refreshLayout.finishRefresh();
            return;
        }
        // isQuery stays set until a banner callback clears it and closes the refresh indicator.
        if (!TextUtils.isEmpty(cityCode)) {
            isQuery = true;
            homeBannerPresenter.onBannerList(cityCode, "2");
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    /**
     * Receives update events on the main thread and shows the dialog only while this fragment is
     * visible, so a hidden home tab does not pop the prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(OnUpdate o) {
        if (o != null && !isHidden()) {
            showUpdateDlg(o);
        }
    }

    /**
     * The user accepted an update: without storage permission the explanation dialog starts the
     * grant flow that resumes in handleMsg; with it, the download starts at once using the same
     * forced or background rule.
     */
    @Override
    public void onUpdate(String downloadUrl, String isForce) {
        // Set before the permission check so handleMsg, which runs after the grant, knows an
        // update was accepted.
        userUpdateFlag = "1";
        if (!checkPermission(PermissionManager.STORE)) {
            showPermissionInformDlg(PermissionManager.REQUEST_STORE);
        } else {
            // These are the dialog's arguments, which shadow the fields of the same names; only
            // handleMsg reads the fields.
            if (!TextUtils.isEmpty(isForce) && isForce.equals("1")) {
                if (!TextUtils.isEmpty(downloadUrl)) {
                    VersionUpdateManager vum = new VersionUpdateManager(getActivity(), this);
                    vum.setDOWNLOAD_URL(downloadUrl);
                    vum.startDoanloadAndShowDialog(getActivity());
                }
            } else {
                if (!TextUtils.isEmpty(downloadUrl)) {
                    if (isServiceRunning("com.jalnefen.charging.update.DownAPKService")) {
                        LogUtils.d("服务正在运行");
                    } else {
                        Intent it = new Intent(getActivity(), DownAPKService.class);
                        it.putExtra("apk_url", downloadUrl);
                        getActivity().startService(it);
                    }
                }
            }
        }
    }

    @Override
    public void onValidActivityFail(int code, String msg) {
        ToastUtils.showToast(getActivity(), msg);
    }

    /**
     * Shows the lottery pendant and prompt when the remaining draw count is above zero, and hides
     * the pendant otherwise.
     */
    @Override
    public void onValidActivitySuccess(ActivityValidEntity activityValidEntity) {
        // The count arrives as a string; an empty value counts as zero, while a non-numeric one
        // would make Integer.valueOf throw.
        if (activityValidEntity != null && !TextUtils.isEmpty(activityValidEntity.getLotteryNum()) && Integer.valueOf(activityValidEntity.getLotteryNum()) > 0) {
            llPendant.setVisibility(View.VISIBLE);
            DrawLotteryDlg dlg = new DrawLotteryDlg(getActivity());
            dlg.setListener(this);
            dlg.show();
        } else {
            llPendant.setVisibility(View.GONE);
        }
    }

    /**
     * UI setup waits until the view exists, because initUI finds every child view in it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view, savedInstanceState);
    }

    /**
     * Opens the system installer for the downloaded APK and finishes the host activity once the
     * installer has started.
     */
    @Override
    public void openApkInstall(String apkLocal) {
        // Saved first so onActivityResult can retry with the same file after the unknown-sources
        // screen.
        this.apkLocal = apkLocal;
        // 通过Intent安装APK文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(apkLocal);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24, file URIs cannot be shared with other apps, so a content URI from the app's
        // FileProvider with read permission is used instead.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(getActivity().getApplicationContext(), "com.jalnefen.charging.fileprovider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            // From API 26 the app also needs permission to request installs; without it the
            // settings screen opens and the activity stays open.
            if (Build.VERSION.SDK_INT >= 26) {//8.0
                boolean canInstallPackages = getActivity().getPackageManager().canRequestPackageInstalls();
                if (canInstallPackages) {
                    startActivity(intent);
                    // The host activity finishes only after the installer has been started, on
                    // each of the three paths.
                    getActivity().finish();
                } else {
                    startInstallPermissionSettingActivity();
                }
            } else {
                startActivity(intent);
                getActivity().finish();
            }
        } else {
            intent.setDataAndType(Uri.fromFile(new File(apkLocal)), "application/vnd.android.package-archive");
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Banner image loader used by both loadBanner methods; the path is either a bundled resource
     * id or a server image URL, and Glide handles both.
     */
    private class MyLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // FIT_XY stretches each image to fill the banner, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(context).load(path).into(imageView);
        }

    }
}
