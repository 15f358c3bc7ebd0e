/*
 * Runs the screen for buying monthly parking cards for one of the user's vehicles. Cards are
 * bought either for a single car park chosen inside a region, or as a combination card offered by
 * a department of that region, and a radio group switches between the two modes. The region tree,
 * the location fix, departments, pay ways and card lists all load asynchronously through
 * presenters whose callbacks this activity implements. Those callbacks meet in shared fields such
 * as mRegionArea, mUserCar, mParkInfoOrg, cardVip and mPayWayEntity. A purchase runs as check,
 * then create, then choose a pay way, then pay through the WeChat SDK or a web view started for a
 * result.
 */
package com.jalnefen.charging.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.jalnefen.charging.R;
import com.jalnefen.charging.callback.OnDialogClickListener;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.core.app.MyApplication;
import com.jalnefen.charging.dialog.PayWayChooseDlg;
import com.jalnefen.charging.dialog.PermissionInformDlg;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.BuyCardVipRecord;
import com.jalnefen.charging.model.entity.CardVip;
import com.jalnefen.charging.model.entity.DeptInfo;
import com.jalnefen.charging.model.entity.IndoorVerify;
import com.jalnefen.charging.model.entity.IndoorVerifyErr;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.NewPayEntryResult;
import com.jalnefen.charging.model.entity.ParkInfoOrg;
import com.jalnefen.charging.model.entity.PayWayEntity;
import com.jalnefen.charging.model.entity.RegionArea;
import com.jalnefen.charging.model.entity.UserCar;
import com.jalnefen.charging.model.entity.WXPayInfo;
import com.jalnefen.charging.model.entity.event.OnWXPayResult;
import com.jalnefen.charging.model.entity.singleton.AMP;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.presenter.AreaDeptListPresenter;
import com.jalnefen.charging.presenter.BranchParkPresenter;
import com.jalnefen.charging.presenter.CardVipPresenter;
import com.jalnefen.charging.presenter.IndoorUserPresenter;
import com.jalnefen.charging.presenter.NewPayEntryPresenter;
import com.jalnefen.charging.presenter.PayWayListPresenter;
import com.jalnefen.charging.presenter.RegionAreaPresenter;
import com.jalnefen.charging.presenter.view.AreaDeptListView;
import com.jalnefen.charging.presenter.view.BranchParkView;
import com.jalnefen.charging.presenter.view.CardVipView;
import com.jalnefen.charging.presenter.view.IndoorUserView;
import com.jalnefen.charging.presenter.view.NewPayEntryView;
import com.jalnefen.charging.presenter.view.PayWayListView;
import com.jalnefen.charging.presenter.view.RegionAreaView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.adapter.BuyCardVipAdapter;
import com.jalnefen.charging.view.adapter.BuyCardVipOtherAdapter;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购买停车场月卡
 */

public class UIBuyCardVipActivity extends BaseActivity implements View.OnClickListener, BuyCardVipAdapter.OnItemClickListener, CardVipView, PayWayChooseDlg.OnPayWayOperationListener, AdapterView.OnItemSelectedListener, BranchParkView, IndoorUserView, NewPayEntryView, RegionAreaView, AMapLocationListener, RadioGroup.OnCheckedChangeListener, BuyCardVipOtherAdapter.OnItemClickListener, AreaDeptListView, PermissionInformDlg.OnPermissionApplyListener, PayWayListView {

    private TextView tv_title;
    private TextView tv_operation;
    private TextView tv_car_number;
    private TextView et_num;
    private TextView btn_buy;
    private AVLoadingIndicatorView buy_loading_view;
    /**
     * Cards offered for the selected single park, shown in rcl_detail. onCardVipSuccess clears and
     * refills the list, and onCardVipFailed empties it.
     */
    private List<CardVip> mList = new ArrayList<>();
    /**
     * Combination cards for the selected department and region, shown in rcl_detail_2 and refilled
     * by onManyParkCardVipSuccess.
     */
    private List<CardVip> mList2 = new ArrayList<>();
    private BuyCardVipAdapter adapter;
    private BuyCardVipOtherAdapter adapter2;
    /**
     * Each list inflates its own empty view. showLoading and hideLoading switch the loading image
     * against the empty box in both views at once, and the empty icon becomes a retry button when
     * hideLoading is asked for it.
     */
    private View emptyView;
    private View emptyView2;
    private View emptyIcon;
    private View emptyIcon2;
    private String defaultEmptyMsg = null;
    private String defaultEmptyMsg2 = null;
    private TextView emptyMsgVew = null;
    private TextView emptyMsgVew2 = null;
    private View emptyBox = null;
    private View emptyBox2 = null;
    private ImageView iv_load;
    private ImageView iv_load2;
    private Spinner sp_car_num;
    private ArrayAdapter<String> spinnerCarNoListAdapter;
    /**
     * Pay ways for the current department. onPayWayListSuccess replaces them only with a non-empty
     * list, so an empty answer keeps the previous ones. Both purchase modes share this list.
     */
    private List<PayWayEntity> mPayWayEntity = new ArrayList<>();
    private RelativeLayout rl_btn_buy;
    private TextView tv_submit_indoor;
    private TextView tv_call_service;
    private PayWayListPresenter payWayListPresenter;
    private RelativeLayout rl_indoor_result;
    private IndoorUserPresenter indoorUserPresenter;
    private RelativeLayout rl_single_park_info;
    private RelativeLayout rl_park_combination_info;
    private LinearLayout ll_choose_branch_park;
    private LinearLayout ll_choose_park;
    private LinearLayout ll_no_indoor;
    private LinearLayout ll_failed;
    private LinearLayout ll_under_review;
    private RadioGroup rg_park_type;
    private RadioButton rb_park_single;
    private RadioButton rb_park_no_single;
    RecyclerView rcl_detail;
    RecyclerView rcl_detail_2;
    private BranchParkPresenter branchParkPresenter;

    /**
     * These request codes let onActivityResult tell apart the park chooser, the payment web view
     * and the verification screen.
     */
    public static final int REQUEST_CHOOSE_PARK = 0x101;
    private static final int REQUEST_PAY_RESULT = 0x102;
    private static final int REQUEST_INDOOR = 0x103;
    private Spinner sp_choose_branch_park_name;
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * Created lazily, either in initUI when location permission is already held or in handleMsg
     * after it is granted. The null check in both places keeps it to a single client.
     */
    public AMapLocationClient mlocationClient;
    private CardVipPresenter cardVipPresenter;
    /**
     * WeChat API handle used by onReqWX; regToWx takes the application's instance when one exists.
     */
    private IWXAPI api;
    private TextView tv_choose_park_name;
    private TextView tv_choose_area;
    private NewPayEntryPresenter newPayEntryPresenter;
    private RegionAreaPresenter regionAreaPresenter;
    private AreaDeptListPresenter areaDeptListPresenter;
    /**
     * Last successful location fix. It is kept so getRegionAreaListSuccess can match it against
     * the region tree when the tree arrives after the fix.
     */
    private AMapLocation mAMapLocation;
    /**
     * Card currently chosen in either list; null means nothing is chosen, and btn_buy then only
     * shows a toast. Every card-list reload sets it to null first, so a card from an earlier list
     * cannot be bought.
     */
    private CardVip cardVip;
    private RelativeLayout rl_num;
    private ImageView tv_reduce;
    private ImageView tv_plus;
    /**
     * Copy of the user's licences without cars of normal type "1". It is index-aligned with
     * carNumColor, so a position in sp_car_num is also a position here.
     */
    private List<UserCar> carList = new ArrayList<>();
    private List<String> carNumColor = new ArrayList<>();
    private UserCar mUserCar = null;
    /**
     * deptInfos and deptList are index-aligned; deptList backs sp_deptId, so a spinner position
     * reads straight from deptInfos.
     */
    private List<DeptInfo> deptInfos = new ArrayList<>();
    private Spinner sp_deptId;
    private ArrayAdapter<String> spinnerDeptListAdapter;
    private List<String> deptList = new ArrayList<>();
    private LinearLayout ll_choose_park_combination;
    /**
     * branchParkName carries a prompt at index 0 in front of the names, so it is one longer than
     * branchParkList once branch parks are loaded.
     */
    private List<ParkInfoOrg> branchParkList = new ArrayList<>();
    private List<String> branchParkName = new ArrayList<>();

    /**
     * Last pay way submitted from the dialog. onSubmitPay keeps the earlier value when the dialog
     * passes an empty one.
     */
    private String mPayWay;

    /**
     * Branch park chosen in sp_choose_branch_park_name; null while the prompt entry is selected or
     * after a reset.
     */
    private ParkInfoOrg mBranchPark = null;

    /**
     * AreaList is the linked region tree. The three string lists hold its names in the same order,
     * so the picker's three indices address AreaList and its children directly.
     */
    private ArrayList<RegionArea> AreaList = new ArrayList<>();
    private ArrayList<String> options1ItemsString = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2ItemsString = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3ItemsString = new ArrayList<>();
    /**
     * District currently used for department and combination queries; it comes from the location
     * match, its fallback, or the picker.
     */
    private RegionArea mRegionArea = null;
    private ParkInfoOrg mParkInfoOrg;

    /**
     * Starting count set when a card is picked. The purchase itself reads the count from et_num.
     */
    private int buyNum = 0;

    private NewPayEntryResult mNewPayEntryResult = null;

    /**
     * Dials the service number without a further prompt. The intent is built first but started
     * only when CALL_PHONE is granted; otherwise the method returns silently, because starting
     * ACTION_CALL without that permission throws a SecurityException.
     */
    private void call() {
        String phone = getResources().getString(R.string.me_menu_service_num);
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    /**
     * Asks the user to confirm first. On OK it calls at once when permission is held; otherwise
     * the inform dialog starts the permission flow, which ends in handleMsg calling call() for
     * REQUEST_CALL.
     */
    private void callPhone() {
        interactiveDialog("拨号", getResources().getString(R.string.me_menu_service_num), "确定", "取消", new OnDialogClickListener() {
            @Override
            public void onOk() {
                if (!checkPermission(PermissionManager.CALL)) {
                    showPermissionInformDlg(PermissionManager.REQUEST_CALL);
                } else {
                    call();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_buy_card_vip);
        // WeChat registration runs before initUI, so api is set before any purchase can reach
        // onReqWX.
        regToWx();
        initUI();
    }

    /**
     * Reuses the application-wide IWXAPI when one exists. Otherwise a local instance is created
     * and registered with Http.WXAPPID, and only this activity keeps it.
     */
    private void regToWx() {
        if (MyApplication.wxApi == null) {
            api = WXAPIFactory.createWXAPI(getApplicationContext(), null);
            api.registerApp(Http.WXAPPID);
        } else {
            api = MyApplication.wxApi;
        }
    }

    /**
     * 初始化uI
     */
    private void initUI() {
        // Order matters here. The region and department presenters are created early because the
        // region list is requested at once. The views used by resetData exist before the radio
        // click near the end, and the remaining presenters are created last, so nothing above them
        // may call those presenters.
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("月卡");
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        tv_operation = (TextView) findViewById(R.id.tv_operation);
        tv_operation.setText("购买记录");
        tv_operation.setVisibility(View.VISIBLE);
        tv_operation.setOnClickListener(this);

        tv_car_number = (TextView) findViewById(R.id.tv_car_number);
        sp_car_num = (Spinner) findViewById(R.id.sp_car_num);
        // Every car whose normal type is "1" is dropped here, so such cars never appear in the
        // spinner and can never become mUserCar.
        carList.addAll(Me.info().licences);
        Iterator<UserCar> iterator = carList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getCarNormalType().equals("1")) {
                iterator.remove();
            }
        }
        // Builds each spinner label as the plate number, three spaces and a colour name. The
        // colour is filled in only for normal type "0" with a colour type from "1" to "6"; any
        // other case leaves it blank. For example, colour type "2" puts 黄 after the plate.
        for (UserCar car : carList) {
            String colorName = "";
            if (!TextUtils.isEmpty(car.getCarNormalType()) && car.getCarNormalType().equals("0") && !TextUtils.isEmpty(car.getColorType())) {
                if (car.getColorType().equals("1")) {
                    colorName = "蓝";
                } else if (car.getColorType().equals("2")) {
                    colorName = "黄";
                } else if (car.getColorType().equals("3")) {
                    colorName = "绿";
                } else if (car.getColorType().equals("4")) {
                    colorName = "黑";
                } else if (car.getColorType().equals("5")) {
                    colorName = "白";
                } else if (car.getColorType().equals("6")) {
                    colorName = "黄绿";
                }
            }
            carNumColor.add(car.getCarNumber() + "   " + colorName);


        }

        spinnerCarNoListAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_select, carNumColor);
        spinnerCarNoListAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        sp_car_num.setAdapter(spinnerCarNoListAdapter);
        // Picking a car resets the park choice in onItemSelected. A Spinner also reports its first
        // item once it is laid out, which is how mUserCar gets its first value.
        sp_car_num.setOnItemSelectedListener(this);

        tv_choose_area = (TextView) findViewById(R.id.tv_choose_area);
        tv_choose_area.setOnClickListener(this);
        areaDeptListPresenter = new AreaDeptListPresenter(this, this);
        regionAreaPresenter = new RegionAreaPresenter(this, this);
        // The region tree and the location fix arrive independently. Whichever callback runs
        // second matches the fix to a district and loads the departments.
        regionAreaPresenter.getAreaList();
        // Without location permission the explanation dialog comes first, and locating starts
        // later in handleMsg once the permission result arrives.
        if (!checkPermission(PermissionManager.LOCATION)) {
            showPermissionInformDlg(PermissionManager.REQUEST_LOCATION);
        } else {
            if (mlocationClient == null) {
                mlocationClient = AMP.getAmp().createClient();
                mlocationClient.setLocationListener(this);
            }
            mlocationClient.startLocation();
        }
        rg_park_type = (RadioGroup) findViewById(R.id.rg_park_type);
        rg_park_type.setOnCheckedChangeListener(this);
        rl_park_combination_info = (RelativeLayout) findViewById(R.id.rl_park_combination_info);
        rl_single_park_info = (RelativeLayout) findViewById(R.id.rl_single_park_info);
        rb_park_single = (RadioButton) findViewById(R.id.rb_park_single);
        rb_park_no_single = (RadioButton) findViewById(R.id.rb_park_no_single);
        ll_choose_park = (LinearLayout) findViewById(R.id.ll_choose_park);
        ll_choose_park_combination = (LinearLayout) findViewById(R.id.ll_choose_park_combination);
        sp_deptId = (Spinner) findViewById(R.id.sp_deptId);
        // This adapter wraps deptList itself, so getAreaDeptListSuccess only needs to refill that
        // list and call notifyDataSetChanged.
        spinnerDeptListAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_select, deptList);
        spinnerDeptListAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        sp_deptId.setAdapter(spinnerDeptListAdapter);
        sp_deptId.setOnItemSelectedListener(this);

        rl_num = (RelativeLayout) findViewById(R.id.rl_num);
        tv_reduce = (ImageView) findViewById(R.id.tv_reduce);
        tv_plus = (ImageView) findViewById(R.id.tv_plus);
        et_num = (TextView) findViewById(R.id.et_num);
        tv_reduce.setOnClickListener(this);
        tv_plus.setOnClickListener(this);

        tv_choose_park_name = (TextView) findViewById(R.id.tv_choose_park_name);
        tv_choose_park_name.setOnClickListener(this);

        ll_choose_branch_park = (LinearLayout) findViewById(R.id.ll_choose_branch_park);
        sp_choose_branch_park_name = (Spinner) findViewById(R.id.sp_choose_branch_park_name);
        // Backed by branchParkName, so clearing either the list or the adapter empties both.
        spinnerAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_select, branchParkName);
        spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        sp_choose_branch_park_name.setAdapter(spinnerAdapter);
        sp_choose_branch_park_name.setOnItemSelectedListener(this);

        rl_btn_buy = (RelativeLayout) findViewById(R.id.rl_btn_buy);
        // The buy area starts hidden and is shown only once a park or a combination list is ready.
        rl_btn_buy.setVisibility(View.GONE);
        btn_buy = (TextView) findViewById(R.id.btn_buy);
        btn_buy.setOnClickListener(this);

        buy_loading_view = (AVLoadingIndicatorView) findViewById(R.id.buy_loading_view);
        buy_loading_view.setIndicator("BallBeatIndicator");
        buy_loading_view.setIndicatorColor(getResources().getColor(R.color.app_color));
        buy_loading_view.hide();

        rcl_detail = (RecyclerView) findViewById(R.id.rcl_detail);
        adapter = new BuyCardVipAdapter(this, mList);
        adapter.setListener(this);

        emptyView = LayoutInflater.from(this).inflate(R.layout.check_list_empty_error_view, null, false);
        emptyIcon = emptyView.findViewById(R.id.check_empty_icon);
        defaultEmptyMsg = getString(R.string.default_empty_msg);
        emptyMsgVew = (TextView) emptyView.findViewById(R.id.check_empty_msg);
        emptyMsgVew.setText(defaultEmptyMsg);
        emptyBox = emptyView.findViewById(R.id.check_empty_box);
        RecyclerView.LayoutParams emptyViewParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(emptyViewParams);
        iv_load = (ImageView) emptyView.findViewById(R.id.iv_load);
        Glide.with(getActivity()).load(R.mipmap.page_load).into(iv_load);

        adapter.setEmptyView(emptyView);

        // Cards sit three per row, but when the adapter reports the empty-view position that item
        // takes all three spans and fills the row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean isEmpty = adapter.isEmptyPosition(position);
                if (isEmpty) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        rcl_detail.setLayoutManager(gridLayoutManager);
        rcl_detail.setAdapter(adapter);

        rcl_detail_2 = (RecyclerView) findViewById(R.id.rcl_detail_2);
        adapter2 = new BuyCardVipOtherAdapter(this, mList2);
        adapter2.setListener(this);

        emptyView2 = LayoutInflater.from(this).inflate(R.layout.check_list_empty_error_view, null, false);
        emptyIcon2 = emptyView2.findViewById(R.id.check_empty_icon);
        defaultEmptyMsg2 = getString(R.string.default_empty_msg);
        emptyMsgVew2 = (TextView) emptyView2.findViewById(R.id.check_empty_msg);
        emptyMsgVew2.setText(defaultEmptyMsg2);
        emptyBox2 = emptyView2.findViewById(R.id.check_empty_box);
        RecyclerView.LayoutParams emptyViewParams2 = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        emptyView2.setLayoutParams(emptyViewParams2);
        iv_load2 = (ImageView) emptyView2.findViewById(R.id.iv_load);
        Glide.with(getActivity()).load(R.mipmap.page_load).into(iv_load2);
        adapter2.setEmptyView(emptyView2);

        // Combination cards use one column, so this list needs no span lookup.
        rcl_detail_2.setLayoutManager(new LinearLayoutManager(this));
        rcl_detail_2.setAdapter(adapter2);

        rl_indoor_result = (RelativeLayout) findViewById(R.id.rl_indoor_result);
        ll_no_indoor = (LinearLayout) findViewById(R.id.ll_no_indoor);
        ll_failed = (LinearLayout) findViewById(R.id.ll_failed);
        ll_under_review = (LinearLayout) findViewById(R.id.ll_under_review);
        tv_submit_indoor = (TextView) findViewById(R.id.tv_submit_indoor);
        tv_submit_indoor.setOnClickListener(this);
        tv_call_service = (TextView) findViewById(R.id.tv_call_service);
        tv_call_service.setOnClickListener(this);

        // Selects single-park mode. If this changes the checked button, onCheckedChanged runs
        // resetData, which is why adapter, spinnerAdapter and tv_choose_park_name are set up above
        // this line.
        rb_park_single.performClick();

        // These presenters are first used from user actions and callbacks, so creating them here
        // is early enough.
        cardVipPresenter = new CardVipPresenter(this, this);
        payWayListPresenter = new PayWayListPresenter(this, this);
        indoorUserPresenter = new IndoorUserPresenter(this, this);
        branchParkPresenter = new BranchParkPresenter(this, this);
        newPayEntryPresenter = new NewPayEntryPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:
                finish();
                break;
            case R.id.tv_operation:
                gotoBuyRecord();
                break;
            // Retry tap on an empty view. Single mode reloads the chosen park's cards and asks for
            // a park if none is set. Combination mode reloads from the selected department and
            // mRegionArea, so it needs at least one department and a region.
            case R.id.check_empty_icon:
                if (rg_park_type.getCheckedRadioButtonId() == R.id.rb_park_single) {
                    if (mParkInfoOrg != null) {
                        cardVip = null;
                        cardVipPresenter.getBuyCardVipList(mParkInfoOrg.getParkId(), mUserCar.getCarNumber(), mUserCar.getColorType());
                        showLoading();
                    } else {
                        ToastUtils.showToast(this, "请选择停车场");
                    }
                } else if (rg_park_type.getCheckedRadioButtonId() == R.id.rb_park_no_single) {
                    // The three region arguments come from the district code: its first two
                    // characters, its first four followed by eight zeros, and the whole code. For
                    // a code such as 330106000000 they are 33, 330100000000 and 330106000000. The
                    // code must have at least four characters.
                    cardVipPresenter.getBuyManyParkCardVipList(deptInfos.get(sp_deptId.getSelectedItemPosition()).getDeptId(), mRegionArea.getCode().substring(0, 2), mRegionArea.getCode().substring(0, 4) + "00000000", mRegionArea.getCode(), mUserCar.getCarNumber(), mUserCar.getColorType());
                    showLoading();
                }
                break;
            case R.id.tv_choose_park_name:
                // A park can be chosen only after a car. With a car but no region yet, the tap
                // does nothing.
                if (mUserCar != null) {
                    if (mRegionArea != null) {
                        gotoChoosePark();
                    }
                } else {
                    alert("请选择车牌", null);
                }
                break;
            case R.id.tv_choose_area:
                showPickerView();
                break;
            case R.id.tv_submit_indoor:
                //提交认证
                Intent intent = new Intent(this, UIIndoorUserActivity.class);
                intent.putExtra("user_car", mUserCar);
                intent.putExtra("park_info", mParkInfoOrg);
                startActivityForResult(intent, REQUEST_INDOOR);
                break;
            case R.id.tv_call_service:
                //联系客服
                callPhone();
                break;
            case R.id.btn_buy:
                // This local string hides the int field buyNum, so the count checked and sent is
                // whatever et_num shows. Only 1 to 5 passes; for example 6 or 0 stops here with an
                // alert.
                String buyNum = et_num.getText().toString().trim();
                if (TextUtils.isEmpty(buyNum)) {
                    alert("购买数量不能为空", null);
                } else if (Integer.valueOf(buyNum) > 5 || Integer.valueOf(buyNum) < 1) {
                    alert("购买数量不能大于5或者小于1", null);
                } else {
                    if (cardVip != null) {
                        if (rg_park_type.getCheckedRadioButtonId() == R.id.rb_park_single) {
                            // When the park has branch parks, one must be picked before checking,
                            // because dealCard reads mBranchPark in that case.
                            if (branchParkList != null && branchParkList.size() > 0) {
                                if (mBranchPark == null) {
                                    ToastUtils.showToast(this, "请选择场中场");
                                    return;
                                }
                            }
                            // checkDealState is the first of two server steps; its success or
                            // confirmed 205 warning leads to dealCard.
                            cardVipPresenter.checkDealState(cardVip.getLogId(), mUserCar.getCarNumber(), mUserCar.getColorType(), et_num.getText().toString().trim());
                        } else if (rg_park_type.getCheckedRadioButtonId() == R.id.rb_park_no_single) {
                            cardVipPresenter.checkDealState(cardVip.getLogId(), mUserCar.getCarNumber(), mUserCar.getColorType(), et_num.getText().toString().trim());
                        }
                        // The text is cleared and the button disabled while the loading view
                        // shows, so a second check cannot start. Both check callbacks restore the
                        // button.
                        btn_buy.setText("");
                        btn_buy.setEnabled(false);
                        buy_loading_view.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.showToast(this, "请先选择购买内容...");
                    }
                }
                break;
            case R.id.tv_reduce:
                // An empty field counts as 0. Reduce then alerts, and plus turns it into 1. The
                // bounds 1 and 5 are the same ones the btn_buy case enforces, so stepping can
                // never produce a count that case rejects.
                int f_amount = Integer.valueOf(TextUtils.isEmpty(et_num.getText().toString().trim()) ? "0" : et_num.getText().toString().trim());
                if (f_amount <= 1) {
                    alert("购买数量不能小于1", null);
                    return;
                }
                f_amount--;
                et_num.setText(String.valueOf(f_amount));
                break;
            case R.id.tv_plus:
                int plus_amount = Integer.valueOf(TextUtils.isEmpty(et_num.getText().toString().trim()) ? "0" : et_num.getText().toString().trim());
                if (plus_amount >= 5) {
                    alert("购买数量不能大于5", null);
                    return;
                }
                plus_amount++;
                et_num.setText(String.valueOf(plus_amount));
                break;
        }
    }

    private void showPickerView() {
        // The three picker indices are used directly on AreaList and its children. This works
        // because getRegionAreaListSuccess built the string lists and the children in the same
        // order.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = AreaList.get(options1).getName()
                        + " " + AreaList.get(options1).getChildrens().get(options2).getName()
                        + " " + AreaList.get(options1).getChildrens().get(options2).getChildrens().get(options3).getName();
                tv_choose_area.setText(tx);
                mRegionArea = AreaList.get(options1).getChildrens().get(options2).getChildrens().get(options3);
                // Picking a district reloads its departments, which refreshes sp_deptId and the
                // combination option.
                areaDeptListPresenter.getAreaDeptList(mRegionArea.getCode().substring(0, 2), mRegionArea.getCode().substring(0, 4) + "00000000", mRegionArea.getCode());
                // Single mode clears the park choice. Combination mode switches back to single
                // mode, which clears it too.
                if (rg_park_type.getCheckedRadioButtonId() == R.id.rb_park_single) {
                    resetData();
                } else if (rg_park_type.getCheckedRadioButtonId() == R.id.rb_park_no_single) {
                    initStyleAndData();
                }
            }
        })
                .setTitleText("区域选择")
                .setDividerColor(getResources().getColor(R.color.black))
                .setTextColorCenter(getResources().getColor(R.color.black))
                .setTitleSize(18)
                .setContentTextSize(16)
                .build();
        // Until the region list has loaded, these lists are empty and the picker has nothing to
        // show.
        pvOptions.setPicker(options1ItemsString, options2ItemsString, options3ItemsString);
        pvOptions.show();
    }

    private void gotoChoosePark() {
        Intent intent = new Intent(this, UIChooseParkActivity.class);
        // The park chooser gets the district object and its display text, so it can search within
        // the selected area.
        intent.putExtra("query_area", mRegionArea);
        intent.putExtra("query_area_string", tv_choose_area.getText().toString().trim());
        startActivityForResult(intent, REQUEST_CHOOSE_PARK);
    }

    /**
     * 跳转到记录界面
     */
    private void gotoBuyRecord() {
        Intent intent = new Intent(this, UIBuyCardVipRecordActivity.class);
        // Opened through BaseActivity.openActivity, with no result expected back.
        super.openActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_PARK) {
            if (resultCode == Activity.RESULT_OK) {
                // Branch park state is cleared before the result is read. A result without a park
                // therefore leaves no branch choice behind, but the previous mParkInfoOrg stays.
                ll_choose_branch_park.setVisibility(View.GONE);
                branchParkList.clear();
                branchParkName.clear();
                mBranchPark = null;
                spinnerAdapter.clear();
                spinnerAdapter.notifyDataSetChanged();

                ParkInfoOrg select = (ParkInfoOrg) data.getSerializableExtra("parkInfo");
                if (select == null) {
                    return;
                }
                mParkInfoOrg = select;
                // Pay ways are fetched for the park's department now, so they are ready when a
                // purchase comes back and the pay dialog needs them.
                payWayListPresenter.onPayWayList(mParkInfoOrg.getDeptId());

                tv_choose_park_name.setText(select.getName());

                // Park type "2", or type "1" with owner audit "1", goes through verification
                // first, and the card list stays hidden until onIndoorVerifySuccess decides. Any
                // other park loads its cards at once.
                if ((!TextUtils.isEmpty(mParkInfoOrg.getParkType()) && mParkInfoOrg.getParkType().equals("2")) || !TextUtils.isEmpty(mParkInfoOrg.getParkType()) && mParkInfoOrg.getParkType().equals("1") && !TextUtils.isEmpty(mParkInfoOrg.getOwnerAudit()) && mParkInfoOrg.getOwnerAudit().equals("1")) {
                    rcl_detail.setVisibility(View.GONE);
                    rl_btn_buy.setVisibility(View.GONE);
                    rl_num.setVisibility(View.GONE);
                    rl_indoor_result.setVisibility(View.GONE);
                    indoorUserPresenter.getIndoorVerify(mParkInfoOrg.getParkId(), mUserCar.getCarNumber(), mUserCar.getColorType());
                } else {
                    rcl_detail.setVisibility(View.VISIBLE);
                    rl_btn_buy.setVisibility(View.VISIBLE);
                    rl_num.setVisibility(View.GONE);
                    rl_indoor_result.setVisibility(View.GONE);
                    cardVip = null;
                    cardVipPresenter.getBuyCardVipList(select.getParkId(), mUserCar.getCarNumber(), mUserCar.getColorType());
                    showLoading();
                }
            }
        } else if (requestCode == REQUEST_PAY_RESULT) {
            // Result of the payment web view. On "success" the alert's button closes this screen
            // with RESULT_OK; any other value only shows the failure alert.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String payResult = data.getStringExtra("payResult");
                if (!TextUtils.isEmpty(payResult) && payResult.equals("success")) {
                    alert("支付成功", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
                } else {
                    alert("支付失败", null);
                }
            }
        } else if (requestCode == REQUEST_INDOOR) {
            // After the verification screen succeeds, verification is asked again, so the panels
            // follow the new server state.
            if (resultCode == Activity.RESULT_OK) {
                indoorUserPresenter.getIndoorVerify(mParkInfoOrg.getParkId(), mUserCar.getCarNumber(), mUserCar.getColorType());
            }
        }
    }

    @Override
    public void onCardVipSuccess(List<CardVip> mVip, String type) {
        // A null list counts as a load error and an empty list as empty. In either case
        // hideLoading shows the empty box with the message and makes the icon a retry button. The
        // buy button is hidden only for an empty list and shown for a non-empty one.
        String errorMsg = null;
        mList.clear();
        if (mVip != null) {
            mList.addAll(mVip);
            if (mList.size() == 0) {
                errorMsg = getString(R.string.default_empty_msg);
                btn_buy.setVisibility(View.GONE);
            } else {
                btn_buy.setVisibility(View.VISIBLE);
            }
        } else {
            errorMsg = "数据加载异常";
        }
        hideLoading(errorMsg != null, errorMsg != null, errorMsg);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCardVipFailed(int errorCode, String msg) {
        // A failure empties the list and shows the server message, with retry enabled.
        mList.clear();
        hideLoading(true, true, msg);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(CardVip mCardVip) {
        if (mCardVip != null) {
            cardVip = mCardVip;
            buyNum = 1;
            et_num.setText(String.valueOf(buyNum));

            if (!TextUtils.isEmpty(mCardVip.getComboType()) && mCardVip.getComboType().equals("1")) {
                rl_num.setVisibility(View.VISIBLE);
            } else {
                rl_num.setVisibility(View.GONE);
            }
        } else {
            ToastUtils.showToast(this, "数据异常");
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == sp_car_num) {
            // The reset happens before mUserCar changes, so no park or card list of the previous
            // car stays on screen. In combination mode this switches back to single mode.
            if (rg_park_type.getCheckedRadioButtonId() == R.id.rb_park_single) {
                resetData();
            } else if (rg_park_type.getCheckedRadioButtonId() == R.id.rb_park_no_single) {
                initStyleAndData();
            }
            mUserCar = carList.get(position);
        } else if (parent == sp_choose_branch_park_name) {
            // Position 0 is the prompt, so the list index is position minus one; position 2
            // selects branchParkList.get(1). Picking a real branch reloads the cards of
            // mParkInfoOrg, the main park, and the branch is sent only later by dealCard.
            sp_choose_branch_park_name.setSelection(position);
            if (position > 0) {
                mBranchPark = branchParkList.get(position - 1);
                rcl_detail.setVisibility(View.VISIBLE);
                rl_btn_buy.setVisibility(View.VISIBLE);
                rl_indoor_result.setVisibility(View.GONE);
                cardVip = null;
                cardVipPresenter.getBuyCardVipList(mParkInfoOrg.getParkId(), mUserCar.getCarNumber(), mUserCar.getColorType());

                showLoading();
            } else {
                mBranchPark = null;
            }
        } else if (parent == sp_deptId) {
            //购买月卡
            String deptId = null;
            // Each department selection in either mode fetches pay ways again, so mPayWayEntity
            // follows the department that answered last. Combination cards load only when a car is
            // known.
            if (deptInfos.get(position) != null) {
                deptId = deptInfos.get(position).getDeptId();
            }
            payWayListPresenter.onPayWayList(deptId);
            if (mUserCar != null) {
                cardVip = null;
                cardVipPresenter.getBuyManyParkCardVipList(deptId, mRegionArea.getCode().substring(0, 2), mRegionArea.getCode().substring(0, 4) + "00000000", mRegionArea.getCode(), mUserCar.getCarNumber(), mUserCar.getColorType());
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Puts single-park mode back to its starting state: no card list, buy area, count controls,
     * verification panel or branch parks, and no chosen park.
     */
    private void resetData() {
        rcl_detail.setVisibility(View.GONE);
        mList.clear();
        adapter.notifyDataSetChanged();

        rl_btn_buy.setVisibility(View.GONE);
        rl_num.setVisibility(View.GONE);
        rl_indoor_result.setVisibility(View.GONE);
        ll_choose_branch_park.setVisibility(View.GONE);
        branchParkList.clear();
        branchParkName.clear();
        mBranchPark = null;
        spinnerAdapter.clear();
        spinnerAdapter.notifyDataSetChanged();

        tv_choose_park_name.setHint("请选择停车场");
        tv_choose_park_name.setText("");
        mParkInfoOrg = null;
    }

    /**
     * This shows the combination list and reloads it for the selected department and region. It
     * needs mRegionArea and at least one department, and reloads only when mUserCar is set.
     */
    private void resetOtherData() {
        rcl_detail_2.setVisibility(View.VISIBLE);
        mList2.clear();
        adapter2.notifyDataSetChanged();

        // The buy area shows at once in this mode; the list fills when the combination list
        // arrives through onManyParkCardVipSuccess.
        rl_btn_buy.setVisibility(View.VISIBLE);
        rl_num.setVisibility(View.GONE);
        if (mUserCar != null) {
            cardVip = null;
            cardVipPresenter.getBuyManyParkCardVipList(deptInfos.get(sp_deptId.getSelectedItemPosition()).getDeptId(), mRegionArea.getCode().substring(0, 2), mRegionArea.getCode().substring(0, 4) + "00000000", mRegionArea.getCode(), mUserCar.getCarNumber(), mUserCar.getColorType());
        }
    }

    @Override
    public void onManyParkCardVipSuccess(List<CardVip> mVip2) {
        // Same handling as onCardVipSuccess, but for mList2 and adapter2. hideLoading still
        // updates the empty views of both lists.
        String errorMsg = null;
        mList2.clear();
        if (mVip2 != null) {
            mList2.addAll(mVip2);
            if (mList2.size() == 0) {
                errorMsg = getString(R.string.default_empty_msg);
                btn_buy.setVisibility(View.GONE);
            } else {
                btn_buy.setVisibility(View.VISIBLE);
            }
        } else {
            errorMsg = "数据加载异常";
        }
        hideLoading(errorMsg != null, errorMsg != null, errorMsg);
        adapter2.notifyDataSetChanged();
    }

    @Override
    public void onManyParkCardVipFailed(int errorCode, String msg) {
        mList2.clear();
        hideLoading(true, true, msg);
        adapter2.notifyDataSetChanged();
    }

    @Override
    public void onOtherItemClicked(CardVip mCardVip2) {
        if (mCardVip2 != null) {
            cardVip = mCardVip2;
            buyNum = 1;
            et_num.setText(String.valueOf(buyNum));

            if (!TextUtils.isEmpty(mCardVip2.getComboType()) && mCardVip2.getComboType().equals("1")) {
                rl_num.setVisibility(View.VISIBLE);
            } else {
                rl_num.setVisibility(View.GONE);
            }
        } else {
            ToastUtils.showToast(this, "数据异常");
        }
    }

    @Override
    public void onDealCardVipSuccess(BuyCardVipRecord mRecord, String parentType) {
        btn_buy.setText(getString(R.string.string_operation_promptly_bug));
        btn_buy.setEnabled(true);
        buy_loading_view.setVisibility(View.INVISIBLE);
        if (mRecord != null) {
            if (mPayWayEntity != null && mPayWayEntity.size() > 0) {
                PayWayChooseDlg dlg = new PayWayChooseDlg(this, mRecord, parentType, mPayWayEntity);
                dlg.setListener(this);
                dlg.getWindow().setGravity(Gravity.BOTTOM);
                dlg.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
                dlg.show();
                return;
            } else {
                ToastUtils.showToast(this, "该商户支付方式未配置，请联系管理员");
            }
        } else {
            ToastUtils.showToast(this, "数据异常");
        }
    }

    @Override
    public void onSubmitPay(BuyCardVipRecord record, String payWay, String parentType) {
        if (record != null) {
            if (!TextUtils.isEmpty(payWay)) {
                mPayWay = payWay;
            }
            if (mPayWay.equals("wxPay")) {
                // 微信支付
                newPayEntryPresenter.onNewPayEntry(cardVip, record, parentType, "10");
            } else if (mPayWay.equals("aliPay")) {
                // 支付宝
                newPayEntryPresenter.onNewPayEntry(cardVip, record, parentType, "17");
            }
        }
    }

    @Override
    public void onDealCardVipFailed(int errorCode, String msg) {
        btn_buy.setText(getString(R.string.string_operation_promptly_bug));
        btn_buy.setEnabled(true);
        buy_loading_view.hide();
        ToastUtils.showToast(this, msg);
    }

    /**
     * Puts both lists into loading state whatever mode is active: empty boxes hidden, loading
     * images shown. The visibility checks only skip redundant calls.
     */
    private void showLoading() {
        if (emptyBox.getVisibility() == View.VISIBLE) {
            emptyBox.setVisibility(View.INVISIBLE);
        }
        if (iv_load.getVisibility() != View.VISIBLE) {
            iv_load.setVisibility(View.VISIBLE);
        }
        if (emptyBox2.getVisibility() == View.VISIBLE) {
            emptyBox2.setVisibility(View.INVISIBLE);
        }
        if (iv_load2.getVisibility() != View.VISIBLE) {
            iv_load2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * b1 shows or hides the empty box, b2 makes the empty icon a retry button that leads to the
     * check_empty_icon case, and msg replaces the text only when it is not empty. Both lists get
     * the same treatment.
     */
    private void hideLoading(boolean b1, boolean b2, String msg) {
        if (iv_load.getVisibility() == View.VISIBLE) {
            iv_load.setVisibility(View.INVISIBLE);
        }
        if (b1) {
            if (emptyBox.getVisibility() != View.VISIBLE) {
                emptyBox.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyBox.getVisibility() == View.VISIBLE) {
                emptyBox.setVisibility(View.INVISIBLE);
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            emptyMsgVew.setText(msg);
        }
        emptyIcon.setOnClickListener(b2 ? this : null);

        if (iv_load2.getVisibility() == View.VISIBLE) {
            iv_load2.setVisibility(View.INVISIBLE);
        }
        if (b1) {
            if (emptyBox2.getVisibility() != View.VISIBLE) {
                emptyBox2.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyBox2.getVisibility() == View.VISIBLE) {
                emptyBox2.setVisibility(View.INVISIBLE);
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            emptyMsgVew2.setText(msg);
        }
        emptyIcon2.setOnClickListener(b2 ? this : null);
    }

    @Override
    public void onIndoorVerifySuccess(IndoorVerify indoorVerify) {
        if (indoorVerify != null) {
            // A flag of true means the car is verified for this park. Park type "2" then loads
            // branch parks, and its cards load once a branch is picked; other parks load their
            // cards directly.
            if (indoorVerify.isFlag()) {
                //已认证--查询场中场
                if (!TextUtils.isEmpty(mParkInfoOrg.getParkType()) && mParkInfoOrg.getParkType().equals("2")) {
                    branchParkPresenter.getBranchParkList(mParkInfoOrg, mUserCar.getCarNumber(), mUserCar.getColorType());
                } else {
                    rcl_detail.setVisibility(View.VISIBLE);
                    rl_btn_buy.setVisibility(View.VISIBLE);
                    rl_indoor_result.setVisibility(View.GONE);
                    cardVip = null;
                    cardVipPresenter.getBuyCardVipList(mParkInfoOrg.getParkId(), mUserCar.getCarNumber(), mUserCar.getColorType());
                    showLoading();
                }
            } else {
                // Not verified: the list and buy area hide and the result panel shows. No data
                // means not yet submitted, status "0" and status "2" each show their own panel,
                // and any other status leaves the panels as they were.
                rcl_detail.setVisibility(View.GONE);
                rl_btn_buy.setVisibility(View.GONE);
                rl_indoor_result.setVisibility(View.VISIBLE);
                if (indoorVerify.getData() == null) {
                    //未认证
                    ll_no_indoor.setVisibility(View.VISIBLE);
                    ll_failed.setVisibility(View.GONE);
                    ll_under_review.setVisibility(View.GONE);
                } else {
                    IndoorVerifyErr data = indoorVerify.getData();
                    if (!TextUtils.isEmpty(data.getStatus()) && data.getStatus().equals("0")) {
                        //审核中
                        ll_no_indoor.setVisibility(View.GONE);
                        ll_failed.setVisibility(View.GONE);
                        ll_under_review.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(data.getStatus()) && data.getStatus().equals("2")) {
                        //失败
                        ll_no_indoor.setVisibility(View.GONE);
                        ll_failed.setVisibility(View.VISIBLE);
                        ll_under_review.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onIndoorVerifyFailed(int errorCode, String msg) {
        alert(msg, null);
    }

    @Override
    public void onIndoorUserSuccess() {

    }

    @Override
    public void onIndoorUserFailed(int errorCode, String msg) {

    }

    @Override
    public void onPayWayListSuccess(List<PayWayEntity> mEntity) {
        if (mEntity != null && mEntity.size() > 0) {
            mPayWayEntity.clear();
            mPayWayEntity.addAll(mEntity);
        }
    }

    @Override
    public void onPayWayListFail(int errorCode, String msg) {

    }

    @Override
    public void onDealManyCardVipSuccess(BuyCardVipRecord mRecord) {
        btn_buy.setText(getString(R.string.string_operation_promptly_bug));
        btn_buy.setEnabled(true);
        buy_loading_view.setVisibility(View.INVISIBLE);
        if (mRecord != null) {
            if (mPayWayEntity != null && mPayWayEntity.size() > 0) {
                PayWayChooseDlg dlg = new PayWayChooseDlg(this, mRecord, null, mPayWayEntity);
                dlg.setListener(this);
                dlg.getWindow().setGravity(Gravity.BOTTOM);
                dlg.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
                dlg.show();
            } else {
                ToastUtils.showToast(this, "该商户支付方式未配置，请联系管理员");
            }
        } else {
            ToastUtils.showToast(this, "数据异常");
        }
    }

    @Override
    public void onDealManyCardVipFailed(int errorCode, String msg) {
        btn_buy.setText("购买");
        btn_buy.setEnabled(true);
        buy_loading_view.hide();
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onCheckDealStateSuccess() {
        btn_buy.setText(getString(R.string.string_operation_promptly_bug));
        btn_buy.setEnabled(true);
        buy_loading_view.hide();
        dealCard();
    }

    @Override
    public void onCheckDealStateFailed(int errorCode, String msg) {
        btn_buy.setText(getString(R.string.string_operation_promptly_bug));
        btn_buy.setEnabled(true);
        buy_loading_view.hide();
        // Error code 205 can be confirmed: the server message is shown, and OK still goes on to
        // dealCard. Any other code only shows a toast.
        if (errorCode == 205) {
            interactiveDialog(getString(R.string.ui_alert_default_title), msg, getString(R.string.dialog_ok), getString(R.string.dialog_cancel), new OnDialogClickListener() {
                @Override
                public void onOk() {
                    dealCard();
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            ToastUtils.showToast(this, msg);
        }
    }

    /**
     * Second server step, run after checkDealState passes or its 205 warning is confirmed. Single
     * mode with branch parks sends the chosen branch, and parentType is "1" only when the branch's
     * parentType equals "1", otherwise empty. Without branch parks, the branch id and name are
     * null. Combination mode sends only card, car and count.
     */
    private void dealCard() {
        if (rg_park_type.getCheckedRadioButtonId() == R.id.rb_park_single) {
            if (branchParkList != null && branchParkList.size() > 0) {
                String parentType;
                if (!TextUtils.isEmpty(mBranchPark.getParentType()) && mBranchPark.getParentType().equals("1")) {
                    parentType = mBranchPark.getParentType();
                    cardVipPresenter.dealCardVip(cardVip.getLogId(), mUserCar.getCarNumber(), mUserCar.getColorType(), et_num.getText().toString().trim(), mBranchPark.getParkId(), mBranchPark.getName(), mParkInfoOrg.getParkType(), parentType);
                } else {
                    cardVipPresenter.dealCardVip(cardVip.getLogId(), mUserCar.getCarNumber(), mUserCar.getColorType(), et_num.getText().toString().trim(), mBranchPark.getParkId(), mBranchPark.getName(), mParkInfoOrg.getParkType(), "");
                }
            } else {
                cardVipPresenter.dealCardVip(cardVip.getLogId(), mUserCar.getCarNumber(), mUserCar.getColorType(), et_num.getText().toString().trim(), null, null, mParkInfoOrg.getParkType(), "");
            }
        } else if (rg_park_type.getCheckedRadioButtonId() == R.id.rb_park_no_single) {
            cardVipPresenter.dealManyCardVip(cardVip.getLogId(), mUserCar.getCarNumber(), mUserCar.getColorType(), et_num.getText().toString().trim());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_park_single:
                // Switching to single mode clears the park choice, so each visit to this mode
                // starts from picking a park.
                rl_single_park_info.setVisibility(View.VISIBLE);
                rl_park_combination_info.setVisibility(View.GONE);
                resetData();
                break;
            case R.id.rb_park_no_single:
                rl_single_park_info.setVisibility(View.GONE);
                rl_park_combination_info.setVisibility(View.VISIBLE);
                // Reading the selected department assumes the department list is non-empty.
                // getAreaDeptListSuccess shows this radio button only in that case.
                payWayListPresenter.onPayWayList(deptInfos.get(sp_deptId.getSelectedItemPosition()).getDeptId());
                resetOtherData();
                break;
        }
    }

    @Override
    public void getBranchParkSuccess(List<ParkInfoOrg> mList) {
        // Fills the spinner with a prompt followed by the branch names; two branches give three
        // entries. Selecting index 0 leaves mBranchPark null, and no cards load until a real
        // branch is picked. An empty answer hides the branch row.
        if (mList != null && mList.size() > 0) {
            ll_choose_branch_park.setVisibility(View.VISIBLE);
            branchParkList.clear();
            branchParkList.addAll(mList);
            branchParkName.clear();
            branchParkName.add("请选择场中场");
            for (ParkInfoOrg parkInfoOrg : mList) {
                branchParkName.add(parkInfoOrg.getName());
            }
            spinnerAdapter.notifyDataSetChanged();
            sp_choose_branch_park_name.setSelection(0);
        } else {
            ll_choose_branch_park.setVisibility(View.GONE);
        }

    }

    @Override
    public void getBranchParkFailed(int errorCode, String msg) {
        alert(msg, null);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // Error code 0 marks a usable fix. The area text shows the fix's province, city and
        // district at once, and mRegionArea is cleared so a district must be matched again.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            mAMapLocation = aMapLocation;
            mRegionArea = null;
            tv_choose_area.setText(aMapLocation.getProvince() + " "
                    + aMapLocation.getCity() + " "
                    + aMapLocation.getDistrict());
            // If the region tree has not arrived yet, matching is left to
            // getRegionAreaListSuccess, which reads mAMapLocation.
            if (AreaList != null && !AreaList.isEmpty()) {
                // Matches province, city and district names level by level and stops at the first
                // full match.
                bl1:
                for (RegionArea area : AreaList) {
                    if (!TextUtils.isEmpty(area.getName()) && area.getName().equals(mAMapLocation.getProvince())) {
                        for (RegionArea regionArea : area.getChildrens()) {
                            if (!TextUtils.isEmpty(regionArea.getName()) && regionArea.getName().equals(mAMapLocation.getCity())) {
                                for (RegionArea regionArea2 : regionArea.getChildrens()) {
                                    if (!TextUtils.isEmpty(regionArea.getName()) && regionArea2.getName().equals(mAMapLocation.getDistrict())) {
                                        mRegionArea = regionArea2;
                                        break bl1;
                                    }
                                }
                            }

                        }
                    }

                }
                // With no match, the first district of the first city of the first province is
                // used. This needs those three levels to be non-empty.
                if (mRegionArea == null) {
                    mRegionArea = AreaList.get(0).getChildrens().get(0).getChildrens().get(0);
                }
                areaDeptListPresenter.getAreaDeptList(mRegionArea.getCode().substring(0, 2), mRegionArea.getCode().substring(0, 4) + "00000000", mRegionArea.getCode());
            }
        }
    }

    @Override
    public void getRegionAreaListSuccess(List<RegionArea> mList) {
        // Builds a three-level tree from a flat list by parent id. A pid of "0" marks the top
        // level, the second level's pid equals a top-level id, and the third level's pid equals a
        // second-level id. For example A(id 1, pid 0), B(id 2, pid 1) and C(id 3, pid 2) give
        // options1 [A], options2 [[B]] and options3 [[[C]]].
        if (mList != null) {
            ArrayList<RegionArea> items1List = new ArrayList<>();
            ArrayList<ArrayList<RegionArea>> items2List = new ArrayList<>();
            ArrayList<ArrayList<ArrayList<RegionArea>>> items3List = new ArrayList<>();
            for (RegionArea area : mList) {
                if (!TextUtils.isEmpty(area.getPid()) && area.getPid().equals("0")) {
                    items1List.add(area);
                    options1ItemsString.add(area.getName());
                }
            }

            // For each top-level area the whole flat list is scanned again, so the cost grows with
            // the number of areas times the size of the list.
            for (RegionArea area : items1List) {
                ArrayList<RegionArea> items2 = new ArrayList<>();
                ArrayList<String> items2String = new ArrayList<>();
                for (RegionArea regionArea : mList) {
                    if (regionArea.getPid().equals(area.getId())) {
                        items2.add(regionArea);
                        items2String.add(regionArea.getName());
                    }
                }
                items2List.add(items2);
                options2ItemsString.add(items2String);
                area.setChildrens(items2);
            }
            for (RegionArea area : items1List) {
                ArrayList<ArrayList<RegionArea>> items3 = new ArrayList<>();
                ArrayList<ArrayList<String>> options3 = new ArrayList<>();
                for (RegionArea region : area.getChildrens()) {
                    ArrayList<RegionArea> items3l = new ArrayList<>();
                    ArrayList<String> options3l = new ArrayList<>();
                    for (RegionArea regionArea2 : mList) {
                        if (regionArea2.getPid().equals(region.getId())) {
                            items3l.add(regionArea2);
                            options3l.add(regionArea2.getName());
                        }
                    }
                    items3.add(items3l);
                    options3.add(options3l);
                    region.setChildrens(items3l);
                }
                items3List.add(items3);
                options3ItemsString.add(options3);
            }

            // AreaList is filled only after every level is linked, so the picker and the location
            // match always see complete children.
            AreaList.addAll(items1List);
            // The location fix arrived first, so the matching that onLocationChanged skipped runs
            // here, with the same fallback.
            if (mAMapLocation != null) {
                bl1:
                for (RegionArea area : AreaList) {
                    if (!TextUtils.isEmpty(area.getName()) && area.getName().equals(mAMapLocation.getProvince())) {
                        for (RegionArea regionArea : area.getChildrens()) {
                            if (!TextUtils.isEmpty(regionArea.getName()) && regionArea.getName().equals(mAMapLocation.getCity())) {
                                for (RegionArea regionArea2 : regionArea.getChildrens()) {
                                    if (!TextUtils.isEmpty(regionArea.getName()) && regionArea2.getName().equals(mAMapLocation.getDistrict())) {
                                        mRegionArea = regionArea2;
                                        break bl1;
                                    }
                                }
                            }

                        }
                    }

                }
                if (mRegionArea == null) {
                    mRegionArea = AreaList.get(0).getChildrens().get(0).getChildrens().get(0);
                }
                areaDeptListPresenter.getAreaDeptList(mRegionArea.getCode().substring(0, 2), mRegionArea.getCode().substring(0, 4) + "00000000", mRegionArea.getCode());
            }
        }
    }

    @Override
    public void getRegionAreaListFail(int errorCode, String msg) {

    }

    @Override
    public void getAreaDeptListSuccess(List<DeptInfo> deptInfo) {
        // Replaces the departments and their display names; a null list keeps the previous ones.
        // The combination option shows only when there is at least one department, and otherwise
        // its panel hides as well.
        if (deptInfo != null) {
            deptInfos.clear();
            deptList.clear();
            deptInfos.addAll(deptInfo);
            for (DeptInfo info : deptInfos) {
                deptList.add(info.getDisplayName());
            }
            spinnerDeptListAdapter.notifyDataSetChanged();
            if (deptList.size() > 0) {
                rb_park_no_single.setVisibility(View.VISIBLE);
                sp_deptId.setSelection(0);
            } else {
                rb_park_no_single.setVisibility(View.GONE);
                rl_park_combination_info.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getAreaDeptListFail(int errorCode, String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onItemParkNamesClicked(CardVip mCardVip) {
        if (mCardVip != null) {
            Intent intent = new Intent(this, UICardParksInfoActivity.class);
            intent.putExtra("query_card_id", mCardVip.getLogId());
            openActivity(intent);
        }
    }

    @Override
    public void onNewPayEntrySuccess(NewPayEntryResult result, String totalPrice, String paywayId) {
        if (result != null) {
            mNewPayEntryResult = result;
            // Payway id "13" goes to the WeChat SDK. Any other id opens UIWebView for a result,
            // with the amount taken from the card's fee when totalPrice is empty. pay_type is "0"
            // for "10", "1" for "17", and not set otherwise.
            if (paywayId.equals("13")) {
                //微信支付
                WXPayInfo info = new WXPayInfo();
                info.setAppid(result.getAppid());
                info.setNoncestr(result.getNoncestr());
                info.setPartnerid(result.getPartnerid());
                info.setPrepayid(result.getPrepayid());
                info.setSign(result.getSign());
                info.setTimestamp(result.getTimestamp());
                onReqWX(info);
            } else {
                Intent intent = new Intent(this, UIWebView.class);
                intent.putExtra("pay_amount", TextUtils.isEmpty(totalPrice) ? cardVip.getFee() : totalPrice);
                intent.putExtra("pay_dept_id", cardVip.getDeptId());
                if (paywayId.equals("10")) {
                    intent.putExtra("pay_type", "0");
                } else if (paywayId.equals("17")) {
                    intent.putExtra("pay_type", "1");
                }
                intent.putExtra("pay_id", result.getOrderNo());
                startActivityForResult(intent, REQUEST_PAY_RESULT);
            }
        } else {
            alert("数据异常", null);
        }
    }

    @Override
    public void onNewPayEntryFail(int errorCode, String msg) {
        alert(msg, null);
    }


    private void onReqWX(WXPayInfo info) {

        // Copies the prepay fields into a PayReq; packageValue is a fixed literal. The request
        // goes out only when api exists and the client's reported API level reaches the threshold;
        // otherwise a toast shows. The payment result comes back as an OnWXPayResult event.
        PayReq payreq = new PayReq();
        payreq.appId = info.getAppid();
        payreq.partnerId = info.getPartnerid();
        payreq.prepayId = info.getPrepayid();
        payreq.nonceStr = info.getNoncestr();
        payreq.timeStamp = info.getTimestamp();
        payreq.packageValue = "Sign=WXPay";
        payreq.sign = info.getSign();
        LogUtils.d("payreq:" + payreq.toString());
        LogUtils.d("payreq check args " + payreq.checkArgs());
        if (api != null) {
            // 微信客户端需支持支付接口
            if (api.getWXAppSupportAPI() >= 570425345) {
                LogUtils.d("payreq send return :" + api.sendReq(payreq));
            } else {
                ToastUtils.showToast(this, getString(R.string.string_no_wx));
            }
        }
    }

    /**
     * Runs on the main thread because it shows an alert. A result of 0 counts as success, and the
     * alert's button closes the screen with RESULT_OK; any other result shows the failure alert
     * with no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayResult(OnWXPayResult result) {
        if (result != null) {
            String msg = "支付失败";
            View.OnClickListener listener = null;
            if (result.getResult() == 0) {
                msg = "支付成功";
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                };
            }
            alert(msg, listener);
        }
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped and the client released before super, so they end together
        // with the activity.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPermission(int requestCode) {
        super.onPermission(requestCode);
        // Sends the request code to the handler, so handleMsg carries on with the action that
        // needed the permission.
        handler.sendEmptyMessage(requestCode);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);

        switch (msg.what) {
            // Each request code resumes its own action: REQUEST_CALL dials, and REQUEST_LOCATION
            // creates the client if needed and starts locating.
            case PermissionManager.REQUEST_CALL:
                call();
                break;
            case PermissionManager.REQUEST_LOCATION:
                if (mlocationClient == null) {
                    mlocationClient = AMP.getAmp().createClient();
                    mlocationClient.setLocationListener(this);
                }
                mlocationClient.startLocation();
                break;
        }
    }

    @Override
    public void onPermissionApply(int requestCode) {
        // Chosen in the inform dialog. On Lollipop and later the permission is requested through
        // BaseActivity; below that the action goes on straight through the handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestMyPermissions(requestCode);
        } else {
            handler.sendEmptyMessage(requestCode);
        }
    }

    private void showPermissionInformDlg(int permissionRequestCode) {
        PermissionInformDlg dlg = new PermissionInformDlg(this, permissionRequestCode);
        dlg.setListener(this);
        // The dialog cannot be dismissed by back or by an outside touch, so the user has to answer
        // it.
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    private void initStyleAndData() {
        // Switches to single-park mode by clicking its radio button. When that changes the checked
        // button, onCheckedChanged clears the park choice through resetData.
        rb_park_single.performClick();
    }
}
