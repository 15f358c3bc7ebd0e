/*
 * Shows a letter-grouped city list read from bundled JSON, a side index that jumps to a letter,
 * and a current-location entry filled in by the location client. Choosing a city or the location
 * entry returns a City under SELECTED_CITY with RESULT_OK. Locating starts only once the
 * permission is held. Otherwise a dialog that cannot be cancelled leads to onPermissionApply, and
 * the outcome comes back through onPermission, the handler and handleMsg, which create the client
 * if needed and start it. onDestroy stops and destroys the client.
 */
package com.jalnefen.charging.view.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.dialog.PermissionInformDlg;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.model.entity.City;
import com.jalnefen.charging.model.entity.CityArray;
import com.jalnefen.charging.model.entity.CityArrays;
import com.jalnefen.charging.model.entity.singleton.AMP;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.utils.JsonRead;
import com.jalnefen.charging.view.adapter.CityListAdapter;
import com.jalnefen.charging.view.custom.CityChooseView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择界面
 */
public class UICityChooseActivity extends BaseActivity implements View.OnClickListener, CityChooseView.OnSlidingListener,AMapLocationListener,
        CityListAdapter.OnCityClickListener,PermissionInformDlg.OnPermissionApplyListener {

    private TextView tv_location_city;//定位城市
    private ImageView iv_refresh_city;//定位刷新
    private TextView tv_refresh_city;//刷新文字
    private TextView tv_title;//标题

    private CityChooseView cityChooseView;
    private TextView tvDialog;

    private CityListAdapter cityListAdapter;
    private RecyclerView rv_city_list;
    /**
     * A flat list that mixes header entries with cities. A header is a City whose pinyin holds the
     * letter and whose name is empty, and sliding relies on that empty name to find headers.
     */
    private List<City> allCitys = new ArrayList<>();
    private City selectedCity;
    public static final String SELECTED_CITY = "selected_city";//选中的城市
    public static final String LOCTION_CITY = "location_city";//定位的城市
    /**
     * Filled only by onLocationChanged. Tapping the location entry before a successful fix returns
     * this City with its fields unset.
     */
    private City locationCity = new City();

    /**
     * Created lazily behind the same null check in three places, so repeated refresh taps reuse
     * one client.
     */
    public AMapLocationClient mlocationClient;//定位发起端
    public AMapLocationClientOption mLocationOption = null;//定位参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_city_choose);

        initUI();
    }

    private void initUI(){
        rv_city_list = (RecyclerView) findViewById(R.id.rv_city_list);
        rv_city_list.setLayoutManager(new LinearLayoutManager(this));

        // Fills allCitys before the adapter is handed that list.
        getCity();
        cityListAdapter = new CityListAdapter(this,allCitys);
        cityListAdapter.setListener(this);
        rv_city_list.setAdapter(cityListAdapter);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("城市选择");
        findViewById(R.id.iv_app_return).setOnClickListener(this);

        tv_location_city = (TextView) findViewById(R.id.tv_location_city);
        iv_refresh_city = (ImageView) findViewById(R.id.iv_refresh_city);
        tv_refresh_city = (TextView) findViewById(R.id.tv_refresh_city);

        tv_location_city.setOnClickListener(this);
        iv_refresh_city.setOnClickListener(this);
        tv_refresh_city.setOnClickListener(this);

        cityChooseView = (CityChooseView) findViewById(R.id.cc_view);
        tvDialog = (TextView) findViewById(R.id.tv_dialog);
        cityChooseView.setOnSlidingListener(this);

        if (!checkPermission(PermissionManager.LOCATION)) {
            showPermissionInformDlg(PermissionManager.REQUEST_LOCATION);
        } else {
            if (mlocationClient == null){
                mlocationClient = AMP.getAmp().createClient();
                mlocationClient.setLocationListener(this);
            }
            mlocationClient.startLocation();
        }
    }

    /**
     * Parses the bundled JSON into CityArrays and flattens it. Each letter group adds a header
     * entry followed by its cities, so a group with two cities adds three entries.
     */
    private void getCity(){
        Type typeCity = new TypeToken<CityArrays>(){}.getType();
        List<CityArray> listCity = ((CityArrays) Http.GSON.fromJson(JsonRead.getOriginalFundData(this), typeCity)).getCity();
        City city;
        for (CityArray cityArray : listCity){
            city = new City();
            city.setPinyin(cityArray.getLetter());
            allCitys.add(city);
            for (City city1 : cityArray.getCitylist()){
                allCitys.add(city1);
            }
        }
    }

    /**
     * Made impossible to dismiss, so the user leaves it only through the listener's
     * onPermissionApply.
     */
    private void showPermissionInformDlg(int requestCode) {
        PermissionInformDlg permissionInformDlg = new PermissionInformDlg(this, requestCode);
        permissionInformDlg.setListener(this);
        permissionInformDlg.setCancelable(false);
        permissionInformDlg.setCanceledOnTouchOutside(false);
        permissionInformDlg.show();
    }

    @Override
    protected void onPermission(int permissionResult) {
        super.onPermission(permissionResult);
        // The result code becomes the message's what value. handleMsg acts only when it equals
        // REQUEST_LOCATION.
        handler.sendEmptyMessage(permissionResult);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case PermissionManager.REQUEST_LOCATION:
                if (mlocationClient == null){
                    mlocationClient = AMP.getAmp().createClient();
                    mlocationClient.setLocationListener(this);
                }
                mlocationClient.startLocation();
                break;
        }
    }

    @Override
    public void sliding(String s) {
        tvDialog.setVisibility(View.VISIBLE);
        tvDialog.setText(s);
        int pos = -1;
        for (int i = 0;i<allCitys.size();i++){
            if (TextUtils.isEmpty(allCitys.get(i).getName())){
                if (allCitys.get(i).getPinyin().equals(s)){
                    pos = i;
                    break;
                }
            }
        }
        rv_city_list.scrollToPosition(pos);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_app_return:
                finish();
                break;
            case R.id.tv_location_city:
                Intent intent = new Intent();
                intent.putExtra(SELECTED_CITY,locationCity);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.iv_refresh_city:
            case R.id.tv_refresh_city:
                // This break leaves the switch, just like the break after the else.
                if (!checkPermission(PermissionManager.LOCATION)) {
                    showPermissionInformDlg(PermissionManager.REQUEST_LOCATION);
                    break;
                } else {
                    if (mlocationClient == null){
                        mlocationClient = AMP.getAmp().createClient();
                        mlocationClient.setLocationListener(this);
                    }
                    mlocationClient.startLocation();
                }
                break;
        }
    }

    @Override
    public void onCityClick(City city) {
        if (city == null){
            return;
        }
        selectedCity = city;
        Intent intent = new Intent();
        intent.putExtra(SELECTED_CITY,selectedCity);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only a successful fix (error code 0) updates the entry. The name shown is the district,
        // and the code is the area code.
        if (amapLocation != null && amapLocation.getErrorCode() == 0){
            locationCity.setName(amapLocation.getDistrict());
            locationCity.setLng(String.valueOf(amapLocation.getLongitude()));
            locationCity.setLat(String.valueOf(amapLocation.getLatitude()));
            locationCity.setCode(amapLocation.getAdCode());
            tv_location_city.setText(locationCity.getName());
        }
    }

    @Override
    public void onPermissionApply(int requestCode) {
        // From Lollipop upward the runtime permission is requested. Below that, the location
        // message is posted directly, which starts locating with no request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestMyPermissions(requestCode);
        } else {
            handler.sendEmptyMessage(requestCode);
        }
    }
}
