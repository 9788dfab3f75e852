package com.zenmerix.bike.ui.activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenmerix.bike.ui.utils.PrefUtils;

/**
 * Base of the screens that locate the phone. initLocation sets the location client up without
 * starting it; subclasses start and stop it. Each good fix is stored (latitude, longitude and
 * city code, read by the other screens through PrefUtils), then every result, failures included,
 * goes to onMyLocationChanged.
 */
public abstract class LocActivity extends BaseActivity implements AMapLocationListener {
    protected AMapLocationClient locationClient;
    /** Seconds between two fixes while locating continuously. */
    protected long locationInterval = 5;

    /**
     * One fix per start.
     */
    protected void initLocation() {
        initLocation(true);
    }

    /**
     * @param onceLocation true for one fix per start, false for a fix every locationInterval
     */
    protected void initLocation(boolean onceLocation) {
        try {
            locationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(onceLocation);
        option.setInterval(locationInterval * 1000);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            PrefUtils.setPhoneLocationLat(this, String.valueOf(aMapLocation.getLatitude()));
            PrefUtils.setPhoneLocationLng(this, String.valueOf(aMapLocation.getLongitude()));
            PrefUtils.setLocCityCode(this, aMapLocation.getCityCode());
        }
        onMyLocationChanged(aMapLocation);
    }

    public abstract void onMyLocationChanged(AMapLocation aMapLocation);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }
}
