/*
 * Builds a bottom toolbar from two lists of ButtonInfo: one becomes a row of 50dp icon buttons,
 * the other a pop-up menu opened from a fixed entrance button inflated from th_bottom_bar. Callers
 * fill the lists and the entrance flag through the Configure object from getConfigure(), then call
 * apply() or refresh(), which rebuilds the row; nothing changes on screen until then. Tapping the
 * entrance builds a fresh pop-up from the current menu list each time, and choosing an item
 * dismisses it before running that item's listener.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welvelix.common.ui.R;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

import java.util.List;

public class BottomBar extends FrameLayout {

    private LinearLayout mBarButtonsContainer;
    private ImageButton mMenuEntranceButton;

    private List<ButtonInfo> mBarButtonInfos;
    private List<ButtonInfo> mMenuButtonInfos;
    private boolean mShowMenuEntrance;

    private Configure mConfigure;
    private PopupWindow mPopupWindow;

    public BottomBar(Context context) {
        super(context);
        init(context);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mConfigure = new Configure();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.th_bottom_bar, this);

        mBarButtonsContainer = view.findViewById(R.id.ll_bar_buttons);
        mMenuEntranceButton = view.findViewById(R.id.btn_menu_entrance);

        mMenuEntranceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu list is read at click time, so it can be set any time after
                // construction.
                showDropDownMenu(v, mMenuButtonInfos);
            }
        });
    }

    public void setShowMenuEntrance(boolean show) {
        mShowMenuEntrance = show;
    }

    /**
     * Clears and re-creates every row button from mBarButtonInfos, so repeated calls never pile up
     * duplicates; entries with visible false are skipped, and a null or empty list leaves the row
     * empty while the entrance visibility is still updated.
     */
    public void refresh() {
        mBarButtonsContainer.removeAllViews();

        if (mBarButtonInfos != null && mBarButtonInfos.size() > 0) {
            for (ButtonInfo buttonInfo : mBarButtonInfos) {
                if (!buttonInfo.visible) {
                    continue;
                }

                ImageButton button = new ImageButton(getContext());

                int width = DensityUtils.dpToPx(getContext(), 50.0f);
                int height = DensityUtils.dpToPx(getContext(), 50.0f);
                button.setLayoutParams(new LinearLayout.LayoutParams(width, height));

                button.setImageResource(buttonInfo.iconResId);
                // setColorFilter with a plain color tints with SRC_ATOP, so every row icon shows
                // the same single color whatever its own colors are.
                button.setColorFilter(ContextCompat.getColor(getContext(), R.color.th_bottom_bar_button));
                button.setBackgroundResource(R.drawable.th_bg_ripple_select);
                button.setOnClickListener(buttonInfo.onClickListener);

                mBarButtonsContainer.addView(button);
            }
        }

        // The entrance follows only the flag; it can be visible with an empty menu list, and a tap
        // then does nothing because showDropDownMenu returns early.
        mMenuEntranceButton.setVisibility(mShowMenuEntrance ? VISIBLE : GONE);
    }

    /**
     * Builds a new PopupWindow on each call and keeps it in mPopupWindow so item clicks can
     * dismiss it.
     */
    private void showDropDownMenu(View anchorView, List<ButtonInfo> menuItemInfos) {
        if (menuItemInfos == null || menuItemInfos.size() <= 0) {
            return;
        }

        FrameLayout view = (FrameLayout) View.inflate(getContext(), R.layout.th_popup_actionbar, null);
        LinearLayout popupViewContainer = view.findViewById(R.id.popup_view_cont);
        // Removes any views the popup layout declares in the container, so only the generated
        // items appear.
        popupViewContainer.removeAllViewsInLayout();

        int size = menuItemInfos.size();

        for (int i = 0; i < size; i++) {

            final ButtonInfo buttonInfo = menuItemInfos.get(i);

            LinearLayout menuItem = (LinearLayout) View.inflate(getContext(),
                    R.layout.th_popup_action_menu_item, null);

            ImageView icon = menuItem.findViewById(R.id.iv_menu_item_icon);
            icon.setImageResource(buttonInfo.iconResId);
            icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.th_menu_front_color));

            TextView title = menuItem.findViewById(R.id.tv_menu_item_name);
            title.setText(buttonInfo.nameResId);

            menuItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the listener runs with the menu already closed; it
                    // receives the menu item view, not the entrance button.
                    dismissPopupMenu();
                    if (buttonInfo.onClickListener != null) {
                        buttonInfo.onClickListener.onClick(v);
                    }
                }
            });

            popupViewContainer.addView(menuItem);
        }

        // A spec of 0 is UNSPECIFIED with size 0, so the container reports its natural size; the
        // width becomes the window width and the height is used to lift the menu above the anchor.
        popupViewContainer.measure(0, 0);
        int popupWidth = popupViewContainer.getMeasuredWidth();
        int popupHeight = popupViewContainer.getMeasuredHeight();

        mPopupWindow = new PopupWindow(view, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        showMenu(popupHeight, anchorView);
        // These settings are applied after the window is already showing, which is why update()
        // follows; focusable plus outside-touchable with a background set lets a tap outside close
        // the menu.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
    }

    /**
     * Places the popup in window coordinates with NO_GRAVITY: its top is the anchor's top minus
     * the menu height plus th_menu_top_margin, e.g. anchor top 1800, menu 400, margin 8 gives y =
     * 1408, above the bar.
     */
    private void showMenu(int menusHeight, View anchorView) {
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        int offsetTop = getContext().getResources()
                .getDimensionPixelOffset(R.dimen.th_menu_top_margin);

        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        // x is the display width in left-to-right layouts and 0 in right-to-left ones.
        int offsetLeft = 0;
        if (!AndroidUtils.isRTL(getContext())) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            offsetLeft = dm.widthPixels;
        }

        int y = location[1] - menusHeight + offsetTop;
        mPopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, offsetLeft, y);
    }

    /**
     * Does nothing when no menu is open; clearing the field drops the dismissed window.
     */
    private void dismissPopupMenu() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    public Configure getConfigure() {
        return mConfigure;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * One button description: icon and name are resource ids, the listener may be null, and
     * visible is read only by the bottom row, since the menu lists every entry.
     */
    public static class ButtonInfo {
        private int iconResId;
        private int nameResId;
        private OnClickListener onClickListener;
        public boolean visible = true;

        public ButtonInfo(int iconResId, int nameResId, OnClickListener onClickListener) {
            this.iconResId = iconResId;
            this.nameResId = nameResId;
            this.onClickListener = onClickListener;
        }

        /**
         * The row never reads nameResId, so 0 here only matters if the entry is used in the menu.
         */
        public ButtonInfo(int iconResId, OnClickListener onClickListener) {
            this(iconResId, 0, onClickListener);
        }
    }

    /**
     * Non-static inner class that writes straight into the owning bar's fields; the setters only
     * store values and return this for chaining, and apply() is the step that rebuilds the row.
     */
    public class Configure {

        public Configure setBarButtons(List<ButtonInfo> buttonInfos) {
            mBarButtonInfos = buttonInfos;
            return this;
        }

        public Configure setMenuButtons(List<ButtonInfo> buttonInfos) {
            mMenuButtonInfos = buttonInfos;
            return this;
        }

        public Configure showMenuEntrance() {
            mShowMenuEntrance = true;
            return this;
        }

        public Configure hideMenuEntrance() {
            mShowMenuEntrance = false;
            return this;
        }

        public BottomBar apply() {
            refresh();
            return BottomBar.this;
        }
    }
}
