package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A view displays toggle button as well as title in one line.
 * User can set a {@link OnToggleButtonClickListener} to receive clicks on a toggle button.
 */
public class ThinkListItemViewToggle extends ThinkListItemView {

    public interface OnCommentClickListener {
        void onCommentClicked(View v, int position, int id);
    }

    public interface OnToggleButtonClickListener {
        /**
         * Called before the toggle button switches status.
         *
         * @param view     The view in a list.
         * @param position The position of the view in the list.
         * @param id       ID of view item.
         * @param turnOn   true if the toggle button is turned on, otherwise false.
         * @return true if allow the toggle button to switch, otherwise false.
         */
        boolean beforeToggleButtonSwitched(View view, int position, int id, boolean turnOn);

        /**
         * Called after the toggle button has switched status.
         *
         * @param view     The view in a list.
         * @param position The position of the view in the list.
         * @param id       ID of view item.
         * @param turnOn   true if the toggle button is turned on after the switch, otherwise false.
         */
        void afterToggleButtonSwitched(View view, int position, int id, boolean turnOn);
    }

    private String mTitle;
    private OnToggleButtonClickListener mToggleButtonClickListener;
    private OnCommentClickListener mCommentClickListener;
    private TextView mTitleTextView;
    private ThinkToggleButton mToggleButton;

    public ThinkListItemViewToggle(Context context) {
        this(context, -1, null, false);
    }

    /**
     * @param type     type of this list item view.
     * @param title    Name which is shown beside the toggle button.
     * @param turnOn   Initial status of the toggle button, on or off.
     */
    public ThinkListItemViewToggle(Context context, int type, String title, boolean turnOn) {
        // The layout is already inflated by the super constructor here, since the views below are
        // looked up right after it.
        super(context, type);

        mTitle = title;
        mTitleTextView = findViewById(R.id.th_tv_list_item_text);
        mToggleButton = findViewById(R.id.th_toggle_button);
        // The click goes to this view's onClick, which decides whether the switch happens.
        mToggleButton.setOnClickListener(this);
        if (turnOn) {
            // No animation for the initial state; no listener is set yet, so no callback fires.
            mToggleButton.turnOn(false);
        } else {
            mToggleButton.turnOff(false);
        }
    }

    @Override
    protected boolean isWholeViewClickable() {
        return false;
    }

    @Override
    protected int getLayout() {
        return R.layout.th_thinklist_item_view_text_toggle;
    }

    @Override
    protected void initData() {
        super.initData();

        mTitleTextView.setText(mTitle);
    }

    public void setTitleTextColor(int color) {
        mTitleTextView.setTextColor(color);
    }

    public void setToggleButtonClickListener(OnToggleButtonClickListener listener) {
        mToggleButtonClickListener = listener;
    }

    public void setCommentClickListener(OnCommentClickListener listener) {
        mCommentClickListener = listener;
        if (mCommentClickListener != null) {
            // mCommentTextView comes from the parent class; with a null listener the click handler
            // is removed.
            mCommentTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCommentClickListener.onCommentClicked(ThinkListItemViewToggle.this, getPosition(), getId());
                }
            });
        } else {
            mCommentTextView.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View view) {
        // The button listener is attached only on a user click, so afterToggleButtonSwitched fires
        // only after user switches; setToggleButtonStatus detaches it again.
        mToggleButton.setThinkToggleButtonListener(mToggleButtonListener);

        if (mToggleButtonClickListener == null) {
            if (mToggleButton.isTurnedOn()) {
                mToggleButton.turnOff(true);
            } else {
                mToggleButton.turnOn(true);
            }
        } else {
            // turnOn is the state before the switch, not the target state.
            boolean continued = mToggleButtonClickListener
                    .beforeToggleButtonSwitched(view, getPosition(), getId(), mToggleButton.isTurnedOn());
            // Returning false leaves the button unchanged, and afterToggleButtonSwitched is not
            // called.
            if (continued) {
                if (mToggleButton.isTurnedOn()) {
                    mToggleButton.turnOff(true);
                } else {
                    mToggleButton.turnOn(true);
                }
            }
        }
    }

    /**
     * The toggle button listener will be called only when the toggle button has been switched by
     * the user.
     */
    private ThinkToggleButton.ThinkToggleButtonListener mToggleButtonListener
            = new ThinkToggleButton.ThinkToggleButtonListener() {
        // Fires when an animated switch ends, so the position passed is read at that time.
        @Override
        public void onStatusChanged(ThinkToggleButton toggleButton, boolean isTurnedOn) {
            if (mToggleButtonClickListener != null) {
                mToggleButtonClickListener.afterToggleButtonSwitched(toggleButton, getPosition(), getId(), isTurnedOn);
            }
        }
    };

    /**
     * Get status of toggle button.
     *
     * @return true if the toggle button is turned on, otherwise false.
     */
    public boolean getToggleButtonStatus() {
        return mToggleButton.isTurnedOn();
    }

    /**
     * Reset status of toggle button. WON'T call {@link OnToggleButtonClickListener}
     *
     * @param isOn true if want to turn on the toggle button, otherwise false.
     */
    public void setToggleButtonStatus(boolean isOn) {
        // Detached first so a programmatic change does not report to afterToggleButtonSwitched; it
        // stays detached until the next user click.
        mToggleButton.setThinkToggleButtonListener(null);

        // Same state: nothing to do, but the listener is still detached above.
        if (isOn == mToggleButton.isTurnedOn()) {
            return;
        }

        // update status
        if (isOn) {
            mToggleButton.turnOn(false);
        } else {
            mToggleButton.turnOff(false);
        }
    }

}
