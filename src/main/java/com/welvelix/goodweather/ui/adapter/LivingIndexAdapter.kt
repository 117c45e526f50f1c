/*
 * Binds each living-index tile by showing the IndexItem's title as the value. The icon and the
 * descriptive type text are both resolved by MainViewModel from the same IndexItem, so this
 * adapter holds no mapping of its own.
 */
package com.welvelix.goodweather.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvelix.goodweather.R
import com.welvelix.goodweather.model.bean.IndexItem
import com.welvelix.goodweather.ui.viewmodel.MainViewModel

/**
 * @desc 天气页生活指数适配器
 */
class LivingIndexAdapter(data: MutableList<LivingIndexAdapterItem>,
                         private val mViewModel:MainViewModel)
    : BaseQuickAdapter<LivingIndexAdapter.LivingIndexAdapterItem, BaseViewHolder>(R.layout.item_living_index, data) {

    override fun convert(holder: BaseViewHolder, item: LivingIndexAdapterItem) {
        // Unlike the forecast adapters, no alpha is set here, so tiles keep the layout's opacity.
        holder.setImageResource(R.id.iv_living_index_item_icon, mViewModel.getAdjustedLivingIndexIcon(item.livingIndexItem))
            .setText(R.id.tv_living_index_item_value, item.livingIndexItem.title)
            .setText(R.id.tv_living_index_item_type, mViewModel.getAdjustedLivingIndexDescription(item.livingIndexItem))
    }

    /**
     * 生活指数适配器数据结构
     */
    data class LivingIndexAdapterItem(
        val livingIndexItem: IndexItem
    )
}
