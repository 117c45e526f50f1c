/*
 * Turns vertical touch drags on this container into nested-scroll calls to an ancestor through a
 * NestedScrollingChildHelper. onInterceptTouchEvent records where the finger went down and claims
 * the gesture once the finger has moved farther than the touch slop. onTouchEvent then sends each
 * move's y difference as a nested pre-scroll. On up or cancel it computes the velocity, offers it
 * to the parent as a pre-fling and then a fling, ends the nested scroll and tells the callback.
 * Every NestedScrollingChild2 override just forwards to the helper.
 */
package com.welvelix.goodweather.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.core.view.NestedScrollingChild2
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

/**
 * 日页信息流容器: while it intercepts touches, a vertical drag on it is handed as a nested scroll to
 * the page's app bar; when the drag ends the fling goes the same way and the callback is told.
 */
class NestedScrollingChild2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), NestedScrollingChild2 {

    /**
     * Called at the end of every up or cancel that onTouchEvent handles, whether or not a parent
     * took the fling.
     */
    interface NestedScrollingCallback {
        fun onCompleteFling()
    }

    /**
     * Holds the nested-scrolling parent found by startNestedScroll; each nested-scrolling override
     * below forwards to it.
     */
    private val mHelper = NestedScrollingChildHelper(this)
    /**
     * Distance in pixels the finger must travel from the down point before onInterceptTouchEvent
     * claims the drag.
     */
    private val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Cap passed to computeCurrentVelocity, so a fling's speed never exceeds the platform maximum.
     */
    private val mMaxFlingVelocity = ViewConfiguration.get(context).scaledMaximumFlingVelocity.toFloat()
    /**
     * Out array for dispatchNestedPreScroll, reused on every move.
     */
    private val mConsumed = IntArray(2)
    /**
     * Created lazily on the first touch event, then recycled and cleared at up or cancel, so each
     * gesture starts with fresh samples.
     */
    private var mVelocityTracker: VelocityTracker? = null
    /**
     * Reference point for the slop test in onInterceptTouchEvent.
     */
    private var mDownY = 0f
    /**
     * Previous y of the finger; each move's delta is measured from it.
     */
    private var mLastY = 0f
    /**
     * Set once the slop is exceeded and returned by onInterceptTouchEvent, so the gesture stays
     * claimed until up or cancel resets it.
     */
    private var mDragging = false
    private var mEnableInterceptTouchEvent = true
    private var mCallback: NestedScrollingCallback? = null

    init {
        // Goes through the override below to mHelper, so mHelper must stay declared above this
        // block: Kotlin runs property initializers and init blocks in declaration order.
        isNestedScrollingEnabled = true
    }

    /**
     * When false, onInterceptTouchEvent falls back to FrameLayout's behaviour, so drags reach the
     * children instead of becoming a nested scroll.
     */
    fun setEnableInterceptTouchEvent(enable: Boolean) {
        mEnableInterceptTouchEvent = enable
    }

    fun setNestedScrollingCallback(callback: NestedScrollingCallback?) {
        mCallback = callback
    }

    /**
     * Returning true takes the gesture away from the children, and later events go to
     * onTouchEvent. Example with a slop of 8: down at y=300 and a move to 305 leave the gesture
     * with the children, while a move to 290 (distance 10) claims it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!mEnableInterceptTouchEvent) {
            return super.onInterceptTouchEvent(ev)
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mDownY = ev.y
                mLastY = ev.y
                // Resets the flag so each new gesture starts unclaimed.
                mDragging = false
            }
            MotionEvent.ACTION_MOVE -> if (Math.abs(ev.y - mDownY) > mTouchSlop) {
                mDragging = true
                // Resetting mLastY here means the first delta in onTouchEvent counts only the
                // movement after the drag was claimed.
                mLastY = ev.y
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
            }
        }
        return mDragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val tracker = mVelocityTracker ?: VelocityTracker.obtain().also { mVelocityTracker = it }
        tracker.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mLastY = event.y
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: from y=300 to y=200, dy is 100; positive means the finger moved up.
                // toInt drops any fraction.
                val dy = (mLastY - event.y).toInt()
                mLastY = event.y
                dispatchNestedPreScroll(0, dy, mConsumed, null, ViewCompat.TYPE_TOUCH)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                tracker.computeCurrentVelocity(1000, mMaxFlingVelocity)
                // Negated so the result is the content's scroll direction: a finger moving up has
                // a negative y velocity, for example -2000 px/s, which becomes +2000.
                val velocityY = -tracker.yVelocity
                // A parent that returns true from the pre-fling takes the whole fling, so the
                // fling is only sent when it declines. Passing false says this view did not fling
                // anything itself.
                if (!dispatchNestedPreFling(0f, velocityY)) {
                    dispatchNestedFling(0f, velocityY, false)
                }
                // Cancel also lands here, so an interrupted gesture is still flung with whatever
                // velocity was tracked before the nested scroll stops.
                stopNestedScroll(ViewCompat.TYPE_TOUCH)
                tracker.recycle()
                mVelocityTracker = null
                mDragging = false
                mCallback?.onCompleteFling()
            }
        }
        // Returns true for every event, including the down, so the rest of the gesture keeps
        // coming to this view.
        return true
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        mHelper.isNestedScrollingEnabled = enabled
    }

    override fun isNestedScrollingEnabled(): Boolean = mHelper.isNestedScrollingEnabled

    override fun startNestedScroll(axes: Int, type: Int): Boolean = mHelper.startNestedScroll(axes, type)

    override fun stopNestedScroll(type: Int) = mHelper.stopNestedScroll(type)

    override fun hasNestedScrollingParent(type: Int): Boolean = mHelper.hasNestedScrollingParent(type)

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?, type: Int): Boolean =
        mHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type)

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int): Boolean =
        mHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)

    /**
     * The fling methods take no type; the helper sends them to the parent started with TYPE_TOUCH.
     */
    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
        mHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean =
        mHelper.dispatchNestedPreFling(velocityX, velocityY)
}
