/*
 * Hosts a ViewPager2 whose adapter, bound to this fragment and its child fragments, always reports
 * one page and builds a new CityWeatherFragment for it.
 */
package com.welvelix.goodweather.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.welvelix.goodweather.databinding.FragmentHomeBinding

/**
 * The Home tab: a pager of city weather pages.
 */
class HomeMainFragment : Fragment() {

    /**
     * Held only while the view exists; read through binding, which throws outside that span.
     */
    private var _binding: FragmentHomeBinding? = null
    private val binding: FragmentHomeBinding
        get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewPager.adapter = CityPagerAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private inner class CityPagerAdapter : FragmentStateAdapter(this) {
        /**
         * Only position 0 exists, so createFragment ignores its position argument.
         */
        override fun getItemCount(): Int = 1

        override fun createFragment(position: Int): Fragment = CityWeatherFragment()
    }
}
