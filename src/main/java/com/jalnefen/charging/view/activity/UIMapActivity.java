/*
 * Shows charging stations around one point on an AMap map, both as markers and in a bottom-sheet
 * list, and lets the user open a station's details, navigate to it in an external map app, or open
 * the scanner. Searches always run from mCurrentLat/mCurrentLon: the City extra, a location fix or
 * a map tap sets that point, and a tap on the empty-view icon reuses it. Each search calls the
 * presenter's nearby query and shows the loading state. Results return through the
 * ChargingPileView callbacks, which redraw one marker per pile and refill the list the adapter
 * displays. Tapping a marker gives it a photo icon, resets the other markers and swaps the list
 * for a single-station card. Location and camera actions first pass a permission dialog, and the
 * follow-up action arrives as a handler message in handleMsg.
 */
package com.jalnefen.charging.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.core.app.MyApplication;
import com.jalnefen.charging.dialog.MapChooseMenus;
import com.jalnefen.charging.dialog.PermissionInformDlg;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.ChargingBarand;
import com.jalnefen.charging.model.entity.ChargingPile;
import com.jalnefen.charging.model.entity.City;
import com.jalnefen.charging.model.entity.ParkInfoOrg;
import com.jalnefen.charging.model.entity.singleton.AMP;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.presenter.SearchChargingPresenter;
import com.jalnefen.charging.presenter.view.ChargingPileView;
import com.jalnefen.charging.utils.AnimationUtil;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.utils.Util;
import com.jalnefen.charging.view.adapter.MapParkAdapter;
import com.jalnefen.charging.view.adapter.SearchChargingAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for view clicks, location fixes, map and marker taps, camera
 * moves, adapter item events, map-menu choices, presenter results and permission-dialog answers;
 * initUI, initChargingUI, init and the dialogs register it with each source.
 */
public class UIMapActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        MapParkAdapter.OnPayListener, MapChooseMenus.OnChooseListener,
        AMap.OnCameraChangeListener, ViewPager.OnPageChangeListener, SearchChargingAdapter.OnChargingItemListener, ChargingPileView, PermissionInformDlg.OnPermissionApplyListener {

    private ImageView iv_map_location;
    private TextView tv_title;
    private TextureMapView map;
    /**
     * Created lazily, with this as its listener, by whichever of initUI, onClick or handleMsg
     * needs it first; onDestroy stops and destroys it.
     */
    private AMapLocationClient client;
    private AMap aMap;
    /**
     * Centre of the current nearby search. Both values stay 0 until a City extra, a location fix
     * or a map tap sets them; the wave animation and the empty-view retry read them.
     */
    private double mCurrentLat = 0;
    private double mCurrentLon = 0;
    private ImageView iv_collect;
    /**
     * Holds only the last successful fix; a failed or missing fix leaves it unchanged.
     */
    private AMapLocation currentLocation;
    private ImageView iv_changing_tip;
    /**
     * Tracks the pile markers now on the map, each carrying its ChargingPile as object;
     * setMarkCharging rebuilds it and onMarkerClick walks it.
     */
    private List<Marker> markerList = new ArrayList<>();
    private TextView tv_charging_list;
    private RecyclerView charging_list;
    private View chargingEmptyBox;
    private String chargingDefaultEmptyMsg;
    private TextView chargingEmptyMsgVew;

    /**
     * Rounded-corner transform for the station photo in the bottom card. It is built in onCreate,
     * before any marker tap can reach showBottomView.
     */
    private RequestOptions options;
    private ImageView iv_search;

    /**
     * Intent extra keys read in onCreate: CITY holds a serialized City to search around, and
     * CHOOSE_TYPE holds an int that is stored into currentPage.
     */
    public static final String CITY = "city";
    public static final String CHOOSE_TYPE = "choose_type";

    private SearchChargingAdapter chargingAdapter;
    /**
     * Starts at 1 and rises by one after each successful result whose totalCount exceeds the rows
     * received.
     */
    private int pageNum = 1;
    private View chargingEmptyView;
    private View chargingEmptyIcon;
    private int currentPage = 0;
    /**
     * Pile of the most recently tapped marker. A map tap resets it to null, and the bottom card's
     * click then does nothing.
     */
    private ChargingPile mChargingPile = null;
    private ImageView iv_scan;
    /**
     * The list handed to the adapter; results are written into it in place and then announced with
     * notifyDataSetChanged.
     */
    private List<ChargingPile> chargingPileList = new ArrayList<>();
    private SearchChargingPresenter searchChargingPresenter;
    private RelativeLayout rl_charging_list;
    private BottomSheetBehavior chargingBehavior;
    private String city;
    private City selectedCity;
    /**
     * Set to true whenever a nearby query starts and back to false in both result callbacks.
     */
    private boolean isNearQuery = false;
    private ImageView chargingIvLoad;
    private RelativeLayout ll_charging_bottom;
    /**
     * Timer and task created by startAnim; onDestroy cancels whichever pair the fields hold and
     * nulls them.
     */
    private Timer timer;
    private TimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_map);
        Intent intent = getIntent();
        // A null City means no extra was passed, and initUI then searches from the device location
        // instead.
        selectedCity = (City) intent.getSerializableExtra(CITY);
        currentPage = intent.getIntExtra(CHOOSE_TYPE, 0);
        // Station photos in the bottom card get corners rounded by 5dp, converted to pixels for
        // this screen.
        RequestOptions options = new RequestOptions();
        this.options = options.transform(new RoundedCorners(Util.dip2px(this, 5)));
        initUI(savedInstanceState);
    }

    private void initUI(Bundle savedInstanceState) {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("附近电站");
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        iv_search = (ImageView) findViewById(R.id.iv_operation);
        iv_search.setImageResource(R.mipmap.icon_map_search);
        iv_search.setVisibility(View.VISIBLE);
        iv_search.setOnClickListener(this);
        map = (TextureMapView) findViewById(R.id.map);
        // The saved state goes to the map view here; init reads map.getMap() only after this call.
        map.onCreate(savedInstanceState);
        iv_map_location = (ImageView) findViewById(R.id.iv_map_location);
        iv_map_location.setOnClickListener(this);
        iv_changing_tip = (ImageView) findViewById(R.id.iv_changing_tip);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(this);
        ll_charging_bottom = (RelativeLayout) findViewById(R.id.ll_charging_bottom);
        ll_charging_bottom.setOnClickListener(this);
        // Order matters: initChargingUI creates the presenter and init obtains aMap, and the
        // search branch below uses both.
        initChargingUI();

        init();

        CameraUpdateFactory.zoomTo(3);

        rl_charging_list.setVisibility(View.VISIBLE);
        iv_scan.setVisibility(View.VISIBLE);
        iv_changing_tip.setVisibility(View.VISIBLE);

        // With a City extra, its lat/lng strings are parsed, and a non-numeric value throws
        // NumberFormatException. The camera then moves to zoom 13 and the search starts at once,
        // without asking for location.
        if (selectedCity != null) {
            mCurrentLat = Double.valueOf(selectedCity.getLat());
            mCurrentLon = Double.valueOf(selectedCity.getLng());
            city = selectedCity.getName();
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mCurrentLat, mCurrentLon), 13f));
            searchChargingPresenter.onNearChargingPileList(String.valueOf(mCurrentLon), String.valueOf(mCurrentLat));
            isNearQuery = true;
            showLoading();
        } else {
            // Without a City, location needs permission. If it is missing, only the dialog
            // appears, and the fix starts later in handleMsg. Otherwise the client is created if
            // needed and location starts, with the result arriving in onLocationChanged.
            if (!checkPermission(PermissionManager.LOCATION)) {
                showPermissionInformDlg(PermissionManager.REQUEST_LOCATION);
            } else {
                if (client == null) {
                    client = AMP.getAmp().createClient();
                    client.setLocationListener(this);
                }
                client.startLocation();
            }
        }
    }

    private void initChargingUI() {
        rl_charging_list = (RelativeLayout) findViewById(R.id.rl_charging_list);
        tv_charging_list = (TextView) findViewById(R.id.tv_charging_list);
        tv_charging_list.setOnClickListener(this);
        charging_list = (RecyclerView) findViewById(R.id.charging_list);
        charging_list.setHasFixedSize(true);
        chargingBehavior = BottomSheetBehavior.from(rl_charging_list);
        chargingBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        // The adapter receives chargingPileList itself, so later results are copied into that same
        // list rather than replacing it.
        chargingAdapter = new SearchChargingAdapter(this, chargingPileList);
        chargingAdapter.setListener(this);
        // The empty view serves as both loading indicator and message box. iv_load shows the
        // animated page_load image, check_empty_box holds the text, and check_empty_icon becomes a
        // retry button when hideLoading binds it.
        chargingEmptyView = LayoutInflater.from(this).inflate(R.layout.check_list_empty_changing_view, null, false);
        chargingEmptyIcon = chargingEmptyView.findViewById(R.id.check_empty_icon);

        chargingDefaultEmptyMsg = "附近暂无充电站…";
        chargingEmptyMsgVew = (TextView) chargingEmptyView.findViewById(R.id.check_empty_msg);
        chargingEmptyMsgVew.setText(chargingDefaultEmptyMsg);
        chargingEmptyBox = chargingEmptyView.findViewById(R.id.check_empty_box);
        // MATCH_PARENT in both directions lets the empty view fill the whole list area.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        chargingEmptyView.setLayoutParams(params);
        chargingIvLoad = (ImageView) chargingEmptyView.findViewById(R.id.iv_load);
        Glide.with(getActivity()).load(R.mipmap.page_load).into(chargingIvLoad);
        chargingAdapter.setEmptyView(chargingEmptyView);
        charging_list.setLayoutManager(new LinearLayoutManager(this));
        charging_list.setAdapter(chargingAdapter);

        // The presenter reports back through the ChargingPileView callbacks implemented further
        // down.
        searchChargingPresenter = new SearchChargingPresenter(this, this);
    }

    private void init() {
        // The guard makes repeated calls harmless: UI settings and listeners are applied once per
        // aMap.
        if (aMap == null) {
            aMap = map.getMap();
            UiSettings settings = aMap.getUiSettings();
            settings.setCompassEnabled(false);
            settings.setZoomControlsEnabled(false);
            aMap.setOnCameraChangeListener(this);
            aMap.setOnMapClickListener(this);
            aMap.setOnMarkerClickListener(this);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // After every camera move the wave is removed and drawn again at the search point rather
        // than at the camera centre, so it stays where the last query ran.
        AnimationUtil.removeCircleWave();
        AnimationUtil.addWaveAnimation(new LatLng(mCurrentLat, mCurrentLon), aMap);
    }

    @Override
    public void onChargingItemClicked(ChargingPile pile) {
        // A null pile is ignored, which also covers the bottom card's click when nothing is
        // selected.
        if (pile == null) return;
        Intent intent = new Intent(this, UIChargingDetailActivity.class);
        // The detail screen receives the pile's park id and its radius string under these two
        // keys.
        intent.putExtra("query_charging_pile_id", pile.getParkId());
        intent.putExtra("query_charging_pile_rdius", pile.getRadius());
        super.openActivity(intent);
    }

    @Override
    public void onChargingPileListFail(int code, String msg) {
        // A failed query shows the message both in an alert and in the empty view. It also binds
        // the empty icon, so a tap retries the same search.
        isNearQuery = false;
        alert(msg, null);
        hideLoading(true, true, msg);
    }

    @Override
    public void onChargingPileListSuccess(List<ChargingPile> list, int totalCount) {
        isNearQuery = false;
        if (list != null) {
            // The wave is removed first because setMarkCharging clears the map and draws a fresh
            // one at the search point.
            AnimationUtil.removeCircleWave();
            setMarkCharging(list);
            chargingPileList.clear();
            chargingPileList.addAll(list);
            // An empty list shows the default no-station text and turns the icon into a retry
            // button; a non-empty list hides the message box and unbinds the icon.
            if (chargingPileList.size() == 0) {
                hideLoading(true, true, "附近暂无充电站…");
            } else {
                hideLoading(false, false, null);
                // Example: 10 rows with totalCount 25 raise pageNum from 1 to 2; 10 rows with
                // totalCount 10 leave it unchanged.
                if (totalCount > chargingPileList.size()) {
                    pageNum++;
                }
            }
        } else {
            // A null list keeps the old rows and markers and shows the data-error text both in the
            // empty view and in an alert, with a retry on the icon.
            hideLoading(true, true, "数据加载异常");
            alert("数据加载异常", null);
        }
        // Runs after every branch, so the list always redraws with whatever rows it now holds.
        chargingAdapter.notifyDataSetChanged();
    }

    /**
     * Ends the loading state. It hides the spinner and shows or hides the message box according to
     * isShowEmpty. It replaces the text only when emptyMsg is non-empty, so null keeps the last
     * message. Finally it binds or clears the retry click on the icon.
     */
    private void hideLoading(boolean isShowEmpty, boolean isBindClickEvet, String emptyMsg) {
        if (chargingIvLoad.getVisibility() == View.VISIBLE) {
            chargingIvLoad.setVisibility(View.INVISIBLE);
        }
        if (isShowEmpty) {
            if (chargingEmptyBox.getVisibility() != View.VISIBLE) {
                chargingEmptyBox.setVisibility(View.VISIBLE);
            }
        } else {
            if (chargingEmptyBox.getVisibility() == View.VISIBLE) {
                chargingEmptyBox.setVisibility(View.INVISIBLE);
            }
        }
        if (!TextUtils.isEmpty(emptyMsg)) {
            chargingEmptyMsgVew.setText(emptyMsg);
        }
        if (isBindClickEvet) {
            chargingEmptyIcon.setOnClickListener(this);
        } else {
            chargingEmptyIcon.setOnClickListener(null);
        }
    }

    /**
     * Called right after each nearby query starts: it hides the message box and shows the spinner,
     * leaving the icon's click binding as it was.
     */
    private void showLoading() {
        if (chargingEmptyBox.getVisibility() == View.VISIBLE) {
            chargingEmptyBox.setVisibility(View.INVISIBLE);
        }
        if (chargingIvLoad.getVisibility() != View.VISIBLE) {
            chargingIvLoad.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMoreChargingPileListSuccess(List<ChargingPile> list, int totalCount) {
    }

    @Override
    public void onLoadMoreChargingPileListFail(int code, String msg) {
    }

    /**
     * Builds a coloured badge for the number parsed from devicesNum: 30 and above is green, 10 up
     * to 30 is orange, below 10 is red. A value of 100 or more prints as 99+, so 120 gives a green
     * 99+ and 12 an orange 12. A non-numeric string throws NumberFormatException from
     * Float.valueOf.
     */
    private View getMarkerView(String devicesNum) {
        View markerView = getLayoutInflater().inflate(R.layout.item_marker_view, null);
        RelativeLayout rLayout = (RelativeLayout) markerView.findViewById(R.id.rl_marker);
        TextView numTip = (TextView) markerView.findViewById(R.id.tv_empty_num_tip);
        if (Float.valueOf(devicesNum) >= 30) {
            rLayout.setBackground(getResources().getDrawable(R.mipmap.icon_map_parking));
            numTip.setTextColor(getResources().getColor(R.color.green));
        } else if (Float.valueOf(devicesNum) >= 10 && Float.valueOf(devicesNum) < 30) {
            rLayout.setBackground(getResources().getDrawable(R.mipmap.icon_map_parking_orange));
            numTip.setTextColor(getResources().getColor(R.color.order_pro_selected));
        } else if (Float.valueOf(devicesNum) < 10) {
            rLayout.setBackground(getResources().getDrawable(R.mipmap.icon_map_parking_red));
            numTip.setTextColor(getResources().getColor(R.color.red));
        }
        numTip.setText(Float.valueOf(devicesNum) >= 100 ? "99+" : devicesNum);
        return markerView;
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for every view registered with this listener, chosen by view id; unknown
        // ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.iv_app_return:
                finish();
                break;
            case R.id.iv_map_location:
                // Re-centring needs location permission. Without it only the dialog appears, and
                // handleMsg starts the fix once the request comes back.
                if (!checkPermission(PermissionManager.LOCATION)) {
                    showPermissionInformDlg(PermissionManager.REQUEST_LOCATION);
                    return;
                }
                if (client == null) {
                    client = AMP.getAmp().createClient();
                    client.setLocationListener(this);
                }
                client.startLocation();
                break;
            case R.id.iv_operation:
                gotoSearchCharging();
                break;
            case R.id.iv_scan:
                // The scanner needs the camera; the REQUEST_CAMERA_ONLY code later routes to
                // gotoScan through handleMsg.
                if (!checkPermission(PermissionManager.CAMERA)) {
                    showPermissionInformDlg(PermissionManager.REQUEST_CAMERA_ONLY);
                    return;
                }
                gotoScan();
                break;
            case R.id.ll_charging_bottom:
                // Opens the detail of the marker tapped last. After a map tap it is null and
                // nothing happens.
                if (mChargingPile != null) {
                    onChargingItemClicked(mChargingPile);
                }
                break;
            case R.id.check_empty_icon:
                // Retry from the empty view: it repeats the search at the last point without
                // moving the camera.
                searchChargingPresenter.onNearChargingPileList(String.valueOf(mCurrentLon), String.valueOf(mCurrentLat));
                isNearQuery = true;
                showLoading();
                break;
        }
    }

    private void gotoSearchCharging() {
        final Intent intent = new Intent(getActivity(), UISearchChargingActivity.class);
        // This boolean extra asks the search screen to load immediately; its key has to match what
        // that screen reads.
        intent.putExtra("immediately_load_type", true);
        startActivity(intent);
    }

    private void gotoScan() {
        openActivity(new Intent(this, UIChangingDeviceScanActivity.class));
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on the map makes that point the new search centre. The single-station card hides,
        // the list sheet returns, the selection clears and a fresh nearby query runs at zoom 13.
        ll_charging_bottom.setVisibility(View.GONE);
        showBottomSheet();
        mCurrentLon = latLng.longitude;
        mCurrentLat = latLng.latitude;
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
        rl_charging_list.setVisibility(View.VISIBLE);
        mChargingPile = null;
        searchChargingPresenter.onNearChargingPileList(String.valueOf(mCurrentLon), String.valueOf(mCurrentLat));
        isNearQuery = true;
        showLoading();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // setMarkCharging attaches a ChargingPile to every marker it adds, which is what makes
        // this cast and the one inside the loop hold for pile markers.
        ChargingPile pile = (ChargingPile) marker.getObject();
        mChargingPile = pile;
        String chargestationPicture = null;
        // Walks all pile markers. Markers at the tapped position get the photo icon, and every
        // other marker is reset to the plain or full icon, which also clears an earlier selection.
        for (Marker iMarker : markerList) {
            ChargingPile charging = (ChargingPile) iMarker.getObject();
            Bitmap icon = null;
            List<ChargingBarand> barands = charging.getBarands();

            // Matching uses position equality, so two piles at exactly the same coordinates both
            // show as selected.
            if (marker.getPosition().equals(iMarker.getPosition())) {
                chargestationPicture = charging.getChargestationPictureUrl();
                getMarkerChargingCheckedView(chargestationPicture, iMarker);
            } else {
                if (barands != null && barands.size() > 0) {
                    int fastSum = 0;
                    int fastIdle = 0;
                    int slowSum = 0;
                    int slowIdle = 0;
                    for (ChargingBarand barand : barands) {
                        // Empty counts count as 0, while non-numeric text throws
                        // NumberFormatException from Integer.valueOf.
                        int currFastSum = Integer.valueOf(TextUtils.isEmpty(barand.getFastSum()) ? "0" : barand.getFastSum());
                        int currSlowSum = Integer.valueOf(TextUtils.isEmpty(barand.getSlowSum()) ? "0" : barand.getSlowSum());
                        int currFastIdle = Integer.valueOf(TextUtils.isEmpty(barand.getFastIdle()) ? "0" : barand.getFastIdle());
                        int currSlowIdle = Integer.valueOf(TextUtils.isEmpty(barand.getSlowIdle()) ? "0" : barand.getSlowIdle());
                        fastSum += currFastSum;
                        slowSum += currSlowSum;
                        fastIdle += currFastIdle;
                        slowIdle += currSlowIdle;
                    }
                    // The full icon is used only when stations exist and none is idle. Example:
                    // fast 6 with 0 idle plus slow 3 with 0 idle gives idle 0 and total 9, so the
                    // icon is full. All counts empty give total 0, so the icon is the normal one.
                    if (fastIdle + slowIdle == 0 && fastSum + slowSum != 0) {
                        icon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_charging_full);
                    } else {
                        icon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_charging);
                    }
                } else {
                    icon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_charging);
                }

                iMarker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
            }
        }
        // The list sheet hides and the card for the tapped pile appears; returning true tells AMap
        // the tap has been handled.
        rl_charging_list.setVisibility(View.GONE);
        showBottomView(pile);
        return true;
    }

    /**
     * Loads the station picture, or the default image when there is none, cropped to a circle. It
     * draws the picture into an off-screen choose-marker layout and sets the resulting bitmap as
     * the marker's icon. The icon changes only inside onResourceReady, so until a drawable arrives
     * the marker keeps its previous icon.
     */
    private void getMarkerChargingCheckedView(String chargestationPicture, final Marker iMarker) {
        RequestBuilder<Drawable> drawableRequestBuilder;
        if (TextUtils.isEmpty(chargestationPicture)) {
            drawableRequestBuilder = Glide.with(this).load(R.mipmap.icon_charging_default_img);
            drawableRequestBuilder.apply(RequestOptions.bitmapTransform(new CircleCrop()));
        } else {
            // Only the first of comma-separated URLs is used: "a.jpg,b.jpg" loads a.jpg.
            drawableRequestBuilder = Glide.with(this).load(chargestationPicture.split(",")[0]);
            drawableRequestBuilder.apply(RequestOptions.bitmapTransform(new CircleCrop()));
        }
        final View view = getLayoutInflater().inflate(R.layout.item_charging_marker_choose_view, null);
        final ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
        drawableRequestBuilder.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                iv_image.setImageDrawable(resource);
                final Bitmap bitmap = Util.convertViewToBitmap(view);
                iMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }
        });
    }

    @Override
    public void onResume() {
        // The map view is resumed after the activity and paused before it, so it follows the
        // activity's lifecycle.
        super.onResume();
        map.onResume();
    }

    @Override
    public void onPause() {
        map.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Location is stopped before the client is destroyed. Then the map view is released, the
        // timer and task are cancelled and nulled, and the wave is removed before the base class
        // finishes teardown.
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
        }
        map.onDestroy();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }

        AnimationUtil.removeCircleWave();
        super.onDestroy();
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Receives permission codes posted by onPermission or onPermissionApply. The location code
        // starts a fix, creating the client if needed, and the camera code opens the scanner;
        // other codes only reach the base class.
        switch (msg.what) {
            case PermissionManager.REQUEST_LOCATION:
                if (client == null) {
                    client = AMP.getAmp().createClient();
                    client.setLocationListener(this);
                }
                client.startLocation();
                break;
            case PermissionManager.REQUEST_CAMERA_ONLY:
                gotoScan();
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation currentLocation) {
        // With no location delivered, or a failed one, the search falls back to fixed coordinates
        // paired with the city name 贵阳市.
        if (currentLocation != null && currentLocation.getErrorCode() == 0) {
            this.currentLocation = currentLocation;
            mCurrentLat = currentLocation.getLatitude();
            mCurrentLon = this.currentLocation.getLongitude();
            city = this.currentLocation.getCity();
        } else {
            mCurrentLat = 26.639838;
            mCurrentLon = 106.646391;
            city = "贵阳市";
        }
        // Either way the camera centres at zoom 13 and a nearby search starts, so every location
        // callback ends in a query.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mCurrentLat, mCurrentLon), 13));
        searchChargingPresenter.onNearChargingPileList(String.valueOf(mCurrentLon), String.valueOf(mCurrentLat));
        isNearQuery = true;
        showLoading();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stores the newly selected page index in currentPage; reselecting the same page returns
        // early.
        int temp = currentPage;
        currentPage = position;
        if (position == temp) {
            return;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onItemRulesClicked(ParkInfoOrg org) {
        // A null org shows a data-error toast instead of opening the rules screen.
        if (org != null) {
            Intent intent = new Intent(this, UIRulesActivity.class);
            intent.putExtra("query_park_id", org.getParkId());
            super.openActivity(intent);
        } else {
            ToastUtils.showToast(this, "数据异常");
        }
    }

    @Override
    public void onItemNagativeClicked(ParkInfoOrg org) {
        chooseMap(org);
    }

    @Override
    public void onChargingItemNavigationClicked(ChargingPile pile) {
        chooseMap(pile);
    }

    private void chooseMap(ChargingPile pile) {
        // Shows the map-app menu at the bottom of the screen, as wide as
        // MyApplication.screenWidth, with the pile's string coordinates; the user's pick comes
        // back in mapChoose.
        final MapChooseMenus parkMenus = new MapChooseMenus(this, pile.getLng(), pile.getLat());
        parkMenus.setListener(this);
        parkMenus.getWindow().setGravity(Gravity.BOTTOM);
        parkMenus.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
        parkMenus.show();
    }

    private void chooseMap(ParkInfoOrg org) {
        // The same menu, built from a ParkInfoOrg's coordinates.
        final MapChooseMenus parkMenus = new MapChooseMenus(this, org.getLng(), org.getLat());
        parkMenus.setListener(this);
        parkMenus.getWindow().setGravity(Gravity.BOTTOM);
        parkMenus.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
        parkMenus.show();
    }

    @Override
    public void mapChoose(int menuId, String lng, String lat) {
        // Empty coordinates become "0" so parsing never fails on them; any other non-numeric text
        // still throws NumberFormatException.
        lng = TextUtils.isEmpty(lng) ? "0" : lng;
        lat = TextUtils.isEmpty(lat) ? "0" : lat;
        Double lonFrom = Double.valueOf(lng);
        Double latFrom = Double.valueOf(lat);
        // navigater takes latitude before longitude, the reverse of this method's parameters.
        navigater(menuId, latFrom, lonFrom);
    }

    private void navigater(int menuId, double latFrom, double lonFrom) {
        // Menu ids 0 and 1 each pick an installed map app, checked by package name. Any other id
        // does nothing, and a missing app only shows a toast.
        switch (menuId) {
            case 0:
                if (Util.isInstallByread("com.baidu.BaiduMap")) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setPackage("com.baidu.BaiduMap");
                    try {
                        // This app takes BD-09, so the point is converted and written as lat,lon,
                        // meaning index 1 then index 0 of gaoDeToBaidu's result. Intent.getIntent
                        // parses the intent: URI, and a URISyntaxException is only logged.
                        startActivity(Intent.getIntent("intent://map/navi?location=" + gaoDeToBaidu(lonFrom, latFrom)[1] + "," + gaoDeToBaidu(lonFrom, latFrom)[0] + "&type=TIME&src=thirdapp.navi.hndist.sydt#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"));
                    } catch (URISyntaxException e) {
                        LogUtils.e(e.getMessage());
                    }
                } else {
                    ToastUtils.showToast(this, "当前手机未安装百度地图，功能不可用。");
                }
                break;
            case 1:
                if (Util.isInstallByread("com.autonavi.minimap")) {
                    // The AMap app receives the coordinates unconverted, as lat and lon query
                    // parameters.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("androidamap://navi?sourceApplication=" + "高德地图" + "&lat=" + latFrom + "&lon=" + lonFrom + "&dev=0&style=2"));
                    intent.setPackage("com.autonavi.minimap");
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(this, "当前手机未安装高德地图，功能不可用。");
                }
                break;
        }
    }

    // Converts AMap (GCJ-02) coordinates to Baidu (BD-09); returns {lon, lat}
    private double[] gaoDeToBaidu(double gg_lon, double gg_lat) {
        // Works in polar form: radius z and angle theta get small sine and cosine corrections,
        // then fixed offsets are added. Example: (0, 0) gives z = 0 and theta = 0.000003, so the
        // result is {0.0065, 0.006}, which is what empty coordinates from mapChoose produce.
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lon, bd_lat};
    }

    public void showBottomSheet() {
        // An expanded sheet stays expanded and every other state becomes collapsed, so a map tap
        // brings the sheet back without forcing it fully open.
        if (chargingBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            chargingBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            chargingBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private void onLocationMarker(final Marker locationMarker) {
        // Fades the marker from opaque to 20% alpha over 1500 ms. When that ends, it fades back
        // over 1500 ms and startAnim schedules this method to run again.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.2f);
        alphaAnimation.setDuration(1500);
        locationMarker.setAnimation(alphaAnimation);
        locationMarker.startAnimation();
        locationMarker.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1);
                alphaAnimation.setDuration(1500);
                locationMarker.setAnimation(alphaAnimation);
                locationMarker.startAnimation();
                startAnim(locationMarker);
            }
        });
    }

    private void startAnim(final Marker locationMarker) {
        // Each call stores a new Timer that runs the task at once and then every 1500 ms, on the
        // Timer's own thread.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                onLocationMarker(locationMarker);
            }
        };
        timer.schedule(task, 0l, 1500);
    }

    private void setMarkCharging(List<ChargingPile> piles) {
        if (piles == null) return;
        // clear() removes every overlay, old markers and wave included, so the wave is drawn again
        // at the search point and markerList is emptied to match.
        aMap.clear();
        AnimationUtil.addWaveAnimation(new LatLng(mCurrentLat, mCurrentLon), aMap);
        if (markerList != null && markerList.size() != 0) {
            markerList.clear();
        }
        for (int i = 0; i < piles.size(); i++) {
            Bitmap icon = null;
            // Missing coordinates fall back to 0, which places that marker at latitude 0,
            // longitude 0.
            double lng = Double.parseDouble(TextUtils.isEmpty(piles.get(i).getLng()) ? "0" : piles.get(i).getLng());
            double lat = Double.parseDouble(TextUtils.isEmpty(piles.get(i).getLat()) ? "0" : piles.get(i).getLat());
            LatLng latLng = new LatLng(lat, lng);
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.draggable(false);
            List<ChargingBarand> barands = piles.get(i).getBarands();
            if (barands != null && barands.size() > 0) {
                int fastSum = 0;
                int fastIdle = 0;
                int slowSum = 0;
                int slowIdle = 0;
                for (ChargingBarand barand : barands) {
                    int currFastSum = Integer.valueOf(TextUtils.isEmpty(barand.getFastSum()) ? "0" : barand.getFastSum());
                    int currSlowSum = Integer.valueOf(TextUtils.isEmpty(barand.getSlowSum()) ? "0" : barand.getSlowSum());
                    int currFastIdle = Integer.valueOf(TextUtils.isEmpty(barand.getFastIdle()) ? "0" : barand.getFastIdle());
                    int currSlowIdle = Integer.valueOf(TextUtils.isEmpty(barand.getSlowIdle()) ? "0" : barand.getSlowIdle());
                    fastSum += currFastSum;
                    slowSum += currSlowSum;
                    fastIdle += currFastIdle;
                    slowIdle += currSlowIdle;
                }
                // Same rule as in onMarkerClick: full only when the summed total is non-zero and
                // no station is idle.
                if (fastIdle + slowIdle == 0 && fastSum + slowSum != 0) {
                    icon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_charging_full);
                } else {
                    icon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_charging);
                }
            } else {
                icon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_charging);
            }
            options.icon(BitmapDescriptorFactory.fromBitmap(icon));
            Marker marker = aMap.addMarker(options);
            // The attached pile is what onMarkerClick reads back, both for the tapped marker and
            // inside its loop.
            marker.setObject(piles.get(i));
            markerList.add(marker);
        }
    }

    private void showBottomView(ChargingPile pile) {
        // Fills the single-station card from the pile and shows it: rounded photo, name, reference
        // price ("--" when empty), county, distance and idle/total counts. When pile is null, the
        // texts keep their previous values and only the click handlers are rebound before the card
        // is shown.
        LinearLayout llInfo = (LinearLayout) ll_charging_bottom.findViewById(R.id.ll_charging_info);
        ImageView iv_charging_img = (ImageView) ll_charging_bottom.findViewById(R.id.iv_charging_img);
        TextView tv_charging_name = (TextView) ll_charging_bottom.findViewById(R.id.tv_charging_name);
        TextView rb_speed_fast = (TextView) ll_charging_bottom.findViewById(R.id.rb_speed_fast);
        TextView rb_speed_slow = (TextView) ll_charging_bottom.findViewById(R.id.rb_speed_slow);
        TextView tv_charging_price = (TextView) ll_charging_bottom.findViewById(R.id.tv_charging_price);
        TextView tv_charging_dit = (TextView) ll_charging_bottom.findViewById(R.id.tv_charging_dit);
        TextView tv_charging_dis = (TextView) ll_charging_bottom.findViewById(R.id.tv_charging_dis);
        RelativeLayout rl_nagative = (RelativeLayout) ll_charging_bottom.findViewById(R.id.rl_nagative);
        TextView tv_rule_des = (TextView) ll_charging_bottom.findViewById(R.id.tv_rule_des);
        if (pile != null) {
            RequestBuilder<Drawable> drawableBuilder = null;
            if (TextUtils.isEmpty(pile.getChargestationPictureUrl())) {
                drawableBuilder = Glide.with(this).load(R.mipmap.icon_charging_default_img);
            } else {
                drawableBuilder = Glide.with(this).load(pile.getChargestationPictureUrl().split(",")[0]);
            }
            drawableBuilder.apply(options);
            drawableBuilder.into(iv_charging_img);

            tv_charging_name.setText(TextUtils.isEmpty(pile.getName()) ? "" : pile.getName());
            tv_charging_price.setText(TextUtils.isEmpty(pile.getReferencePrice()) ? "--" : pile.getReferencePrice());
            tv_charging_dit.setText(TextUtils.isEmpty(pile.getCountyName()) ? "" : pile.getCountyName());
            String radiusStr = pile.getRadius();
            // The radius is treated as metres. Below 1000 it prints as metres: "850" gives 850.0m.
            // Otherwise it prints as kilometres rounded half-up to two places: "1234" gives
            // 1.23km. An empty radius gives 0.0m.
            float radius = TextUtils.isEmpty(radiusStr) ? 0 : Float.valueOf(radiusStr);

            float mRadius = radius / 1000;
            if (mRadius < 1.0f) {
                mRadius = BigDecimal.valueOf(radius).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                tv_charging_dis.setText(mRadius + "m");
            } else {
                mRadius = BigDecimal.valueOf(mRadius).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                tv_charging_dis.setText(mRadius + "km");
            }
            List<ChargingBarand> barands = pile.getBarands();
            if (barands != null && barands.size() > 0) {
                int fastSum = 0;
                int fastIdle = 0;
                int slowSum = 0;
                int slowIdle = 0;
                for (ChargingBarand barand : barands) {
                    int currFastSum = Integer.valueOf(TextUtils.isEmpty(barand.getFastSum()) ? "0" : barand.getFastSum());
                    int currSlowSum = Integer.valueOf(TextUtils.isEmpty(barand.getSlowSum()) ? "0" : barand.getSlowSum());
                    int currFastIdle = Integer.valueOf(TextUtils.isEmpty(barand.getFastIdle()) ? "0" : barand.getFastIdle());
                    int currSlowIdle = Integer.valueOf(TextUtils.isEmpty(barand.getSlowIdle()) ? "0" : barand.getSlowIdle());
                    fastSum += currFastSum;
                    slowSum += currSlowSum;
                    fastIdle += currFastIdle;
                    slowIdle += currSlowIdle;
                }
                // The total is joined into the format string and the idle count fills %s, so 2
                // idle of 6 fast reads 空, then a coloured 2, then /6.
                rb_speed_fast.setText(Html.fromHtml(String.format("空<font color=\"#3CD5A4\">%s</font>/" + String.valueOf(fastSum), String.valueOf(fastIdle))));
                rb_speed_slow.setText(Html.fromHtml(String.format("空<font color=\"#E97243\">%s</font>/" + String.valueOf(slowSum), String.valueOf(slowIdle))));
            } else {
                // Without brand data, both speeds show 0 of 0.
                rb_speed_fast.setText(Html.fromHtml(String.format("空<font color=\"#3CD5A4\">%s</font>/" + String.valueOf(0), String.valueOf(0))));
                rb_speed_slow.setText(Html.fromHtml(String.format("空<font color=\"#E97243\">%s</font>/" + String.valueOf(0), String.valueOf(0))));
            }

            tv_rule_des.setText("以现场实际收费为准！");
        }

        // These listeners capture this pile, so each call rebinds the card to the newest
        // selection.
        rl_nagative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChargingItemNavigationClicked(pile);
            }
        });

        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChargingItemClicked(pile);
            }
        });
        ll_charging_bottom.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPermission(int premssionCode) {
        super.onPermission(premssionCode);
        // Posts the permission code to the handler, so the follow-up action runs in handleMsg.
        handler.sendEmptyMessage(premssionCode);
    }

    @Override
    public void onPermissionApply(int riquestCode) {
        // From Lollipop on, the request goes through requestMyPermissions. Below that, the code is
        // posted straight to the handler, and handleMsg proceeds without a request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestMyPermissions(riquestCode);
        } else {
            handler.sendEmptyMessage(riquestCode);
        }
    }

    private void showPermissionInformDlg(int whichPermission) {
        // The dialog cannot be dismissed with back or an outside touch, so the user has to answer
        // it; the answer arrives in onPermissionApply.
        PermissionInformDlg dlg = new PermissionInformDlg(this, whichPermission);
        dlg.setListener(this);
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }
}
