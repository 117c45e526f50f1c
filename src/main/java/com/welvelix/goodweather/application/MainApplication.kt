/*
 * Sets up process-wide services when the app process starts. Android calls attachBaseContext
 * before onCreate, so multidex and the per-module log registers are in place before onCreate
 * configures ThLog. onCreate then registers the tracking handlers, starts remote config with
 * locale, flavor and install-time values, and hands the updater a callback object it can query
 * later. The companion's init installs the default EventBus with the generated index when the
 * class loads, which happens before either method runs.
 */
package com.welvelix.goodweather.application

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import androidx.multidex.MultiDex
import com.welvelix.common.CoreLibThLogRegister
import com.welvelix.common.ThLog
import com.welvelix.common.ThLogConfig
import com.welvelix.common.appupdate.UpdateController
import com.welvelix.common.permissionguide.PermissionGuideThLogRegister
import com.welvelix.common.remoteconfig.AppRemoteConfigController
import com.welvelix.common.remoteconfig.AppRemoteConfigInitCallback
import com.welvelix.common.remoteconfig.RemoteConfigParams
import com.welvelix.common.remoteconfig.TrcRemoteConfigProvider
import com.welvelix.common.track.EasyTracker
import com.welvelix.common.track.handler.CountlyTrackHandler
import com.welvelix.common.track.handler.GdtTrackHandler
import com.welvelix.common.track.handler.OceanEngineChinaTrackHandler
import com.welvelix.common.track.handler.TalkingDataTrackHandler
import com.welvelix.common.track.handler.TrackingIOTrackHandler
import com.welvelix.common.track.handler.UmengChinaTrackHandler
import com.welvelix.common.util.AndroidUtils
import com.welvelix.common.util.CustomLocaleUtils
import com.welvelix.goodweather.AppEventBusIndex
import com.welvelix.goodweather.AppThLogRegister
import com.welvelix.goodweather.BuildConfig
import com.welvelix.goodweather.R
import com.welvelix.goodweather.common.ConfigHost
import dagger.hilt.android.HiltAndroidApp
import org.greenrobot.eventbus.EventBus

/**
 * Hilt generates Hilt_MainApplication from this annotation, and that generated class is the
 * superclass declared below.
 */
@HiltAndroidApp
class MainApplication : Hilt_MainApplication() {

    companion object {
        init {
            // The default bus may be installed only once a process, so this runs when the class loads.
            EventBus.builder().addIndex(AppEventBusIndex()).installDefaultEventBus()
        }
    }

    override fun attachBaseContext(base: Context) {
        // The superclass call must come first, because MultiDex.install(this) needs the base
        // context to be attached.
        super.attachBaseContext(base)
        //安装分包
        MultiDex.install(this)
        // 注册各个组件的日志类
        AppThLogRegister.register()
        CoreLibThLogRegister.register()
        PermissionGuideThLogRegister.register()
    }

    override fun onCreate() {
        super.onCreate()
        // ThLog gets its tag here, before any of the tracker, remote config or updater calls later
        // in this method.
        initLoggerAndMainThLog()
        // 统计: the handlers the app bundles. Their keys are not in this tree; these name no real account or server.
        val channel = BuildConfig.FLAVOR
        EasyTracker.getInstance().init(EasyTracker.InitConfigBuilder().setApplication(this)
            .addHandler(CountlyTrackHandler(this, "countly.example", "app-key")).addHandler(GdtTrackHandler(this, "action-set-id", "secret-key", channel))
            .addHandler(OceanEngineChinaTrackHandler(this, "app-id", channel)).addHandler(TalkingDataTrackHandler(this, "app-id", channel))
            .addHandler(TrackingIOTrackHandler(this, "app-key", channel)).addHandler(UmengChinaTrackHandler(this, "app-key", channel)).build())
        // 远程配置和升级
        val installTime = ConfigHost.getInstallTime(this)
        // The user bucket is the install time modulo 100, which is 0 to 99 for a non-negative
        // time; an install time of 1700000123 gives 23. The flavor fills two parameter slots, and
        // the raw resource is the provider's default config. Both callbacks are empty, so nothing
        // in onCreate waits for the config.
        AppRemoteConfigController.getInstance().init(this,
            TrcRemoteConfigProvider(TrcRemoteConfigProvider.Params("goodweather", "GoodWeather", R.raw.trc_default_config, BuildConfig.FLAVOR)),
            RemoteConfigParams(CustomLocaleUtils.getLocale().country, (installTime % 100).toInt(), BuildConfig.FLAVOR, BuildConfig.FLAVOR, installTime),
            object : AppRemoteConfigInitCallback { override fun onReady() {}; override fun onRefresh() {} })
        UpdateController.getInstance().init(object : UpdateController.UpdateInitParamCallback {
            // This is decided from the country of CustomLocaleUtils's locale, so it follows the
            // locale setting rather than the device's position.
            override fun isInChinaMainLand() = CustomLocaleUtils.getLocale().country == "CN"
            override fun getAppName() = getString(R.string.app_name)
            override fun getVersionCode() = BuildConfig.VERSION_CODE
            override fun getNotificationIconResId() = R.drawable.ic_about_logo
            // parseColor turns the six-digit hex string into an opaque ARGB int.
            override fun getNotificationIconBgColor() = Color.parseColor("#2196F3")
            // Both image hooks are empty, so the updater gets no image loading from this app.
            override fun loadImage(url: String?, imageView: ImageView?) {}
            override fun preloadImage(url: String?) {}
        })
        isMainProcess()
    }

    private fun initLoggerAndMainThLog() {
        initLogger()
    }

    private fun isMainProcess(): Boolean {
        // A secondary process declared with its own process name differs from packageName, so only
        // the main process returns true.
        return packageName == AndroidUtils.getCurrentProcessName(this)
    }

    private fun initLogger() {
        // Every ThLog line logged after this carries the GoodWeather tag.
        ThLog.init(ThLogConfig.Builder().tagName("GoodWeather").build())
    }
}
