/*
 * Drives TitleBar through its builder-style configure calls and its modes inside a live activity.
 * Button listeners log the button's name and its index in the full list, and the other listeners
 * log mode switches and search text. Each test ends by comparing the event list, so callback order
 * matters. Overflow buttons open a PopupWindow whose rows sit in popup_view_cont, as in the other
 * menu tests.
 */
package com.welvelix.common.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {
    /**
     * A fresh activity and TitleBar are built for each test, and the title bar is the whole
     * content view.
     */
    private FragmentActivity mActivity;
    private TitleBar mTitleBar;
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mTitleBar = new TitleBar(mActivity);
        mActivity.setContentView(mTitleBar);
    }

    /**
     * Every button built here shares one icon, and its listener records the name with the index
     * passed to it, for example "c 2".
     */
    private TitleBar.TitleButtonInfo button(String name) {
        return new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.th_ic_vector_checked),
                new TitleBar.NameResHolder(name), (v, info, index) -> mEvents.add(name + " " + index));
    }

    @Test
    public void viewModeShowsBackButtonTitleAndButtonsWithOverflow() {
        mTitleBar.getConfigure()
                .setTitleText(TitleBar.TitleMode.View, "Title")
                .showBackButton(v -> mEvents.add("back"))
                .addRightViewButton(button("a"))
                .addRightViewButton(button("b"))
                .addRightViewButton(button("c"))
                .apply();

        assertEquals("Title", ((TextView) mTitleBar.findViewById(R.id.th_tv_title)).getText().toString());
        // Tapping the left button fires the listener given to showBackButton and logs "back".
        mTitleBar.findViewById(R.id.th_btn_title_left_button).performClick();

        // Two slots and three buttons: one button in the bar, the rest behind the overflow button.
        ViewGroup container = mTitleBar.findViewById(R.id.mode_view).findViewById(R.id.ll_right_button_container);
        // The container holds button a and the overflow button, so b and c are reached only
        // through the popup.
        assertEquals(2, container.getChildCount());
        container.getChildAt(0).findViewById(R.id.ib_right_button).performClick();
        // Child 1 is the overflow button, and tapping it opens the popup that lists b and c.
        container.getChildAt(1).findViewById(R.id.ib_right_button).performClick();

        PopupWindow popup = shadowOf(mActivity.getApplication()).getLatestPopupWindow();
        LinearLayout items = popup.getContentView().findViewById(R.id.popup_view_cont);
        assertEquals(2, items.getChildCount());
        // Popup row 1 is c, and it reports index 2, its position among all three buttons rather
        // than its row in the popup.
        items.getChildAt(1).performClick();

        // b is never tapped, so no "b 1" event appears.
        assertEquals(List.of("back", "a 0", "c 2"), mEvents);
    }

    @Test
    public void buttonsMadeWithAnIdAreFoundByItAndShowTheirHighlight() {
        // The three buttons use three constructor forms and ids 1 to 3, and only the first passes
        // true for the highlight flag.
        TitleBar.TitleButtonInfo[] buttons = {
                new TitleBar.TitleButtonInfo(1, R.drawable.th_ic_vector_checked, R.string.ok, true, null),
                new TitleBar.TitleButtonInfo(2, R.drawable.th_ic_vector_checked, R.string.ok, null),
                new TitleBar.TitleButtonInfo(3, R.drawable.th_ic_vector_checked, R.string.ok, TitleBar.TitleButtonPosition.Auto, false, null, null)};
        // With three slots in View mode, all three buttons get their own place in the bar.
        mTitleBar.getConfigure().setRightButtonCount(TitleBar.TitleMode.View, 3).setViewButtons(List.of(buttons)).apply();

        for (int i = 0; i < buttons.length; i++) {
            // Lookup by id must return the very object that was passed in, not a copy.
            assertSame(buttons[i], mTitleBar.getTitleButtonById(i + 1));
        }
        ViewGroup container = mTitleBar.findViewById(R.id.mode_view).findViewById(R.id.ll_right_button_container);
        // The first button, the one built with the highlight flag, shows its highlight dot.
        assertEquals(View.VISIBLE, container.getChildAt(0).findViewById(R.id.iv_highlight_dot).getVisibility());
    }

    @Test
    public void editModeOverflowMenuHoldsTheButtonsBeyondItsOwnSlots() {
        // The slot count is raised only for View mode, so Edit mode keeps its own count, and the
        // three edit buttons overflow into two popup rows.
        mTitleBar.getConfigure()
                .setRightButtonCount(TitleBar.TitleMode.View, 3)
                .addRightEditButton(button("a"))
                .addRightEditButton(button("b"))
                .addRightEditButton(button("c"))
                .apply();
        mTitleBar.switchMode(TitleBar.TitleMode.Edit);

        // The overflow popup is opened directly instead of by tapping the overflow button.
        mTitleBar.showPopupMenu();
        PopupWindow popup = shadowOf(mActivity.getApplication()).getLatestPopupWindow();
        assertEquals(2, ((LinearLayout) popup.getContentView().findViewById(R.id.popup_view_cont)).getChildCount());
        // Closed by a tap outside or Back, it opens again.
        popup.dismiss();
        // A second call after a dismiss must show a popup again rather than treat the menu as
        // still open.
        mTitleBar.showPopupMenu();
        assertTrue(shadowOf(mActivity.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void searchAndEditModesSwitchAndReturn() {
        mTitleBar.getConfigure()
                .setTitleText(TitleBar.TitleMode.View, "Title")
                .setTitleText(TitleBar.TitleMode.Edit, "2 selected")
                .setModeChangedListener((src, dest) -> mEvents.add(src + ">" + dest))
                .setSearchTextChangedListener(new TitleBar.SearchTextListener() {
                    @Override
                    public void onStartSearch(String text) {
                    }

                    @Override
                    public void onSearchTextChanged(String text) {
                        mEvents.add("text " + text);
                    }
                })
                .apply();

        // Entering Search shows the mode_search view and reports "View>Search".
        mTitleBar.switchMode(TitleBar.TitleMode.Search);
        View search = mTitleBar.findViewById(R.id.mode_search);
        assertEquals(View.VISIBLE, search.getVisibility());
        ((EditText) search.findViewById(R.id.th_et_search)).setText("rain");
        // The exit button leaves Search, hides its view and reports "Search>View".
        search.findViewById(R.id.th_btn_exit).performClick();
        assertEquals(View.GONE, search.getVisibility());

        mTitleBar.switchMode(TitleBar.TitleMode.Edit);
        View edit = mTitleBar.findViewById(R.id.mode_edit);
        // Edit mode shows its own title text, the one given for TitleMode.Edit.
        assertEquals("2 selected", ((TextView) edit.findViewById(R.id.th_tv_title)).getText().toString());
        View close = edit.findViewById(R.id.th_btn_title_left_button);
        assertNotNull(close);
        // The left button in edit mode closes Edit and goes back to View, reporting "Edit>View".
        close.performClick();
        assertEquals(TitleBar.TitleMode.View, mTitleBar.getTitleMode());

        assertEquals(List.of("View>Search", "text rain", "Search>View", "View>Edit", "Edit>View"), mEvents);
    }
}
