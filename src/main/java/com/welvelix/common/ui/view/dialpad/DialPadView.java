/*
 * Builds and hosts a phone keypad of DialPadCell views in 3 columns and 4 rows, and reports the
 * code of each tapped key to an OnDialPadListener. loadDialPadCells must run first. It creates ten
 * digit keys, shuffled if asked, inserts two caller-supplied special keys into the bottom row, and
 * wires taps only for keys whose code is not CODE_NONE. onMeasure holds the pad to a 1.1
 * width-to-height ratio and gives every cell the same exact size, which onLayout uses to place the
 * cells row by row.
 */
package com.welvelix.common.ui.view.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DialPadView extends ViewGroup implements View.OnClickListener, View.OnTouchListener {

    /**
     * Parallel arrays: index i gives one digit key's label, letter subtitle and reported code. Key
     * 1 has no subtitle.
     */
    private static final String[] TITLES = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    private static final String[] SUBTITLES = {null, "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ", "+"};
    private static final int[] CODES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 0};

    private static final int COLUMN_COUNT = 3;
    private static final int ROW_COUNT = 4;

    /**
     * Cells in row-major grid order; onLayout reads exactly twelve entries, which loadDialPadCells
     * supplies.
     */
    private List<DialPadCell> mCells = new ArrayList<>(TITLES.length + 2);

    /**
     * Size of one grid cell without padding, set in onMeasure and again in onSizeChanged.
     */
    private int mSquareWidth;
    private int mSquareHeight;

    private boolean mEnableHapticFeedback = false;

    public static final int CODE_NONE = -1;

    public OnDialPadListener mOnDialPadListener;

    public DialPadView(Context context) {
        super(context);
    }

    public DialPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Describes one key before it becomes a cell. A non-zero iconDrawableResId selects an image
     * title; otherwise the text title is used.
     */
    public static class CellUI implements Comparable<CellUI> {

        String title;
        String subtitle;
        int iconDrawableResId;
        boolean needColorFilter;
        int code;

        /**
         * Sort key used only when digits are shuffled; otherwise it stays 0 and the list is not
         * sorted.
         */
        private double randomCode;

        public static CellUI newEmptyCellUI() {
            CellUI cellUI = new CellUI();
            cellUI.code = CODE_NONE;
            return cellUI;
        }

        public static CellUI newTextCellUI(String title, String subtitle, int code) {
            CellUI cellUI = new CellUI();
            cellUI.title = title;
            cellUI.subtitle = subtitle;
            cellUI.code = code;
            return cellUI;
        }

        public static CellUI newImageCellUI(@DrawableRes int iconDrawableResId, boolean needColorFilter, int code) {
            CellUI cellUI = new CellUI();
            cellUI.iconDrawableResId = iconDrawableResId;
            cellUI.needColorFilter = needColorFilter;
            cellUI.code = code;
            return cellUI;
        }

        private CellUI() {
        }

        public void genRandomCode() {
            randomCode = Math.random();
        }

        @Override
        public int compareTo(@NonNull CellUI o) {
            return randomCode > o.randomCode ? 1 : -1;
        }
    }

    /**
     * Replaces any existing cells with a fresh set of twelve. Both special CellUIs must be
     * non-null, since their fields are read while the cells are built.
     */
    public void loadDialPadCells(DialPadTheme theme, CellUI leftSpecialCellUI, CellUI rightSpecialCellUI, boolean randomDigits) {
        if (mCells != null && !mCells.isEmpty()) {
            for (DialPadCell toBeRemoved : mCells) {
                removeView(toBeRemoved);
            }
            mCells.clear();
        }

        Context context = getContext();

        List<CellUI> cellUIs = new ArrayList<>(TITLES.length + 2);
        for (int index = 0; index < TITLES.length; index++) {
            CellUI cellUI = CellUI.newTextCellUI(TITLES[index], SUBTITLES[index], CODES[index]);
            if (randomDigits) {
                cellUI.genRandomCode();
            }
            cellUIs.add(cellUI);
        }

        // Each digit got a random number above, and sorting by it moves digit positions on every
        // load.
        if (randomDigits) {
            Collections.sort(cellUIs);
        }

        // Inserting at 9 places the left key before the tenth digit, and inserting at 11 appends
        // the right key. The bottom row then reads left special, tenth digit, right special;
        // unshuffled, that is left, 0, right.
        cellUIs.add(TITLES.length - 1, leftSpecialCellUI);
        cellUIs.add(TITLES.length + 1, rightSpecialCellUI);

        for (int index = 0; index < TITLES.length + 2; index++) {
            DialPadCell cell = new DialPadCell(context);
            cell.setTheme(theme);
            CellUI cellUI = cellUIs.get(index);

            cell.setCode(cellUI.code);
            if (cellUI.iconDrawableResId != 0) {
                cell.setTitleImageRes(cellUI.iconDrawableResId, cellUI.needColorFilter);
            } else {
                cell.setTitle(cellUI.title);
            }
            // Subtitle views are added even when the subtitle is null, as for key 1, so every cell
            // in a subtitled theme shares the raised-title layout.
            if (theme.hasSubtitle) {
                cell.setSubtitle(cellUI.subtitle);
            }
            // CODE_NONE cells get no listeners, so they do not react to taps.
            if (cellUI.code != CODE_NONE) {
                cell.setOnClickListener(this);
                cell.setOnTouchListener(this);
            }

            mCells.add(cell);

            addView(cell);
        }
    }

    public void setOnDialPadListener(OnDialPadListener onDialPadListener) {
        mOnDialPadListener = onDialPadListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
        mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / ROW_COUNT;
    }

    private int resolveMeasured(int measureSpec, int desired) {
        int result;
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.UNSPECIFIED: {
                result = desired;
                break;
            }
            case MeasureSpec.AT_MOST: {
                result = Math.max(specSize, desired);
                break;
            }
            case MeasureSpec.EXACTLY:
            default: {
                result = specSize;
            }
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minimumWidth = getSuggestedMinimumWidth();
        int minimumHeight = getSuggestedMinimumHeight();
        int measuredWidth = resolveMeasured(widthMeasureSpec, minimumWidth);
        int measuredHeight = resolveMeasured(heightMeasureSpec, minimumHeight);

        // the dial pad keeps a width to height ratio of 1.1
        measuredWidth = (int) Math.min(measuredWidth, measuredHeight * 1.1);
        // Example: an exact 330x400 spec gives width min(330, 440) = 330 and height 300; without
        // padding, each cell is then 110x75.
        measuredHeight = (int) (measuredWidth / 1.1);

        mSquareWidth = (measuredWidth - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
        mSquareHeight = (measuredHeight - getPaddingTop() - getPaddingBottom()) / ROW_COUNT;
        for (DialPadCell child : mCells) {
            child.measure(
                    MeasureSpec.makeMeasureSpec(mSquareWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mSquareHeight, MeasureSpec.EXACTLY)
            );
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mCells != null && !mCells.isEmpty()) {
            for (int rowIndex = 0; rowIndex < ROW_COUNT; rowIndex++) {
                for (int colIndex = 0; colIndex < COLUMN_COUNT; colIndex++) {
                    DialPadCell child = mCells.get(rowIndex * COLUMN_COUNT + colIndex);
                    // Positions start at the left and top padding, as onMeasure takes it off.
                    child.layout(
                            getPaddingLeft() + mSquareWidth * colIndex,
                            getPaddingTop() + mSquareHeight * rowIndex,
                            getPaddingLeft() + mSquareWidth * (colIndex + 1),
                            getPaddingTop() + mSquareHeight * (rowIndex + 1));
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the cell's normal click handling still
        // runs and onClick fires.
        return false;
    }

    @Override
    public void onClick(View v) {
        // These flags make the feedback happen even when haptics are off in system settings or on
        // the view. Any exception is swallowed so the tap still reaches the listener.
        if (mEnableHapticFeedback) {
            try {
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            } catch (Exception e) {
                // some problems with performHapticFeedback
            }
        }

        if (mOnDialPadListener != null) {
            // Only DialPadCells are registered with this listener, so the cast holds.
            mOnDialPadListener.onCodeDialed(((DialPadCell) v).getCode());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling restores clickability only for cells with a real code, so empty keys stay
        // inert. Disabling turns off clicks on every cell. The click listener set at load stays
        // attached in both cases.
        if (enabled) {
            for (DialPadCell child : mCells) {
                if (child.getCode() != CODE_NONE) {
                    child.setClickable(true);
                    child.setOnTouchListener(this);
                }
            }
        } else {
            for (DialPadCell child : mCells) {
                child.setClickable(false);
                child.setOnTouchListener(null);
            }
        }
    }

    public void setTactileFeedbackEnabled(boolean enableFeedback) {
        mEnableHapticFeedback = enableFeedback;
    }

    public interface OnDialPadListener {
        void onCodeDialed(int digitCode);
    }
}
