/*
 * Builds alert dialogs from a custom layout and hosts them in a dialog fragment. A caller fills a
 * Builder with title, image title, message, buttons, a custom view or one of three list modes.
 * create() then makes an AppCompat AlertDialog, passes it to createView to inflate and fill the
 * layout, and installs that view with zero spacing. All list modes share one BaseAdapter, whose
 * ListItemData objects carry the selection state that click handlers change and then report to the
 * caller's listeners. The fragment part applies a no-frame style resolved from the theme, shows
 * and dismisses itself through a ThinkActivity host or the fragment manager, and offers static
 * helpers that look up views inside an already built dialog.
 */
package com.welvelix.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.ui.R;
import com.welvelix.common.ui.UiResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The type parameter only serves getHostActivity, which casts the attached activity to
 * HOST_ACTIVITY; it does not affect the dialogs that Builder creates.
 */
public class ThinkDialogFragment<HOST_ACTIVITY extends FragmentActivity> extends DialogFragment {

    /**
     * Chooses which dimension createView applies to the title area height; it has no effect unless
     * a custom title layout or an image title is present.
     */
    public enum ImageTitleSize {
        NORMAL,
        BIG;
    }

    /**
     * Stores settings in fields and reads them only when create() runs. Every setter returns this
     * so calls can chain, and a later call to the same setter overwrites the earlier value.
     */
    public static class Builder {

        /**
         * Used to resolve strings, drawables and dimensions and to inflate layouts; it also
         * becomes the AlertDialog's context when no theme is set.
         */
        private Context mContext;

        private View mContentView;
        private Drawable mIconDrawable;
        private CharSequence mTitle = null;
        private boolean mNoTextTitle = false;
        private CharSequence mComment = null;
        private boolean mTitleSingleLine;
        private Drawable mImageTitle;
        /**
         * Color resource painted behind the title area. It is seeded in the constructor from the
         * theme and applied only when a title layout or image title exists.
         */
        private int mImageTitleBgResId;
        // left, top, right, bottom
        private int[] mImageTitleContainerPadding;
        /**
         * At -1, or any value not above zero, the AnimationDrawable keeps its own fade duration.
         */
        private int mImageTitleAnimatedDrawableEnterFadeDuration = -1;
        private int mImageTitleAnimatedDrawableExitFadeDuration = -1;
        private ImageTitleSize mImageTitleSize = ImageTitleSize.NORMAL;
        /**
         * Layout resource inflated into the title area; 0 means none, which is the value
         * createView tests.
         */
        private int mTitleViewResId;
        private ViewInflateCallback mTitleViewInflateCallback;

        /**
         * Style resource wrapped around the context in create(); 0 or a negative value means the
         * plain context is used.
         */
        private int mTheme;

        /**
         * Any positive id takes priority over mMessageCharSequence, a custom view and every list
         * mode.
         */
        private int mMessageResId = 0;
        private CharSequence mMessageCharSequence = null;
        private CharSequence mPositiveButtonStr = null;
        private CharSequence mNeutralButtonStr = null;
        private CharSequence mNegativeButtonStr = null;
        private OnClickListener mPositiveButtonListener;
        private OnClickListener mNeutralButtonListener;
        private OnClickListener mNegativeButtonListener;
        private ItemIconLoader mItemIconLoadListener;
        /**
         * Only View.VISIBLE shows the title area; INVISIBLE and GONE both remove it entirely, and
         * the first message view is then used.
         */
        private int mTitleVisibility = View.VISIBLE;

        // ListView.
        private ThAlertDialogListViewAdapter mListAdapter;
        /**
         * Plain list items; a click reports the position and then dismisses the dialog.
         */
        private List<ListItemData> mListItems;
        private List<ListItemData> mMultipleChoiceItems;
        private List<ListItemData> mSingleChoiceItems;

        private DialogInterface.OnClickListener mOnListItemClick;
        private DialogInterface.OnMultiChoiceClickListener mOnMultipleChoiceItemClick;
        private DialogInterface.OnClickListener mOnSingleChoiceItemClick;

        /**
         * The checkbox appears only after showCheckbox is called; its checked state is later read
         * from the view through getCheckbox.
         */
        private boolean mShowCheckbox = false;
        private CharSequence mCheckboxTitle = null;
        private boolean mCheckboxChecked = true;

        /**
         * Resolves the default title background from the colorThDialogTitleBgPrimary attribute
         * with th_primary as the fallback, so the passed context's theme decides the color unless
         * setImageTitleBgResId overrides it.
         */
        public Builder(Context context) {
            mContext = context;
            mImageTitleBgResId = UiResourceUtils.getColorResIdOfAttr(
                context, R.attr.colorThDialogTitleBgPrimary, R.color.th_primary);
        }

        /**
         * Resolves the drawable immediately through AppCompatResources, which also handles vector
         * drawables, so the id must be valid for mContext.
         */
        public Builder setIcon(@DrawableRes int iconId) {
            Drawable drawable = AppCompatResources.getDrawable(mContext, iconId);
            return setIcon(drawable);
        }

        public Builder setIcon(Drawable drawable) {
            mIconDrawable = drawable;
            return this;
        }

        /**
         * The string is resolved now, using mContext's configuration at call time rather than when
         * create() runs.
         */
        public Builder setTitle(@StringRes int titleId) {
            mTitle = mContext.getString(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        /**
         * When true, both title text views stay hidden even if a title was set; the icon is
         * unaffected.
         */
        public Builder setNoTextTitle(boolean noTextTitle) {
            mNoTextTitle = noTextTitle;
            return this;
        }

        public Builder setComment(@StringRes int commentId) {
            mComment = mContext.getString(commentId);
            return this;
        }

        public Builder setComment(CharSequence comment) {
            mComment = comment;
            return this;
        }

        /**
         * Single-line titles are ellipsized in the middle, so both the start and the end of a long
         * title stay visible.
         */
        public Builder setTitleSingleLine (boolean singleLine) {
            mTitleSingleLine = singleLine;
            return this;
        }

        public Builder setTitleVisibility (int visibility) {
            mTitleVisibility = visibility;
            return this;
        }

        /**
         * The layout is inflated with the title area as its parent. inflate then returns the
         * parent, so the callback receives the title area rather than the layout's root. Having a
         * layout switches the dialog to the second title and message views.
         */
        public Builder setTitleView (int layoutResId, ViewInflateCallback viewInflateCallback) {
            mTitleViewResId = layoutResId;
            mTitleViewInflateCallback = viewInflateCallback;
            return this;
        }

        /**
         * This will replace the title.
         * @param imageTitleId should be a drawable resource, or AnimationDrawable resource.
         */
        public Builder setImageTitle(@DrawableRes int imageTitleId) {
            Drawable drawable = AppCompatResources.getDrawable(mContext, imageTitleId);
            return setImageTitle(drawable);
        }

        /**
         * This will replace the title.
         * @param drawable should be a drawable instance, or AnimationDrawable instance.
         */
        public Builder setImageTitle(Drawable drawable) {
            // The instance is kept as passed; an AnimationDrawable is started in createView, so
            // one instance shared by two dialogs animates in both.
            mImageTitle = drawable;
            return this;
        }

        /**
         * @param size The size of image title
         */
        public Builder setImageTitleSize(ImageTitleSize size) {
            // NORMAL is the default; the size matters only when a title layout or image title is
            // present.
            mImageTitleSize = size;
            return this;
        }

        public Builder setImageTitleBgResId(@ColorRes int bgResId) {
            mImageTitleBgResId = bgResId;
            return this;
        }

        /**
         * The values go straight to View.setPadding, so they are pixels, not dp, and they replace
         * the title area's padding from the layout.
         */
        public Builder setImageTitleContainerPadding(int left, int top, int right, int bottom) {
            mImageTitleContainerPadding = new int[]{left, top, right, bottom};
            return this;
        }

        /**
         * Milliseconds, passed to AnimationDrawable.setEnterFadeDuration only when greater than
         * zero.
         */
        public Builder setImageTitleAnimatedDrawableEnterFadeDuration(int enterFadeDuration) {
            mImageTitleAnimatedDrawableEnterFadeDuration = enterFadeDuration;
            return this;
        }

        public Builder setImageTitleAnimatedDrawableExitFadeDuration(int exitFadeDuration) {
            mImageTitleAnimatedDrawableExitFadeDuration = exitFadeDuration;
            return this;
        }

        public Builder setTheme(int theme) {
            mTheme = theme;
            return this;
        }

        /**
         * A resource id wins over text passed to setMessage(CharSequence), whichever was called
         * last, because createView checks the id first.
         */
        public Builder setMessage(@StringRes int messageId) {
            mMessageResId = messageId;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessageCharSequence = message;
            return this;
        }

        /**
         * Only non-null text adds a button in create(); with a null listener the button still
         * appears, and AlertDialog just dismisses on click.
         */
        public Builder setPositiveButton(@StringRes int textId, final OnClickListener listener) {
            mPositiveButtonStr = mContext.getString(textId);
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text,  final OnClickListener listener) {
            mPositiveButtonStr = text;
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textId,  final OnClickListener listener) {
            mNegativeButtonStr = mContext.getString(textId);
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text,  final OnClickListener listener) {
            mNegativeButtonStr = text;
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(@StringRes int textId, final OnClickListener listener) {
            mNeutralButtonStr = mContext.getString(textId);
            mNeutralButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, final OnClickListener listener) {
            mNeutralButtonStr = text;
            mNeutralButtonListener = listener;
            return this;
        }

        /**
         * A custom view is used only when no message is set, and it takes priority over every list
         * mode; it replaces all children of ll_content.
         */
        public Builder setView(View view) {
            mContentView = view;
            return this;
        }

        /**
         * Wraps each text in a ListItemData with no icon, id 0 and nothing selected. A null array
         * leaves earlier items and the listener untouched, unlike the List overloads, which
         * overwrite them with null.
         */
        public Builder setItems(CharSequence[] items, final OnClickListener listener) {
            if (items != null) {
                List<ListItemData> listItems = new ArrayList<>();
                for (CharSequence name : items) {
                    ListItemData listItemData = new ListItemData();
                    listItemData.name = name;
                    listItems.add(listItemData);
                }
                mListItems = listItems;
                mOnListItemClick = listener;
            }
            return this;
        }

        public Builder setItems(List<ListItemData> listItems, final OnClickListener listener) {
            return setItems(listItems, listener, null);
        }

        /**
         * The icon loader is consulted only for items whose icon field is null. A click calls the
         * listener and then dismisses, but only when the listener is not null.
         */
        public Builder setItems(
            List<ListItemData> listItems, final OnClickListener onItemClickListener, ItemIconLoader itemIconLoadListener) {
            mListItems = listItems;
            mOnListItemClick = onItemClickListener;
            mItemIconLoadListener = itemIconLoadListener;
            return this;
        }

        public Builder setMultipleChoiceItems(CharSequence[] items, boolean[] selectedArray, final OnMultiChoiceClickListener listener) {
            return setMultipleChoiceItems(items, null, selectedArray, listener);
        }

        /**
         * checkedItems must be non-null and, like itemsDesc when given, hold at least items.length
         * entries, since both are indexed by item position. Example: items {A, B} with
         * checkedItems {false, true} marks only B as selected.
         */
        public Builder setMultipleChoiceItems(
            CharSequence[] items, CharSequence[] itemsDesc, boolean[] checkedItems, final OnMultiChoiceClickListener listener) {
            if (items != null) {
                List<ListItemData> listItems = new ArrayList<>();
                for (int i = 0; i < items.length; i++) {
                    ListItemData listItemData = new ListItemData();
                    listItemData.name = items[i];
                    if (itemsDesc != null) {
                        listItemData.desc = itemsDesc[i];
                    }
                    if (checkedItems[i]) {
                        listItemData.selected = true;
                    }
                    listItems.add(listItemData);
                }
                mMultipleChoiceItems = listItems;
                mOnMultipleChoiceItemClick = listener;
            }
            return this;
        }

        /**
         * The list is used as given, so toggles in the dialog write into the caller's ListItemData
         * objects.
         */
        public Builder setMultipleChoiceItems(List<ListItemData> listItems, final OnMultiChoiceClickListener listener) {
            mMultipleChoiceItems = listItems;
            mOnMultipleChoiceItemClick = listener;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, final OnClickListener listener) {
            return setSingleChoiceItems(items, null, checkedItem, listener);
        }

        /**
         * A checkedItem outside 0..items.length-1, such as -1, leaves every item unselected.
         * Example: items {A, B, C} with checkedItem 1 selects only B.
         */
        public Builder setSingleChoiceItems(
            CharSequence[] items, CharSequence[] itemsDesc, int checkedItem, final OnClickListener listener) {
            if (items != null) {
                List<ListItemData> listItems = new ArrayList<>();
                for (int i = 0; i < items.length; i++) {
                    ListItemData listItemData = new ListItemData();
                    listItemData.name = items[i];
                    if (itemsDesc != null) {
                        listItemData.desc = itemsDesc[i];
                    }
                    if (i == checkedItem) {
                        listItemData.selected = true;
                    }
                    listItems.add(listItemData);
                }
                mSingleChoiceItems = listItems;
                mOnSingleChoiceItemClick = listener;
            }
            return this;
        }

        /**
         * The items are not scanned, so several may arrive selected; the first click clears all of
         * them and keeps only one.
         */
        public Builder setSingleChoiceItems(List<ListItemData> listItems, final OnClickListener listener) {
            mSingleChoiceItems = listItems;
            mOnSingleChoiceItemClick = listener;
            return this;
        }

        /**
         * 显示CheckBox。
         */
        public Builder showCheckbox(@StringRes int hint, boolean checked) {
            String hintStr = mContext.getString(hint);
            return showCheckbox(hintStr, checked);
        }

        /**
         * 显示CheckBox。
         */
        public Builder showCheckbox(CharSequence hintStr, boolean checked) {
            // The checkbox is independent of the message and list modes and is filled at the end
            // of createView.
            mShowCheckbox = true;
            mCheckboxChecked = true;
            mCheckboxTitle = hintStr;
            mCheckboxChecked = checked;
            return this;
        }

        /**
         * Buttons are added to the AlertDialog.Builder before create(). The custom view is
         * installed afterwards so that list click handlers can receive the created dialog.
         */
        public AlertDialog create() {
            AlertDialog.Builder builder;
            // A theme of 0 or below counts as unset, and the plain context is used.
            if (mTheme > 0) {
                builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, mTheme));
            } else {
                builder = new AlertDialog.Builder(mContext);
            }

            if (mPositiveButtonStr != null) {
                builder.setPositiveButton(mPositiveButtonStr, mPositiveButtonListener);
            }
            if (mNeutralButtonStr != null) {
                builder.setNeutralButton(mNeutralButtonStr, mNeutralButtonListener);
            }
            if (mNegativeButtonStr != null) {
                builder.setNegativeButton(mNegativeButtonStr, mNegativeButtonListener);
            }

            // Any visibility other than VISIBLE makes createView skip all title work.
            boolean showTitle = mTitleVisibility == View.VISIBLE;
            AlertDialog alertDialog = builder.create();
            // createView needs this dialog instance so list clicks can pass it to listeners and
            // dismiss it.
            View contentView = createView(alertDialog, showTitle);
            // 确保我们自定义的 padding 能够生效
            alertDialog.setView(contentView, 0, 0, 0, 0);
            return alertDialog;
        }

        /**
         * Inflates th_alert_dialog and picks one of two title and message layouts. With a custom
         * title layout or an image title, the title area is sized and colored and the _2 views are
         * used; otherwise the first title, icon and message views are used. The body then shows at
         * most one of: message, custom view, single choice list, plain list or multiple choice
         * list, in that priority. The optional comment and checkbox follow, and the root view is
         * returned for create() to install.
         */
        private View createView(Dialog dialog, boolean needInflateTitleView) {
            View view = View.inflate(mContext, R.layout.th_alert_dialog, null);
            FrameLayout titleAreaLayout = view.findViewById(R.id.v_title_area);
            ListView lvList = null;

            // 是否存在标题View。默认是不存在。
            boolean hasTitleView = false;
            // When false, the whole title area is hidden, hasTitleView stays false, and the first
            // message view is used below.
            if (needInflateTitleView) {
                // A title layout and an image title can both be set; the layout is inflated first
                // and the image view is filled as well.
                if (mTitleViewResId != 0) {
                    hasTitleView = true;
                    View titleView = LayoutInflater.from(mContext).inflate(mTitleViewResId, titleAreaLayout);
                    if (mTitleViewInflateCallback != null) {
                        mTitleViewInflateCallback.onViewInflated(titleView);
                    }
                }

                if (mImageTitle != null) {
                    hasTitleView = true;
                    ImageView ivImageTitle = view.findViewById(R.id.iv_image_title);
                    ivImageTitle.setVisibility(View.VISIBLE);
                    ivImageTitle.setImageDrawable(mImageTitle);

                    // Fade durations apply only to an AnimationDrawable, and the animation starts
                    // here at build time, not when the dialog appears.
                    if (mImageTitle instanceof AnimationDrawable) {
                        AnimationDrawable animatedDrawable = (AnimationDrawable) mImageTitle;
                        if (mImageTitleAnimatedDrawableEnterFadeDuration > 0) {
                            animatedDrawable.setEnterFadeDuration(mImageTitleAnimatedDrawableEnterFadeDuration);
                        }
                        if (mImageTitleAnimatedDrawableExitFadeDuration > 0) {
                            animatedDrawable.setExitFadeDuration(mImageTitleAnimatedDrawableExitFadeDuration);
                        }
                        animatedDrawable.start();
                    }
                }

                if (hasTitleView) {
                    // Example: with BIG the area height becomes th_image_title_area_big_height in
                    // pixels. A null size, passed through setImageTitleSize(null), matches neither
                    // branch and keeps the layout's height.
                    if (mImageTitleSize == ImageTitleSize.BIG) {
                        ViewGroup.LayoutParams layoutParams = titleAreaLayout.getLayoutParams();
                        layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.th_image_title_area_big_height);
                        titleAreaLayout.setLayoutParams(layoutParams);
                    } else if (mImageTitleSize == ImageTitleSize.NORMAL) {
                        ViewGroup.LayoutParams layoutParams = titleAreaLayout.getLayoutParams();
                        layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.th_image_title_area_normal_height);
                        titleAreaLayout.setLayoutParams(layoutParams);
                    }

                    // The background is set only here, so the constructor's default color never
                    // shows without a title view.
                    titleAreaLayout.setBackgroundResource(mImageTitleBgResId);

                    if (mImageTitleContainerPadding != null) {
                        titleAreaLayout.setPadding(
                            mImageTitleContainerPadding[0], mImageTitleContainerPadding[1],
                            mImageTitleContainerPadding[2], mImageTitleContainerPadding[3]);
                    }
                }

                // Title赋值
                if (hasTitleView) {
                    // The title text and icon move into the second group inside the title area,
                    // and the first group is hidden so only one title shows.
                    ImageView ivTitleIcon2 = view.findViewById(R.id.iv_title_icon_2);
                    TextView tvTitle2 = view.findViewById(R.id.tv_title_2);
                    view.findViewById(R.id.v_title_and_icon_1).setVisibility(View.GONE);

                    // mNoTextTitle is checked before mTitle, so it hides the text even when a
                    // title was given.
                    if (mNoTextTitle) {
                        tvTitle2.setVisibility(View.GONE);
                    } else {
                        if (mTitle != null) {
                            tvTitle2.setText(mTitle);
                            tvTitle2.setVisibility(View.VISIBLE);
                        } else {
                            tvTitle2.setVisibility(View.GONE);
                        }
                    }

                    if (mIconDrawable != null) {
                        ivTitleIcon2.setImageDrawable(mIconDrawable);
                        ivTitleIcon2.setVisibility(View.VISIBLE);
                    } else {
                        ivTitleIcon2.setVisibility(View.GONE);
                    }

                    if (mTitleSingleLine) {
                        tvTitle2.setSingleLine(true);
                        tvTitle2.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    }
                } else {
                    // Without a title view the first group is used and the second group is hidden.
                    ImageView ivTitleIcon = view.findViewById(R.id.iv_title_icon);
                    TextView tvTitle = view.findViewById(R.id.tv_title);
                    view.findViewById(R.id.v_title_and_icon_2).setVisibility(View.GONE);

                    if (mNoTextTitle) {
                        tvTitle.setVisibility(View.GONE);
                    } else {
                        if (mTitle != null) {
                            tvTitle.setText(mTitle);
                            tvTitle.setVisibility(View.VISIBLE);
                        } else {
                            tvTitle.setVisibility(View.GONE);
                        }
                    }

                    if (mIconDrawable != null) {
                        ivTitleIcon.setImageDrawable(mIconDrawable);
                        ivTitleIcon.setVisibility(View.VISIBLE);
                    } else {
                        ivTitleIcon.setVisibility(View.GONE);
                    }

                    if (mTitleSingleLine) {
                        tvTitle.setSingleLine(true);
                        tvTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    }
                }
            } else {
                titleAreaLayout.setVisibility(View.GONE);
            }

            TextView tvMessage;
            // The message view choice mirrors the title choice: the unused view is hidden, and the
            // chosen one is made visible here and hidden again below if the body is not a message.
            if (hasTitleView) {
                tvMessage = view.findViewById(R.id.tv_message_2);
                view.findViewById(R.id.tv_message).setVisibility(View.GONE);
            } else {
                tvMessage = view.findViewById(R.id.tv_message);
                view.findViewById(R.id.tv_message_2).setVisibility(View.GONE);
            }
            tvMessage.setVisibility(View.VISIBLE);

            // Message赋值
            if (mMessageResId > 0) {
                // Resource ids are positive, so the default of 0 means no resource message was
                // set.
                tvMessage.setText(mMessageResId);
            } else if (mMessageCharSequence != null) {
                tvMessage.setText(mMessageCharSequence);
            } else {
                // With no message, the body is chosen in this order: custom view, single choice,
                // plain list, multiple choice. If two are set, only the first shows.
                if (mContentView != null) {
                    tvMessage.setVisibility(View.GONE);
                    LinearLayout llCustomRoot = view.findViewById(R.id.ll_content);
                    // Clearing ll_content drops whatever the layout placed there before the
                    // caller's view is added.
                    llCustomRoot.removeAllViews();
                    llCustomRoot.addView(mContentView);
                } else if (mSingleChoiceItems != null) {
                    tvMessage.setVisibility(View.GONE);
                    lvList = view.findViewById(R.id.lv_list);
                    lvList.setVisibility(View.VISIBLE);
                    mListAdapter = new ThAlertDialogListViewAdapter(mSingleChoiceItems, ThinkAlertDialogListItemType.SingleChoice);
                    lvList.setAdapter(mListAdapter);
                    lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Example: items A, B, C with A selected. Clicking C clears all three,
                            // then selects C, and notifyDataSetChanged redraws the radio buttons
                            // before the listener runs. The dialog stays open.
                            mListAdapter.select(position);
                            mListAdapter.notifyDataSetChanged();
                            if (mOnSingleChoiceItemClick != null) {
                                mOnSingleChoiceItemClick.onClick(dialog, position);
                            }
                        }
                    });
                } else if (mListItems != null) {
                    tvMessage.setVisibility(View.GONE);
                    lvList = view.findViewById(R.id.lv_list);
                    lvList.setVisibility(View.VISIBLE);
                    mListAdapter = new ThAlertDialogListViewAdapter(mListItems, ThinkAlertDialogListItemType.OnlyList, mItemIconLoadListener);
                    lvList.setAdapter(mListAdapter);
                    lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The dismiss happens after the listener returns and only when a
                            // listener exists; with no listener, clicks do nothing.
                            if (mOnListItemClick != null) {
                                mOnListItemClick.onClick(dialog, position);
                                dialog.dismiss();
                            }
                        }
                    });
                } else if (mMultipleChoiceItems != null) {
                    tvMessage.setVisibility(View.GONE);
                    lvList = view.findViewById(R.id.lv_list);
                    lvList.setVisibility(View.VISIBLE);
                    mListAdapter = new ThAlertDialogListViewAdapter(mMultipleChoiceItems, ThinkAlertDialogListItemType.MultipleChoice);
                    lvList.setAdapter(mListAdapter);
                    lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Toggles the clicked row and reports its new state. Example: B
                            // unselected at position 1; a click makes the listener receive
                            // (dialog, 1, true), and a second click reports false.
                            mListAdapter.select(position);
                            mListAdapter.notifyDataSetChanged();
                            if (mOnMultipleChoiceItemClick != null) {
                                // getItem returns null only when the adapter has no data, and then
                                // false is reported.
                                boolean selected = mListAdapter.getItem(position) != null
                                    && ((ListItemData) mListAdapter.getItem(position)).selected;
                                mOnMultipleChoiceItemClick.onClick(dialog, position, selected);
                            }
                        }
                    });
                } else {
                    // Nothing fills the body, so the dialog shows only its title, comment,
                    // checkbox and buttons.
                    tvMessage.setVisibility(View.GONE);
                }
            }

            // The comment does not depend on the body mode; if the layout has no tv_comment,
            // nothing happens.
            if (mComment != null) {
                TextView tvComment = view.findViewById(R.id.tv_comment);
                if (tvComment != null) {
                    tvComment.setVisibility(View.VISIBLE);
                    tvComment.setText(mComment);
                }
            }

            // 去除 ListView 的分割线
            if (lvList != null && Build.VERSION.SDK_INT >= 21) {
                // lvList is non-null only when a list mode was chosen above; below API 21 the
                // layout's divider remains.
                lvList.setDividerHeight(0);
            }

            // No listener is attached; callers read the state later through getCheckbox.
            if (mShowCheckbox) {
                CheckBox checkBox = view.findViewById(R.id.checkbox);
                checkBox.setText(mCheckboxTitle);
                checkBox.setChecked(mCheckboxChecked);
                checkBox.setVisibility(View.VISIBLE);
            }

            return view;
        }

        /**
         * Lets callers reach into the inflated title area, for example to fill views of their
         * custom layout, during create() and before the dialog is shown.
         */
        public interface ViewInflateCallback {

            /**
             * Called when the title view is inflated in the dialog
             *
             * @param view The inflated view.
             */
            void onViewInflated(View view);
        }
    }

    /**
     * Row model shared by the three list modes. selected holds the live choice state that select()
     * changes, and id is not read by the adapter.
     */
    public static class ListItemData {
        public int id;  // optional
        public CharSequence name;
        public Drawable icon; // nullable
        public CharSequence desc; // optional
        public boolean selected; // select or not

        public ListItemData() { }

        public ListItemData(int id, CharSequence name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Holds one row's views so a recycled convertView skips findViewById; it is stored as the
     * row's tag.
     */
    private static class ViewHolder {
        public TextView tvName;
        public TextView tvDesc;
        public RadioButton rbSelect;
        public CheckBox cbSelect;
        public ImageView ivIcon;
    }

    /**
     * Called from getView for each bound row whose icon is null, including every rebind after
     * notifyDataSetChanged, so it may run many times for the same ImageView and position.
     */
    public interface ItemIconLoader {
        void loadItemIcon(ImageView imageView, ListItemData listItemData, int position);
    }

    /**
     * Binds ListItemData rows to th_alert_dialog_list_item and shows a radio button, a checkbox or
     * neither, depending on the item type. It keeps no copy of the list, so selection changes land
     * in the list it was given.
     */
    private static class ThAlertDialogListViewAdapter extends BaseAdapter {

        private List<ListItemData> mData;
        private ItemIconLoader mItemIconLoader;
        private ThinkAlertDialogListItemType mItemType;

        public ThAlertDialogListViewAdapter(List<ListItemData> data, ThinkAlertDialogListItemType itemType) {
            mData = data;
            mItemType = itemType;
        }

        public ThAlertDialogListViewAdapter(List<ListItemData> data, ThinkAlertDialogListItemType itemType, ItemIconLoader itemIconLoader) {
            mData = data;
            mItemType = itemType;
            mItemIconLoader = itemIconLoader;
        }

        /**
         * Single choice clears every row and then sets one; multiple choice flips one row; a plain
         * list only marks the row. A position outside the list makes List.get throw
         * IndexOutOfBoundsException.
         */
        public void select(int position) {
            if (mData == null) {
                return;
            }

            if (mItemType == ThinkAlertDialogListItemType.SingleChoice) {
                for (int i = 0; i < getCount(); i++) {
                    mData.get(i).selected = false;
                }
            }

            if (mItemType == ThinkAlertDialogListItemType.MultipleChoice) {
                // Multiple choice items toggle on each click
                mData.get(position).selected = !mData.get(position).selected;
            } else {
                mData.get(position).selected = true;
            }
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart; click handlers use the
            // position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A non-null convertView was created below and carries its ViewHolder as its tag.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.th_alert_dialog_list_item, parent, false);
                holder.tvName = convertView.findViewById(R.id.tv_name);
                holder.tvDesc = convertView.findViewById(R.id.tv_desc);
                holder.rbSelect = convertView.findViewById(R.id.rb_select);
                holder.cbSelect = convertView.findViewById(R.id.cb_select);
                holder.ivIcon = convertView.findViewById(R.id.iv_icon);
                convertView.setTag(holder);
            }

            // mData is assumed non-null here; ListView only asks for positions below getCount,
            // which is 0 for null data.
            ListItemData item = mData.get(position);

            // icon
            if (item.icon != null) {
                holder.ivIcon.setImageDrawable(item.icon);
                holder.ivIcon.setVisibility(View.VISIBLE);
            } else {
                // Without an item icon, the loader receives the view, which is then made visible;
                // with no loader the icon is hidden. Every branch sets visibility because a
                // recycled row keeps the previous row's state.
                if (mItemIconLoader != null) {
                    mItemIconLoader.loadItemIcon(holder.ivIcon, item, position);
                    holder.ivIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.ivIcon.setVisibility(View.GONE);
                }
            }

            // name
            holder.tvName.setText(item.name);

            // desc
            if (!TextUtils.isEmpty(item.desc)) {
                // Null and empty descriptions both hide the desc view.
                holder.tvDesc.setText(item.desc);
                holder.tvDesc.setVisibility(View.VISIBLE);
            } else {
                holder.tvDesc.setVisibility(View.GONE);
            }

            // choice
            if (mItemType == ThinkAlertDialogListItemType.OnlyList) {
                // Both choice widgets are set on every bind, because a recycled row may carry
                // another row's state; the checked state comes only from item.selected.
                holder.rbSelect.setVisibility(View.GONE);
                holder.cbSelect.setVisibility(View.GONE);
            } else if (mItemType == ThinkAlertDialogListItemType.SingleChoice) {
                holder.rbSelect.setVisibility(View.VISIBLE);
                holder.cbSelect.setVisibility(View.GONE);
                holder.rbSelect.setChecked(item.selected);
            } else if (mItemType == ThinkAlertDialogListItemType.MultipleChoice) {
                holder.rbSelect.setVisibility(View.GONE);
                holder.cbSelect.setVisibility(View.VISIBLE);
                holder.cbSelect.setChecked(item.selected);
            }

            return convertView;
        }
    }

    /**
     * Selects the row widget in getView and the click behavior in select().
     */
    private enum ThinkAlertDialogListItemType {
        OnlyList,
        SingleChoice,
        MultipleChoice;
    }

    /**
     * Applies STYLE_NO_FRAME with a theme taken from the host activity before the dialog is
     * created; when the fragment is not attached, the default style stays.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            int style = DialogFragment.STYLE_NO_FRAME;
            int theme = getThNoFrameDialogThemeResId(activity);
            setStyle(style, theme);
        }
    }

    @SuppressWarnings("unchecked")
    public HOST_ACTIVITY getHostActivity() {
        return (HOST_ACTIVITY) getActivity();
    }

    /**
     * resolveAttribute with resolveRefs set to true yields the referenced style id. resourceId is
     * 0 when the theme lacks the attribute, and ThDialogFragment is then used.
     */
    private int getThNoFrameDialogThemeResId(Context context) {
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.thNoFrameDialogTheme, outValue, true);
        int styleResId = outValue.resourceId;
        if (styleResId == 0) {
            styleResId = R.style.ThDialogFragment;
        }
        return styleResId;
    }

    /**
     * Dismiss the dialog safely.
     */
    public void dismissSafely(FragmentActivity activity) {
        if (activity == null) {
            return;
        }

        if (activity instanceof ThinkActivity) {
            ((ThinkActivity) activity).dismissDialogFragmentSafely(this);
        } else {
            dismiss();
        }
    }

    /**
     * Finishes the attached activity, not just the dialog; does nothing when the fragment is
     * detached.
     */
    protected void dismissActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Mirrors dismissSafely: null is ignored, a ThinkActivity decides how to show the fragment,
     * and otherwise it is shown with the activity's support fragment manager under the given tag.
     */
    public void showSafely(FragmentActivity activity, String tag) {
        if (activity == null) {
            return;
        }

        if (activity instanceof ThinkActivity) {
            ((ThinkActivity) activity).showDialogFragmentSafely(this, tag);
        } else {
            show(activity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * Returns an empty dialog at once and posts the dismissal to the current thread's Looper, so
     * it runs after the caller returns. The runnable checks getActivity again because the fragment
     * may have detached by then. new Handler() requires the calling thread to have a Looper.
     */
    public Dialog emptyDialogAndDismiss() {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }

                dismissSafely(getActivity());
            }
        });
        // No setters are called, so this dialog has no title text, message, body or buttons.
        return new Builder(getActivity()).create();
    }

    // region API for external usages. Use these to operate stuff in dialog.
    public static void setMessage(Dialog dialog, String message) {
        // These helpers act only on AlertDialog instances and look views up by id in the installed
        // content. Nothing happens if the view is missing; this one writes to tv_message.
        if (dialog instanceof AlertDialog) {
            TextView tvMessage = dialog.findViewById(R.id.tv_message);
            if (tvMessage != null) {
                tvMessage.setText(message);
            }
        }
    }

    /**
     * Only the text is updated, not the visibility, so the comment stays hidden if none was given
     * to the Builder.
     */
    public static void setComment(Dialog dialog, String message) {
        if (dialog instanceof AlertDialog) {
            TextView tvComment = dialog.findViewById(R.id.tv_comment);
            if (tvComment != null) {
                tvComment.setText(message);
            }
        }
    }

    /**
     * Writes to the view with id tv_title; does nothing if no such view is found.
     */
    public static void setTitle(Dialog dialog, String title) {
        if (dialog instanceof AlertDialog) {
            TextView tvTitle = dialog.findViewById(R.id.tv_title);
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
        }
    }

    /**
     * Changes only the title text view, not the title area or the icon.
     */
    public static void setTitleVisibility(Dialog dialog, int visibility) {
        if (dialog instanceof AlertDialog) {
            TextView tvTitle = dialog.findViewById(R.id.tv_title);
            if (tvTitle != null) {
                tvTitle.setVisibility(visibility);
            }
        }
    }
    // endregion

    public static CheckBox getCheckbox(Dialog dialog) {
        // Returns null for dialogs that are not AlertDialogs; findViewById may also return null
        // before the content view exists.
        if (dialog instanceof AlertDialog) {
            return dialog.findViewById(R.id.checkbox);
        } else {
            return null;
        }
    }
}
