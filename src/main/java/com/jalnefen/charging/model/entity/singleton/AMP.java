/*
 * Wraps one AMap location client and a shared geocoder behind a lazily created singleton. init
 * must supply the Context before the first getAmp call, because the constructor builds its default
 * client from the static context field. toggleLocation starts a single fix and raises the
 * isLocation flag; onLocationChanged stores the fix, posts an OnLocationChange event on the
 * default EventBus and clears the flag. formatAddress and getPointByAddress run blocking reverse
 * and forward geocoding on the shared GeocodeSearch, which each creates on first use; both are
 * synchronized on the singleton, so creation and searches do not overlap.
 */
package com.jalnefen.charging.model.entity.singleton;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.QueryAddress;
import com.jalnefen.charging.model.entity.event.OnLocationChange;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * 高德地图单例
 */
public class AMP implements AMapLocationListener {
    /**
     * Created on the first getAmp call and kept for the life of the process.
     */
    private static AMP amp;
    //定位客户端
    private AMapLocationClient location = null;
    //定位参数
    private AMapLocationClientOption locationOption = null;
    private static GeocodeSearch geocodeSearch;
    /**
     * Set by init; every client and the geocoder read it, so it must be assigned before any of
     * them is built.
     */
    private static Context context;
    private AMapLocation currentLocation;
    //当前经纬度
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private String city;

    /**
     * True from toggleLocation until the next location callback, so callers can tell that a
     * request is still pending.
     */
    private AtomicBoolean isLocation=new AtomicBoolean(false);

    public static AMP getAmp() {
        if (amp == null) {
            amp = new AMP();
        }
        return amp;
    }

    public AMP() {
        initLocation();
    }

    public static void init(Context context) {
        AMP.context = context;
    }

    //创建默认的声明参数
    private AMapLocationClient initLocation() {
        //初始化定位
        locationOption = new AMapLocationClientOption();
        location = new AMapLocationClient(context);
        //设置定位回调监听
        location.setLocationListener(this);
        //设置定位模式为Battery_Saving低功耗模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置是否返回地址信息
        locationOption.setNeedAddress(true);
        //设置是否只定位一次
        locationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI
        locationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        locationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(1000 * 60 * 2);
        //给定位客户端对象设置定位参数
        location.setLocationOption(locationOption);
        return location;
    }

    //创建用户自己的声明参数
    public AMapLocationClient createClient() {
        //初始化定位
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // Each call builds a separate client with the same listener and no interval; the caller
        // starts and stops it, and its fixes still land in onLocationChanged.
        AMapLocationClient location = new AMapLocationClient(context);
        //设置定位回调监听
        location.setLocationListener(this);
        //设置定位模式为Battery_Saving低功耗模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置是否返回地址信息
        locationOption.setNeedAddress(true);
        //设置是否只定位一次
        locationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI
        locationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        locationOption.setMockEnable(false);
        //给定位客户端对象设置定位参数
        location.setLocationOption(locationOption);
        return location;
    }

    /**
     * GPS地址格式化
     *
     * @param pt             坐标
     * @param address        详细地址，去掉其中的区名后拼接
     * @param city           追加在括号中的名称
     * @param defaultAddress 逆地理编码失败时使用的地址
     * @return 格式化后的地址
     */
    public synchronized String formatAddress(LatLonPoint pt, String address, String city, String defaultAddress) {
        // Built on first use with the static context and shared by both geocoding methods.
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(context);
        }
        // Reverse-geocodes the point with a 200 metre search radius in AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(pt, 200, GeocodeSearch.AMAP);
        String formatAddress;
        try {
            RegeocodeAddress s = geocodeSearch.getFromLocation(query);
            // Joins province, city and district, then appends the given address with the district
            // name removed so it does not appear twice; a district "D" and address "D Road 5" give
            // province + city + "D" + " Road 5".
            formatAddress = s.getProvince() + s.getCity() + s.getDistrict() + (TextUtils.isEmpty(address) ? "" : address.replaceAll(s.getDistrict(), ""));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            formatAddress = defaultAddress;
        }
        // The bracketed suffix is added on both the success and fallback paths, so "Road 5" with
        // city "X" becomes "Road 5(X)".
        if (!TextUtils.isEmpty(city)) {
            formatAddress += "(" + city + ")";
        }
        LogUtils.e(pt.getLongitude()+"@"+pt.getLatitude()+"格式化后地址："+formatAddress+"<----"+defaultAddress);
        return formatAddress;
    }

    public AMapLocation getCurrentLocation() {
        return currentLocation;
    }

    public synchronized List<GeocodeAddress> getPointByAddress(QueryAddress address) throws AMapException {

        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(context);
        }
        // Searches the address text within the given city; the call blocks, and an AMapException
        // reaches the caller instead of being caught here.
        GeocodeQuery query = new GeocodeQuery(address.getAddress(), address.getCity());
        List<GeocodeAddress> list = geocodeSearch.getFromLocationName(query);
        for (GeocodeAddress a : list) {
            LogUtils.d("地址：" + a.getLatLonPoint().getLatitude() + "---" + a.getLatLonPoint().getLongitude());
        }
        return list;
    }

    public boolean isLocation() {
        return isLocation.get();
    }

    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Every callback replaces the stored fix and coordinates and is posted on the event bus.
        currentLocation = aMapLocation;
        mCurrentLat = aMapLocation.getLatitude();
        mCurrentLon = aMapLocation.getLongitude();
        LogUtils.d("AMP定位成功：" + currentLocation.getAdCode() + "--" + currentLocation.getCity()
                + " 经度：" + mCurrentLon + "纬度：" + mCurrentLat);
        EventBus.getDefault().post(new OnLocationChange(aMapLocation));
        // Cleared after the event is posted, whatever the fix contains.
        isLocation.getAndSet(false);
    }

    public void toggleLocation() {
        // Starts the default client built in the constructor; with once-location set it delivers
        // one fix to onLocationChanged.
        location.startLocation();
        isLocation.getAndSet(true);
    }
}
