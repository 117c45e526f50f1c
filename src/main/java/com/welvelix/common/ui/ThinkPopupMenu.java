/*
 * Shows a list of menu items anchored to a view, either as the platform PopupMenu or as a custom
 * PopupWindow built from inflated layouts. Callers configure it through chained setters and then
 * call show or showWhenClick. Both styles send a tap to the same OnThinkMenuItemClickListener and
 * report closing through ThinkPopupMenuCallback. The menu or window being shown is kept in a field
 * so that dismissPopupMenu can close it later.
 */
package com.welvelix.common.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

@SuppressWarnings("unused")
public class ThinkPopupMenu {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private PopupMenu mSystemPopupMenu;

    private View mPositionView; // PopupWindow will auto position on this view

    private List<ThinkMenuItem> mData;
    private OnThinkMenuItemClickListener mItemClickListener;
    /**
     * Passed to PopupMenu and to showAsDropDown only on API 19 and above; older versions ignore
     * it.
     */
    private int mGravity = Gravity.END;
    /**
     * Values of 0 or below leave the container at its natural width.
     */
    private int mMinWidth = -1;

    private ThinkPopupMenuCallback mCallback;
    /**
     * Defaults to the platform menu whenever the API level allows it.
     */
    private boolean mUseSystemPopupMenu = true;

    public ThinkPopupMenu(Context context, View positionView) {
        mContext = context;
        mPositionView = positionView;
    }

    public ThinkPopupMenu setCallback(ThinkPopupMenuCallback callback) {
        mCallback = callback;
        return this;
    }

    public ThinkPopupMenu setData(List<ThinkMenuItem> data) {
        mData = data;
        return this;
    }

    public ThinkPopupMenu setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public ThinkPopupMenu setOnThinkMenuItemClickListener(OnThinkMenuItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
        return this;
    }

    /**
     * Setters only store values, so they take effect on the next call to show. A null list returns
     * silently, while an empty list still builds a menu with no items.
     */
    public void show() {
        if (mData == null) {
            return;
        }

        // PopupMenu exists only from API 11, so older devices always get the custom window.
        if (mUseSystemPopupMenu && (Build.VERSION.SDK_INT >= 11)) {
            showSystemPopupMenu();
        } else {
            showThinkPopupMenu();
        }
    }

    public ThinkPopupMenu setUseSystemPopupMenu(boolean use) {
        mUseSystemPopupMenu = use;
        return this;
    }

    public ThinkPopupMenu setMinWidth(int minWidth) {
        mMinWidth = minWidth;
        return this;
    }

    /**
     * Replaces any existing click listener on the view. Each click builds a new menu from the data
     * current at that moment.
     */
    public void showWhenClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThinkPopupMenu.this.show();
            }
        });
    }

    /**
     * The constructor that takes gravity exists only from API 19. Items go into group 0 with their
     * list index as order, so the menu keeps list order.
     */
    private void showSystemPopupMenu() {
        if (Build.VERSION.SDK_INT < 19) {
            mSystemPopupMenu = new PopupMenu(mContext, mPositionView);
        } else {
            //noinspection ResourceType
            mSystemPopupMenu = new PopupMenu(mContext, mPositionView, mGravity);
        }
        int size = mData.size();
        for (int i = 0; i < size; ++i) {
            ThinkMenuItem item = mData.get(i);
            mSystemPopupMenu.getMenu().add(0, item.itemId, i, item.name);
        }
        mSystemPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (mItemClickListener != null) {
                    // Only the id and title are carried from the platform item into the
                    // ThinkMenuItem passed to the listener.
                    ThinkMenuItem thinkMenuItem = new ThinkMenuItem(menuItem.getItemId(), menuItem.getTitle().toString());
                    mItemClickListener.onMenuItemClick(thinkMenuItem);
                }
                // Returning true marks the click as handled, whether or not a listener is set.
                return true;
            }
        });
        mSystemPopupMenu.show();
        mSystemPopupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu popupMenu) {
                if (mCallback != null) {
                    mCallback.onThinkPopupMenuDismiss();
                }
            }
        });
    }

    /**
     * Builds one row per item, with a divider between rows. Tapping a row calls the listener and
     * then closes the window.
     */
    private void showThinkPopupMenu() {
        FrameLayout thActionMenuLayout = (FrameLayout) View.inflate(mContext, R.layout.th_popup_actionbar, null);
        LinearLayout actionMenu = (LinearLayout) thActionMenuLayout.findViewById(R.id.popup_view_cont);

        if (mMinWidth > 0) {
            actionMenu.setMinimumWidth(mMinWidth);
        }

        // Clears any child views the inflated layout already had, so only the rows added below
        // remain.
        actionMenu.removeAllViewsInLayout();
        final int size = mData.size();
        for (int i = 0; i < size; ++i) {
            final ThinkMenuItem item = mData.get(i);
            // add divider
            if (i > 0) {
                View divider = new View(mContext);
                divider.setBackgroundColor(0xFFD7D7D7);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.th_list_item_divider_height));
                divider.setLayoutParams(dividerParams);
                actionMenu.addView(divider);
            }

            // add item
            LinearLayout actionMenuItem = (LinearLayout)View.inflate(mContext, R.layout.th_popup_action_menu_item, null);
            actionMenuItem.setMinimumWidth(mMinWidth);

            // icon
            ImageView icon = (ImageView) actionMenuItem.findViewById(R.id.iv_menu_item_icon);
            // An icon id of 0, the default for an unset field, hides the icon with GONE, so it
            // takes no space.
            if (item.iconResId <= 0) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(item.iconResId);
                icon.setColorFilter(mContext.getResources().getColor(R.color.th_menu_front_color));
            }

            // name
            final TextView name = (TextView) actionMenuItem.findViewById(R.id.tv_menu_item_name);
            name.setText(item.name);

            actionMenuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onMenuItemClick(item);
                    }
                    dismissPopupMenu();
                }
            });
            actionMenu.addView(actionMenuItem);
        }

        // Measuring with 0, which is MeasureSpec.UNSPECIFIED, gives the content's natural width.
        // That width then fixes the popup width, while the height wraps.
        actionMenu.measure(0, 0);
        int width = actionMenu.getMeasuredWidth();

        mPopupWindow = new PopupWindow(thActionMenuLayout, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        if (Build.VERSION.SDK_INT >= 19) {
            // The negative y offset of th_menu_top_margin moves the popup up over the anchor by
            // that many pixels. The overload that takes gravity exists only from API 19.
            mPopupWindow.showAsDropDown(mPositionView, 0, -1 * mContext.getResources().getDimensionPixelOffset(R.dimen.th_menu_top_margin), mGravity);
        } else {
            mPopupWindow.showAsDropDown(mPositionView, 0, -1*mContext.getResources().getDimensionPixelOffset(R.dimen.th_menu_top_margin));
        }
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mCallback != null) {
                    mCallback.onThinkPopupMenuDismiss();
                }
            }
        });

        // These properties are set after the window is shown, so update() is needed to apply them
        // to it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
    }

    /**
     * Can be called when nothing is shown, since each branch checks for null. Only the window
     * field is cleared, so the system menu reference stays set.
     */
    public void dismissPopupMenu() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

        if (mSystemPopupMenu != null) {
            mSystemPopupMenu.dismiss();
        }
    }

    /**
     * Plain holder. itemId becomes the platform menu item id, and iconResId is read only by the
     * custom window style, where 0 means no icon.
     */
    public static class ThinkMenuItem {
        public int itemId;
        public String name;
        public int iconResId;

        public ThinkMenuItem() {

        }

        public ThinkMenuItem(int itemId, String name) {
            this.itemId = itemId;
            this.name = name;
        }
    }

    public interface OnThinkMenuItemClickListener {
        void onMenuItemClick(ThinkMenuItem item);
    }

    public interface ThinkPopupMenuCallback {
        void onThinkPopupMenuDismiss();
    }
}
