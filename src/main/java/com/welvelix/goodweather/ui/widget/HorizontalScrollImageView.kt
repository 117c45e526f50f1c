/*
 * Draws a resource image scaled to the view's height and, when auto scroll is on, slides it back
 * and forth one pixel every 20 ms so its extra width pans into view. The bitmap is built on the
 * first size change and dropped on detach. onDraw drives the motion by re-posting invalidation;
 * pauseAutoScroll stops the re-posting and resumeAutoScroll restarts it with an invalidate.
 */
package com.welvelix.goodweather.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.welvelix.goodweather.R

class HorizontalScrollImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var mBitmap: Bitmap? = null
    private var mScrollOffset = 0f
    /**
     * Half the amount by which the scaled image is wider than the view; the offset starts at
     * -mDifference, which centres the image.
     */
    private var mDifference = 0f
    private var mGoLeft = true
    private var mDrawableResId = 0
    private var isOpenAutoScroll = false
    private var isCanAutoScroll = true

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalScrollImageView)
        mDrawableResId = typedArray.getResourceId(R.styleable.HorizontalScrollImageView_hsiv_drawable, 0)
        isOpenAutoScroll = typedArray.getBoolean(R.styleable.HorizontalScrollImageView_hsiv_autoScroll, false)
        typedArray.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (mBitmap == null) {
            if (mDrawableResId != 0) {
                mBitmap = createSourceBitmap(mDrawableResId)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mBitmap = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mBitmap != null) {
            canvas?.drawBitmap(mBitmap!!, mScrollOffset, 0f, null)
            if (isOpenAutoScroll && isCanAutoScroll) {
                // Example: an image 100 px wider than the view gives mDifference 50; the offset
                // starts at -50 and rises by 1 until it passes 1, then falls until it drops below
                // -99, then rises again.
                if (mScrollOffset > 1) {
                    mGoLeft = false
                } else if (mScrollOffset < 1 + -2 * mDifference) {
                    mGoLeft = true
                }
                if (mGoLeft) {
                    mScrollOffset += 1f
                } else {
                    mScrollOffset -= 1f
                }
                postInvalidateDelayed(20)
            }
        }
    }

    fun resumeAutoScroll() {
        isCanAutoScroll = true
        invalidate()
    }

    fun pauseAutoScroll() {
        isCanAutoScroll = false
    }

    private fun createSourceBitmap(drawableResId: Int): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(resources, drawableResId, options)
        // Factor that fits the image height to the view height; e.g. an 800 px tall image in a 400
        // px view gives 0.5, so inSampleSize below becomes 2.
        val ratio = height * 1.0f / options.outHeight
        val outWidth = options.outWidth * ratio
        mDifference = (outWidth - width) * 0.5f
        mScrollOffset = -mDifference
        // Subsamples only when scaling down: the decoder rounds 1 / ratio down to a power of 2 and
        // takes values below 1 as full size; createScaledBitmap then sets the final size.
        options.inSampleSize = (1 / ratio).toInt()
        options.inJustDecodeBounds = false
        var bitmap = BitmapFactory.decodeResource(resources, drawableResId, options)
        bitmap = Bitmap.createScaledBitmap(bitmap, outWidth.toInt(), height, false)
        return bitmap
    }
}
