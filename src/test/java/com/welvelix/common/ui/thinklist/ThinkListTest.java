/*
 * Robolectric tests for the ThinkList views. A ThinkList fed by a ThinkListAdapter holds one child
 * per ThinkListItem. The tests check how each item kind binds its text, where dividers go, how
 * clicks are reported, single selection, toggles that ask before switching, and row removal in
 * EditableThinkListAdapter. Items are views themselves, so the tests call performClick and
 * findViewById on them directly. mEvents records the callbacks in the order they fire.
 */
package com.welvelix.common.ui.thinklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThinkListTest {
    private Context mContext;
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        // Items inflate their layouts from this activity context.
        mContext = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEachItemKindAndReportsClicks() {
        ThinkListItemViewText textItem = new ThinkListItemViewText(mContext, 1, "Text");
        // The listener gets the item's list position and its id, so this text item at position 0
        // with id 1 records "click 0 1".
        textItem.setThinkItemClickListener((v, position, id) -> mEvents.add("click " + position + " " + id));
        ThinkListItemViewButton buttonItem = new ThinkListItemViewButton(mContext, 2, "Title", "Go");
        buttonItem.setButtonClickListener((v, position, id) -> mEvents.add("button " + position + " " + id));
        ThinkListItemViewOperation operationItem = new ThinkListItemViewOperation(mContext, 3, "Operation");
        operationItem.setValue("On");
        List<ThinkListItem> items = new ArrayList<>();
        items.add(textItem);
        items.add(buttonItem);
        items.add(operationItem);
        items.add(new ThinkListItemViewTextKeyValue(mContext, 4, "Key", "Value"));
        items.add(new ThinkListItemViewPromptText(mContext, 5, "Prompt", "Content"));

        ThinkList list = new ThinkList(mContext);
        list.setAdapter(new ThinkListAdapter(items));

        // setAdapter adds all five items as direct children of the list.
        assertEquals(5, list.getChildCount());
        assertEquals("Text", text(list.getChildAt(0), R.id.th_tv_list_item_text));
        assertEquals("Go", text(list.getChildAt(1), R.id.th_btn_list));
        assertEquals("On", text(list.getChildAt(2), R.id.th_tv_list_item_value));
        assertEquals("Value", text(list.getChildAt(3), R.id.th_tv_list_item_text_value));
        assertEquals("Content", text(list.getChildAt(4), R.id.th_tv_list_item_text));
        // Every item but the last gets a divider as its last child.
        ViewGroup first = (ViewGroup) list.getChildAt(0);
        // Item 0 is not the last item, so its last child, the divider, is visible.
        assertEquals(View.VISIBLE, first.getChildAt(first.getChildCount() - 1).getVisibility());
        // The last item gets no divider, leaving its single content child.
        assertEquals(1, ((ViewGroup) list.getChildAt(4)).getChildCount());

        textItem.performClick();
        buttonItem.findViewById(R.id.th_btn_list).performClick();
        // The button item sits at position 1 with id 2, and only its button's click is reported
        // through the button listener.
        assertEquals(List.of("click 0 1", "button 1 2"), mEvents);
    }

    @Test
    public void singleSelectionMarksOnlyTheSelectedItem() {
        List<ThinkListItem> items = new ArrayList<>();
        items.add(new ThinkListItemViewSelection(mContext, 1, "One"));
        items.add(new ThinkListItemViewSelection(mContext, 2, "Two"));
        // Row 0 starts as the selected one.
        SingleSelectionThinkListAdapter adapter = new SingleSelectionThinkListAdapter(items, 0);
        ThinkList list = new ThinkList(mContext);
        list.setAdapter(adapter);

        adapter.selectPosition(1);
        // Moving the selection hides the old check mark as INVISIBLE, not GONE, and shows the new
        // one.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.th_iv_checked).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.th_iv_checked).getVisibility());
    }

    @Test
    public void toggleAsksBeforeSwitchingAndReportsAfter() {
        ThinkListItemViewToggle toggle = new ThinkListItemViewToggle(mContext, 7, "Alerts", false);
        // An array lets the anonymous listener read a decision the test changes later, since
        // captured locals must be effectively final.
        final boolean[] allow = {false};
        toggle.setToggleButtonClickListener(new ThinkListItemViewToggle.OnToggleButtonClickListener() {
            @Override
            public boolean beforeToggleButtonSwitched(View view, int position, int id, boolean turnOn) {
                mEvents.add("before " + turnOn);
                // Returning false vetoes the switch and skips the after callback.
                return allow[0];
            }

            @Override
            public void afterToggleButtonSwitched(View view, int position, int id, boolean turnOn) {
                mEvents.add("after " + turnOn);
            }
        });
        ThinkList list = new ThinkList(mContext);
        ThinkListAdapter adapter = new ThinkListAdapter();
        adapter.addItem(toggle);
        list.setAdapter(adapter);
        View button = toggle.findViewById(R.id.th_toggle_button);

        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The veto kept the toggle off, and only a "before" event was recorded.
        assertFalse(toggle.getToggleButtonStatus());

        allow[0] = true;
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Now allowed, the click switches the toggle on and records "after true".
        assertTrue(toggle.getToggleButtonStatus());

        // A change from code is not reported.
        toggle.setToggleButtonStatus(false);
        assertFalse(toggle.getToggleButtonStatus());
        // Two asks and one report: the vetoed click, the allowed click, then its after callback;
        // setToggleButtonStatus adds nothing.
        assertEquals(List.of("before false", "before false", "after true"), mEvents);
    }

    /** A text row: the library offers only the abstract input item. */
    private static class InputItem extends ThinkListItemInput {
        InputItem(Context context, String value) {
            // Passes "hint" and the row's starting text to the input item.
            super(context, "hint", value);
        }

        @Override
        public void addView(View child, ViewGroup.LayoutParams params) {
            // Each call through this two-argument overload also appends a Button with the
            // btn_cancel id, which getRemoveButtonId names. The three-argument super call does not
            // come back into this override.
            super.addView(child, params);
            Button remove = new Button(getContext());
            remove.setId(R.id.btn_cancel);
            super.addView(remove, -1, new ViewGroup.LayoutParams(10, 10));
        }

        @Override
        protected int getLayout() {
            // The prompt dialog layout is used as the row, so it must contain the et_value field
            // that getEditTextId names.
            return R.layout.dialog_prompt;
        }

        @Override
        protected int getRemoveButtonId() {
            return R.id.btn_cancel;
        }

        @Override
        protected int getEditTextId() {
            return R.id.et_value;
        }
    }

    @Test
    public void editableAdapterRemovesTheRowWhoseButtonIsClicked() {
        List<ThinkListItem> items = new ArrayList<>();
        items.add(new InputItem(mContext, "a"));
        items.add(new InputItem(mContext, "b"));
        items.add(new InputItem(mContext, "c"));
        EditableThinkListAdapter adapter = new EditableThinkListAdapter(items);
        ThinkList list = new ThinkList(mContext);
        list.setAdapter(adapter);
        // The last row is the one being typed into, so it has no remove button.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.btn_cancel).getVisibility());

        // Removing row "a" shifts "b" to position 0. The row now in front shows its button again,
        // and the new last row hides its button.
        list.getChildAt(0).findViewById(R.id.btn_cancel).performClick();
        assertEquals(2, list.getChildCount());
        assertEquals("b", ((InputItem) list.getChildAt(0)).getText());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.btn_cancel).getVisibility());
    }
}
