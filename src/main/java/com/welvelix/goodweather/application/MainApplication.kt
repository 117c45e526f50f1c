package com.welvelix.goodweather.application

import android.content.Context
import androidx.multidex.MultiDex
import com.welvelix.common.CoreLibThLogRegister
import com.welvelix.common.ThLog
import com.welvelix.common.ThLogConfig
import com.welvelix.common.permissionguide.PermissionGuideThLogRegister
import com.welvelix.common.util.AndroidUtils
import com.welvelix.goodweather.AppEventBusIndex
import com.welvelix.goodweather.AppThLogRegister
import dagger.hilt.android.HiltAndroidApp
import org.greenrobot.eventbus.EventBus

@HiltAndroidApp
class MainApplication : Hilt_MainApplication() {

    companion object {
        init {
            // The default bus may be installed only once a process, so this runs when the class loads.
            EventBus.builder().addIndex(AppEventBusIndex()).installDefaultEventBus()
        }
    }

    /**
     * Log registration runs here, before onCreate, so these loggers are in place before any later
     * startup code can log.
     */
    override fun attachBaseContext(base: Context) {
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
        initLoggerAndMainThLog()
        // The result is not used; this call has no effect on startup.
        isMainProcess()
    }

    private fun initLoggerAndMainThLog() {
        initLogger()
    }

    private fun isMainProcess(): Boolean {
        return packageName == AndroidUtils.getCurrentProcessName(this)
    }

    private fun initLogger() {
        ThLog.init(ThLogConfig.Builder().tagName("GoodWeather").build())
    }
}
