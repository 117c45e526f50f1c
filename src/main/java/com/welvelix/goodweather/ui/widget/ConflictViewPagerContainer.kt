/*
 * Wraps a ViewPager2 so that during a drag it can ask its parent not to intercept touches while
 * the pager can still scroll along the drag's dominant axis. dispatchTouchEvent stores the down
 * point. On each move it compares the current point with that point to choose a dominant axis and
 * a direction, asks the pager whether it can scroll that way, reports edge state to an optional
 * callback and sets the parent's disallow-intercept flag. Up, cancel and any other action zero the
 * stored point and release the parent. The pager must be a direct child, which is looked up once
 * inflation finishes.
 */
package com.welvelix.goodweather.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.welvelix.goodweather.R

class ConflictViewPagerContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var mViewPager2: ViewPager2? = null
    /**
     * Down point of the current gesture; every move is measured from it, not from the previous
     * move, so direction reflects the whole drag so far.
     */
    private var mLastX = 0f
    private var mLastY = 0f
    /**
     * Dominant-axis flags set by judgeScrollOrientation; at most one is true, and both are false
     * when the two distances are equal.
     */
    private var horizontalScroll = false
    private var verticalScroll = false

    private var preventHorizontalConflict: Boolean//横向滚动时，是否需要阻止 ViewPager2 内部RecyclerView的横向滚动
    private var preventVerticalConflict: Boolean//纵向滚动时，是否需要阻止 ViewPager2 内部RecyclerView的纵向滚动

    var scrollEdgeDetectionCallback: ScrollEdgeDetectionCallback? = null

    /**
     * Both prevention flags default to false when the attributes are absent, and in that case the
     * parent is never asked to stop intercepting.
     */
    init {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.ConflictViewPagerContainer
        )
        preventHorizontalConflict = typedArray.getBoolean(R.styleable.ConflictViewPagerContainer_cvpc_preventHorizontalConflict, false)
        preventVerticalConflict = typedArray.getBoolean(R.styleable.ConflictViewPagerContainer_cvpc_preventVerticalConflict, false)
        typedArray.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val childCount = this.childCount
        // Only direct children are searched and the first ViewPager2 wins; a pager nested deeper
        // is not found and leads to the exception below.
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            if (childAt is ViewPager2) {
                mViewPager2 = childAt
                break
            }
        }
        if (null == mViewPager2) {
            throw IllegalStateException("ConflictViewPagerContainer must has a child instanceOf ViewPage2")
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = ev.x;
                mLastY = ev.y;
            }
            MotionEvent.ACTION_MOVE -> {
                judgeScrollOrientation(ev)

                //手指当前落点x坐标
                val currentX = ev.x
                //手指当前落点y坐标
                val currentY = ev.y

                //是否滑动到左边界
                var isScrollToLeftEdge = false
                //是否滑动到上边界
                var isScrollToTopEdge = false

                // 1 表示当前方向上 ViewPager2 仍可滑动
                var horizontalScrollable = 0
                var verticalScrollable = 0
                // A finger moving right reveals content to the left, so the pager is asked about
                // negative x; zero movement falls to the else branch and checks the right side
                // instead.
                if (currentX - mLastX > 0) {
                    // 探测左滑 获取当前左方向是否可以滑动
                    mViewPager2?.let {
                        if (it.canScrollHorizontally(-1)) {
                            horizontalScrollable = 1
                        }
                    }
                    isScrollToLeftEdge = true
                } else {
                    // 探测右滑 获取当前右方向是否可以滑动
                    mViewPager2?.let {
                        if (it.canScrollHorizontally(1)) {
                            horizontalScrollable = 1
                        }
                    }
                    isScrollToLeftEdge = false
                }
                if (currentY - mLastY > 0) {
                    // 探测下滑 获取当前下方向是否可以滑动
                    mViewPager2?.let {
                        if (it.canScrollVertically(-1)) {
                            verticalScrollable = 1
                        }
                    }
                    isScrollToTopEdge = true
                } else {
                    // 探测上滑 获取当前上方向是否可以滑动
                    mViewPager2?.let {
                        if (it.canScrollVertically(1)) {
                            verticalScrollable = 1
                        }
                    }
                    isScrollToTopEdge = false
                }

                // Example: a move from (100,100) to (140,110) gives disX 40 over disY 10, so
                // horizontalScroll is true; if the pager can still scroll left, this is true and,
                // with preventHorizontalConflict set, the parent is told not to intercept.
                val canStillScrollHorizontally = horizontalScroll && horizontalScrollable == 1
                val canStillScrollVertically = verticalScroll && verticalScrollable == 1

                //触发边界感应回调方法
                scrollEdgeDetectionCallback?.onScrollToHorizontalEdge(isScrollToLeftEdge, !canStillScrollHorizontally)
                scrollEdgeDetectionCallback?.onScrollToVerticalEdge(isScrollToTopEdge, !canStillScrollVertically, verticalScroll)

                parent.requestDisallowInterceptTouchEvent((preventHorizontalConflict && canStillScrollHorizontally) || (preventVerticalConflict && canStillScrollVertically))
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            -> {
                // 初始化数据  父容子不拦截
                judgeScrollOrientation(ev)
                // The orientation above is judged against the old down point before it is zeroed
                // here.
                mLastX = 0f
                mLastY = 0f
                // 确保子容器能处理事件，这里表示父容器放弃处理。
                parent.requestDisallowInterceptTouchEvent(false)
            }
            else -> {
                judgeScrollOrientation(ev)
                mLastX = 0f
                mLastY = 0f
                // 确保子容器能处理事件，这里表示父容器放弃处理。
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 判断滑动方向
     */
    private fun judgeScrollOrientation(ev: MotionEvent) {
        val disX = Math.abs(ev.x - mLastX)
        val disY = Math.abs(ev.y - mLastY)
        if (disX > disY) {
            horizontalScroll = true
            verticalScroll = false
        } else if (disY > disX) {
            verticalScroll = true
            horizontalScroll = false
        } else {
            horizontalScroll = false
            verticalScroll = false
        }
    }

    interface ScrollEdgeDetectionCallback {
        fun onScrollToHorizontalEdge(isScrollToLeft: Boolean, isArrived: Boolean)
        fun onScrollToVerticalEdge(isScrollToTop: Boolean, isArrived: Boolean, isVerticalScroll: Boolean)
    }


}
