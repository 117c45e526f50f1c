package com.welvelix.goodweather.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.room.Room;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.goodweather.model.bean.GeoInfo;
import com.welvelix.goodweather.model.repository.AudioRepository;
import com.welvelix.goodweather.model.repository.WeatherRepository;
import com.welvelix.goodweather.model.repository.datasource.local.LocalDataSource;
import com.welvelix.goodweather.model.repository.datasource.local.db.AppDatabase;
import com.welvelix.goodweather.model.repository.datasource.remote.WeatherRemoteDataSource;
import com.welvelix.goodweather.ui.viewmodel.MainViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

import stubs.weather.WeatherStandInServer;

/**
 * The user's place: a location of the device (the shadow) goes through LocationHelper, as MainActivity joins it, to
 * MainViewModel.requestGpsToGeoInfo and the weather stand-in's weather/geo, and the answer reaches geoInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    private WeatherStandInServer server;
    private Application app;
    private ShadowLocationManager device;

    @BeforeClass
    public static void registerLogTags() {
        // As AppThLogRegister registers them when the app starts.
        ThLog.addClassEncryptedTagNameMap(LocationHelper.class, "2B000C052B0E1909270A082F0204");
        ThLog.addClassEncryptedTagNameMap(WeatherRepository.class, "300A0E10370204350A1F0B2C0E02081D16");
        ThLog.addClassEncryptedTagNameMap(MainViewModel.class, "2A0E060A090E13102200003A0B");
        ThLog.addClassEncryptedTagNameMap(AudioRepository.class, "261A0B0D30351317001C0D2B08041E");
    }

    @Before
    public void setUp() throws Exception {
        server = WeatherStandInServer.startDefault();
        app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What MainActivity does when it starts: the location helper hands each update to the view model. */
    private MainViewModel start() {
        AppDatabase db = Room.inMemoryDatabaseBuilder(app, AppDatabase.class).build();
        WeatherRemoteDataSource remote = new WeatherRemoteDataSource();
        MainViewModel viewModel = new MainViewModel(new WeatherRepository(
                new LocalDataSource(db.attentionCityDao(), db.dailySummaryDao(), db.hourWeatherDao()), remote),
                new AudioRepository(remote));
        LocationHelper locationHelper = new LocationHelper();
        locationHelper.init(app);
        locationHelper.setMLocationHelperCallback(viewModel::requestGpsToGeoInfo);
        locationHelper.requestGpsLocation();
        return viewModel;
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void deviceLocationReachesGeoInfo() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainViewModel viewModel = start();
        device.simulateLocation(at(39.96, 116.30));
        long end = System.currentTimeMillis() + 15000;
        while (viewModel.getGeoInfo().getValue() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        GeoInfo geoInfo = viewModel.getGeoInfo().getValue();
        assertEquals("海淀区", geoInfo.getArea());
        assertEquals("北京", geoInfo.getCity());
    }

    @Test
    public void withoutThePermissionNoLocationIsAsked() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainViewModel viewModel = start();
        assertTrue(device.getLocationUpdateListeners().isEmpty());
        device.simulateLocation(at(39.96, 116.30));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(viewModel.getGeoInfo().getValue());
    }
}
