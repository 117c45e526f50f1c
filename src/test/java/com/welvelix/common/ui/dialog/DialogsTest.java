/*
 * Robolectric tests for the dialog helpers: ThinkDialogFragment.Builder for message and list
 * dialogs, ProgressDialogFragment for progress with a delayed result and a confirmed cancel, and
 * WhatIsNewDialogFragment. Each test runs against a fresh Host activity. Dialog callbacks append
 * strings to mEvents, so the recorded order shows the order of the callbacks. The main looper is
 * drained after showing or clicking because fragment transactions and dismissals are posted, not
 * run at once.
 */
package com.welvelix.common.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.ProgressState;
import com.welvelix.common.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Implements the what's-new callback so the fragment can report its dismissal to the activity.
     * The flag records that report.
     */
    public static class Host extends FragmentActivity implements WhatIsNewDialogFragment.WhatIsNewDialogCallback {
        boolean whatIsNewDismissed;

        @Override
        public void onWhatIsNewDialogDismiss() {
            whatIsNewDismissed = true;
        }
    }

    private Host mActivity;
    /**
     * Shared by the lambdas and Listener. JUnit creates a new test instance per test, so each test
     * starts with an empty list.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Host.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gets the row view from the adapter and passes it to performItemClick, which calls the list's
     * item click listener without the list being laid out.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    @Test
    public void alertDialogShowsTitleAndMessage() {
        AlertDialog dialog = new ThinkDialogFragment.Builder(mActivity)
                .setTitle("Title").setMessage("Message").setPositiveButton(R.string.ok, null).create();
        dialog.show();
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        TextView message = dialog.findViewById(R.id.tv_message);
        assertEquals("Message", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
        // A plain message dialog hides the list.
        assertEquals(View.GONE, dialog.findViewById(R.id.lv_list).getVisibility());
        assertEquals(mActivity.getString(R.string.ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void listSingleAndMultipleChoiceReportClicks() {
        AlertDialog list = new ThinkDialogFragment.Builder(mActivity)
                .setItems(new CharSequence[]{"a", "b"}, (d, which) -> mEvents.add("item " + which)).create();
        list.show();
        click(list.findViewById(R.id.lv_list), 1);
        // A plain item list closes as soon as an item is clicked.
        assertFalse(list.isShowing());

        AlertDialog single = new ThinkDialogFragment.Builder(mActivity)
                .setSingleChoiceItems(new CharSequence[]{"a", "b"}, 0, (d, which) -> mEvents.add("single " + which)).create();
        single.show();
        ListView singleList = single.findViewById(R.id.lv_list);
        click(singleList, 1);
        // Unlike the plain list, the single-choice dialog stays open after a click.
        assertTrue(single.isShowing());
        ThinkDialogFragment.ListItemData first = (ThinkDialogFragment.ListItemData) singleList.getAdapter().getItem(0);
        // Clicking row 1 cleared the selected flag of row 0, which was the initial choice.
        assertFalse(first.selected);

        AlertDialog multiple = new ThinkDialogFragment.Builder(mActivity)
                .setMultipleChoiceItems(new CharSequence[]{"a", "b"}, new boolean[]{true, false},
                        (d, which, checked) -> mEvents.add("multi " + which + " " + checked)).create();
        multiple.show();
        click(multiple.findViewById(R.id.lv_list), 0);
        // Row 0 starts checked, so its click reports false; row 1 starts unchecked, so its click
        // reports true.
        click(multiple.findViewById(R.id.lv_list), 1);

        assertEquals(List.of("item 1", "single 1", "multi 0 false", "multi 1 true"), mEvents);
    }

    /**
     * A non-static inner class so its callbacks can append to mEvents. The link button callback
     * records nothing.
     */
    private class Listener implements ProgressDialogFragment.ProgressDialogListener {
        @Override
        public String getId() {
            return "listener";
        }

        @Override
        public void onProgressCancelButtonClick(ProgressDialogFragment dialogFragment) {
            mEvents.add("cancel");
        }

        @Override
        public void onProgressDoneButtonClick(ProgressDialogFragment dialogFragment) {
            mEvents.add("done");
        }

        @Override
        public void onProgressLinkButtonClick(ProgressDialogFragment dialogFragment, String tag) {
        }

        @Override
        public void onProgressDismiss(ProgressDialogFragment dialogFragment) {
            mEvents.add("dismiss");
        }
    }

    private ProgressDialogFragment showProgress(long max) {
        ProgressDialogFragment fragment = new ProgressDialogFragment.Builder(mActivity)
                .setMessage("Working").setMax(max).setCancelable(true).setListener(new Listener()).create("task");
        // The looper is drained after showSafely so the fragment's dialog exists before getDialog
        // is called.
        fragment.showSafely(mActivity, "progress");
        idle();
        return fragment;
    }

    @Test
    public void progressDialogGoesFromProgressToResult() {
        ProgressDialogFragment fragment = showProgress(8);
        Dialog dialog = fragment.getDialog();
        fragment.setProgress(3);
        // 3 of 8 is 37.5 percent, and it is shown as "37%", so the fraction is cut off, not
        // rounded.
        assertEquals("37%", ((TextView) dialog.findViewById(R.id.tv_percentage)).getText().toString());
        // Beside the percentage the dialog shows the raw progress over the max.
        assertEquals("3/8", ((TextView) dialog.findViewById(R.id.tv_progress_value)).getText().toString());

        // The progress stays on screen for at least minDurationBeforeShowResult (1500 ms).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        fragment.setResultMessage("Failed", ProgressState.FAILED);
        idle();
        // Only 100 ms have passed since showing, so the message still reads "Working" and the
        // result is held back.
        assertEquals("Working", fragment.getMessage());
        // Another 1500 ms brings the total to 1600 ms, past the minimum, so the held result is now
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("Failed", fragment.getMessage());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_result).getVisibility());
        // Once a result is shown, the cancel button is hidden and the done button takes its place.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        dialog.findViewById(R.id.btn_done).performClick();
        idle();
        // The dialog reports its dismissal before the done click.
        assertEquals(List.of("dismiss", "done"), mEvents);
    }

    @Test
    public void cancelAsksForConfirmationFirst() {
        ProgressDialogFragment fragment = showProgress(0);
        fragment.getDialog().findViewById(R.id.btn_cancel).performClick();
        // The latest dialog is the confirmation, not the progress dialog underneath it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The first click only asks; nothing is cancelled until the confirmation is accepted.
        assertFalse(fragment.isCancelled());

        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(fragment.isCancelled());
        // After confirming, the list holds only the cancel event.
        assertEquals(List.of("cancel"), mEvents);
    }

    @Test
    public void whatIsNewListsTheNewsAndTellsTheHostOnDismiss() {
        // Passes an image resource and two lines of news.
        WhatIsNewDialogFragment fragment = WhatIsNewDialogFragment.newInstance(R.drawable.th_ic_vector_success, new String[]{"One", "Two"});
        fragment.showSafely(mActivity, "what_is_new");
        idle();
        Dialog dialog = fragment.getDialog();
        ListView news = dialog.findViewById(R.id.th_lv_what_is_new);
        assertEquals(mActivity.getString(R.string.th_dialog_what_is_new_title, "4.2.12"),
                ((TextView) ((View) news.getParent()).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, news.getAdapter().getCount());
        // The image view is shown because a drawable was passed.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_image_title).getVisibility());

        fragment.dismiss();
        idle();
        // Dismissing the fragment reports to the Host through WhatIsNewDialogCallback.
        assertTrue(mActivity.whatIsNewDismissed);
    }
}
