package com.welvelix.goodweather.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A RecyclerView inside a swiping parent (tab pager, refresh layout): while it can still scroll along the
 * gesture's axis it keeps the parent from intercepting, and it reports to the callback whether it has
 * arrived at the edge in the direction of the gesture, like ConflictViewPagerContainer does for its pager.
 */
class ConflictRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var mLastX = 0f
    private var mLastY = 0f
    private var scrollEdgeDetectionCallback: ScrollEdgeDetectionCallback? = null

    fun setScrollEdgeDetectionCallback(callback: ScrollEdgeDetectionCallback?) {
        scrollEdgeDetectionCallback = callback
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = ev.x
                mLastY = ev.y
                // The gesture is claimed at once, so the parent cannot take it before the axis is
                // known.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Measured from where the finger went down, because mLastX and mLastY are only set
                // on ACTION_DOWN.
                val dx = ev.x - mLastX
                val dy = ev.y - mLastY
                // When dx equals dy, no axis is chosen and the current interception setting stays.
                if (abs(dx) > abs(dy)) {
                    // Finger moving right shows the start of the list.
                    val isStartEdge = dx > 0
                    val isArrived = !canScrollHorizontally(if (isStartEdge) -1 else 1)
                    scrollEdgeDetectionCallback?.onScrollToHorizontalEdge(isStartEdge, isArrived)
                    // While the list can still scroll this way, the parent is kept out. At the
                    // edge, the parent may take over.
                    parent?.requestDisallowInterceptTouchEvent(!isArrived)
                } else if (abs(dy) > abs(dx)) {
                    // A finger moving down shows the top of the list.
                    val isStartEdge = dy > 0
                    val isArrived = !canScrollVertically(if (isStartEdge) -1 else 1)
                    scrollEdgeDetectionCallback?.onScrollToVerticalEdge(isStartEdge, isArrived)
                    parent?.requestDisallowInterceptTouchEvent(!isArrived)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The parent gets interception back at the end of every gesture.
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    interface ScrollEdgeDetectionCallback {
        fun onScrollToHorizontalEdge(isStartEdge: Boolean, isFinal: Boolean)
        /**
         * The empty default means implementers only have to handle the horizontal edge.
         */
        fun onScrollToVerticalEdge(isStartEdge: Boolean, isFinal: Boolean) {}
    }
}
