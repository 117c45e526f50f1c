/*
 * Lists dates as weekday and date rows, each row's view marked selected from its item's flag;
 * updateSelectedItemIndex moves that flag and redraws only the two changed rows.
 */
package com.welvelix.goodweather.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvelix.goodweather.R
import com.welvelix.goodweather.util.DateUtils

class WeatherDateAdapter(data: MutableList<WeatherDateAdapterItem>) :
	BaseQuickAdapter<WeatherDateAdapter.WeatherDateAdapterItem, BaseViewHolder>(R.layout.item_weather_date, data) {

	/**
	 * Index 1 counts as selected before any update, so the caller's data should flag that item.
	 */
	private var mSelectedIndex: Int = 1

	override fun convert(holder: BaseViewHolder, item: WeatherDateAdapterItem) {
		holder.setText(R.id.tv_weather_date_item_week, DateUtils.parseWeekdayFromTimestamp(item.date))
			.setText(R.id.tv_weather_date_item_date, DateUtils.parseDateFromTimestamp(item.date))
		holder.itemView.isSelected = item.isSelected
	}

	fun updateSelectedItemIndex(position: Int) {
		if (position < 0 || position >= data.size) {
			return
		}
		if (mSelectedIndex == position) {
			return
		}
		// Moving from 1 to 3 clears item 1, sets item 3, and redraws rows 1 and 3 through convert.
		data[mSelectedIndex].isSelected = false
		notifyItemChanged(mSelectedIndex)
		data[position].isSelected = true
		notifyItemChanged(position)
		mSelectedIndex = position
	}

	data class WeatherDateAdapterItem(
		val date: Long,
		var isSelected: Boolean
	)
}
