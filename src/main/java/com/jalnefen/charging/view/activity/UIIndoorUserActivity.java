/*
 * Collects owner details for one car at one park and submits them through IndoorUserPresenter.
 * onCreate builds an IndoorUser from the UserCar and ParkInfoOrg intent extras plus the signed-in
 * phone number, and finishes at once if either extra is missing. initUI then binds the views, and
 * from then on the spinners and text watchers write every change straight into that shared
 * IndoorUser. The submit button checks the required choices, asks for confirmation and hands the
 * object to the presenter. The presenter reports back through onIndoorUserSuccess or
 * onIndoorUserFailed.
 */
package com.jalnefen.charging.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.model.entity.IndoorUser;
import com.jalnefen.charging.model.entity.IndoorVerify;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.ParkInfoOrg;
import com.jalnefen.charging.model.entity.UserCar;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.presenter.IndoorUserPresenter;
import com.jalnefen.charging.presenter.view.IndoorUserView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.custom.CommonEditInput;
import com.wang.avi.AVLoadingIndicatorView;

public class UIIndoorUserActivity extends BaseActivity implements View.OnClickListener, IndoorUserView, TextWatcher {
    /**
     * Intent extra keys the caller must fill: USER_CAR with a UserCar and PARK_INFO with a
     * ParkInfoOrg.
     */
    public static final String USER_CAR = "user_car";
    public static final String PARK_INFO = "park_info";
    private TextView tv_title;
    private TextView tv_park_name;
    private TextView tv_car_num;
    private CommonEditInput et_name;
    private CommonEditInput et_apartment;
    private CommonEditInput et_build_no;

    private Spinner spinner_indoor_type;
    private Spinner spinner_is_fixed;
    private Spinner spinner_indoor_relation;
    private Spinner spinner_indoor_lot_type;
    private CommonEditInput et_lot_number;
    private CommonEditInput et_family_name;
    private CommonEditInput et_family_tel;

    private LinearLayout ll_lot_number;
    private RelativeLayout ll_indoor_lot_type;

    private RelativeLayout rl_submit;
    private Button btn_submit;
    private AVLoadingIndicatorView loading_view;
    /**
     * The record being edited. It is created in onCreate before initUI, so every listener
     * registered in initUI can write to it without a null check.
     */
    private IndoorUser indoorUser;
    private UserCar userCar;
    private ParkInfoOrg parkInfoOrg;
    private IndoorUserPresenter indoorUserPresenter;
    private LinearLayout ll_input_info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_indoor_user);
        // Pan mode moves the window so the focused field is not covered by the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        userCar = (UserCar) getIntent().getSerializableExtra(USER_CAR);
        parkInfoOrg = (ParkInfoOrg) getIntent().getSerializableExtra(PARK_INFO);
        // Both extras are read again in initUI and in the listeners, so without them the screen
        // cannot be shown; it closes before any view is bound.
        if (userCar == null || parkInfoOrg == null) {
            ToastUtils.showToast(UIIndoorUserActivity.this, "数据异常");
            finish();
            return;
        }
        indoorUser = new IndoorUser();
        indoorUser.setParkId(parkInfoOrg.getParkId());
        indoorUser.setParkName(parkInfoOrg.getName());
        indoorUser.setCarNumber(userCar.getCarNumber());
        indoorUser.setIsColor(userCar.getColorType());
        // The contact phone is taken from the current user's profile and cannot be edited on this
        // screen.
        indoorUser.setTel(Me.info().phone);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // hideSoft runs after the switch, so the keyboard is hidden after every click, including
        // the return button.
        switch (v.getId()) {
            case R.id.iv_app_return:
                this.finish();
                break;
            case R.id.btn_submit:
                // Checks run in order and only the first failure is shown: owner type, fixed-lot
                // choice, lot type, then the lot number, which is required only when the fixed-lot
                // value is "1". For example, a fixed lot with an empty number field stops at the
                // lot-number prompt.
                if (TextUtils.isEmpty(indoorUser.getType())) {
                    alert("请选择业主类型", null);
                }else if(TextUtils.isEmpty(indoorUser.getIsFixed())) {
                    alert("请选择是否固定车位", null);
                } else if(TextUtils.isEmpty(indoorUser.getLotType())) {
                    alert("请选择车位类型", null);
                } else if(TextUtils.isEmpty(indoorUser.getIsFixed())) {
                    alert("请选择是否固定车位", null);
                } else if(!TextUtils.isEmpty(indoorUser.getIsFixed()) && indoorUser.getIsFixed().equals("1") && TextUtils.isEmpty(indoorUser.getLotNumber())) {
                    alert("请输入车位编号", null);
                } else {
                    alert("", "确定", "确认提交业主信息？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button is disabled and its text cleared while the request runs,
                            // so the loading indicator shows in its place. onIndoorUserSuccess or
                            // onIndoorUserFailed puts the button text back.
                            btn_submit.setEnabled(false);
                            indoorUserPresenter.onIndoorUser(indoorUser);
                            btn_submit.setText("");
                            loading_view.show();
                        }
                    });
                }
                break;
        }
        hideSoft();
    }

    private void hideSoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in this window would give the same token; et_family_tel is used only to obtain
        // it.
        imm.hideSoftInputFromWindow(et_family_tel.getApplicationWindowToken(), 0);
    }

    /**
     * Must run after setContentView, and after indoorUser, userCar and parkInfoOrg are set,
     * because the listeners registered here dereference all three.
     */
    private final void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("业主信息");
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        ll_input_info = (LinearLayout) findViewById(R.id.ll_input_info);
        tv_park_name = (TextView) findViewById(R.id.tv_park_name);
        tv_park_name.setText(TextUtils.isEmpty(parkInfoOrg.getName()) ? "" : parkInfoOrg.getName());

        tv_car_num = (TextView) findViewById(R.id.tv_car_num);
        // The plate label is the car number, a space, and a suffix. Type "0" maps colour codes "1"
        // to "6" to a colour word and type "1" gives the temporary-plate word. Any other
        // combination gives an empty suffix, so the label ends in a space. For example, type "0"
        // with colour "2" gives the number followed by " 黄".
        String color = "";
        if(!TextUtils.isEmpty(userCar.getCarNormalType()) && userCar.getCarNormalType().equals("0")) {//正常
            if(!TextUtils.isEmpty(userCar.getColorType())) {
                if(userCar.getColorType().equals("1")) {
                    color = "蓝";
                } else if(userCar.getColorType().equals("2")) {
                    color = "黄";
                } else if(userCar.getColorType().equals("3")) {
                    color = "绿";
                } else if(userCar.getColorType().equals("4")) {
                    color = "黑";
                } else if(userCar.getColorType().equals("5")) {
                    color = "白";
                } else if(userCar.getColorType().equals("6")) {
                    color = "黄绿";
                }
            }
        } else if(!TextUtils.isEmpty(userCar.getCarNormalType()) && userCar.getCarNormalType().equals("1")) {//临牌
            color = "临";
        }
        tv_car_num.setText(userCar.getCarNumber() + " " + color);

        et_name = (CommonEditInput) findViewById(R.id.et_name);
        et_apartment = (CommonEditInput) findViewById(R.id.et_apartment);
        et_build_no = (CommonEditInput) findViewById(R.id.et_build_no);
        spinner_indoor_type = (Spinner) findViewById(R.id.spinner_indoor_type);
        spinner_is_fixed = (Spinner) findViewById(R.id.spinner_is_fixed);
        spinner_indoor_relation = (Spinner) findViewById(R.id.spinner_indoor_relation);
        spinner_indoor_lot_type = (Spinner) findViewById(R.id.spinner_indoor_lot_type);
        et_lot_number = (CommonEditInput) findViewById(R.id.et_lot_number);
        et_family_name = (CommonEditInput) findViewById(R.id.et_family_name);
        et_family_tel = (CommonEditInput) findViewById(R.id.et_family_tel);

        ll_lot_number = (LinearLayout) findViewById(R.id.ll_lot_number);
        ll_indoor_lot_type  = (RelativeLayout) findViewById(R.id.ll_indoor_lot_type);
        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        loading_view = (AVLoadingIndicatorView) findViewById(R.id.loading_view);
        loading_view.setIndicator("BallBeatIndicator");
        loading_view.setIndicatorColor(getResources().getColor(R.color.app_color));
        loading_view.hide();

        // One TextWatcher, this activity, handles all six inputs. Each edit re-reads every field
        // in afterTextChanged rather than only the one that changed.
        btn_submit.setOnClickListener(this);
        et_name.addTextChangedListener(this);
        et_apartment.addTextChangedListener(this);
        et_build_no.addTextChangedListener(this);

        et_family_name.addTextChangedListener(this);
        et_family_tel.addTextChangedListener(this);
        et_lot_number.addTextChangedListener(this);

        String[] mItems1 = getResources().getStringArray(R.array.spinner_indoor_type);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.item_spinner_select, mItems1);
        adapter1.setDropDownViewResource(R.layout.item_spinner_dropdown);
        spinner_indoor_type.setAdapter(adapter1);
        spinner_indoor_type.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position 0 leaves the type unset, and the submit check rejects an unset type.
                // Positions 1 and 2 store codes "0" and "1", one lower than the position.
                if(arg2 == 0) {
                    indoorUser.setType(null);
                } else if(arg2 == 1) {
                    indoorUser.setType("0");
                } else if(arg2 == 2) {
                    indoorUser.setType("1");
                } else {
                    indoorUser.setType(null);
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {
                //什么都不选时触发
            }
        });

        String[] mItems2 = getResources().getStringArray(R.array.spinner_is_fixed);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.item_spinner_select, mItems2);
        adapter2.setDropDownViewResource(R.layout.item_spinner_dropdown);
        spinner_is_fixed.setAdapter(adapter2);
        spinner_is_fixed.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Any new choice clears the stored lot number and the input. setText("") also
                // fires afterTextChanged, which stores null for the lot number again.
                indoorUser.setLotNumber(null);
                et_lot_number.setText("");
                if(arg2 == 0) {
                    indoorUser.setIsFixed(null);
                } else if(arg2 == 1) {
                    indoorUser.setIsFixed("0");
                } else if(arg2 == 2) {
                    // Only position 2 (code "1") shows the lot-number row and returns early. Every
                    // other position falls through to hide it.
                    indoorUser.setIsFixed("1");
                    ll_lot_number.setVisibility(View.VISIBLE);
                    return;
                } else {
                    indoorUser.setIsFixed(null);
                }

                ll_lot_number.setVisibility(View.GONE);
            }
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        String[] mItems3 = getResources().getStringArray(R.array.spinner_indoor_lot_type);
        // Park type "1" sets the lot type to "2" and hides its row. Park type "2" shows the row.
        // Any other value leaves the row at its layout default.
        if(!TextUtils.isEmpty(parkInfoOrg.getParkType()) && parkInfoOrg.getParkType().equals("1")) {
            indoorUser.setLotType("2");
            ll_indoor_lot_type.setVisibility(View.GONE);
        } else if(!TextUtils.isEmpty(parkInfoOrg.getParkType()) && parkInfoOrg.getParkType().equals("2")) {
            ll_indoor_lot_type.setVisibility(View.VISIBLE);
        }
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, R.layout.item_spinner_select, mItems3);
        adapter3.setDropDownViewResource(R.layout.item_spinner_dropdown);
        spinner_indoor_lot_type.setAdapter(adapter3);
        spinner_indoor_lot_type.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Positions 1 to 3 store the same digit as the lot-type code. Position 0 or any
                // other position stores null.
                if(arg2 == 0) {
                    indoorUser.setLotType(null);
                } else if(arg2 == 1) {
                    indoorUser.setLotType("1");
                } else if(arg2 == 2) {
                    indoorUser.setLotType("2");
                } else if(arg2 == 3) {
                    indoorUser.setLotType("3");
                } else {
                    indoorUser.setLotType(null);
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        final String[] mItemsIndoorRelation = getResources().getStringArray(R.array.spinner_indoor_relation);
        ArrayAdapter<String> adapterIndoorRelation = new ArrayAdapter<String>(this, R.layout.item_spinner_select, mItemsIndoorRelation);
        adapterIndoorRelation.setDropDownViewResource(R.layout.item_spinner_dropdown);
        spinner_indoor_relation.setAdapter(adapterIndoorRelation);
        spinner_indoor_relation.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The relation is stored as the displayed text of the chosen entry rather than as
                // a code. Position 0 stores null.
                indoorUser.setFamilyRelation(arg2 == 0 ? null : mItemsIndoorRelation[arg2]);
            }
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        rl_submit.setVisibility(View.VISIBLE);
        rl_submit.setVisibility(View.VISIBLE);

        // The presenter is created last, after all views exist, and this activity serves as both
        // the context and the IndoorUserView callback target.
        indoorUserPresenter = new IndoorUserPresenter(UIIndoorUserActivity.this, UIIndoorUserActivity.this);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Runs the call on the handler's message path. onPermission posts this message once the
        // call permission request completes.
        if(msg.what == REQUEST_CALL) {
            call();
        }
    }

    /**
     * The message id that handleMsg checks. It is separate from PermissionManager.REQUEST_CALL,
     * which onPermission checks.
     */
    private static final int REQUEST_CALL = 260;

    private void call() {
        // Dials the service number held in the string resources. ACTION_CALL places the call
        // directly, so it is started only when CALL_PHONE is already granted; otherwise nothing
        // happens.
        String tel = getResources().getString(R.string.me_menu_service_num);
        Intent in = new Intent(Intent.ACTION_CALL);
        in.setData(Uri.parse("tel:" + tel));

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // 没有拨号权限时不拨打
        } else {
            // 已经有权限，继续之前的逻辑。
            startActivity(in);

        }
    }

    @Override
    public void onIndoorUserSuccess() {
        btn_submit.setText("提交审核");
        loading_view.hide();

        // RESULT_OK tells the caller that the owner details were accepted.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onIndoorUserFailed(int code, String msg) {
        ToastUtils.showToast(UIIndoorUserActivity.this, msg);
        btn_submit.setText("提交审核");
        loading_view.hide();
        // Re-enables submit under the same rule as afterTextChanged: name, apartment and building
        // number must all be non-blank after trimming.
        btn_submit.setEnabled(et_name.getText().toString().trim().length() > 0 && et_apartment.getText().toString().trim().length() > 0 && et_build_no.getText().toString().trim().length() > 0);
    }

    @Override
    public void onIndoorVerifySuccess(IndoorVerify indoorVerify) {

    }

    @Override
    public void onIndoorVerifyFailed(int code, String msg) {

    }

    @Override
    protected void onPermission(int requestCode) {
        super.onPermission(requestCode);
        // Only the call permission request code is handled here. Other codes go only to the base
        // class.
        if(requestCode == PermissionManager.REQUEST_CALL) {
            handler.sendEmptyMessage(REQUEST_CALL);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean isEnable = false;
        // Whitespace-only input counts as empty after trim(). For example, a name of "  " keeps
        // the button disabled.
        if(et_name.getText().toString().trim().length() > 0 && et_apartment.getText().toString().trim().length() > 0 && et_build_no.getText().toString().trim().length() > 0) {
            isEnable = true;
        }
        btn_submit.setEnabled(isEnable);

        // Each field is written to indoorUser as trimmed text, or as null when blank, so the
        // submitted record never holds empty or padded strings.
        if(TextUtils.isEmpty(et_name.getText().toString().trim())) {
            indoorUser.setName(null);
        } else {
            indoorUser.setName(et_name.getText().toString().trim());
        }
        if(TextUtils.isEmpty(et_apartment.getText().toString().trim())) {
            indoorUser.setAddress(null);
        } else {
            indoorUser.setAddress(et_apartment.getText().toString().trim());
        }
        if(TextUtils.isEmpty(et_build_no.getText().toString().trim())) {
            indoorUser.setBuildNumber(null);
        } else {
            indoorUser.setBuildNumber(et_build_no.getText().toString().trim());
        }
        if(TextUtils.isEmpty(et_lot_number.getText().toString().trim())) {
            indoorUser.setLotNumber(null);
        } else {
            indoorUser.setLotNumber(et_lot_number.getText().toString().trim());
        }
        if(TextUtils.isEmpty(et_family_name.getText().toString().trim())) {
            indoorUser.setFamilyName(null);
        } else {
            indoorUser.setFamilyName(et_family_name.getText().toString().trim());
        }
        if(TextUtils.isEmpty(et_family_tel.getText().toString().trim())) {
            indoorUser.setFamilyTel(null);
        } else {
            indoorUser.setFamilyTel(et_family_tel.getText().toString().trim());
        }
    }
}
