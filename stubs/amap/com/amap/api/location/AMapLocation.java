// Stand-in for the AMap location SDK's AMapLocation: a position fix, or an error code (0 is a fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;
    private final String cityCode;

    AMapLocation(Location fix, String cityCode) {
        super(fix);
        errorCode = 0;
        errorInfo = "success";
        this.cityCode = cityCode;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("amap");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        cityCode = "";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** The city code of the nearest place in the place list. */
    public String getCityCode() {
        return cityCode;
    }
}
