/*
 * Shows a list of AdapterItem entries by binding each name into the item_about_function row, and
 * reports taps through OnItemClickListener with the item and its position. The click listener is
 * attached once per holder in onCreateViewHolder and reads the holder's current adapter position
 * when tapped, so a recycled holder reports the item it shows now. mList is the caller's list
 * itself, not a copy, so changes to it need the adapter's notify calls.
 */
package com.welvelix.goodweather.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ThLog;
import com.welvelix.goodweather.R;

import java.util.List;

public final class AboutFunctionAdapter extends RecyclerView.Adapter<AboutFunctionAdapter.MyViewHolder> {
    private static final ThLog gDebug = ThLog.fromClass(AboutFunctionAdapter.class);
    private final List<AboutFunctionAdapter.AdapterItem> mList;
    private final AboutFunctionAdapter.OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(AboutFunctionAdapter.AdapterItem item, int position);
    }

    public AboutFunctionAdapter(List<AboutFunctionAdapter.AdapterItem> list, AboutFunctionAdapter.OnItemClickListener listener) {
        mList = list;
        mListener = listener;
    }

    @Override
    public AboutFunctionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建VH
        AboutFunctionAdapter.MyViewHolder myViewHolder = new AboutFunctionAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_function, parent, false));
        myViewHolder.itemView.setOnClickListener(v -> {
            // getAdapterPosition returns -1 (NO_POSITION) while a holder is being removed or
            // before layout catches up. The range check rejects that value and logs it instead of
            // indexing the list.
            int position = myViewHolder.getAdapterPosition();
            if (position >= 0 && position < mList.size()) {
                AboutFunctionAdapter.AdapterItem item = mList.get(position);
                if (item == null) {
                    gDebug.e("onClick ===> item == null");
                    return;
                }
                mListener.onItemClick(item, position);
            } else {
                gDebug.e("onClick ===> position < 0 || position >= mList.size()");
            }
        });
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(AboutFunctionAdapter.MyViewHolder holder, int position) {
        // 渲染VH
        if (position >= mList.size()) {
            gDebug.e("onBindViewHolder ===> position >= mList.size()");
            return;
        }
        AboutFunctionAdapter.AdapterItem item = mList.get(position);
        // A null entry returns early, so a recycled holder keeps whatever text it showed before.
        if (item == null) {
            gDebug.e("onBindViewHolder ===> item == null");
            return;
        }
        holder.tvName.setText(item.name);
    }

    @Override
    public int getItemCount() {
        // total number of items
        return mList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder{
        private final AppCompatTextView tvName;

        MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_about_function_item_name);
        }
    }

    /**
     * Pairs the name bound in onBindViewHolder with a functionType string exposed through
     * getFunctionType. The constructor takes functionType first, then name.
     */
    public static class AdapterItem {
        private final String name;
        private final String functionType;

        public AdapterItem(String functionType, String name) {
            this.functionType = functionType;
            this.name = name;
        }

        public String getFunctionType() {
            return functionType;
        }
    }
}
