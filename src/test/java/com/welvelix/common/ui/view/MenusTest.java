/*
 * Drives BottomBar, NavMenuList and ThinkPopupMenu by clicks inside a live activity. Each callback
 * appends a labelled event to mEvents, and each test compares the whole list, so a missing, extra
 * or misordered callback fails. Shown popups are found through the shadow application's latest
 * PopupWindow, and their rows are found as children of the popup_view_cont container.
 */
package com.welvelix.common.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.R;
import com.welvelix.common.ui.ThinkPopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
    private FragmentActivity mActivity;
    private FrameLayout mRoot;
    /**
     * Records callback events in the order they fire, and is new for each test instance.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        // A set-up FragmentActivity with a FrameLayout content root gives the views under test a
        // shown window to live in.
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mRoot = new FrameLayout(mActivity);
        mActivity.setContentView(mRoot);
    }

    /**
     * Robolectric's shadow application keeps the most recently shown PopupWindow; this returns
     * null if none has been shown.
     */
    private PopupWindow latestPopup() {
        return shadowOf(mActivity.getApplication()).getLatestPopupWindow();
    }

    /**
     * Rows are children of popup_view_cont in order, so any separators or dividers take index
     * slots as well.
     */
    private static View menuItem(PopupWindow popup, int index) {
        return ((LinearLayout) popup.getContentView().findViewById(R.id.popup_view_cont)).getChildAt(index);
    }

    @Test
    public void bottomBarShowsVisibleButtonsAndItsMenu() {
        BottomBar bar = new BottomBar(mActivity);
        mRoot.addView(bar);
        BottomBar.ButtonInfo hidden = new BottomBar.ButtonInfo(R.drawable.th_ic_vector_more, v -> mEvents.add("hidden"));
        // A button marked invisible is left out of the bar, which is why only one child is
        // expected below.
        hidden.visible = false;
        bar.getConfigure()
                .setBarButtons(Arrays.asList(
                        new BottomBar.ButtonInfo(R.drawable.th_ic_vector_checked, v -> mEvents.add("bar")), hidden))
                .setMenuButtons(Arrays.asList(
                        new BottomBar.ButtonInfo(R.drawable.th_ic_vector_checked, R.string.ok, v -> mEvents.add("menu ok"))))
                .showMenuEntrance()
                .apply();

        LinearLayout buttons = bar.findViewById(R.id.ll_bar_buttons);
        assertEquals(1, buttons.getChildCount());
        buttons.getChildAt(0).performClick();
        // The menu entrance button opens the popup that holds the menu buttons.
        bar.findViewById(R.id.btn_menu_entrance).performClick();
        PopupWindow popup = latestPopup();
        View item = menuItem(popup, 0);
        assertEquals(mActivity.getString(R.string.ok), ((TextView) item.findViewById(R.id.tv_menu_item_name)).getText().toString());
        item.performClick();
        // Tapping a menu item must close the popup as well as run the item's listener.
        assertFalse(popup.isShowing());
        assertEquals(Arrays.asList("bar", "menu ok"), mEvents);
    }

    @Test
    public void navMenuReportsTheMenuIdOfItemsOnly() {
        NavMenuList list = new NavMenuList(mActivity);
        mRoot.addView(list);
        list.getConfigure()
                .addMenuItem(11, R.drawable.th_ic_vector_checked, "First")
                .addSeparator()
                .addMenuItem(12, R.drawable.th_ic_vector_more, R.string.more)
                .setNavMenuListListener(menuId -> mEvents.add("menu " + menuId))
                .apply();
        list.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);

        assertEquals(3, list.getChildCount());
        assertEquals("First", ((TextView) list.getChildAt(0).findViewById(R.id.th_tv_title)).getText().toString());
        // Clicking the separator must report nothing, which leaves "menu 12" as the only event.
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList("menu 12"), mEvents);
    }

    @Test
    public void popupMenuReportsTheClickedItem() {
        View anchor = new View(mActivity);
        mRoot.addView(anchor);
        // Runs the pending main-looper work so the anchor has been attached before the menu is
        // shown on it.
        shadowOf(Looper.getMainLooper()).idle();
        ThinkPopupMenu.ThinkMenuItem share = new ThinkPopupMenu.ThinkMenuItem(2, "Share");
        new ThinkPopupMenu(mActivity, anchor)
                .setUseSystemPopupMenu(false)
                .setData(Arrays.asList(new ThinkPopupMenu.ThinkMenuItem(1, "Copy"), share))
                .setOnThinkMenuItemClickListener(item -> mEvents.add("item " + item.itemId))
                .setCallback(() -> mEvents.add("dismissed"))
                .show();

        PopupWindow popup = latestPopup();
        // Items are separated by dividers: Copy, divider, Share.
        menuItem(popup, 2).performClick();
        assertFalse(popup.isShowing());
        // The item's listener fires before the dismiss callback.
        assertEquals(Arrays.asList("item 2", "dismissed"), mEvents);
    }
}
