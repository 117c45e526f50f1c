/*
 * Hosts the app's two main tabs, a home page and a weather page, in a ViewPager2 that is kept in
 * step with a bottom navigation bar, and starts the first data loads. onCreate inflates the layout
 * and asks the remote config to refresh. It checks for a new version only when the update
 * controller has been initialised, wires the view model's LiveData, and feeds GPS fixes from
 * LocationHelper into the view model. initViews builds the tab list that the pager adapter then
 * reads, so the list exists before the pager asks for pages. Tapping a nav item moves the pager,
 * and swiping the pager checks the matching nav item.
 */
package com.welvelix.goodweather.ui.activity

import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welvelix.common.ThLog
import com.welvelix.common.appupdate.UpdateController
import com.welvelix.common.remoteconfig.AppRemoteConfigController
import com.welvelix.goodweather.R
import com.welvelix.goodweather.business.LocationHelper
import com.welvelix.goodweather.databinding.ActivityMainBinding
import com.welvelix.goodweather.ui.fragment.HomeMainFragment
import com.welvelix.goodweather.ui.fragment.WeatherFragment
import com.welvelix.goodweather.ui.viewmodel.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Inflated on first access; setContentView in onCreate is that first access, so every later
     * binding use refers to the same views.
     */
    private val binding by lazy {
        ActivityMainBinding.inflate(layoutInflater)
    }
    private val mainViewModel by viewModels<MainViewModel>()
    private val mLocationHelper = LocationHelper()

    companion object {
        private val sDebug = ThLog.fromClass(MainActivity::class.java)
    }

    /**
     * Elapsed-realtime timestamp of the last back press that showed the exit toast; 0 means there
     * has been none yet.
     */
    private var mLastBackPressedTimeMS = 0L

    /**
     * Tab fragments in pager order; until initViews runs this is null and the adapter reports zero
     * pages.
     */
    private var mTabFragmentList: List<Fragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        AppRemoteConfigController.getInstance().setForceRefreshMode(this, true)
        AppRemoteConfigController.getInstance().refresh()

        trackWallpaperEnableStatus()
        initViews()
        // The version check runs only when the update controller has already been initialised;
        // otherwise it is skipped with no message.
        if (UpdateController.getInstance().isInited) {
            UpdateController.getInstance().checkNewVersion(this)
        }

        mainViewModel.dailyResponse
            .observe(this) {
                sDebug.e("requestDailyResponse")
            }
        // A null value leaves the pager's swipe setting as it is; false stops users from swiping
        // between tabs, while nav-bar taps still switch pages through setCurrentItem.
        mainViewModel.isEnableTabSwitch().observe(this) { isEnable ->
            isEnable?.let {
                binding.viewPager.isUserInputEnabled = isEnable
            }
        }
        mainViewModel.requestDailyResponse()
        // 定位: the device's place is looked up on the weather server (geoInfo); without the location
        // permission nothing is asked.
        mLocationHelper.init(this)
        // The callback is assigned before requestGpsLocation, so any fix the helper reports
        // reaches the view model.
        mLocationHelper.mLocationHelperCallback = object : LocationHelper.LocationHelperCallback {
            override fun onLocationUpdate(latitude: Double, longitude: Double) {
                mainViewModel.requestGpsToGeoInfo(latitude, longitude)
            }
        }
        mLocationHelper.requestGpsLocation()
        // Pairs with the unregister in onDestroy; EventBus needs at least one @Subscribe method on
        // the registered object, which onMainEventReceived supplies.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Stopping GPS here keeps location callbacks from reaching this activity's view model
        // after it is destroyed.
        mLocationHelper.stopGpsLocation()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        showWallpaperAuthorizePageIfNeeded()
    }

    override fun onBackPressed() {
        // Example: a press at 10,000 ms shows the toast and stores 10,000; a second press at
        // 12,500 ms is 2,500 ms later, within 3,000, so the activity finishes; at 13,500 ms it
        // would show the toast again and restart the window.
        if (SystemClock.elapsedRealtime() - mLastBackPressedTimeMS <= 3000) {
            finish()
        } else {
            Toast.makeText(this, R.string.th_toast_press_again_to_exit, Toast.LENGTH_SHORT).show()
            mLastBackPressedTimeMS = SystemClock.elapsedRealtime()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        supportFragmentManager.findFragmentByTag("f" + binding.viewPager.currentItem)
        return super.onKeyDown(keyCode, event)
    }

    private fun initViews() {
        binding.navView.setOnNavigationItemSelectedListener(this)
        binding.navView.itemIconTintList = null

        // List order defines page positions: 0 is HomeMainFragment and 1 is WeatherFragment,
        // matching the indexes in onNavigationItemSelected and the menu positions read in
        // onPageSelected.
        with(ArrayList<Fragment>()) {
            add(HomeMainFragment())
            add(WeatherFragment())
            mTabFragmentList = this
        }

        binding.viewPager.apply {
            adapter = MainFragmentPagerAdapter(this@MainActivity)
            // 保证多个 fragment 都是创建状态，提升响应速度
            offscreenPageLimit = 4
            // 设置滑动监听
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // 设置底部Tab栏高亮显示
                    val item = binding.navView.menu.getItem(position)
                    item.isChecked = true
                }
            })
        }
    }

    /**
     * Returning true for every item, including unknown IDs, lets the nav bar mark the tapped item
     * as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.fragment_home -> binding.viewPager.setCurrentItem(0)

            R.id.fragment_weather -> binding.viewPager.setCurrentItem(1)
            else -> {
            }
        }
        return true
    }

    private fun showWallpaperAuthorizePageIfNeeded() {
    }


    private fun trackWallpaperEnableStatus() {
    }

    /**
     * Serves the prebuilt fragment instances rather than new ones, and uses each instance's hash
     * code as its stable item id.
     */
    private inner class MainFragmentPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
        /**
         * getItemId and containsItem must agree: an id is valid only if some listed fragment has
         * that hash code, and FragmentStateAdapter uses this to match saved fragments to current
         * pages.
         */
        override fun getItemId(position: Int) = mTabFragmentList?.get(position)?.hashCode()?.toLong() ?: 0L

        override fun containsItem(itemId: Long) = mTabFragmentList?.any { it.hashCode().toLong() == itemId } ?: false

        override fun getItemCount(): Int = mTabFragmentList?.size ?: 0

        override fun createFragment(position: Int): Fragment {
            // Returns the same instance on each call; a null list would make the !! throw, but
            // getItemCount is then 0, so no page is requested.
            return mTabFragmentList?.get(position)!!
        }

    }

    /**
     * Runs on the main thread for every String posted to the default EventBus; the body does
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventReceived(message: String) {

    }
}
