/*
 * Grants fine location, hands the shadow LocationManager a GPS position of 30.25, 120.16 stamped
 * with the current time, then builds and sets up the guide screen. It checks that the stored
 * latitude and longitude strings and the stored city code all follow from that position.
 */
package com.zenmerix.bike.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.zenmerix.bike.ui.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocActivityTest {

    @Test
    public void theGuideScreenStoresThePhonesPositionAndCity() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        Robolectric.buildActivity(GuideActivity.class).setup();
        // Idling runs the callbacks posted while the screen was set up, so the preferences are
        // written before the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("30.25", PrefUtils.getPhoneLocationLat(app));
        assertEquals("120.16", PrefUtils.getPhoneLocationLng(app));
        assertEquals("0571", PrefUtils.getLocCityCode(app)); // the nearest place of the stand-in's list
    }
}
