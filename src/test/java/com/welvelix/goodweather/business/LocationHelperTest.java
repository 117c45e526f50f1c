/*
 * Drives the app end to end with AppDriver, a local WeatherStandInServer and a shadow
 * LocationManager with GPS enabled. Each test sets the location permissions first, then opens the
 * main screen with start(). The tests then either feed a simulated fix and wait for geoInfo, or
 * inspect the location listeners the app has registered. setUp starts the server before any
 * launch, and tearDown stops it after each case.
 */
package com.welvelix.goodweather.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.lifecycle.ViewModelProvider;

import com.welvelix.goodweather.AppDriver;
import com.welvelix.goodweather.model.bean.GeoInfo;
import com.welvelix.goodweather.ui.activity.MainActivity;
import com.welvelix.goodweather.ui.viewmodel.MainViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import stubs.weather.WeatherStandInServer;

/**
 * The user's place: a location of the device (the shadow) goes through MainActivity's LocationHelper to
 * MainViewModel.requestGpsToGeoInfo and the weather stand-in's weather/geo, and the answer reaches geoInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    /**
     * JUnit builds a new test instance for each case, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();
    private WeatherStandInServer server;
    private ShadowLocationManager device;

    @Before
    public void setUp() throws Exception {
        server = WeatherStandInServer.startDefault();
        // A shadow of the real system service, so listeners the app registers there show up in
        // getLocationUpdateListeners.
        device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // GPS is enabled, matching the provider of the fixes that at() builds.
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the main screen, which asks for the device's location, and gives its view model. */
    private MainViewModel start() {
        driver.launch();
        driver.tap("btn_authorize");
        // A ViewModelProvider on the activity returns the instance in that activity's store, the
        // same one the screen itself uses.
        return new ViewModelProvider((MainActivity) driver.top()).get(MainViewModel.class);
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Only latitude, longitude and time are set; the other fields keep Location's defaults.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void deviceLocationReachesGeoInfo() {
        // Granted before start(), because the location request is made as the main screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainViewModel viewModel = start();
        device.simulateLocation(at(39.96, 116.30));
        // Waits on the LiveData, since the answer arrives only after the request to the server
        // completes.
        driver.settleUntil(() -> viewModel.getGeoInfo().getValue() != null);
        GeoInfo geoInfo = viewModel.getGeoInfo().getValue();
        // These names are whatever the server's default data answers for this request, so a change
        // to that data changes them.
        assertEquals("海淀区", geoInfo.getArea());
        assertEquals("北京", geoInfo.getCity());
    }

    @Test
    public void closingTheMainScreenEndsTheLocationUpdates() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        start();
        // Checked first so the empty check after finishing is not true from the start.
        assertFalse(device.getLocationUpdateListeners().isEmpty());
        driver.top().finish();
        // Lets the finishing activity run through its lifecycle, so its cleanup takes place before
        // the listeners are counted.
        driver.settle();
        assertTrue(device.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutThePermissionNoLocationIsAsked() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainViewModel viewModel = start();
        // Checked before the fix is simulated: no listener was registered, and the null below
        // shows no other path delivers the location.
        assertTrue(device.getLocationUpdateListeners().isEmpty());
        device.simulateLocation(at(39.96, 116.30));
        driver.settle();
        assertNull(viewModel.getGeoInfo().getValue());
    }
}
