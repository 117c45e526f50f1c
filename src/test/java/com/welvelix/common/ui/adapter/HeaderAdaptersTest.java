/*
 * Robolectric tests for EditableHeaderAdapter, driven through Names, a subclass with three fixed
 * rows. The first test lays out a real RecyclerView to check that a header view takes adapter
 * position 0 and pushes the content down by one. The second checks that selection calls take
 * effect only in edit mode, and that the select-changed listener fires on each change. Names keeps
 * its checked state in a boolean array indexed like its names list.
 */
package com.welvelix.common.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeaderAdaptersTest {
    private static class Names extends EditableHeaderAdapter {
        final List<String> names = new ArrayList<>();
        /**
         * Fixed at three entries to match the three names; adding a name without growing this
         * array would break the indexing.
         */
        final boolean[] checked = new boolean[3];
        int selectEvents;

        Names() {
            names.add("a");
            names.add("b");
            names.add("c");
            // Registered in the constructor so that every later selection change is counted.
            setSelectChangedListener(adapter -> selectEvents++);
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(names.get(position));
        }

        @Override
        public int getContentItemCount() {
            return names.size();
        }

        @Override
        public int getContentItemViewType(int contentPosition) {
            return 0;
        }

        @Override
        public boolean isAllSelected() {
            // All rows are selected when the checked count equals the number of names, e.g. 3 == 3
            // after doSelectAll.
            return getSelectedCount() == names.size();
        }

        @Override
        public int getSelectedCount() {
            int count = 0;
            for (boolean b : checked) {
                count += b ? 1 : 0;
            }
            return count;
        }

        @Override
        protected boolean doSelectAll() {
            java.util.Arrays.fill(checked, true);
            return true;
        }

        @Override
        protected boolean doUnSelectAll() {
            // Reports a change only if something was checked before the clear; with nothing
            // checked it returns false.
            boolean changed = getSelectedCount() > 0;
            java.util.Arrays.fill(checked, false);
            return changed;
        }

        @Override
        protected boolean doToggleCheck(int position) {
            // No bounds check: a position past 2 throws ArrayIndexOutOfBoundsException.
            checked[position] = !checked[position];
            return true;
        }
    }

    @Test
    public void headerTakesTheFirstRowAndShiftsTheContent() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        Names adapter = new Names();
        list.setAdapter(adapter);
        View header = new View(context);
        assertFalse(adapter.addHeaderView(header));
        // Exact 200 by 400 measure and layout specs make the layout manager create rows without
        // the view being attached to a window.
        list.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 400);

        // Three names plus the header row.
        assertEquals(4, adapter.getItemCount());
        // The row at position 0 is a ViewGroup holding the header as its first child, and content
        // row 0 ("a") follows it.
        assertSame(header, ((ViewGroup) list.getChildAt(0)).getChildAt(0));
        assertEquals("a", ((TextView) list.getChildAt(1)).getText().toString());

        adapter.removeHeaderView();
        // With the header removed, the count falls back to the three names.
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void selectionWorksOnlyInEditModeAndIsClearedOnLeaving() {
        Names adapter = new Names();
        adapter.toggleCheck(0);
        // Outside edit mode the toggle is ignored, so nothing becomes selected.
        assertEquals(0, adapter.getSelectedCount());

        adapter.setIsInEditMode(true);
        adapter.toggleCheck(1);
        adapter.selectAll();
        // Row 1 was already checked by the toggle, and selectAll fills all three.
        assertEquals(3, adapter.getSelectedCount());

        adapter.setIsInEditMode(false);
        // Leaving edit mode clears every selection.
        assertEquals(0, adapter.getSelectedCount());
        // Entering, toggling, selecting all, clearing on leaving and leaving.
        assertEquals(5, adapter.selectEvents);
    }
}
