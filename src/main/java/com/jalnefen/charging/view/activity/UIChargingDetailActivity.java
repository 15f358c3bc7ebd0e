/*
 * Shows one charging station in detail. On every resume it loads the station by the id from the
 * launching intent through ChargingDetailPresenter. onChargingDetailSuccess fills the header and
 * info rows, then builds one brand tab per manufacturer. Selecting a brand runs loadBrandData,
 * which shows the reference price for the current time period and then loadDeviceData, which fills
 * the fast or slow device list chosen in the radio group. Collecting, device lookup and
 * permission-gated actions (dialing, scanning) go through their presenters or through the
 * permission dialog and the base handler, which calls back into handleMsg. mChargingPile stays
 * null until the first successful load, and mChargingBarand holds the brand being shown.
 */
package com.jalnefen.charging.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.callback.OnDialogClickListener;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.core.app.MyApplication;
import com.jalnefen.charging.dialog.MapChooseMenus;
import com.jalnefen.charging.dialog.PermissionInformDlg;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.ChargingBarand;
import com.jalnefen.charging.model.entity.ChargingDevice;
import com.jalnefen.charging.model.entity.ChargingDeviceDetail;
import com.jalnefen.charging.model.entity.ChargingPile;
import com.jalnefen.charging.model.entity.ChargingPrice;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.presenter.ChangingCollectPresenter;
import com.jalnefen.charging.presenter.ChargingDetailPresenter;
import com.jalnefen.charging.presenter.ScanChangingResultPresenter;
import com.jalnefen.charging.presenter.view.ChangingCollectView;
import com.jalnefen.charging.presenter.view.ChargingDetailView;
import com.jalnefen.charging.presenter.view.ScanChangingResultView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.utils.Util;
import com.jalnefen.charging.view.adapter.BasePagerAdapter;
import com.jalnefen.charging.view.adapter.ChargingDeviceAdapter;
import com.jalnefen.charging.view.custom.MaxRecyclerView;
import com.jalnefen.charging.view.custom.StatusBarHeightView;
import com.jalnefen.charging.view.custom.StickyScrollView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 充电站点详情
 */
public class UIChargingDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, MapChooseMenus.OnChooseListener, RadioGroup.OnCheckedChangeListener, ChargingDetailView, ChargingDeviceAdapter.OnChargingDeviceItemListener, ChangingCollectView, ScanChangingResultView, PermissionInformDlg.OnPermissionApplyListener {
    /**
     * Intent extra key for the station id; onCreate reads it into parkId, and onResume passes it
     * to the detail request.
     */
    public static final String QUERY_CHARGING_PILE_ID = "query_charging_pile_id";
    /**
     * Intent extra key for a distance string; it is copied onto each loaded station as its radius
     * and drives the distance label.
     */
    public static final String QUERY_CHARGING_PILE_RDIUS = "query_charging_pile_rdius";
    /**
     * Glide manager bound to this activity, with options set as its defaults so every header image
     * load uses them.
     */
    private RequestManager manager;
    /**
     * Loads at original size and shows the default station image both while loading and on error.
     */
    private RequestOptions options;
    private StickyScrollView contentRLayout;
    private StatusBarHeightView status_bar_top;
    private RelativeLayout rl_image;
    private ImageView iv_image;
    private RelativeLayout rl_top;
    private TextView tv_title;
    private ImageView iv_app_return;
    private RelativeLayout rl_app_return;
    private ImageView iv_collect_state;
    private TextView tv_charging_name;
    private TextView tv_charging_addr;
    private TextView tv_charging_business_hours;
    private TextView tv_charging_link_tel;
    private TextView tv_charging_distance;
    private TextView tv_rule_des;
    private LinearLayout ll_changing_detail;
    private RelativeLayout rl_charging_type;
    private MagicIndicator charging_type_tab_bar;
    private ViewPager charging_type_view_pager;
    private TextView tv_consult_tips;
    private TextView tv_charging_price;
    private TextView tv_consult_unit;
    private TextView tv_charging_price_detail;
    private RelativeLayout rl_time_interval;
    private TextView tv_time_interval;
    private RadioGroup rg_charging_speed_type;
    private RadioButton rb_speed_fast;
    private RadioButton rb_speed_slow;
    private MaxRecyclerView list_view;
    /**
     * Built over chargingDeviceList itself, so loadDeviceData refills that same list in place and
     * then notifies; assigning a new list object would leave the adapter showing the old one.
     */
    private ChargingDeviceAdapter chargingDeviceAdapter;
    private LinearLayout ll_data_empty;
    private LinearLayout llOrg, llDis, llPlus;
    private TextView tvDisPrice, tvPlusPrice;

    /**
     * Manufacturer names in the same order as chargingBarands, so a tab index, a pager page and a
     * brand index all match.
     */
    ArrayList<String> chargingTypeList = new ArrayList<>();
    private int currentChargingType = 0;
    /**
     * Station from the last successful detail load; null before then, which is why the click
     * handlers check it.
     */
    private ChargingPile mChargingPile;
    /**
     * Brand whose prices and devices are on screen; set only by loadBrandData and read by
     * loadDeviceData and gotoPriceDetail.
     */
    private ChargingBarand mChargingBarand;
    /**
     * Backing list shared with chargingDeviceAdapter; holds either the fast or the slow devices of
     * mChargingBarand.
     */
    private List<ChargingDevice> chargingDeviceList = new ArrayList<>();

    private ChargingDetailPresenter chargingDetailPresenter;
    private ChangingCollectPresenter changingCollectPresenter;
    private ScanChangingResultPresenter scanChangingResultPresenter;
    /**
     * Station id from the intent; it may be null if the extra is absent.
     */
    private String parkId;
    /**
     * Raw distance string from the intent; it may be null, in which case the distance row shows
     * the route label.
     */
    private String raduis;
    /**
     * Scroll threshold for the title bar fade; it is the divisor in the alpha formula and must
     * stay nonzero or the zero branch is taken.
     */
    private int distance = 1;
    /**
     * Status bar alpha from the last scroll event, in 0..255 for non-negative scrolls.
     */
    private int alpha = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_charging_detail);
        // Both extras come back null when they are missing; onResume then requests with a null id.
        parkId = getIntent().getStringExtra(QUERY_CHARGING_PILE_ID);
        raduis = getIntent().getStringExtra(QUERY_CHARGING_PILE_RDIUS);
        options = new RequestOptions()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .placeholder(R.mipmap.icon_charging_detail_img_default)
                .error(R.mipmap.icon_charging_detail_img_default);
        // Glide.with(this) ties image requests to this activity's lifecycle, so loads stop when it
        // is destroyed.
        manager = Glide.with(this);
        manager.setDefaultRequestOptions(options);
        // Must run after setContentView, because initUI looks up views and creates the presenters
        // that onResume uses.
        initUI();
    }

    private void initUI() {
        contentRLayout = findViewById(R.id.contentRLayout);
        status_bar_top = findViewById(R.id.status_bar_top);
        rl_image = findViewById(R.id.rl_image);
        iv_image = findViewById(R.id.iv_image);
        rl_top = findViewById(R.id.rl_top);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("");
        rl_app_return = findViewById(R.id.rl_app_return);
        rl_app_return.setOnClickListener(this);
        iv_app_return = findViewById(R.id.iv_app_return);
        findViewById(R.id.iv_scan).setOnClickListener(this);

        //兼容API23以上滚动监听事件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // View.setOnScrollChangeListener exists only from API 23, so on older devices the
            // header keeps its initial look while scrolling.
            contentRLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {

                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Integer arithmetic: with distance 1, a scrollY of 0 gives 0/1*255 = 0 and a
                    // scrollY of 1 gives 255, while any scrollY above 1 takes the branch that sets
                    // 255.
                    if (scrollY < 0) {
                        if (distance + scrollY >= 0) {
                            alpha = 0;
                        } else {
                            alpha = (scrollY + distance) / (distance) * 255;
                        }
                    } else {
                        if (scrollY > distance) {
                            alpha = 255;
                        } else {
                            // Guards the integer division below, which would throw
                            // ArithmeticException if distance were 0.
                            if (distance == 0) {
                                alpha = 0;
                            } else {
                                alpha = scrollY / distance * 255; //alpha = 透明度计算：当前滑动位置 除以 设定阈值，在设置的滑动阈值范围内，计算比例，阈值外，直接显示完全不透明
                            }
                        }
                    }
                    // Any nonzero alpha switches to the dark back icon and a black title with the
                    // station name, while only the status bar background fades. The title stays
                    // empty until onChargingDetailSuccess has set mChargingPile.
                    if (alpha != 0) {
                        iv_app_return.setImageDrawable(getResources().getDrawable(R.mipmap.icon_map_back));
                        tv_title.setTextColor(getResources().getColor(R.color.black));
                        tv_title.setText(mChargingPile == null ? "" : mChargingPile.getName());
                        status_bar_top.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    } else {
                        iv_app_return.setImageDrawable(getResources().getDrawable(R.mipmap.icon_charging_detail_back));
                        tv_title.setTextColor(getResources().getColor(R.color.white));
                        tv_title.setText("");
                        status_bar_top.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });
        }

        // Detail rows; the phone row and the navigation block are clickable and handled in
        // onClick.
        tv_charging_name = findViewById(R.id.tv_charging_name);
        tv_charging_addr = findViewById(R.id.tv_charging_addr);
        tv_charging_business_hours = findViewById(R.id.tv_charging_business_hours);
        tv_charging_link_tel = findViewById(R.id.tv_charging_link_tel);
        tv_charging_link_tel.setOnClickListener(this);
        tv_charging_distance = findViewById(R.id.tv_charging_distance);
        findViewById(R.id.rl_nagative).setOnClickListener(this);
        iv_collect_state = findViewById(R.id.iv_collect_state);
        iv_collect_state.setOnClickListener(this);
        ll_changing_detail = findViewById(R.id.ll_changing_detail);
        rl_charging_type = findViewById(R.id.rl_charging_type);
        charging_type_tab_bar = findViewById(R.id.charging_type_tab_bar);
        charging_type_view_pager = findViewById(R.id.charging_type_view_pager);
        // Page changes reach onPageSelected, which switches the shown brand.
        charging_type_view_pager.addOnPageChangeListener(this);

        tv_consult_tips = findViewById(R.id.tv_consult_tips);
        tv_charging_price = findViewById(R.id.tv_charging_price);
        tv_consult_unit = findViewById(R.id.tv_consult_unit);
        llOrg = findViewById(R.id.ll_org);
        llDis = findViewById(R.id.ll_dis);
        llPlus = findViewById(R.id.ll_plus);
        tvDisPrice = findViewById(R.id.tv_dis_price);
        tvPlusPrice = findViewById(R.id.tv_plus_price);
        tv_charging_price_detail = findViewById(R.id.tv_charging_price_detail);
        tv_charging_price_detail.setOnClickListener(this);
        rl_time_interval = findViewById(R.id.rl_time_interval);
        tv_time_interval = findViewById(R.id.tv_time_interval);
        tv_rule_des = findViewById(R.id.tv_rule_des);
        rg_charging_speed_type = findViewById(R.id.rg_charging_speed_type);
        // Checking fast or slow triggers onCheckedChanged, which reloads the device list for that
        // type.
        rg_charging_speed_type.setOnCheckedChangeListener(this);
        rb_speed_fast = findViewById(R.id.rb_speed_fast);
        rb_speed_slow = findViewById(R.id.rb_speed_slow);
        chargingDeviceAdapter = new ChargingDeviceAdapter(this, chargingDeviceList);
        chargingDeviceAdapter.setListener(this);
        list_view = findViewById(R.id.list_view);
        list_view.setLayoutManager(new LinearLayoutManager(this));
        list_view.setAdapter(chargingDeviceAdapter);
        ll_data_empty = findViewById(R.id.ll_data_empty);

        // Presenters are created last and each takes this activity as both context and result
        // callback; onResume needs chargingDetailPresenter to exist.
        chargingDetailPresenter = new ChargingDetailPresenter(this, this);
        changingCollectPresenter = new ChangingCollectPresenter(this, this);
        scanChangingResultPresenter = new ScanChangingResultPresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning from another screen refreshes
        // collect state, prices and idle counts, and rebuilds the brand tabs.
        chargingDetailPresenter.onChargingDetail(parkId);
    }

    /**
     * Builds the brand tab bar over the given titles. Tapping a title moves the pager with
     * animation, and ViewPagerHelper.bind keeps the indicator in step with the pager. The pager's
     * page change then reaches onPageSelected to load that brand.
     */
    private void initChargingTypeTabBar(final String[] chargingTypeTitles) {
        charging_type_tab_bar.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null title array yields an empty tab bar instead of a crash.
                return chargingTypeTitles == null ? 0 : chargingTypeTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.font_important_color));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.app_color));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setText(chargingTypeTitles[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves only the pager; the brand data switch happens in onPageSelected.
                        charging_type_view_pager.setCurrentItem(index, true);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setLineWidth(30);
                indicator.setRoundRadius(1.5f);
                indicator.setColors(context.getResources().getColor(R.color.app_color));
                return indicator;
            }
        });
        // Adjust mode is off, so titles keep their own widths and do not share the bar width
        // equally.
        commonNavigator.setAdjustMode(false);
        charging_type_tab_bar.setNavigator(commonNavigator);
        ViewPagerHelper.bind(charging_type_tab_bar, charging_type_view_pager);
    }

    /**
     * Builds an ACTION_DIAL intent for "tel:" plus the number. If CALL_PHONE is not granted it
     * returns without starting anything, so no error is shown.
     */
    private void call(String tel) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    /**
     * Opens the map chooser as a full-width dialog at the bottom of the screen with the station's
     * longitude and latitude; the user's choice comes back through mapChoose.
     */
    private void chooseMap(ChargingPile chargingPile) {
        MapChooseMenus menus = new MapChooseMenus(this, chargingPile.getLng(), chargingPile.getLat());
        menus.setListener(this);
        menus.getWindow().setGravity(Gravity.BOTTOM);
        menus.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
        menus.show();
    }

    /**
     * Applies a fixed polar-form shift to the coordinate pair. The radius and angle are nudged by
     * small sine and cosine terms, then constant offsets are added. It returns longitude at index
     * 0 and latitude at index 1.
     */
    private double[] gaoDeToBaidu(double gg_lon, double gg_lat) {
        double[] gg_lon_lat = new double[2];
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        gg_lon_lat[0] = z * Math.cos(theta) + 0.0065;
        gg_lon_lat[1] = z * Math.sin(theta) + 0.006;
        return gg_lon_lat;
    }

    /**
     * type 0 launches Baidu Map with converted coordinates, type 1 launches Amap with the
     * coordinates unchanged, and any other type does nothing. A toast is shown when the chosen app
     * is not installed.
     */
    private void navigater(int type, double lat, double lng) {
        switch (type) {
            case 0:
                if (Util.isInstallByread("com.baidu.BaiduMap")) {
                    Intent baiduIntent = new Intent(Intent.ACTION_VIEW);
                    baiduIntent.setPackage("com.baidu.BaiduMap");
                    // gaoDeToBaidu takes longitude first, so the arguments are swapped relative to
                    // this method's own lat, lng order.
                    double[] gg_lon_lat = gaoDeToBaidu(lng, lat);
                    try {
                        // The intent URI is parsed by Intent.getIntent and lists latitude (index
                        // 1) before longitude (index 0). A malformed URI is only logged and
                        // nothing is started.
                        baiduIntent = Intent.getIntent("intent://map/navi?location=" + gg_lon_lat[1] + "," + gg_lon_lat[0] + "&type=TIME&src=thirdapp.navi.hndist.sydt#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        startActivity(baiduIntent);  //启动调用
                    } catch (URISyntaxException e) {
                        LogUtils.e(e.getMessage());
                    }
                } else {
                    ToastUtils.showToast(this, "当前手机未安装百度地图，功能不可用。");
                }
                break;
            case 1:
                if (Util.isInstallByread("com.autonavi.minimap")) {
                    // Latitude and longitude go into the query string as given, with no
                    // conversion.
                    Intent amapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication=高德地图&lat=" + lat + "&lon=" + lng + "&dev=0&style=2"));
                    amapIntent.setPackage("com.autonavi.minimap");
                    startActivity(amapIntent);
                } else {
                    ToastUtils.showToast(this, "当前手机未安装高德地图，功能不可用。");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the scanner screen; the callers reach this only after camera permission is confirmed,
     * either directly or through the handler.
     */
    private void gotoScan() {
        Intent intent = new Intent(this, UIChangingDeviceScanActivity.class);
        openActivity(intent);
    }

    /**
     * Asks the user to confirm dialing the number. If call permission is missing, OK opens the
     * permission dialog, and the grant comes back as REQUEST_CALL in handleMsg, which dials the
     * station number.
     */
    private void callPhone(final String phone) {
        interactiveDialog("拨号", phone, "确定", "取消", new OnDialogClickListener() {
            @Override
            public void onOk() {
                if (!checkPermission(PermissionManager.CALL)) {
                    showPermissionInformDlg(PermissionManager.REQUEST_CALL);
                } else {
                    call(phone);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Receives the request codes posted by onPermission and onPermissionApply and runs the action
     * that was waiting for that permission.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case PermissionManager.REQUEST_CAMERA_ONLY://请求照相机
                gotoScan();
                break;
            case PermissionManager.REQUEST_CALL:
                // REQUEST_CALL is raised only from callPhone, which the tel click reaches only
                // with a non-null station, so mChargingPile is set here.
                if (!TextUtils.isEmpty(mChargingPile.getChargestationTel())) {
                    call(mChargingPile.getChargestationTel());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void mapChoose(int type, String longitude, String laititude) {
        // navigater expects latitude before longitude. Double.valueOf throws NumberFormatException
        // on a non-numeric string and NullPointerException on null.
        navigater(type, Double.valueOf(laititude), Double.valueOf(longitude));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button to a device type code, "1" for fast and "2" for slow; any other
        // id returns without reloading.
        String chargingType = "";
        switch (checkedId) {
            case R.id.rb_speed_fast:
                chargingType = "1";
                break;
            case R.id.rb_speed_slow:
                chargingType = "2";
                break;
            default:
                return;
        }
        loadDeviceData(chargingType);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position indexes chargingBarands directly because tabs and pages were built from that
        // list in the same order.
        loadBrandData(chargingBarands.get(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Brands of the loaded station, in the order of the tab titles and pager pages.
     */
    private List<ChargingBarand> chargingBarands = new ArrayList<>();

    @Override
    public void onChargingDetailSuccess(ChargingPile chargingPile) {
        if (chargingPile != null) {
            // The distance from the intent replaces the station's own radius, so the label always
            // reflects what the caller passed.
            chargingPile.setRadius(raduis);
            this.mChargingPile = chargingPile;
            RequestBuilder<Drawable> requestBuilder;
            if (TextUtils.isEmpty(chargingPile.getChargestationPictureUrl())) {
                requestBuilder = manager.load(R.mipmap.icon_charging_detail_img_default);
            } else {
                // Only the first of a comma-separated list is shown; for example "a.jpg,b.jpg"
                // loads "a.jpg".
                requestBuilder = manager.load(chargingPile.getChargestationPictureUrl().split(",")[0]);
            }
            requestBuilder.into(iv_image);
            // Collect type "0" shows the uncollected icon and "1" the collected icon; any other
            // value leaves the icon as it was.
            if (!TextUtils.isEmpty(chargingPile.getCollectType()) && chargingPile.getCollectType().equals("0")) {
                iv_collect_state.setImageResource(R.mipmap.icon_charing_uncollect);
            } else if (!TextUtils.isEmpty(chargingPile.getCollectType()) && chargingPile.getCollectType().equals("1")) {
                iv_collect_state.setImageResource(R.mipmap.icon_charing_collect);
            }
            tv_charging_name.setText(TextUtils.isEmpty(chargingPile.getName()) ? "" : chargingPile.getName());
            tv_charging_addr.setText(TextUtils.isEmpty(chargingPile.getAddress()) ? "" : chargingPile.getAddress());
            String businessTime = "";
            // With a date type, "0" prefixes a weekdays label and "1" a whole-week label, then the
            // business time is appended. Without one, it falls back to a 24-hour label when no
            // business time is given either.
            if (!TextUtils.isEmpty(chargingPile.getDateType())) {
                if (chargingPile.getDateType().equals("0")) {
                    businessTime += "营业时间：周一至周五、";
                } else if (chargingPile.getDateType().equals("1")) {
                    businessTime += "营业时间：周一至周天、";
                }
                if (!TextUtils.isEmpty(chargingPile.getChargestationBusinessTime())) {
                    businessTime += chargingPile.getChargestationBusinessTime();
                }
            } else {
                businessTime += TextUtils.isEmpty(chargingPile.getChargestationBusinessTime()) ? "营业时间：24小时营业" : "营业时间：" + chargingPile.getChargestationBusinessTime();
            }
            tv_charging_business_hours.setText(businessTime);
            // An empty number shows a no-info label; onClick then skips dialing because it checks
            // the number, not the label.
            tv_charging_link_tel.setText(TextUtils.isEmpty(chargingPile.getChargestationTel()) ? "暂无信息" : chargingPile.getChargestationTel());
            String radius = chargingPile.getRadius();
            if (TextUtils.isEmpty(radius)) {
                tv_charging_distance.setText("路线");
            } else {
                // Float.valueOf throws on non-numeric text. For example "850" shows "850.0m", and
                // "1234" gives 1.234, rounded half up to two places, showing "1.23km".
                float distance = TextUtils.isEmpty(radius) ? 0 : Float.valueOf(radius);
                if (distance / 1000 < 1) {
                    BigDecimal d1 = BigDecimal.valueOf(distance);
                    float m = d1.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    tv_charging_distance.setText(m + "m");
                } else {
                    BigDecimal b1 = BigDecimal.valueOf(distance / 1000);
                    float km = b1.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    tv_charging_distance.setText(km + "km");
                }
            }
            // Two specific park ids get a timed-fee rule text, 1.5 for the first id and 2.0 for
            // the other; every other station gets the generic on-site pricing text.
            if ("7c1af34d291eca69f5c7cef15b269fae".equals(chargingPile.getParkId()) || "799e3cf1b3361dc6f41f6bdd8829dc4c".equals(chargingPile.getParkId())) {
                tv_rule_des.setText(String.format("充电停车免费减免时长=60分钟+充电时长，超出时长按照%1s元/30分钟收取超时占用费，不满30分钟按30分钟计算", chargingPile.getParkId().equals("7c1af34d291eca69f5c7cef15b269fae") ? "1.5" : "2.0"));
            } else {
                tv_rule_des.setText("根据现场实际收费为准");
            }
            if (chargingPile.getBarands() != null && chargingPile.getBarands().size() > 0) {
                // Both lists are cleared first because this runs on every resume; without that,
                // the tabs and brands would duplicate.
                chargingBarands.clear();
                chargingTypeList.clear();
                chargingBarands.addAll(chargingPile.getBarands());
                for (ChargingBarand barand : chargingBarands) {
                    chargingTypeList.add(barand.getManufacturerName());
                }
                String[] chargingTypeTitles = chargingTypeList.toArray(new String[chargingTypeList.size()]);
                // One pager page per brand title; a new adapter resets the pager to page 0.
                charging_type_view_pager.setAdapter(new BasePagerAdapter(chargingTypeTitles.length));
                // Dept id "808" hides the brand tab row; loadBrandData also hides the discount and
                // member price rows for it.
                if (!TextUtils.isEmpty(mChargingPile.getDeptId()) && mChargingPile.getDeptId().equals("808")) {
                    rl_charging_type.setVisibility(View.GONE);
                } else {
                    rl_charging_type.setVisibility(View.VISIBLE);
                }
                initChargingTypeTabBar(chargingTypeTitles);
                // Checks fast before loading the brand so that the final reload in loadBrandData
                // sees fast checked. If fast was not already checked, onCheckedChanged also
                // reloads, using the previous brand or, on first load, doing nothing since
                // mChargingBarand is null.
                rb_speed_fast.performClick();
                // Loaded explicitly because resetting the pager to page 0 is not relied on to call
                // onPageSelected.
                loadBrandData(chargingBarands.get(0));
                ll_changing_detail.setVisibility(View.VISIBLE);
            } else {
                ll_changing_detail.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onChargingDetailFail(int code, String msg) {
        // Load failures only show the server message; the previous content stays on screen.
        alert(msg, null);
    }

    /**
     * Shows the reference price for the price period that contains the current time, then reloads
     * the device list for this brand. Each item time must be "start-end"; it is split on the first
     * '-' only, and an item without '-' throws at index [1]. The bounds are compared as strings
     * with the current time from Util.dateFormatTIME, so both must use the same zero-padded
     * format. For example "09:30" matches "08:00-12:00", because the start is inclusive and the
     * end exclusive.
     */
    private void loadBrandData(ChargingBarand barand) {
        mChargingBarand = barand;
        List<ChargingPrice> datas = new ArrayList<>();
        datas.addAll(barand.getPriceDetails());
        if (datas.size() > 0) {
            String sumPrice = null, refrencePrice = null, memberPrice = null, time = null;
            for (int i = 0; i < datas.size(); i++) {
                // The current time is re-read and formatted on each pass of the loop.
                Date d = new Date(System.currentTimeMillis());
                String curTime = Util.dateFormatTIME(d);
                LogUtils.d("curTime:" + curTime);
                String itemTime = datas.get(i).getTime();

                String startTime = itemTime.split("-", 2)[0];
                String endTime = itemTime.split("-", 2)[1];
                // The first period containing the current time wins; later overlapping periods are
                // never checked.
                if (Util.inPeriod(curTime, startTime, endTime)) {
                    time = itemTime;
                    sumPrice = datas.get(i).getReferencePrice().getSumPrice();
                    refrencePrice = datas.get(i).getReferencePrice().getSumDiscounted();
                    memberPrice = datas.get(i).getReferencePrice().getSumMemberPrice();
                    break;
                }
            }
            //充电参考价格
            tv_consult_tips.setText("参考价：");
            llOrg.setVisibility(View.VISIBLE);
            // No matching period leaves sumPrice null, so the price reads as unavailable and the
            // price-detail link is hidden.
            if (!TextUtils.isEmpty(sumPrice)) {
                tv_charging_price.setText(sumPrice);
                tv_charging_price_detail.setVisibility(View.VISIBLE);
            } else {
                tv_charging_price.setText("暂无");
                tv_charging_price_detail.setVisibility(View.GONE);
            }
            // The "808" dept hides both extra price rows whatever their values.
            if (!TextUtils.isEmpty(mChargingPile.getDeptId()) && mChargingPile.getDeptId().equals("808")) {
                llDis.setVisibility(View.GONE);
                llPlus.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(refrencePrice)) {
                    llDis.setVisibility(View.VISIBLE);
                    tvDisPrice.setText(refrencePrice);
                } else {
                    llDis.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(memberPrice)) {
                    llPlus.setVisibility(View.VISIBLE);
                    tvPlusPrice.setText(memberPrice);
                } else {
                    llPlus.setVisibility(View.GONE);
                }
            }
            //有效时间段
            rl_time_interval.setVisibility(View.VISIBLE);
            // time stays null when no period matched, giving the unavailable label.
            if (!TextUtils.isEmpty(time)) {
                tv_time_interval.setText(time);
            } else {
                tv_time_interval.setText("暂无");
            }

        } else {
            //充电参考价格
            tv_consult_tips.setText("暂无信息");
            llOrg.setVisibility(View.GONE);
            llDis.setVisibility(View.GONE);
            llPlus.setVisibility(View.GONE);
            tv_charging_price_detail.setVisibility(View.GONE);
            //有效时间段
            rl_time_interval.setVisibility(View.GONE);
        }
        // Reloads the device list for whichever speed is checked; if neither is checked, the list
        // keeps its old contents.
        if (rg_charging_speed_type.getCheckedRadioButtonId() == R.id.rb_speed_fast) {
            loadDeviceData("1");
        } else if (rg_charging_speed_type.getCheckedRadioButtonId() == R.id.rb_speed_slow) {
            loadDeviceData("2");
        }
    }

    /**
     * Does nothing while no brand is loaded. Otherwise it refills the shared list with the brand's
     * fast ("1") or slow ("2") devices and relabels both speed buttons with idle/total counts,
     * using "0" when a count is empty. The checked button gets plain white text, and the other
     * gets colored spans.
     */
    private void loadDeviceData(String chargingType) {
        if (mChargingBarand != null) {
            chargingDeviceList.clear();
            if (chargingType.equals("1")) {
                if (mChargingBarand.getFast() != null)
                    chargingDeviceList.addAll(mChargingBarand.getFast());
                String fastFreeNum = TextUtils.isEmpty(mChargingBarand.getFastIdle()) ? "0" : mChargingBarand.getFastIdle();
                String fastTotolNum = TextUtils.isEmpty(mChargingBarand.getFastSum()) ? "0" : mChargingBarand.getFastSum();
                String slowFreeNum = TextUtils.isEmpty(mChargingBarand.getSlowIdle()) ? "0" : mChargingBarand.getSlowIdle();
                String slowTotolNum = TextUtils.isEmpty(mChargingBarand.getSlowSum()) ? "0" : mChargingBarand.getSlowSum();
                String autoTotolNum = TextUtils.isEmpty(mChargingBarand.getBookSum()) ? "0" : mChargingBarand.getBookSum();
                String fastBtnTips = "空" + fastFreeNum + "/" + "共" + fastTotolNum;
                String slowBtnTips = "空" + slowFreeNum + "/" + "共" + slowTotolNum;
                String autoBtnTips = "共" + autoTotolNum;
                // For slow idle "3" and total "10", the text is "空3/共10"; chars 0..1 take the font
                // color, 1..2 orange for the idle count, and 2..end the font color again.
                SpannableStringBuilder span = new SpannableStringBuilder(slowBtnTips);
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //第一个字
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_color)), 1, 1 + slowFreeNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //第二个可用的桩数
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color)), 1 + slowFreeNum.length(), slowBtnTips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rb_speed_fast.setText(fastBtnTips);
                rb_speed_fast.setTextColor(getResources().getColor(R.color.white_color));
                rb_speed_slow.setText(span);
            } else if (chargingType.equals("2")) {
                if (mChargingBarand.getSlow() != null)
                    chargingDeviceList.addAll(mChargingBarand.getSlow());
                String fastFreeNum = TextUtils.isEmpty(mChargingBarand.getFastIdle()) ? "0" : mChargingBarand.getFastIdle();
                String fastTotolNum = TextUtils.isEmpty(mChargingBarand.getFastSum()) ? "0" : mChargingBarand.getFastSum();
                String slowFreeNum = TextUtils.isEmpty(mChargingBarand.getSlowIdle()) ? "0" : mChargingBarand.getSlowIdle();
                String slowTotolNum = TextUtils.isEmpty(mChargingBarand.getSlowSum()) ? "0" : mChargingBarand.getSlowSum();
                String autoTotolNum = TextUtils.isEmpty(mChargingBarand.getBookSum()) ? "0" : mChargingBarand.getBookSum();
                String fastBtnTips = "空" + fastFreeNum + "/" + "共" + fastTotolNum;
                String slowBtnTips = "空" + slowFreeNum + "/" + "共" + slowTotolNum;
                String autoBtnTips = "共" + autoTotolNum;
                // Same span layout for the fast label, with the idle count in green instead of
                // orange.
                SpannableStringBuilder span = new SpannableStringBuilder(fastBtnTips);
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //第一个字
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_color)), 1, 1 + fastFreeNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //第二个可用的桩数
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color)), 1 + fastFreeNum.length(), fastBtnTips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rb_speed_fast.setText(span);
                rb_speed_slow.setText(slowBtnTips);
                rb_speed_slow.setTextColor(getResources().getColor(R.color.white));
            }
            // Notifies after the in-place refill; the empty view shows when the chosen type has no
            // devices.
            chargingDeviceAdapter.notifyDataSetChanged();
            if (chargingDeviceList.size() > 0) {
                ll_data_empty.setVisibility(View.GONE);
            } else {
                ll_data_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onChargingDeviceItemClicked(ChargingDevice chargingDevice) {
        // Looks up the device by serial only when it has both a status and a serial; the answer
        // arrives in onChangingDeviceInfoSuccess or onChangingDeviceInfoFail.
        if (chargingDevice != null && !TextUtils.isEmpty(chargingDevice.getStatus()) && !TextUtils.isEmpty(chargingDevice.getSn())) {
            scanChangingResultPresenter.getChangingDeviceInfo(chargingDevice.getSn());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_app_return:
                // Returns RESULT_OK to the caller before closing.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.iv_scan:
                // Scans at once when camera permission is held; otherwise the permission dialog
                // leads back through handleMsg with REQUEST_CAMERA_ONLY.
                if (checkPermission(PermissionManager.CAMERA)) {
                    gotoScan();
                } else {
                    showPermissionInformDlg(PermissionManager.REQUEST_CAMERA_ONLY);
                }
                break;
            case R.id.tv_charging_link_tel:
                if (mChargingPile != null && !TextUtils.isEmpty(mChargingPile.getChargestationTel())) {
                    callPhone(mChargingPile.getChargestationTel());
                }
                break;
            case R.id.rl_nagative:
                if (mChargingPile != null)
                    chooseMap(mChargingPile);
                break;
            case R.id.iv_collect_state:
                if (mChargingPile != null) {
                    // Collect type "0" sends an add request and "1" a delete request. The icon and
                    // local type change only in the success callbacks, so a failed request leaves
                    // them as they were.
                    if (!TextUtils.isEmpty(mChargingPile.getCollectType()) && mChargingPile.getCollectType().equals("0")) {
                        changingCollectPresenter.onChangingCollect(mChargingPile.getParkId());
                    } else if (!TextUtils.isEmpty(mChargingPile.getCollectType()) && mChargingPile.getCollectType().equals("1")) {
                        changingCollectPresenter.onChangingCollectDel(mChargingPile.getParkId());
                    }
                }
                break;
            case R.id.tv_charging_price_detail:
                gotoPriceDetail();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the current brand's price list and the station's dept id to the price detail screen.
     * The link that calls this is shown only after loadBrandData found a price, so both
     * mChargingBarand and mChargingPile are set by then.
     */
    private void gotoPriceDetail() {
        Intent intent = new Intent(this, UIChangingPriceDetailActivity.class);
        intent.putExtra("query_price_list", (Serializable) mChargingBarand.getPriceDetails());
        intent.putExtra("query_dept_id", mChargingPile.getDeptId());
        super.openActivity(intent);
    }

    @Override
    public void onChangingCollectSuccess() {
        // Updates the local collect type so that the next tap on the icon sends a delete.
        alert("收藏成功", null);
        if (mChargingPile != null) {
            mChargingPile.setCollectType("1");
            iv_collect_state.setImageResource(R.mipmap.icon_charing_collect);
        }
    }

    @Override
    public void onChangingCollectFail(int code, String msg) {
        alert(msg, null);
    }

    @Override
    public void onChangingDeviceInfoSuccess(ChargingDeviceDetail chargingDeviceDetail) {
        if (chargingDeviceDetail != null && !TextUtils.isEmpty(chargingDeviceDetail.getStatus())) {
            if (chargingDeviceDetail.getStatus().equals("0")) {
                Intent intent = new Intent(this, UIChargingDeviceDetailActivity.class);
                intent.putExtra(UIChargingDeviceDetailActivity.QUERY_DEVICE_INFO, chargingDeviceDetail);
                openActivity(intent);
            } else {
                if (chargingDeviceDetail.getStatus().equals("1")) {
                    alert(chargingDeviceDetail.getError(), null);
                } else if (chargingDeviceDetail.getStatus().equals("2") || chargingDeviceDetail.getStatus().equals("3")) {
                    imgAlert(chargingDeviceDetail.getError(), null);
                } else if (chargingDeviceDetail.getStatus().equals("4") || chargingDeviceDetail.getStatus().equals("1")) {
                    alert(chargingDeviceDetail.getError(), null);
                } else if (chargingDeviceDetail.getStatus().equals("5")) {
                    imgAlert(chargingDeviceDetail.getError(), null);
                } else if (chargingDeviceDetail.getStatus().equals("6")) {
                    alert(chargingDeviceDetail.getError(), null);
                } else if (chargingDeviceDetail.getStatus().equals("7")) {
                    alert(chargingDeviceDetail.getError(), null);
                } else {
                    alert(chargingDeviceDetail.getError(), null);
                }
            }
        }
    }

    @Override
    public void onChangingDeviceInfoFail(int code, String msg) {
        alert(msg, null);
    }

    @Override
    public void onChangingCollectListSuccess(List<ChargingPile> chargingPiles) {

    }

    @Override
    public void onChangingCollectListFail(int code, String msg) {

    }

    @Override
    public void onChangingCollectDelSuccess() {
        // Resets the local collect type so that the next tap on the icon sends an add again.
        alert("取消收藏成功", null);
        if (mChargingPile != null) {
            mChargingPile.setCollectType("0");
            iv_collect_state.setImageResource(R.mipmap.icon_charing_uncollect);
        }
    }

    @Override
    public void onChangingCollectDelFail(int code, String msg) {
        alert(msg, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPermission(int request) {
        super.onPermission(request);
        handler.sendEmptyMessage(request);
    }

    @Override
    public void onPermissionApply(int request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestMyPermissions(request);
        } else {
            handler.sendEmptyMessage(request);
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touch, so the user must answer it;
     * acceptance arrives in onPermissionApply.
     */
    private void showPermissionInformDlg(int request) {
        PermissionInformDlg permissionInformDlg = new PermissionInformDlg(this, request);
        permissionInformDlg.setListener(this);
        permissionInformDlg.setCancelable(false);
        permissionInformDlg.setCanceledOnTouchOutside(false);
        permissionInformDlg.show();
    }
}
