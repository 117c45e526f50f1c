/*
 * Shows a vertical RecyclerView menu of icon-and-title rows and separators. Callers either pass a
 * list to setMenuData, or take a NavMenuListConfigure from getConfigure, which starts from a copy
 * of the current list and listener, lets them reset and add entries in a chain, and installs both
 * with apply. The private adapter picks a row layout by whether an entry is a MenuDataItem. A
 * click on an item row goes from its view holder to the adapter, then to onMenuItemClick and the
 * listener, carrying the item's menuId.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ui.R;

import java.util.ArrayList;
import java.util.List;

public class NavMenuList extends RecyclerView {

    private NavMenuAdapter mAdapter;

    private NavMenuListListener mListener;

    public NavMenuList(Context context) {
        super(context);
        init();
    }

    public NavMenuList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavMenuList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setNavMenuListListener(NavMenuListListener listener) {
        mListener = listener;
    }

    /**
     * The adapter keeps this list by reference rather than copying it, so later edits to the same
     * list appear after applyChanges.
     */
    public void setMenuData(List<MenuData> dataList) {
        mAdapter.setDataList(dataList);
        mAdapter.notifyDataSetChanged();
    }

    public NavMenuListConfigure getConfigure() {
        // The configure object works on its own copy, so nothing it adds is shown until its apply
        // is called.
        return new NavMenuListConfigure(getContext(), mAdapter.mDataList, mListener);
    }

    public void applyChanges() {
        mAdapter.notifyDataSetChanged();
    }

    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        // setHasFixedSize tells RecyclerView that adapter content changes do not change the list's
        // own size, so it can skip a full relayout on updates.
        setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);

        mAdapter = new NavMenuAdapter();
        setAdapter(mAdapter);
    }

    /**
     * With no listener set, clicks are silently dropped.
     */
    private void onMenuItemClick(int menuId) {
        if (mListener != null) {
            mListener.onMenuItemClick(menuId);
        }
    }

    /**
     * Empty base type; the adapter treats any entry that is not a MenuDataItem, including a bare
     * MenuData, as a separator.
     */
    public static class MenuData {

    }

    public static class MenuDataItem extends MenuData {
        public Drawable icon;
        public String title;
        public boolean showNewFlag = false;
        /**
         * Package-private and set only by the constructor; this is the value passed to the
         * listener on click.
         */
        int menuId;

        public MenuDataItem(int menuId) {
            this.menuId = menuId;
        }
    }

    public static class MenuDataSeparator extends MenuData {

    }

    public interface NavMenuListListener {
        void onMenuItemClick(int menuId);
    }

    /**
     * Inner rather than static so that apply can call back into the owning list.
     */
    public class NavMenuListConfigure {
        private Context mAppContext;
        private List<MenuData> mDataList;
        private NavMenuListListener mListener;

        private NavMenuListConfigure(Context context, List<MenuData> dataList, NavMenuListListener listener) {
            // The application context is kept and used to resolve drawables and strings for the
            // addMenuItem overloads.
            mAppContext = context.getApplicationContext();
            if (dataList == null) {
                mDataList = new ArrayList<>();
            } else {
                mDataList = new ArrayList<>(dataList);
            }
            mListener = listener;
        }

        /**
         * Also clears the listener, so applying right after reset installs an empty menu with
         * clicks disabled.
         */
        public NavMenuListConfigure reset() {
            mDataList.clear();
            mListener = null;
            return this;
        }

        public NavMenuListConfigure addSeparator() {
            mDataList.add(new MenuDataSeparator());
            return this;
        }

        /**
         * Each resource-id overload resolves its resources and ends in the Drawable and String
         * overload, which leaves showNewFlag false.
         */
        public NavMenuListConfigure addMenuItem(int menuId, @DrawableRes int iconResId, @StringRes int titleResId) {
            return addMenuItem(menuId,
                    AppCompatResources.getDrawable(mAppContext, iconResId),
                    mAppContext.getResources().getString(titleResId));
        }

        public NavMenuListConfigure addMenuItem(int menuId, @DrawableRes int iconResId, String title) {
            return addMenuItem(menuId,
                    AppCompatResources.getDrawable(mAppContext, iconResId),
                    title);
        }

        public NavMenuListConfigure addMenuItem(int menuId, Drawable iconDrawable, @StringRes int titleResId) {
            return addMenuItem(menuId, iconDrawable, mAppContext.getResources().getString(titleResId));
        }

        public NavMenuListConfigure addMenuItem(int menuId, Drawable iconDrawable, String title) {
            MenuDataItem item = new MenuDataItem(menuId);
            item.icon = iconDrawable;
            item.title = title;
            mDataList.add(item);
            return this;
        }

        /**
         * Adds the caller's object as is, so fields such as showNewFlag that the other overloads
         * leave at false are kept.
         */
        public NavMenuListConfigure addMenuItem(MenuDataItem item) {
            mDataList.add(item);
            return this;
        }

        public NavMenuListConfigure setNavMenuListListener(NavMenuListListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * The listener is set before the data, so it is in place when setMenuData notifies the
         * adapter.
         */
        public void apply() {
            NavMenuList.this.setNavMenuListListener(mListener);
            setMenuData(mDataList);
        }
    }

    private class NavMenuAdapter extends RecyclerView.Adapter {

        private static final int VIEW_TYPE_ITEM = 1;
        private static final int VIEW_TYPE_SEPARATOR = 2;

        /**
         * Null until setMenuData is first called; getItemCount then reports 0.
         */
        private List<MenuData> mDataList;

        void setDataList(List<MenuData> dataList) {
            mDataList = dataList;
        }

        @Override
        public int getItemViewType(int position) {
            // A MenuDataSeparator or a bare MenuData both map to the separator type.
            MenuData data = mDataList.get(position);
            if (data instanceof MenuDataItem) {
                return VIEW_TYPE_ITEM;
            } else {
                return VIEW_TYPE_SEPARATOR;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_ITEM) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.th_list_item_nav_menu_item, parent, false);
                return new ItemViewHolder(view);
            } else if (viewType == VIEW_TYPE_SEPARATOR) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.th_list_item_nav_menu_separater, parent, false);
                return new SeparatorViewHolder(view);
            }

            // Reached only for a view type other than the two that getItemViewType returns.
            throw new IllegalArgumentException("Unknown viewType, " + viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MenuData data = mDataList.get(position);
            // Separator rows have nothing to bind.
            if (data instanceof MenuDataItem) {
                MenuDataItem item = (MenuDataItem) data;
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.iconImageView.setImageDrawable(item.icon);
                itemViewHolder.titleTextView.setText(item.title);
                itemViewHolder.newFlag.setVisibility(item.showNewFlag ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            if (mDataList == null) {
                return 0;
            }
            return mDataList.size();
        }

        /**
         * Positions that hold separators are ignored; separator holders set no click listener
         * anyway.
         */
        void onItemClick(int position) {
            MenuData data = mDataList.get(position);
            if (data instanceof MenuDataItem) {
                NavMenuList.this.onMenuItemClick(((MenuDataItem) data).menuId);
            }
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder implements OnClickListener {

            ImageView iconImageView;
            TextView titleTextView;
            View newFlag;

            ItemViewHolder(View itemView) {
                super(itemView);
                iconImageView = itemView.findViewById(R.id.th_iv_icon);
                titleTextView = itemView.findViewById(R.id.th_tv_title);
                newFlag = itemView.findViewById(R.id.tv_new_flag);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // getAdapterPosition returns NO_POSITION while the holder's position is not
                // settled, for example during an adapter update; the click is ignored rather than
                // looked up.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                NavMenuAdapter.this.onItemClick(position);
            }
        }

        private class SeparatorViewHolder extends RecyclerView.ViewHolder {
            SeparatorViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
