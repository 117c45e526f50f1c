/*
 * Progress, the finished colour and the bottom text live in fields whose setters call invalidate,
 * and onDraw repaints everything from them. Each pass draws the whole arc in the unfinished
 * colour, then the finished part over it, then the value and optional text in the finished colour.
 */
package com.welvelix.goodweather.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.welvelix.goodweather.R

/**
 * 空气质量弧形进度: an open arc whose finished part shows the AQI on its 0..500 scale, the value in
 * the middle and the level's name below it.
 */
class ArcProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val MAX = 500f
        private const val ARC_ANGLE = 270f
    }

    private val mDensity = resources.displayMetrics.density
    private val mStrokeWidth = 8 * mDensity
    private val mRect = RectF()

    private val mArcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = mStrokeWidth
        strokeCap = Paint.Cap.ROUND
    }
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
    }

    private var mFinishedStrokeColor = Color.WHITE
    private val mUnfinishedStrokeColor = ContextCompat.getColor(context, R.color.arc_progress_unfinished)
    private var mBottomText: String? = null

    var progress: Float = 0f
        set(value) {
            // Values outside 0..500 are clamped, so 620 draws a full arc labelled 500.
            field = value.coerceIn(0f, MAX)
            invalidate()
        }

    fun setFinishedStrokeColor(color: Int) {
        mFinishedStrokeColor = color
        invalidate()
    }

    fun setBottomText(text: String?) {
        mBottomText = text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = mStrokeWidth / 2
        // Insetting by half the stroke keeps it inside the view: a 16 px stroke puts the arc's box
        // 8 px in.
        mRect.set(half, half, width - half, height - half)
        // 270 - 135 = 135 degrees clockwise from 3 o'clock, the lower left; the 270-degree sweep
        // ends at the lower right, leaving the gap at the bottom.
        val startAngle = 270f - ARC_ANGLE / 2
        mArcPaint.color = mUnfinishedStrokeColor
        canvas.drawArc(mRect, startAngle, ARC_ANGLE, false, mArcPaint)
        mArcPaint.color = mFinishedStrokeColor
        // Progress 100 sweeps 270 * 100 / 500 = 54 degrees.
        canvas.drawArc(mRect, startAngle, ARC_ANGLE * progress / MAX, false, mArcPaint)

        mTextPaint.color = mFinishedStrokeColor
        mTextPaint.textSize = height / 4f
        // The value is truncated, so 99.9 shows 99; at height 300 the text is 75 px with its
        // baseline at 175.
        canvas.drawText(progress.toInt().toString(), width / 2f, height / 2f + mTextPaint.textSize / 3, mTextPaint)
        mBottomText?.let {
            mTextPaint.textSize = height / 9f
            canvas.drawText(it, width / 2f, height - mStrokeWidth, mTextPaint)
        }
    }
}
