package com.welvelix.goodweather.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.welvelix.goodweather.model.bean.Alarm
import com.welvelix.goodweather.ui.fragment.WeatherAlarmFragment

/**
 * @desc 天气预警页面适配器
 */
class WeatherAlarmFragmentAdapter(fragmentActivity: FragmentActivity,private val mList:MutableList<Alarm>) : FragmentStateAdapter(fragmentActivity) {

    /**
     * Fragments are built ahead of time and cached by position, for createFragment to hand to
     * ViewPager2.
     */
    private val mFragmentMap = HashMap<Int,Fragment>(mList.size)
    private val mFragmentManager = fragmentActivity.supportFragmentManager

    init {
        mList.forEachIndexed { index, alarm ->
            mFragmentMap[index] = WeatherAlarmFragment.newInstance(alarm)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun createFragment(position: Int): Fragment {
        // The cache covers positions reached beyond those built in init and refills it after a
        // miss.
        return mFragmentMap[position] ?: WeatherAlarmFragment.newInstance(mList[position]).also {
            mFragmentMap[position] = it
        }
    }

    /**
     * 获取Fragment
     * @param position Int
     * @return Fragment?
     */
    fun getItem(position:Int):Fragment?{
        // Bounds use the map size, which equals mList.size after init; a position outside it
        // returns null. ViewPager2 tags each page it adds "f" + its id, and after the activity is
        // recreated the pages shown are the ones the fragment manager restored, not the map's.
        return if (position in 0 until mFragmentMap.size){
            mFragmentManager.findFragmentByTag("f" + getItemId(position)) ?: mFragmentMap[position]
        }else null
    }

}
