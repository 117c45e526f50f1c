/*
 * Wraps LocationManager so GPS fixes reach one callback. init must run first. It stores the
 * context weakly and fetches the location service. When neither GPS nor network location is on, it
 * shows a toast and opens the location settings screen. requestGpsLocation registers the shared
 * listener only when both location permissions are granted, and the listener forwards each fix to
 * mLocationHelperCallback. stopGpsLocation removes that same listener.
 */
package com.welvelix.goodweather.business

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationProvider
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.welvelix.common.ThLog
import java.lang.ref.WeakReference

class LocationHelper {

    /**
     * The context is held weakly so this helper does not keep it alive; getContext returns null
     * once it is collected.
     */
    private lateinit var mContextRef: WeakReference<Context>

    /**
     * Because this is lateinit, requestGpsLocation and stopGpsLocation throw
     * UninitializedPropertyAccessException until init has run.
     */
    private lateinit var mLocationManager: LocationManager

    /**
     * The owner sets this; while it is null, fixes still arrive but are dropped.
     */
    var mLocationHelperCallback: LocationHelperCallback? = null

    interface LocationHelperCallback {
        fun onLocationUpdate(latitude: Double, longitude: Double)
    }

    fun init(context: Context) {
        mContextRef = WeakReference(context)

        // 判断GPS或网络定位是否开启，都没有开启则跳转到设置页面
        mLocationManager = getContext()?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The prompt appears only when both providers are off; either one being on skips it. The
        // check runs only here, not again before updates are requested.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
            !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            this.getContext()?.let {
                Toast.makeText(it, "请打开网络或GPS定位功能!", Toast.LENGTH_SHORT).show()
                //跳转到GPS设置页面
                it.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        }
    }

    private fun getContext(): Context? {
        return mContextRef.get()
    }

    fun hasRequiredPermissions() : Boolean {
        val context = this.getContext()
        // Both fine and coarse permission are required; a collected context also yields false.
        return context != null && ActivityCompat.checkSelfPermission(context,
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(context,
            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    fun requestGpsLocation() {
        sDebug.d("==> requestGpsLocation")
        // Without both permissions, nothing is requested and no error is reported; the caller must
        // obtain them and call again.
        if (hasRequiredPermissions()) {
            sDebug.d("has permission, request location now")
            // Updates come at most once per 60000 ms (60 * 1000) and only after moving at least 50
            // m, from the GPS provider alone.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60 * 1000L, 50f, listener)
        }
    }

    /**
     * Ends the updates requestGpsLocation asked for; the owning screen calls it when it is destroyed.
     */
    fun stopGpsLocation() {
        mLocationManager.removeUpdates(listener)
    }

    /**
     * One listener instance is used both to register and to remove, which is what lets
     * removeUpdates in stopGpsLocation find the registration.
     */
    private val listener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            //当GPS定位信息发生改变时，更新定位
            location?.let {
                mLocationHelperCallback?.onLocationUpdate(it.latitude, it.longitude)
            }
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
            // Status changes are only logged; none of them reach the callback.
            when (status) {
                LocationProvider.OUT_OF_SERVICE -> {
                    sDebug.d("当前GPS状态为服务区外状态")
                }
                LocationProvider.TEMPORARILY_UNAVAILABLE -> {
                    sDebug.d("当前GPS状态为暂停服务状态")
                }
                LocationProvider.AVAILABLE -> {
                    sDebug.d("当前GPS状态为可见状态")
                }
            }
        }

        override fun onProviderEnabled(provider: String) {
            sDebug.d("==> onProviderEnabled")
        }

        override fun onProviderDisabled(provider: String) {
            sDebug.d("==> onProviderDisabled")
        }
    }

    companion object {

        private val sDebug = ThLog.fromClass(LocationHelper::class.java)

    }

}
