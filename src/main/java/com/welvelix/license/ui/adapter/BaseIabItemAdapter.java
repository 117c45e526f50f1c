/*
 * Feeds a RecyclerView with a list of ThinkSku purchase options, and one of them can be marked as
 * the recommended row, drawn with its own layout. setData stores the list and the recommend index.
 * getItemCount, getItemViewType and getRecommendedIabSku all read those two values, and the index
 * counts only while it falls inside the list. Subclasses inflate and bind the two nested holders,
 * whose click handlers report the tapped position and sku to the one registered
 * IabItemAdapterListener.
 */
package com.welvelix.license.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.util.CustomLocaleUtils;
import com.welvelix.license.R;
import com.welvelix.license.business.model.ThinkSku;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIabItemAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType; subclasses compare the viewType passed to
     * onCreateViewHolder against them.
     */
    protected static final int TYPE_RECOMMEND = 1;
    protected static final int TYPE_NORMAL = 2;
    protected List<ThinkSku> mThinkSkuList;// 所有选项的信息
    private int mRecommendPosition = -1; // 推荐类型选项的index
    private IabItemAdapterListener mListener;
    protected Activity mHostActivity;

    public BaseIabItemAdapter(Activity hostActivity) {
        mHostActivity = hostActivity;
        mThinkSkuList = new ArrayList<>();
    }

    /**
     * Replaces the list reference and the recommend index as a pair. An index of -1, or one past
     * the end of the list, leaves every row normal.
     */
    public void setData(@NonNull List<ThinkSku> thinkSkuList, int recommendPosition) {
        mThinkSkuList = thinkSkuList;
        mRecommendPosition = recommendPosition;
    }

    public void setIabItemAdapterListener(IabItemAdapterListener listener) {
        mListener = listener;
    }

    /**
     * 获取推荐类型的选项
     *
     * @return ThinkSku
     */
    @Nullable
    public ThinkSku getRecommendedIabSku() {
        // Returns null when no recommend index was set or the list no longer reaches it, e.g.
        // index 3 with a list of 3 items.
        if (isRecommendItemIndexValid()) {
            return mThinkSkuList.get(mRecommendPosition);
        }
        return null;
    }

    private boolean isRecommendItemIndexValid() {
        // Range check against the current item count, so a null list (count 0) always fails it.
        return mRecommendPosition >= 0 && mRecommendPosition < getItemCount();
    }

    @Override
    public int getItemCount() {
        return mThinkSkuList == null ? 0 : mThinkSkuList.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the hash of the sku's extra data, so two skus with equal extra data get
        // the same id.
        return mThinkSkuList.get(position).getExtraData().hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the recommend row gets the recommend layout, and only while the recommend index is
        // valid.
        return (isRecommendItemIndexValid() && position == mRecommendPosition) ? TYPE_RECOMMEND : TYPE_NORMAL;
    }

    public interface IabItemAdapterListener {

        /**
         * 某个订阅选项被选中
         *
         * @param position 选中的index
         * @param iabSku   选中的订阅对象
         */
        void onIabItemClicked(final int position, final ThinkSku iabSku);
    }

    protected class RecommendIabItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView periodTextView;
        public TextView tryOrTryForFreeTextView;
        public TextView priceAfterTrialTextView;

        public RecommendIabItemViewHolder(View itemView) {
            super(itemView);

            periodTextView = itemView.findViewById(R.id.tv_period);
            tryOrTryForFreeTextView = itemView.findViewById(R.id.tv_try_or_try_for_free);
            priceAfterTrialTextView = itemView.findViewById(R.id.tv_price);

            // For a Russian locale the trial label is replaced with the th_try string, whatever
            // text the layout gives it.
            if(CustomLocaleUtils.getLocale().getLanguage().equalsIgnoreCase("ru")) {
                tryOrTryForFreeTextView.setText(R.string.th_try);
            }

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null && mThinkSkuList != null) {
                final int position = getAdapterPosition();
                // A holder that is not bound to an adapter position yields a negative position, so
                // the tap is dropped rather than indexing the list.
                if (position < 0 || position >= getItemCount()) {
                    return;
                }
                mListener.onIabItemClicked(position, mThinkSkuList.get(getAdapterPosition()));
            }
        }
    }

    protected class IabItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView priceTextView;
        public TextView originPriceTextView;
        public TextView periodTextView;

        public IabItemViewHolder(View itemView) {
            super(itemView);
            priceTextView = itemView.findViewById(R.id.tv_price);
            originPriceTextView = itemView.findViewById(R.id.tv_original_price);
            periodTextView = itemView.findViewById(R.id.tv_period);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null && mThinkSkuList != null) {
                final int position = getAdapterPosition();
                // Same guard as the recommend holder: taps on unbound or out-of-range rows are
                // ignored.
                if (position < 0 || position >= getItemCount()) {
                    return;
                }
                mListener.onIabItemClicked(position, mThinkSkuList.get(getAdapterPosition()));
            }
        }
    }

}
