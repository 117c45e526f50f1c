/*
 * Checks that ThinkRecyclerView shows its empty view exactly when the adapter has no items. It
 * covers the check made when the adapter is set, then a notifyItemInserted and a
 * notifyDataSetChanged, so both the ranged and the full-change notifications are exercised.
 */
package com.welvelix.common.ui.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThinkRecyclerViewTest {
    /**
     * A bare adapter whose count is the size of items. Its rows are blank Views and binding does
     * nothing, since only the item count matters here.
     */
    private static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> items = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Test
    public void emptyViewFollowsTheAdapter() {
        Context context = RuntimeEnvironment.getApplication();
        ThinkRecyclerView list = new ThinkRecyclerView(context);
        View empty = new View(context);
        Items items = new Items();
        // The empty view is set before the adapter, and attaching an adapter with zero items must
        // already show it.
        list.setEmptyView(empty);
        list.setAdapter(items);
        assertEquals(View.VISIBLE, empty.getVisibility());

        items.items.add("a");
        // A ranged insert notification alone has to hide the empty view.
        items.notifyItemInserted(0);
        assertEquals(View.GONE, empty.getVisibility());

        items.items.clear();
        // Clearing the list and sending a full change brings the empty view back.
        items.notifyDataSetChanged();
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
