/*
 * Feeds a ViewPager2 with one DailyWeatherFragment per DailyInfo. It also keeps the fragments in a
 * position-keyed map so that getItem can return the fragment for a page.
 */
package com.welvelix.goodweather.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.welvelix.goodweather.model.bean.DailyInfo
import com.welvelix.goodweather.ui.fragment.DailyWeatherFragment

class DailyWeatherFragmentAdapter(
    fragment: Fragment,
    private val mList: MutableList<DailyInfo>,
) : FragmentStateAdapter(fragment) {
    private val mFragmentMap: MutableMap<Int, Fragment> = HashMap(mList.size)

    /**
     * Fills the map at construction so getItem has a fragment for every position before the pager
     * calls createFragment.
     */
    init {
        mList.forEachIndexed { index, dailyInfo ->
            mFragmentMap[index] = DailyWeatherFragment.newInstance(dailyInfo)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun createFragment(position: Int): Fragment {
        // Always creates a new fragment and stores it, replacing any earlier instance for the
        // position.
        return DailyWeatherFragment.newInstance(mList[position]).also {
            mFragmentMap[position] = it
        }
    }

    fun getItem(position: Int): Fragment? {
        // Positions outside 0 to map size minus one give null. For example, with three days, -1 or
        // 3 returns null.
        return if (position in 0..mFragmentMap.size - 1) {
            mFragmentMap[position]
        } else null
    }
}
