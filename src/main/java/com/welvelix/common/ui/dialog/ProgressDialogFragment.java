/*
 * Shows a progress dialog for one background task, identified by its taskId: a circular bar, a
 * percentage, a "progress/max" count, a message, an optional sub message and an optional clickable
 * link line. It then switches to a result view with a status icon and a Done button. Settings
 * travel in a Parcelable Parameter that Builder.create puts into the fragment arguments, and
 * onCreateView reads them back from the arguments or from saved state before binding the views.
 * Events go to a ProgressDialogListener. After recreation, a hosting activity that implements
 * ProgressDialogBinder hands back the listener by id, and the dialog closes itself if the task is
 * no longer running.
 */
package com.welvelix.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ui.ProgressState;
import com.welvelix.common.ui.R;
import com.welvelix.common.ui.UiResourceUtils;
import com.welvelix.common.ui.view.CircularProgressBar;

public class ProgressDialogFragment extends ThinkDialogFragment {

    /**
     * Key for the Parameter in both the fragment arguments (buildArgs) and the saved instance
     * state.
     */
    private static final String BUNDLE_KEY_PARAMETER = "parameter";

    /**
     * Saved-state key for the listener id, which rebindTaskAndListener uses to fetch a new
     * listener from the activity.
     */
    private static final String BUNDLE_KEY_LISTENER_ID = "listener_id";

    private static final String BUNDLE_KEY_SHOW_RESULT = "is_result_view";

    /**
     * The state is stored as ProgressState.getValue() and read back with ProgressState.valueOf.
     */
    private static final String BUNDLE_KEY_DIALOG_STATE = "dialog_state";

    private CircularProgressBar mCircularProgressBar;

    private TextView mProgressValueTextView;

    private TextView mPercentageTextView;

    private TextView mMessageTextView;

    private TextView mSubMessageTextView;
    /**
     * Cached so that a call to setSubMessageLines made before the view exists is applied in
     * onCreateView; 0 means no line limit is applied here.
     */
    private int mSubMessageLines;

    private Button mCancelButton;
    private Button mDoneButton;
    private Button mSecondButton;
    private FrameLayout mExtendAreaTop;
    private FrameLayout mExtendAreaBottom;
    private ImageView mResultStatusImageView;
    private TextView mLinkButtonTextView;
    /**
     * Set by cancel() and only read through isCancelled.
     */
    private boolean mIsCancelled;

    private ProgressDialogListener mProgressDialogListener;
    /**
     * Taken from listener.getId() and saved, because the listener object itself is not kept across
     * recreation.
     */
    private String mListenerId;

    private Parameter mParameter;
    /**
     * Yes/No confirmation opened by the Cancel button; onDismiss closes it together with this
     * dialog.
     */
    private AlertDialog mConfirmDialog;
    /**
     * True once the result view is shown; it is saved so a recreated dialog shows the result
     * again, and it makes cancel() report Done instead of Cancel.
     */
    private boolean mShowResult;
    @Nullable
    private SecondButtonInfo mSecondButtonInfo;
    private ProgressState mDialogState = ProgressState.SUCCESS;
    /**
     * elapsedRealtime taken in onCreateView; setResultMessage measures the minimum display time
     * from it.
     */
    private long mDialogShowTime;

    /**
     * Applies only when Parameter.cancelable is true: Button shows the Cancel button and blocks
     * system cancel, BackKey allows system cancel only, and ButtonAndBackKey allows both.
     */
    private enum CancelType {
        Button, BackKey, ButtonAndBackKey
    }

    /**
     * The parcel constructor must read fields in exactly the order writeToParcel writes them;
     * cancelType travels as its ordinal, so reordering CancelType constants changes how stored
     * values read back.
     */
    protected static class Parameter implements Parcelable {

        public String taskId;
        public String message;
        public long progress = 0;
        public long max = 0;
        public boolean cancelable = false;
        public CancelType cancelType = CancelType.Button;
        public boolean indeterminateOnly = true;
        public boolean autoIndeterminateOnly = true;
        public boolean hideProgressValue = false;
        public String linkButtonText;
        public String linkButtonTag;
        public boolean keepScreenOn = false;
        /**
         * Milliseconds that must pass between view creation and the result view; 0 or less shows
         * the result at once.
         */
        public long minDurationBeforeShowResult = 1500;
        /**
         * -1 keeps the bar's own colour; any other value is passed to setProgressColor in
         * onCreateView.
         */
        public int progressColor = -1;

        protected Parameter() {
        }

        protected Parameter(Parcel in) {
            taskId = in.readString();
            message = in.readString();
            progress = in.readLong();
            max = in.readLong();
            // Booleans travel as single bytes, where any non-zero value reads as true.
            cancelable = in.readByte() != 0;
            cancelType = CancelType.values()[in.readInt()];
            indeterminateOnly = in.readByte() != 0;
            hideProgressValue = in.readByte() != 0;
            linkButtonText = in.readString();
            linkButtonTag = in.readString();
            keepScreenOn = in.readByte() != 0;
            minDurationBeforeShowResult = in.readLong();
            progressColor = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(taskId);
            dest.writeString(message);
            dest.writeLong(progress);
            dest.writeLong(max);
            dest.writeByte((byte) (cancelable ? 1 : 0));
            dest.writeInt(cancelType.ordinal());
            dest.writeByte((byte) (indeterminateOnly ? 1 : 0));
            dest.writeByte((byte) (hideProgressValue ? 1 : 0));
            dest.writeString(linkButtonText);
            dest.writeString(linkButtonTag);
            dest.writeByte((byte) (keepScreenOn ? 1 : 0));
            dest.writeLong(minDurationBeforeShowResult);
            dest.writeInt(progressColor);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Parameter> CREATOR = new Creator<Parameter>() {
            @Override
            public Parameter createFromParcel(Parcel in) {
                return new Parameter(in);
            }

            @Override
            public Parameter[] newArray(int size) {
                return new Parameter[size];
            }
        };
    }

    /**
     * The click listener is set directly on the button, so a click does not dismiss the dialog by
     * itself.
     */
    public static class SecondButtonInfo {
        public String buttonText;
        public View.OnClickListener onClickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The open confirmation is closed first so it is not left above the activity after the
        // progress dialog is gone.
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        if (mProgressDialogListener != null) {
            mProgressDialogListener.onProgressDismiss(this);
        }
        super.onDismiss(dialog);
    }

    /**
     * Needs the view to exist, since mParameter and the bar are only set in onCreateView; it
     * stores the value and redraws the percentage and count.
     */
    public void setProgress(long progress) {
        mParameter.progress = progress;
        refreshProgressValue();
    }

    public void setSubMessage(String message) {
        // Null or empty hides the line; the text is not stored in Parameter, so a recreated dialog
        // starts with it hidden.
        if (TextUtils.isEmpty(message)) {
            mSubMessageTextView.setVisibility(View.GONE);
        } else {
            mSubMessageTextView.setVisibility(View.VISIBLE);
            mSubMessageTextView.setText(message);
        }
    }

    /**
     * Works before or after view creation: the value is stored, and applied now if the text view
     * exists, otherwise in onCreateView; overflow is cut with a trailing ellipsis.
     */
    public void setSubMessageLines(int lines) {
        mSubMessageLines = lines;
        if (mSubMessageTextView != null) {
            mSubMessageTextView.setLines(lines);
            mSubMessageTextView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Only toggles visibility; the text comes from setLinkButton or the builder.
     */
    public void showLinkButton() {
        mLinkButtonTextView.setVisibility(View.VISIBLE);
    }
    public void hideLinkButton() {
        mLinkButtonTextView.setVisibility(View.GONE);
    }
    public void setLinkButton(String linkButtonMessage, String linkButtonTag) {
        // Stored in Parameter so the link is rebuilt from saved state after recreation.
        mParameter.linkButtonText = linkButtonMessage;
        mParameter.linkButtonTag = linkButtonTag;

        doSetLinkButton();
    }

    private void doSetLinkButton() {
        // LinkMovementMethod is what delivers taps on a ClickableSpan; without it onClick never
        // fires.
        mLinkButtonTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mLinkButtonTextView.setClickable(true);
        SpannableString ss = new SpannableString(mParameter.linkButtonText);
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mProgressDialogListener != null) {
                    // Reports the stored tag, so one listener can tell several link purposes
                    // apart.
                    mProgressDialogListener.onProgressLinkButtonClick(ProgressDialogFragment.this, mParameter.linkButtonTag);
                }
                Selection.setSelection(ss, 0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link colour is looked up on every draw through UiResourceUtils, with the
                // attribute colorThSecondary and th_clickable_span as arguments.
                Context context = getContext();
                ds.setColor(ContextCompat.getColor(context,
                        UiResourceUtils.getColorResIdOfAttr(context, R.attr.colorThSecondary, R.color.th_clickable_span)));
            }
        };
        // The span covers the whole text, so a tap anywhere on it counts as a link click.
        ss.setSpan(cs, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mLinkButtonTextView.setText(ss);
        // A transparent highlight keeps a tap from leaving a coloured press background.
        mLinkButtonTextView.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
    }

    /**
     * In auto mode the mode is derived again on each call: max of 1 or less spins. With max 200
     * and progress 50, 50*100/200 gives 25, so the view shows "25%", bar 25 and "50/200"; integer
     * division truncates, so 1 of 3 shows 33. The max > 0 check avoids division by zero when auto
     * mode is off. Only the auto branch changes the percentage text's visibility.
     */
    private void refreshProgressValue() {
        if (mParameter.autoIndeterminateOnly) {
            mParameter.indeterminateOnly = mParameter.max <= 1;
            mCircularProgressBar.setIndeterminate(mParameter.indeterminateOnly);
            mPercentageTextView.setVisibility(mParameter.indeterminateOnly ? View.GONE : View.VISIBLE);
        }

        if (!mParameter.indeterminateOnly) {
            if (mParameter.max > 0) {
                int percentage = (int) (mParameter.progress * 100 / mParameter.max);
                mPercentageTextView.setText(getString(R.string.th_percentage_text, percentage));
                mCircularProgressBar.setProgress(percentage);

                mProgressValueTextView.setText(mParameter.progress + "/" + mParameter.max);
            }
        }
    }

    /**
     * Reads the text view, so after the result view appears this returns the result message.
     */
    public String getMessage() {
        return mMessageTextView.getText().toString();
    }

    public void setMessage(String message) {
        // Stored in Parameter so a recreated dialog shows the same message.
        mParameter.message = message;
        mMessageTextView.setText(mParameter.message);
    }

    public void setMax(long max) {
        // In auto mode, raising max above 1 switches the bar from spinning to determinate here.
        mParameter.max = max;

        refreshProgressValue();
    }

    public void setResultMessage(String message, ProgressState dialogState) {
        // No second button and no follow-up action.
        setResultMessage(message, dialogState, null);
    }

    /**
     * secondButtonInfo is stored at once, but the message and state are applied only when the
     * result runnable runs. With a minimum of 1500 ms and the view created 400 ms ago, the result
     * appears after 1100 ms; at or past the minimum, or with no elapsed time, it runs at once on
     * the calling thread.
     */
    public void setResultMessage(final String message, final SecondButtonInfo secondButtonInfo, final ProgressState dialogState, final Runnable actionAfterShowResult) {
        mSecondButtonInfo = secondButtonInfo;

        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Set first so that cancel() and onSaveInstanceState already see result mode.
                mShowResult = true;
                mParameter.message = message;
                mDialogState = dialogState;
                refreshViewToShowResult();

                // Runs only after the result view is in place, whether the switch was delayed or
                // not.
                if (actionAfterShowResult != null) {
                    actionAfterShowResult.run();
                }
            }
        };

        if (mParameter.minDurationBeforeShowResult > 0) {
            long costTime = SystemClock.elapsedRealtime() - mDialogShowTime;
            if (costTime > 0 && costTime < mParameter.minDurationBeforeShowResult) {
                // Delay until the minimum duration has passed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runnable.run();
                    }
                }, mParameter.minDurationBeforeShowResult - costTime);
            } else {
                // Otherwise show the result right away.
                runnable.run();
            }
        } else {
            runnable.run();
        }
    }

    public void setResultMessage(final String message, final ProgressState dialogState, final Runnable actionAfterShowResult) {
        setResultMessage(message, null, dialogState, actionAfterShowResult);
    }

    /**
     * Hides every progress element, including the sub message and link, and shows Done and the
     * status icon. setCancelable(true) at the end lets the back key close the result view, and
     * cancel() then reports Done.
     */
    private void refreshViewToShowResult() {
        mMessageTextView.setText(mParameter.message);
        mDoneButton.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.GONE);
        mPercentageTextView.setVisibility(View.GONE);
        mCircularProgressBar.setVisibility(View.GONE);
        mProgressValueTextView.setVisibility(View.GONE);
        mSubMessageTextView.setVisibility(View.GONE);
        mLinkButtonTextView.setVisibility(View.GONE);
        mResultStatusImageView.setVisibility(View.VISIBLE);

        int iconResId;
        if (mSecondButtonInfo != null) {
            mSecondButton.setVisibility(View.VISIBLE);
            mSecondButton.setText(mSecondButtonInfo.buttonText);
            mSecondButton.setOnClickListener(mSecondButtonInfo.onClickListener);
        } else {
            mSecondButton.setVisibility(View.GONE);
        }
        switch (mDialogState) {
            case SUCCESS:
                iconResId = R.drawable.th_ic_vector_success;
                break;
            case FAILED:
                iconResId = R.drawable.th_ic_vector_failed;
                break;
            case WARNING:
                iconResId = R.drawable.th_ic_vector_warning;
                break;
            // Any other ProgressState falls back to the success icon.
            default:
                iconResId = R.drawable.th_ic_vector_success;
                break;
        }
        mResultStatusImageView.setImageResource(iconResId);

        setCancelable(true);
    }

    /**
     * A system cancel, such as the back key, goes through the same cancel() as a confirmed Cancel
     * button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The listener object and the second button info are not saved; only the listener id is.
        outState.putParcelable(BUNDLE_KEY_PARAMETER, mParameter);
        outState.putString(BUNDLE_KEY_LISTENER_ID, mListenerId);
        outState.putBoolean(BUNDLE_KEY_SHOW_RESULT, mShowResult);
        outState.putInt(BUNDLE_KEY_DIALOG_STATE, mDialogState.getValue());
        super.onSaveInstanceState(outState);
    }

    /**
     * The order matters: load the Parameter, derive the bar mode, inflate and bind the views, set
     * up cancelling and progress, restore the result view, then rebind the listener last.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on every view creation, recreation included, so the minimum display time counts
        // from the latest creation.
        mDialogShowTime = SystemClock.elapsedRealtime();
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                mParameter = arguments.getParcelable(BUNDLE_KEY_PARAMETER);
            }
        } else {
            mParameter = savedInstanceState.getParcelable(BUNDLE_KEY_PARAMETER);
            mListenerId = savedInstanceState.getString(BUNDLE_KEY_LISTENER_ID);
            mShowResult = savedInstanceState.getBoolean(BUNDLE_KEY_SHOW_RESULT);
            mDialogState = ProgressState.valueOf(savedInstanceState.getInt(BUNDLE_KEY_DIALOG_STATE));
        }

        // With no arguments, subclasses can supply their own defaults by overriding
        // createParameter.
        if (mParameter == null) {
            mParameter = createParameter();
        }

        // Auto mode: a max of 0 or 1 means there is no measurable progress, so the bar spins.
        if (mParameter.autoIndeterminateOnly) {
            mParameter.indeterminateOnly = mParameter.max <= 1;
        }

        View view = inflater.inflate(R.layout.th_dialog_progress, container);

        mMessageTextView = view.findViewById(R.id.tv_message);
        mCircularProgressBar = view.findViewById(R.id.cpb_line);
        mPercentageTextView = view.findViewById(R.id.tv_percentage);
        mProgressValueTextView = view.findViewById(R.id.tv_progress_value);
        mSubMessageTextView = view.findViewById(R.id.tv_sub_message);
        mCancelButton = view.findViewById(R.id.btn_cancel);
        mDoneButton = view.findViewById(R.id.btn_done);
        mSecondButton = view.findViewById(R.id.btn_second_button);
        if (mParameter.progressColor != -1) {
            mCircularProgressBar.setProgressColor(mParameter.progressColor);
        }
        if (mSubMessageLines > 0) {
            mSubMessageTextView.setLines(mSubMessageLines);
            mSubMessageTextView.setEllipsize(TextUtils.TruncateAt.END);
        }

        mExtendAreaTop = view.findViewById(R.id.v_extend_area_top);
        mExtendAreaBottom = view.findViewById(R.id.v_extend_area_bottom);
        mResultStatusImageView = view.findViewById(R.id.iv_result);
        mLinkButtonTextView = view.findViewById(R.id.tv_link_button);

        view.setKeepScreenOn(mParameter.keepScreenOn);

        // Not cancelable hides the Cancel button and ignores the back key; Button shows only the
        // button; BackKey allows only system cancel; ButtonAndBackKey allows both.
        if (!mParameter.cancelable) {
            setCancelable(false);
            mCancelButton.setVisibility(View.GONE);
        } else {
            if (mParameter.cancelType == CancelType.Button) {
                setCancelable(false);
                mCancelButton.setVisibility(View.VISIBLE);
            } else {
                setCancelable(true);
                if (mParameter.cancelType == CancelType.BackKey) {
                    mCancelButton.setVisibility(View.GONE);
                } else {
                    mCancelButton.setVisibility(View.VISIBLE);
                }
            }
        }

        // Rebuilds the link from the Parameter, which also covers a restored dialog.
        if (!TextUtils.isEmpty(mParameter.linkButtonText)) {
            doSetLinkButton();
        }

        mResultStatusImageView.setVisibility(View.GONE);
        mCircularProgressBar.setVisibility(View.VISIBLE);
        mCircularProgressBar.setIndeterminate(mParameter.indeterminateOnly);
        if (!mParameter.indeterminateOnly) {
            // The bar's max is fixed at 100 because the bar is always given a percentage, not the
            // raw progress.
            mCircularProgressBar.setMax(100);
            if (mParameter.max > 0) {
                int percentage = (int) (mParameter.progress * 100 / mParameter.max);
                mCircularProgressBar.setProgress(percentage);
            }
        }
        mPercentageTextView.setVisibility(mParameter.indeterminateOnly ? View.GONE : View.VISIBLE);
        mProgressValueTextView.setVisibility(mParameter.indeterminateOnly ? View.GONE : View.VISIBLE);
        // hideProgressValue overrides the visibility set just above.
        if (mParameter.hideProgressValue) {
            mProgressValueTextView.setVisibility(View.GONE);
        }
        // The sub message always starts hidden until setSubMessage shows it.
        mSubMessageTextView.setVisibility(View.GONE);

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only Yes calls cancel(); cancel() notifies the listener and sets the flag but
                // does not dismiss this dialog.
                mConfirmDialog = new ThinkDialogFragment.Builder(getActivity())
                        .setTitle(R.string.cancel)
                        .setMessage(R.string.th_cancel_confirm)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancel();
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .create();
                // Ties the confirmation to the same activity as the progress dialog.
                mConfirmDialog.setOwnerActivity(getActivity());
                mConfirmDialog.show();
            }
        });

        // Done stays hidden until refreshViewToShowResult; a click dismisses first and then
        // notifies the listener.
        mDoneButton.setVisibility(View.GONE);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely(getActivity());

                if (mProgressDialogListener != null) {
                    mProgressDialogListener.onProgressDoneButtonClick(ProgressDialogFragment.this);
                }
            }
        });

        // Fills the percentage and count now that the views are bound.
        refreshProgressValue();

        mMessageTextView.setText(mParameter.message);

        // A restored dialog in result mode shows the saved message and state; the second button
        // stays hidden because its info was not saved.
        if (mShowResult) {
            refreshViewToShowResult();
        }

        // Only a recreated fragment has lost its listener reference.
        if (savedInstanceState != null) {
            rebindTaskAndListener();
        }

        return view;
    }

    /**
     * Hook for subclasses that extend Parameter with their own fields.
     */
    protected Parameter createParameter() {
        return new Parameter();
    }

    protected Parameter getParameter() {
        return mParameter;
    }

    /**
     * Containers above and below the standard content for extra views added by subclasses.
     */
    protected FrameLayout getExtendAreaTop() {
        return mExtendAreaTop;
    }

    protected FrameLayout getExtendAreaBottom() {
        return mExtendAreaBottom;
    }

    /**
     * Does nothing unless the activity implements ProgressDialogBinder. If the task is no longer
     * running, the dismissal is posted so it happens after onCreateView returns; otherwise the
     * listener is fetched again by its saved id.
     */
    private void rebindTaskAndListener() {
        if (!(getActivity() instanceof ProgressDialogBinder)) {
            return;
        }

        ProgressDialogBinder progressDialogBinder = (ProgressDialogBinder) getActivity();
        if (!progressDialogBinder.isTaskPerforming(mParameter.taskId)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    dismissSafely(getActivity());
                }
            });
            return;
        }

        if (mListenerId != null) {
            mProgressDialogListener = progressDialogBinder.getProgressDialogListener(mListenerId);
        }
    }

    /**
     * Before the result is shown this reports Cancel; afterwards, for example on the back key in
     * the result view, it reports Done. The flag is set in both cases.
     */
    private void cancel() {
        if (mShowResult) {
            if (mProgressDialogListener != null) {
                mProgressDialogListener.onProgressDoneButtonClick(ProgressDialogFragment.this);
            }
        } else {
            if (mProgressDialogListener != null) {
                mProgressDialogListener.onProgressCancelButtonClick(ProgressDialogFragment.this);
            }
        }

        mIsCancelled = true;
    }

    public boolean isCancelled() {
        return mIsCancelled;
    }

    /**
     * A null listener leaves the previous mListenerId unchanged.
     */
    public void setProgressDialogListener(ProgressDialogListener progressDialogListener) {
        mProgressDialogListener = progressDialogListener;
        if (mProgressDialogListener != null) {
            mListenerId = progressDialogListener.getId();
        }
    }

    /**
     * Same path as a user tap: dismiss, then notify onProgressDoneButtonClick.
     */
    protected void triggerButtonDoneClick() {
        mDoneButton.performClick();
    }

    /**
     * Collects settings into one Parameter; only the application context is kept, and it is used
     * just for string lookups. The listener is set on the fragment instance, so only its id
     * survives recreation.
     */
    public static class Builder {

        private Context mAppContext;
        private Parameter mParameter;
        private ProgressDialogListener mProgressDialogListener;

        public Builder(Context context) {
            mAppContext = context.getApplicationContext();
            mParameter = new Parameter();
        }

        public Builder setMessage(int messageId) {
            return setMessage(mAppContext.getString(messageId));
        }

        public Builder setMessage(String message) {
            mParameter.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mParameter.cancelable = cancelable;
            return this;
        }

        public Builder setAutoIndeterminateOnly(boolean autoIndeterminateOnly) {
            mParameter.autoIndeterminateOnly = autoIndeterminateOnly;
            return this;
        }

        /**
         * An explicit choice turns off auto mode so that onCreateView and refreshProgressValue
         * keep it.
         */
        public Builder setIndeterminateOnly(boolean indeterminateOnly) {
            mParameter.indeterminateOnly = indeterminateOnly;
            mParameter.autoIndeterminateOnly = false;
            return this;
        }

        /**
         * If auto mode is still on, display time derives the mode from max anyway: setProgress(5)
         * with max 0 still spins.
         */
        public Builder setProgress(long progress) {
            mParameter.progress = progress;
            if (progress > 0) {
                mParameter.indeterminateOnly = false;
            }
            return this;
        }

        public Builder setMax(long max) {
            mParameter.max = max;
            if (max > 0) {
                mParameter.indeterminateOnly = false;
            }
            return this;
        }

        public Builder setHideProgressValue(boolean hideProgressValue) {
            mParameter.hideProgressValue = hideProgressValue;
            return this;
        }

        public Builder setLinkButton(String linkButtonMessage, String linkButtonTag) {
            mParameter.linkButtonText = linkButtonMessage;
            mParameter.linkButtonTag = linkButtonTag;
            return this;
        }

        public Builder setKeepScreenOn(boolean keepScreenOn) {
            mParameter.keepScreenOn = keepScreenOn;
            return this;
        }

        public Builder setMinDurationBeforeShowResult(long minDurationBeforeShowResult) {
            mParameter.minDurationBeforeShowResult = minDurationBeforeShowResult;
            return this;
        }

        public Builder setListener(ProgressDialogListener progressDialogListener) {
            mProgressDialogListener = progressDialogListener;
            return this;
        }

        public Builder setProgressColor(int progressColor) {
            mParameter.progressColor = progressColor;
            return this;
        }

        /**
         * Returns the builder's own Parameter with the taskId set, so a subclass can pass it to
         * buildArgs for its own fragment.
         */
        public Parameter createParameter(String taskId) {
            mParameter.taskId = taskId;
            return mParameter;
        }

        public ProgressDialogFragment create(String taskId) {
            mParameter.taskId = taskId;
            ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
            dialogFragment.setArguments(buildArgs(mParameter));
            dialogFragment.setProgressDialogListener(mProgressDialogListener);
            return dialogFragment;
        }
    }

    protected static Bundle buildArgs(Parameter parameter) {
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_KEY_PARAMETER, parameter);
        return args;
    }

    public interface ProgressDialogListener {

        /**
         * Must return the same id each time, since rebinding after recreation looks the listener
         * up by it.
         */
        String getId();

        void onProgressCancelButtonClick(ProgressDialogFragment dialogFragment);

        void onProgressDoneButtonClick(ProgressDialogFragment dialogFragment);

        void onProgressLinkButtonClick(ProgressDialogFragment dialogFragment, String tag);

        void onProgressDismiss(ProgressDialogFragment dialogFragment);
    }

    /**
     * Implemented by the hosting activity, so a recreated dialog can check its task and get its
     * listener back.
     */
    public interface ProgressDialogBinder {

        boolean isTaskPerforming(String taskId);

        ProgressDialogListener getProgressDialogListener(String listenerId);
    }
}
