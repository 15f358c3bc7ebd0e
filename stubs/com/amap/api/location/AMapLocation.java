package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's AMapLocation (the location SDK can't run here): a fix with its address.
 * Error code 0 is a fix; any other code is a failed fix at 0,0 with an empty address. The
 * address parts are never null (empty when unknown).
 */
public class AMapLocation extends Location {
    /** The code of a failed fix: the phone holds no position, or the app may not read it. */
    public static final int ERROR_CODE_NO_FIX = 1;

    private int errorCode;
    private String province = "";
    private String city = "";
    private String district = "";
    private String adCode = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    void setAddress(String province, String city, String district, String adCode) {
        this.province = province == null ? "" : province;
        this.city = city == null ? "" : city;
        this.district = district == null ? "" : district;
        this.adCode = adCode == null ? "" : adCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }
}
