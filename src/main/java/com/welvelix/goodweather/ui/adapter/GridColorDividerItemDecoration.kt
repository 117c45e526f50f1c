/*
 * Gives each grid cell half the divider size on each side that faces a neighbour, so two adjacent
 * cells together leave one full divider between them. The column comes from the position modulo
 * mColumnCount, and the row from the position divided by it.
 */
package com.welvelix.goodweather.ui.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * @desc GridLayoutManager 分割线自定义实现
 * @param mDividerSize 分割线大小
 * @param mColumnCount 列数
 * @param rowCount 最后一行
 */
class GridColorDividerItemDecoration(private val mDividerSize:Int,
                                     private val mColumnCount:Int,
                                     private val rowCount:Int) : RecyclerView.ItemDecoration(){
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Integer division: a size of 9 gives 4 per side, so adjacent cells leave 8 between them.
        var halfDividerSize = mDividerSize / 2
        val itemPosition = parent.getChildAdapterPosition(view)
        //第一列有右边距
        if (itemPosition % mColumnCount == 0) {
            outRect.right = halfDividerSize
        } else if (itemPosition % mColumnCount == mColumnCount - 1) {
            //最后一列有左边距
            outRect.left = halfDividerSize
        } else {
            //中间则为左右边距
            outRect.left = halfDividerSize
            outRect.right = halfDividerSize
        }
        // With 3 columns, position 4 is column 1, a middle one with both side offsets, and row 1;
        // only a row whose index equals rowCount drops its bottom offset.
        val rowIndex = itemPosition / mColumnCount
        if (rowIndex == 0) {
            //第一行顶部没有边距，下面有边距
            outRect.bottom = halfDividerSize
        } else if (rowIndex == rowCount) {
            //最后一行没有底部边距
            outRect.top = halfDividerSize
        } else {
            outRect.top = halfDividerSize
            outRect.bottom = halfDividerSize
        }
    }

}
