/*
 * Registers a fixed hex-style string with ThLog for each of thirteen classes from the application,
 * business, common, model and UI packages, using addClassEncryptedTagNameMap. This class keeps no
 * state; whatever mapping results is held inside ThLog. Each class is paired with exactly one
 * string, and nothing here reads, checks or changes the strings.
 */
package com.welvelix.goodweather;

import com.welvelix.common.ThLog;
import com.welvelix.goodweather.application.delegate.AdsAppDelegate;
import com.welvelix.goodweather.business.LocationHelper;
import com.welvelix.goodweather.business.WeatherAudioPlayer;
import com.welvelix.goodweather.common.GWUtils;
import com.welvelix.goodweather.common.PathHelper;
import com.welvelix.goodweather.model.repository.AudioRepository;
import com.welvelix.goodweather.model.repository.WeatherRepository;
import com.welvelix.goodweather.ui.activity.MainActivity;
import com.welvelix.goodweather.ui.activity.PrivacyPolicyActivity;
import com.welvelix.goodweather.ui.activity.UserProtocolActivity;
import com.welvelix.goodweather.ui.adapter.AboutFunctionAdapter;
import com.welvelix.goodweather.ui.fragment.DailyWeatherFragment;
import com.welvelix.goodweather.ui.viewmodel.MainViewModel;

public final class AppThLogRegister {
    /**
     * Must be called explicitly, since nothing in this class runs on its own. Changing a class's
     * tag means editing its string here, and a class left out of this list gets no entry from this
     * method.
     */
    public static void register() {
        ThLog.addClassEncryptedTagNameMap(AdsAppDelegate.class, "260B1C252F173202030A033E1313");
        ThLog.addClassEncryptedTagNameMap(GWUtils.class, "20383A10360B05");
        ThLog.addClassEncryptedTagNameMap(PathHelper.class, "370E1B0C17021A170A1D");
        ThLog.addClassEncryptedTagNameMap(PrivacyPolicyActivity.class, "371D06123E040F3700030D3C1E37041B061236130F");
        ThLog.addClassEncryptedTagNameMap(UserProtocolActivity.class, "321C0A160F151913000C0B3326151306190D2B1E");
        ThLog.addClassEncryptedTagNameMap(AboutFunctionAdapter.class, "260D00112B2103090C1B0D300937030E1F103A15");
        ThLog.addClassEncryptedTagNameMap(LocationHelper.class, "2B000C052B0E1909270A082F0204");
        ThLog.addClassEncryptedTagNameMap(WeatherAudioPlayer.class, "300A0E10370204261A0B0D30371A06160A16");
        ThLog.addClassEncryptedTagNameMap(AudioRepository.class, "261A0B0D30351317001C0D2B08041E");
        ThLog.addClassEncryptedTagNameMap(WeatherRepository.class, "300A0E10370204350A1F0B2C0E02081D16");
        ThLog.addClassEncryptedTagNameMap(MainActivity.class, "2A0E060A1E04020E19061026");
        ThLog.addClassEncryptedTagNameMap(DailyWeatherFragment.class, "230E0608263013061B07012D2104060802013113");
        ThLog.addClassEncryptedTagNameMap(MainViewModel.class, "2A0E060A090E13102200003A0B");
    }
}
