/*
 * Lays out a DialPadView in a fixed box and checks its grid of three columns by four rows, along
 * with the codes that taps report. Cell positions come from dividing the content area (the size
 * minus padding) into equal integer cells. The keys report through the listener set by
 * setOnDialPadListener, and the empty cell reports nothing.
 */
package com.welvelix.common.ui.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View.MeasureSpec;

import com.welvelix.common.ui.R;
import com.welvelix.common.ui.view.dialpad.DialPadCell;
import com.welvelix.common.ui.view.dialpad.DialPadTheme;
import com.welvelix.common.ui.view.dialpad.DialPadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialPadViewTest {
    @Test
    public void dialingKeysReportsTheirCodesInAThreeByFourGrid() {
        Context context = RuntimeEnvironment.getApplication();
        DialPadView pad = new DialPadView(context);
        // Loads the default theme, puts an empty cell at bottom left and an image cell at bottom
        // right that reports code 100.
        pad.loadDialPadCells(DialPadTheme.newDefaultTheme(context), DialPadView.CellUI.newEmptyCellUI(),
                DialPadView.CellUI.newImageCellUI(R.drawable.th_ic_vector_arrow_back, true, 100), false);
        List<Integer> codes = new ArrayList<>();
        // Collects the code reported for each tap, so both order and count are checked at the end.
        pad.setOnDialPadListener(codes::add);
        pad.measure(MeasureSpec.makeMeasureSpec(330, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        pad.layout(0, 0, pad.getMeasuredWidth(), pad.getMeasuredHeight());

        assertEquals(12, pad.getChildCount());
        // Row 4 holds the empty cell, 0 and the image cell.
        DialPadCell zero = (DialPadCell) pad.getChildAt(10);
        // 330 px split over 3 columns gives 110 px each, so 0, in the middle column, starts at
        // 110.
        assertEquals(110, zero.getLeft());
        // 300 px split over 4 rows gives 75 px each, so the fourth row starts at 3 * 75 = 225.
        assertEquals(225, zero.getTop());
        // Index 1 is key 2, index 8 is 9, index 10 is 0, index 9 is the empty cell and index 11 is
        // the image cell; five taps yield four codes because the empty cell reports none.
        for (int index : new int[]{1, 8, 10, 9, 11}) {
            pad.getChildAt(index).performClick();
        }
        assertEquals(Arrays.asList(2, 9, 0, 100), codes);

        // Cells start inside the padding.
        pad.setPadding(10, 20, 10, 20);
        pad.measure(MeasureSpec.makeMeasureSpec(330, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        pad.layout(0, 0, pad.getMeasuredWidth(), pad.getMeasuredHeight());
        // Padding leaves 330 - 20 = 310 px of width, and 310 / 3 rounds down to 103 per column.
        assertEquals(10 + 103, zero.getLeft());
        // The height left is 300 - 40 = 260 px, so each row is 65 px and the fourth row sits 3 *
        // 65 below the top padding.
        assertEquals(20 + 3 * 65, zero.getTop());
    }
}
