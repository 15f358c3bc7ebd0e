/*
 * Lists the signed-in user's registered plates and lets the user add, unbind or verify one.
 * LicenceManagerPresenter loads the list and runs each operation, then reports to this activity
 * through the AddEditLicenceView callbacks. The cars list is shared with LicenceManagerAdapter, so
 * each refresh replaces its contents in place and notifies the adapter. Adding and verifying open
 * other screens for a result, and a successful result reloads the list.
 */
package com.jalnefen.charging.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.callback.OnDialogClickListener;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.dialog.OtherAlert;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.UserCar;
import com.jalnefen.charging.model.entity.UserInfo;
import com.jalnefen.charging.presenter.LicenceManagerPresenter;
import com.jalnefen.charging.presenter.view.AddEditLicenceView;
import com.jalnefen.charging.view.adapter.LicenceManagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 车牌管理
 */
public class UILicenceManager extends BaseActivity implements View.OnClickListener, LicenceManagerAdapter.OnLicenceOperateListener, AddEditLicenceView {
    public final static String SELECTED_RESULT = "select_result";
    /**
     * Request codes 17 and 18 (binary literals). onActivityResult uses them to tell the add and
     * verify screens apart.
     */
    public final static int ADD_REQUEST_CODE = 0b00010001;
    public final static int IDENTIFICATION_REQUEST_CODE = 0b00010010;

    private TextView tv_title;
    private TextView tv_operation;

    private RecyclerView listView;
    private LicenceManagerAdapter adapter;
    /**
     * This same list instance is handed to the adapter in initUI, so it must be mutated in place
     * rather than replaced.
     */
    private List<UserCar> cars = new ArrayList<>();

    private LicenceManagerPresenter presenter;
    private View box;
    private RelativeLayout rl_add_car;

    @SuppressLint("RestrictedApi")
    private final void onAddLicence() {
        Intent intent = new Intent(UILicenceManager.this, UIAddEditLicence.class);
        // From API 21 on, the add screen opens with a scene transition. If building or starting it
        // throws, the error is only logged and no screen opens.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                startActivityForResult(intent, ADD_REQUEST_CODE, ActivityOptionsCompat.makeSceneTransitionAnimation(UILicenceManager.this).toBundle());
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        } else {
            startActivityForResult(intent, ADD_REQUEST_CODE);
        }
    }

    protected void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);

        tv_title.setText(getResources().getString(R.string.license_manger_title));

        tv_operation = (TextView) findViewById(R.id.tv_operation);
        tv_operation.setVisibility(View.VISIBLE);
        tv_operation.setText("认证说明");
        tv_operation.setOnClickListener(this);


        findViewById(R.id.iv_app_return).setOnClickListener(this);
        box = findViewById(R.id.box);
        rl_add_car = (RelativeLayout) findViewById(R.id.rl_add_car);
        rl_add_car.setOnClickListener(this);

        listView = (RecyclerView) findViewById(R.id.list_view);
        listView.setLayoutManager(new LinearLayoutManager(UILicenceManager.this));
        adapter = new LicenceManagerAdapter(UILicenceManager.this, cars);
        adapter.setListener(UILicenceManager.this);
        listView.setAdapter(adapter);

        presenter = new LicenceManagerPresenter(UILicenceManager.this, UILicenceManager.this);
        // Loads the list on first display. Every later refresh uses the same call and arrives in
        // onUserCarListSuccess.
        presenter.onUserCarList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_licence_manager);
        initUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                presenter.onUserCarList();
            }
        } else if (requestCode == IDENTIFICATION_REQUEST_CODE) {
            // A successful verification reloads the list, then also closes this screen with
            // RESULT_OK, so the caller sees the change too.
            if (resultCode == RESULT_OK) {
                presenter.onUserCarList();
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_app_return) {
            // Leaving through the return button always reports RESULT_OK, whether or not anything
            // changed.
            setResult(RESULT_OK);
            finish();
        } else if (v.getId() == R.id.tv_operation) {//认证说明
            showIdentificationDlg();
        } else if (v.getId() == R.id.rl_add_car_num || v.getId() == R.id.rl_add_car) {
            onAddLicence();
        }
    }

    private void showIdentificationDlg() {
        OtherAlert dlg = new OtherAlert(this);
        dlg.setTitle(getString(R.string.string_car_num_identification_des_dlg_title));
        dlg.setMsg(getString(R.string.string_car_num_identification_des_dlg_msg));
        dlg.show();
    }

    @Override
    public void onCarItemOnClick(UserCar carManager) {
    }

    @Override
    public void onCarItemUnbind(final UserCar carManager) {
        interactiveDialog(getString(R.string.ui_alert_default_title), getString(R.string.string_unbind_car_num_msg), getString(R.string.dialog_ok), getString(R.string.dialog_cancel), new OnDialogClickListener() {
            @Override
            public void onOk() {
                // Unbinding sends the plate number, colour type and normal/temporary type, and
                // happens only after the user confirms the dialog.
                presenter.onUnbind(carManager.getCarNumber(), carManager.getColorType(), carManager.getCarNormalType());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onCarItemIndentification(UserCar car) {
        if (car != null) {
            Intent i = new Intent(UILicenceManager.this, UILicenceIdentification.class);
            i.putExtra("carInfo", car);
            startActivityForResult(i, IDENTIFICATION_REQUEST_CODE);
        } else {
            alert("数据异常", null);
        }
    }

    @Override
    public void onUnbindSuccess(UserInfo userInfo) {
        // Refreshes the cached bound-plate list in the user profile from the server reply. If no
        // cars remain, the cached entry is set to null. A null reply leaves the cache untouched,
        // but the list is reloaded either way.
        if (userInfo != null) {
            if (userInfo.getCars() != null && userInfo.getCars().size() > 0) {
                Me.info().setDataList("clb_auto_check_user_bind_licence", userInfo.getCars());
            } else {
                Me.info().update("clb_auto_check_user_bind_licence", null);
            }
        }
        presenter.onUserCarList();
    }

    @Override
    public void onUnbindFailed(int code, String msg) {
        alert(msg, null);
    }

    @Override
    public void onUserCarListSuccess(List<UserCar> userCars) {
        if (userCars != null) {
            // The list is refilled in place because the adapter holds this instance. A null reply
            // leaves the old rows showing and raises an alert.
            cars.clear();
            cars.addAll(userCars);
            // The add row is shown only below three cars. With three or more, for example exactly
            // 3, it is hidden.
            if (cars.size() < 3) {
                rl_add_car.setVisibility(View.VISIBLE);
            } else {
                rl_add_car.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        } else {
            alert("数据异常", null);
        }
    }

    @Override
    public void onUserCarListFailed(int code, String msg) {
        alert(msg, null);
    }

    @Override
    public void onSubmitSuccess(UserInfo userInfo) {

    }

    @Override
    public void onSubmitFailed(int code, String msg) {

    }
}
