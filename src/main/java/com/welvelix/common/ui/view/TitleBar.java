/*
 * Provides a three-mode title bar: a View mode with title, subtitle, left button, progress bar and
 * right buttons; an Edit mode with a close button, its own title and its own right buttons; and a
 * Search mode with a text box, a clear button and an exit button. Callers set up state through the
 * Configure object, which only writes fields, and then call apply() or refresh(), which redraws
 * the container of the current mode. Right buttons that do not fit in a mode's slot count go into
 * a popup menu opened from an overflow button. switchMode records the previous mode, so Edit can
 * return to it, and it moves keyboard focus in and out of the search box.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.welvelix.common.ui.R;
import com.welvelix.common.ui.UiResourceUtils;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A generic title bar which you can use as a replacement of built-in action bar.
 * A title bar shows a set of action buttons, a title and an optional progress bar.
 * <p>
 * The action buttons can be placed in the left side or the right side of the title bar.
 */
@SuppressWarnings({"SameParameterValue"})
public class TitleBar extends FrameLayout {
    // Holds the value returned by inflating the layout into this bar with this bar as root, which
    // is the bar itself, so its layout params are the ones the parent gave the bar.
    private View mRootView;
    // Both the View and Edit modes use the same holder type. They differ only in which container
    // they point at and in their own titles, slot counts and overflow flags.
    private ViewHolder mViewModeViewHolder;
    private ViewHolder mEditModeViewHolder;
    // Exists for the whole life of the bar. Its listeners are wired once in
    // initSearchModeViewHolder.
    private SearchModeViewHolder mSearchModeViewHolder;
    // Created once in init. Every setter writes straight into this bar's fields, and nothing is
    // redrawn until apply() or refresh().
    private Configure mConfigure;
    private TitleBarCallback mCallback;
    private ModeChangedListener mModeChangedListener;
    // Maps each positive button id to the button shown directly in the current mode. It is cleared
    // on every right-button refresh, so buttons in the overflow menu are never found here.
    private SparseArray<TitleButtonInfo> mTitleButtonInfoMap = new SparseArray<>();

    private SearchTextListener mSearchTextListener;
    private PopupWindow mPopupWindow;
    // Starts in View. refresh() uses it to decide which container is visible.
    private TitleMode mTitleMode = TitleMode.View;
    // Mode active before the last switchMode call. It is null until the first switch, and the Edit
    // close button returns to it.
    private TitleMode mPreTitleMode = null;
    // Either a list created by Configure.addRightViewButton or the caller's own list passed by
    // reference, so insertButton and removeButton change the caller's list too.
    private List<TitleButtonInfo> mTitleViewButtonsInfo;
    private List<TitleButtonInfo> mTitleEditButtonsInfo;

    // When null, View mode hides the left button and indents the title by 15dp instead.
    private LeftButtonInfo mLeftButtonInfo;
    private View.OnClickListener mExitEditModeButtonOnclick;
    // Overflow button built by the latest setOverflowButton call. The public showPopupMenu anchors
    // the popup to it.
    private View mActionMoreButton;

    // View and Search mode colours. They are read on each refresh, so changes made through
    // Configure show only after apply().
    private int mTitleBackgroundColor;
    private int mTitleButtonColor;
    private int mTitleTextColor;
    private int mSubTitleTextColor;
    // Edit mode colours, set only from XML attributes or their resource defaults.
    private int mEditTitleButtonColor;
    private int mEditTitleBackgroundColor;
    private int mEditTitleTextColor;
    // Applied with ViewCompat on every refresh together with a bounds outline, which the shadow
    // needs.
    private float mElevation;

    private View.OnClickListener mClearSearchButtonOnClick;
    private View.OnClickListener mViewModeTitleOnclick;

    private Context mContext;

    // Each constructor hands off to init. XML attributes are absent here, so every colour falls
    // back to its resource default.
    public TitleBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        mConfigure = new Configure();
        // defStyleAttr is passed as both the default style attribute and the default style
        // resource. Each getColor below falls back to a resource colour when the attribute is
        // missing.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, defStyleAttr);
        // The default background colour is looked up through a theme attribute first, so a theme
        // can override it before the fixed resource colour is used.
        mTitleBackgroundColor = arr.getColor(R.styleable.TitleBar_tb_titleBgColor,
                ContextCompat.getColor(getContext(), UiResourceUtils.getColorResIdOfAttr(context, R.attr.colorThTitleBarBgPrimary, R.color.th_title_bar_title_bg)));
        mTitleButtonColor = arr.getColor(R.styleable.TitleBar_tb_titleButtonColor,
                ContextCompat.getColor(context, R.color.th_title_bar_title_button));
        mTitleTextColor = arr.getColor(R.styleable.TitleBar_tb_titleTextColor,
                ContextCompat.getColor(context, R.color.th_title_bar_title_text));
        mSubTitleTextColor = arr.getColor(R.styleable.TitleBar_tb_subTitleTextColor,
                ContextCompat.getColor(context, R.color.th_title_bar_subtitle_text));
        mEditTitleButtonColor = arr.getColor(R.styleable.TitleBar_tb_editTitleButtonColor,
                ContextCompat.getColor(context, R.color.th_title_bar_edit_title_button));
        mEditTitleBackgroundColor = arr.getColor(R.styleable.TitleBar_tb_editTitleBgColor,
                ContextCompat.getColor(context, R.color.th_title_bar_edit_title_bg));
        mEditTitleTextColor = arr.getColor(R.styleable.TitleBar_tb_editTitleTextColor,
                ContextCompat.getColor(context, R.color.th_title_bar_edit_title_button));
        mElevation = arr.getDimension(R.styleable.TitleBar_tb_elevation,
                getResources().getDimension(R.dimen.th_title_elevation));
        // The TypedArray must be recycled after the last read, so every attribute read has to come
        // before this line.
        arr.recycle();
        // Order matters: refresh() reads the view holders, so they must exist before it runs.
        initView();
        refresh();
    }

    private void initView() {
        // Inflating with this bar as root attaches the mode_view, mode_edit and mode_search
        // containers as children of the bar.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.th_title_bar, this);

        mViewModeViewHolder = new ViewHolder();
        View viewModeView = mRootView.findViewById(R.id.mode_view);
        initViewHolder(mViewModeViewHolder, viewModeView);

        mEditModeViewHolder = new ViewHolder();
        View editModeView = mRootView.findViewById(R.id.mode_edit);
        initViewHolder(mEditModeViewHolder, editModeView);

        mSearchModeViewHolder = new SearchModeViewHolder();
        View searchModeView = mRootView.findViewById(R.id.mode_search);
        initSearchModeViewHolder(mSearchModeViewHolder, searchModeView);
    }

    // Shows only the current mode's container and applies that mode's colours. It then redraws the
    // title and all buttons and re-applies the elevation, so it is the single place where
    // Configure changes become visible.
    public void refresh() {
        // refresh visibility
        if (mTitleMode == TitleMode.View) {
            mViewModeViewHolder.containerView.setVisibility(VISIBLE);
            mEditModeViewHolder.containerView.setVisibility(GONE);
            mSearchModeViewHolder.containerView.setVisibility(GONE);

            // Colours are reapplied on each refresh so that colours changed through Configure
            // reach the views.
            mViewModeViewHolder.containerView.setBackgroundColor(mTitleBackgroundColor);
            mViewModeViewHolder.titleTextView.setTextColor(mTitleTextColor);
        } else if (mTitleMode == TitleMode.Edit) {
            mViewModeViewHolder.containerView.setVisibility(GONE);
            mEditModeViewHolder.containerView.setVisibility(VISIBLE);
            mSearchModeViewHolder.containerView.setVisibility(GONE);

            mEditModeViewHolder.containerView.setBackgroundColor(mEditTitleBackgroundColor);
            mEditModeViewHolder.titleTextView.setTextColor(mEditTitleTextColor);
        } else {
            mViewModeViewHolder.containerView.setVisibility(GONE);
            mEditModeViewHolder.containerView.setVisibility(GONE);
            mSearchModeViewHolder.containerView.setVisibility(VISIBLE);
            mSearchModeViewHolder.containerView.setBackgroundColor(mTitleBackgroundColor);
            mSearchModeViewHolder.editText.setTextColor(mTitleTextColor);
        }

        refreshTitle();
        refreshButtons();

        // Below Lollipop this is skipped and only ViewCompat.setElevation runs, which does nothing
        // on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
        ViewCompat.setElevation(this, mElevation);
    }

    // Returns null for ids of 0 or less, for buttons placed in the overflow menu, and for buttons
    // of a mode not currently shown.
    public TitleButtonInfo getTitleButtonById(int id) {
        return mTitleButtonInfoMap.get(id);
    }

    // Only the current mode is redrawn. Text stored for another mode appears when switchMode calls
    // refresh().
    private void refreshTitle() {
        if (mTitleMode == TitleMode.View) {
            // An empty or null title hides the subtitle as well and skips everything below it,
            // including padding, the end icon and the title click area.
            if (TextUtils.isEmpty(mViewModeViewHolder.titleText)) {
                mViewModeViewHolder.titleTextView.setVisibility(GONE);
                mViewModeViewHolder.subtitleTextView.setVisibility(GONE);
            } else {
                mViewModeViewHolder.titleTextView.setVisibility(VISIBLE);
                mViewModeViewHolder.titleTextView.setText(mViewModeViewHolder.titleText);
                mViewModeViewHolder.titleTextView.setTextColor(mTitleTextColor);
                // Tint the end icon with the title color
                mViewModeViewHolder.titleEndIconImageView.setColorFilter(mTitleTextColor);

                // The title size depends on whether a subtitle is shown: the larger size when
                // there is none, and the smaller subtitle size otherwise.
                if (TextUtils.isEmpty(mViewModeViewHolder.subtitleText)) {
                    mViewModeViewHolder.subtitleTextView.setVisibility(GONE);
                    mViewModeViewHolder.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimensionPixelSize(R.dimen.title_bar_title_text_size));

                } else {
                    mViewModeViewHolder.subtitleTextView.setVisibility(VISIBLE);
                    mViewModeViewHolder.subtitleTextView.setText(mViewModeViewHolder.subtitleText);
                    mViewModeViewHolder.subtitleTextView.setTextColor(mSubTitleTextColor);
                    mViewModeViewHolder.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimensionPixelSize(R.dimen.title_bar_title_text_size_with_subtitle));
                }

                // With no left button, a 15dp gap is added on the start side. In RTL layouts this
                // is the right padding, in LTR layouts the left padding.
                if (mLeftButtonInfo == null) {
                    if (AndroidUtils.isRTL(getContext())) {
                        mViewModeViewHolder.titleTextView.setPadding(0, 0, DensityUtils.dpToPx(getContext(), 15), 0);
                        mViewModeViewHolder.subtitleTextView.setPadding(0, 0, DensityUtils.dpToPx(getContext(), 15), 0);
                    } else {
                        mViewModeViewHolder.titleTextView.setPadding(DensityUtils.dpToPx(getContext(), 15), 0, 0, 0);
                        mViewModeViewHolder.subtitleTextView.setPadding(DensityUtils.dpToPx(getContext(), 15), 0, 0, 0);
                    }
                } else {
                    mViewModeViewHolder.titleTextView.setPadding(0, 0, 0, 0);
                    mViewModeViewHolder.subtitleTextView.setPadding(0, 0, 0, 0);
                }

                // Clearing the drawable as well as hiding the view keeps a drawable from a
                // previous configuration out of the title area.
                if (mViewModeViewHolder.titleEndIcon == null) {
                    mViewModeViewHolder.titleEndIconImageView.setImageDrawable(null);
                    mViewModeViewHolder.titleEndIconImageView.setVisibility(GONE);
                } else {
                    mViewModeViewHolder.titleEndIconImageView.setImageDrawable(mViewModeViewHolder.titleEndIcon);
                    mViewModeViewHolder.titleEndIconImageView.setVisibility(VISIBLE);
                }

                // A null listener makes the title area plain and unclickable. A listener adds the
                // pressed-state background and makes the area clickable.
                if (mViewModeTitleOnclick == null) {
                    mViewModeViewHolder.titleArea.setBackground(null);
                    mViewModeViewHolder.titleArea.setClickable(false);
                    mViewModeViewHolder.titleArea.setOnClickListener(null);
                } else {
                    mViewModeViewHolder.titleArea.setBackgroundResource(R.drawable.th_title_button_bg_selector);
                    mViewModeViewHolder.titleArea.setClickable(true);
                    mViewModeViewHolder.titleArea.setOnClickListener(mViewModeTitleOnclick);
                }
            }
        } else if (mTitleMode == TitleMode.Edit) {
            // In Edit mode the title is set even when it is null or empty, and the title view is
            // never hidden.
            mEditModeViewHolder.titleTextView.setText(mEditModeViewHolder.titleText);
            // The subtitle-sized text is applied only when the title view is GONE, so later
            // refreshes keep whatever size it already has.
            if (mEditModeViewHolder.titleTextView.getVisibility() == View.GONE) {
                mEditModeViewHolder.titleTextView.setVisibility(View.VISIBLE);
                mEditModeViewHolder.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.title_bar_title_text_size_with_subtitle));
            }
            if (TextUtils.isEmpty(mEditModeViewHolder.subtitleText)) {
                mEditModeViewHolder.subtitleTextView.setVisibility(View.GONE);
            } else {
                mEditModeViewHolder.subtitleTextView.setVisibility(View.VISIBLE);
                mEditModeViewHolder.subtitleTextView.setText(mEditModeViewHolder.subtitleText);
            }
        }
    }

    // Search mode buttons are only recoloured here. Left and right buttons depend on the current
    // mode.
    public void refreshButtons() {
        refreshLeftButtons();
        refreshRightButtons();
        refreshSearchButton();
    }

    // Applies at once in View and Search mode. In Edit mode only the stored value changes, because
    // Edit uses its own background colour.
    public void setTitleBackgroundColor(@ColorInt int color) {
        mTitleBackgroundColor = color;
        if (mTitleMode == TitleMode.View) {
            mViewModeViewHolder.containerView.setBackgroundColor(color);
        } else if (mTitleMode == TitleMode.Search) {
            mSearchModeViewHolder.containerView.setBackgroundColor(color);
        }
    }

    // Only the tint changes. The click listeners were set once in initSearchModeViewHolder.
    private void refreshSearchButton() {
        mSearchModeViewHolder.exitButton.setColorFilter(mTitleButtonColor);
        mSearchModeViewHolder.clearButton.setColorFilter(mTitleButtonColor);
    }

    // Rebuilds the right buttons of the current mode from scratch. The first buttons up to the
    // visible count are inflated one by one, and the rest are put behind a single overflow button.
    // Search mode leaves both containers unchanged.
    private void refreshRightButtons() {
        // The id map is cleared before any mode check, so in Search mode it stays empty.
        mTitleButtonInfoMap.clear();

        if (mTitleMode == TitleMode.View) {
            // Precondition: the mode's slot count must be positive. A count of 0 or less throws
            // before any view is removed.
            if (mViewModeViewHolder.rightButtonsCount <= 0) {
                throw new IllegalArgumentException("");
            }

            // Old buttons are removed before the early return below, so an empty or fully
            // invisible list leaves the container empty.
            mViewModeViewHolder.rightButtonsContainer.removeAllViews();

            List<TitleButtonInfo> titleButtonInfoList = getButtonItems();
            if (titleButtonInfoList == null || titleButtonInfoList.size() <= 0) {
                return;
            }
            // For example, 3 visible buttons with the default 2 slots give 1 direct button plus
            // the overflow button.
            int alwaysButtonCount = getAlwaysShowButtonCount(mViewModeViewHolder, titleButtonInfoList.size());
            for (int i = 0; i < alwaysButtonCount; i++) {
                View view = View.inflate(getContext(), R.layout.th_title_button, null);
                TitleButtonInfo titleButtonInfo = titleButtonInfoList.get(i);
                // The index passed here is the position in the filtered visible list, and it
                // becomes the index reported to the click listener.
                setButton(view, titleButtonInfo, i, mTitleButtonColor);
                mViewModeViewHolder.rightButtonsContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Only View mode plays button animations. The Edit loop below does not.
                if (titleButtonInfo.getAnim() != null) {
                    playAnimation(view, titleButtonInfo.getAnim());
                }

                // Id 0 is the default from most constructors and the builder, so such buttons are
                // left out of the lookup map. A later button with the same id replaces the earlier
                // entry.
                if (titleButtonInfo.id > 0) {
                    mTitleButtonInfoMap.append(titleButtonInfo.id, titleButtonInfo);
                }
            }
            // The overflow button is added only when some visible buttons did not get a direct
            // slot.
            if (titleButtonInfoList.size() > alwaysButtonCount) {
                View view = View.inflate(getContext(), R.layout.th_title_button, null);
                setOverflowButton(view, titleButtonInfoList, alwaysButtonCount);
                mViewModeViewHolder.rightButtonsContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

        } else if (mTitleMode == TitleMode.Edit) {
            // Same precondition as View mode, using the Edit holder's own slot count.
            if (mEditModeViewHolder.rightButtonsCount <= 0) {
                throw new IllegalArgumentException("");
            }

            mEditModeViewHolder.rightButtonsContainer.removeAllViews();

            List<TitleButtonInfo> titleButtonInfoList = getButtonItems();
            if (titleButtonInfoList == null || titleButtonInfoList.size() <= 0) {
                return;
            }
            int alwaysButtonCount = getAlwaysShowButtonCount(mEditModeViewHolder, titleButtonInfoList.size());
            for (int i = 0; i < alwaysButtonCount; i++) {
                View view = View.inflate(getContext(), R.layout.th_title_button, null);
                TitleButtonInfo titleButtonInfo = titleButtonInfoList.get(i);
                setButton(view, titleButtonInfo, i, mEditTitleButtonColor);
                mEditModeViewHolder.rightButtonsContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                if (titleButtonInfo.id > 0) {
                    mTitleButtonInfoMap.append(titleButtonInfo.id, titleButtonInfo);
                }
            }
            if (titleButtonInfoList.size() > alwaysButtonCount) {
                View view = View.inflate(getContext(), R.layout.th_title_button, null);
                setOverflowButton(view, titleButtonInfoList, alwaysButtonCount);
                mEditModeViewHolder.rightButtonsContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    // Returns how many buttons get a direct slot. The overflow button uses one slot when forced or
    // when buttons do not fit. With 2 slots, 2 buttons give 2 and no overflow. 3 buttons give 2,
    // then 2 < 3 lowers it to 1, leaving one button plus overflow. When forced with 1 button,
    // min(2,1)=1 is lowered to 0, so that button goes into the overflow menu. A slot count of 1
    // with 3 buttons gives 0, so all three go into the menu.
    private static int getAlwaysShowButtonCount(ViewHolder viewHolder, int buttonCount) {
        int alwaysVisibleButtonCount = buttonCount > viewHolder.rightButtonsCount
                ? viewHolder.rightButtonsCount : buttonCount;
        // One slot is taken by the overflow button
        if (viewHolder.forceOverflowButton) {
            alwaysVisibleButtonCount--;
        } else if (alwaysVisibleButtonCount < buttonCount) {
            alwaysVisibleButtonCount--;
        }
        return alwaysVisibleButtonCount;
    }

    // Precondition: the visible count must not exceed the list size. Items from that index to the
    // end form the popup menu opened by this button.
    private void setOverflowButton(View view, final List<TitleButtonInfo> titleButtonInfos, final int alwaysVisibleButtonCount) {
        if (alwaysVisibleButtonCount > titleButtonInfos.size()) {
            throw new IllegalArgumentException("alwaysVisibleButtonCount should not be great than titleButtonInfo count");
        }

        ImageView button = view.findViewById(R.id.ib_right_button);
        ImageView highLightView = view.findViewById(R.id.iv_highlight_dot);

        // The overflow button is tinted with the View mode button colour in both modes.
        button.setImageResource(R.drawable.th_ic_vector_more);
        button.setColorFilter(mTitleButtonColor);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v, titleButtonInfos, alwaysVisibleButtonCount);
            }
        });
        // Remembered so that the public showPopupMenu can open the same popup without a click.
        mActionMoreButton = button;

        setLongClick(mActionMoreButton, getContext().getString(R.string.more));

        // whether has one more item been highlighted
        boolean hasHighLight = false;
        // The dot on the overflow button shows if any hidden item has its highlight flag set.
        // Highlight text alone does not count.
        for (int i = alwaysVisibleButtonCount; i < titleButtonInfos.size(); i++) {
            if (titleButtonInfos.get(i).isHighlight()) {
                hasHighLight = true;
                break;
            }
        }

        highLightView.setVisibility(hasHighLight ? View.VISIBLE : View.GONE);
    }

    // Fills one inflated button view from its info. When the info has no icon, the ImageView keeps
    // whatever the layout gave it.
    private void setButton(View view, final TitleButtonInfo titleButtonInfo, final int position, int titleButtonColor) {
        ImageView button = view.findViewById(R.id.ib_right_button);
        ImageView highLightView = view.findViewById(R.id.iv_highlight_dot);
        TextView highLightText = view.findViewById(R.id.tv_highlight_text);

        IconResHolder iconResHolder = titleButtonInfo.getIconResHolder();
        if (iconResHolder != null) {
            // An AnimationDrawable icon is started here because a frame animation does not run
            // until start() is called.
            Drawable icon = iconResHolder.getIcon(getContext());
            if (icon != null) {
                button.setImageDrawable(icon);
                if (icon instanceof AnimationDrawable) {
                    ((AnimationDrawable) icon).start();
                }
            }
        }

        // With useColorFilter off, a coloured icon keeps its own colours.
        if (titleButtonInfo.useColorFilter) {
            button.setColorFilter(titleButtonColor);
        }

        // The name is required even for icon-only buttons: it is the text of the long-press toast.
        String titleButtonInfoName = titleButtonInfo.getNameResHolder().getName(getContext());
        setLongClick(button, titleButtonInfoName);

        // Without a listener the button gets no click handler but still responds to a long press.
        final TitleButtonClickListener clickListener = titleButtonInfo.getOnClickListener();
        if (clickListener != null) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onTitleButtonClick(v, titleButtonInfo, position);
                }
            });
        }

        // Highlight text takes precedence over the dot: when text is set the dot is always hidden,
        // whatever the highlight flag says.
        if (!TextUtils.isEmpty(titleButtonInfo.getHighlightText())) {
            highLightText.setText(titleButtonInfo.getHighlightText());
            highLightText.setVisibility(View.VISIBLE);
            highLightView.setVisibility(View.GONE);
        } else {
            highLightView.setVisibility(titleButtonInfo.isHighlight() ? View.VISIBLE : View.GONE);
            highLightText.setVisibility(View.GONE);
        }
    }

    // In View mode the left button comes entirely from mLeftButtonInfo. In Edit mode it is always
    // a close button that leaves Edit mode. Search mode uses its own exit button and is not
    // handled here.
    private void refreshLeftButtons() {
        if (mTitleMode == TitleMode.View) {
            if (mLeftButtonInfo != null) {
                mViewModeViewHolder.leftButton.setImageDrawable(mLeftButtonInfo.iconResHolder.getIcon(getContext()));
                mViewModeViewHolder.leftButton.setColorFilter(mTitleButtonColor);
                mViewModeViewHolder.leftButton.setOnClickListener(mLeftButtonInfo.onClickListener);
                mViewModeViewHolder.leftButton.setVisibility(View.VISIBLE);
                mViewModeViewHolder.leftButtonHighlightDot.setVisibility(mLeftButtonInfo.highlight ? View.VISIBLE : View.GONE);

            } else {
                mViewModeViewHolder.leftButton.setVisibility(View.GONE);
            }

        } else if (mTitleMode == TitleMode.Edit) {
            // The close icon is fixed and is not configurable through LeftButtonInfo.
            mEditModeViewHolder.leftButton.setImageResource(R.drawable.th_ic_vector_title_close);
            mEditModeViewHolder.leftButton.setColorFilter(mEditTitleButtonColor);
            mEditModeViewHolder.leftButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Returns to the mode active before Edit. Before any switch, mPreTitleMode is
                    // null and the bar falls back to View.
                    if (mPreTitleMode != null) {
                        switchMode(mPreTitleMode);
                    } else {
                        switchMode(TitleMode.View);
                    }

                    // The caller's callback runs after the mode switch, so it sees the bar already
                    // out of Edit mode.
                    if (mExitEditModeButtonOnclick != null) {
                        mExitEditModeButtonOnclick.onClick(v);
                    }
                }
            });
            // Made visible again in case it was hidden, because the Edit layout's initial
            // visibility is not changed elsewhere.
            if (mEditModeViewHolder.leftButton.getVisibility() == View.GONE) {
                mEditModeViewHolder.leftButton.setVisibility(View.VISIBLE);
            }
        }
    }

    // Used for right and overflow buttons to show their name near the button along with a short
    // vibration.
    private void setLongClick(View v, final CharSequence message) {
        v.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showToast(v, message);
                AndroidUtils.vibratePhone(getContext(), 50);
                // Returning true consumes the long press, so no click fires after the toast.
                return true;
            }
        });
    }

    // Always returns a new list, never null. Edit mode reads the Edit list and any other mode
    // reads the View list. Buttons with visible set to false are dropped, which shifts the indices
    // of later buttons.
    private List<TitleButtonInfo> getButtonItems() {
        List<TitleButtonInfo> titleButtonInfos = mTitleMode == TitleMode.Edit
                ? mTitleEditButtonsInfo : mTitleViewButtonsInfo;
        List<TitleButtonInfo> list = new ArrayList<>();
        if (titleButtonInfos != null) {
            for (TitleButtonInfo titleButtonInfo : titleButtonInfos) {
                if (titleButtonInfo.isVisible()) {
                    list.add(titleButtonInfo);
                }
            }
        }

        return list;
    }

    // Looks up every child of one mode container. Any view missing from that container stays null,
    // and the null checks below guard the views that are changed here.
    private static void initViewHolder(ViewHolder viewHolder, View containerView) {
        viewHolder.containerView = containerView;
        viewHolder.leftButton = containerView.findViewById(R.id.th_btn_title_left_button);
        viewHolder.leftButtonHighlightDot = containerView.findViewById(R.id.th_iv_left_button_highlight_dot);
        viewHolder.progressBar = containerView.findViewById(R.id.th_progress_bar);
        // The progress tint is applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (viewHolder.progressBar != null) {
                viewHolder.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#AAffffff"), PorterDuff.Mode.SRC_IN);
            }
        }

        viewHolder.titleArea = containerView.findViewById(R.id.th_v_title);
        viewHolder.titleTextView = containerView.findViewById(R.id.th_tv_title);
        // The ellipsize mode is read once, when the holder is initialised, using the holder's
        // value at that moment.
        if (viewHolder.titleTextView != null) {
            viewHolder.titleTextView.setEllipsize(viewHolder.titleTruncateAt);
        }
        viewHolder.subtitleTextView = containerView.findViewById(R.id.th_tv_subtitle);
        viewHolder.titleEndIconImageView = containerView.findViewById(R.id.th_iv_title_end_icon);
        viewHolder.rightButtonsContainer = containerView.findViewById(R.id.ll_right_button_container);
    }

    // Per-mode state for View and Edit: view references plus the title data and slot settings that
    // the refresh methods read.
    private class ViewHolder {
        View containerView;
        ImageView leftButton;
        ImageView leftButtonHighlightDot;

        ProgressBar progressBar;

        View titleArea;
        TextView titleTextView;
        TextView subtitleTextView;
        Drawable titleEndIcon;
        ImageView titleEndIconImageView;

        LinearLayout rightButtonsContainer;
        /**
         * Total right-side slots, including the one the overflow button takes.
         */
        int rightButtonsCount = 2;
        /**
         * When true, the overflow button always takes a slot, even if every button would fit.
         */
        boolean forceOverflowButton;
        TextUtils.TruncateAt titleTruncateAt = TextUtils.TruncateAt.END;

        String titleText;
        String subtitleText;
    }



    // Wires the search widgets once. The exit button always returns to View rather than to the
    // previous mode, while the text watcher and editor action forward to mSearchTextListener when
    // it is set.
    private void initSearchModeViewHolder(final SearchModeViewHolder viewHolder, View containerView) {
        viewHolder.containerView = containerView;
        viewHolder.exitButton = containerView.findViewById(R.id.th_btn_exit);
        viewHolder.editText = containerView.findViewById(R.id.th_et_search);

        viewHolder.clearButton = containerView.findViewById(R.id.th_btn_clear_search);
        viewHolder.exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode(TitleMode.View);
            }
        });

        viewHolder.clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to null triggers the text watcher, so the search listener hears
                // an empty string before the clear callback runs.
                viewHolder.editText.setText(null);
                if (mClearSearchButtonOnClick != null) {
                    mClearSearchButtonOnClick.onClick(v);
                }
            }
        });

        viewHolder.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called on every edit, including programmatic ones from setSearchText and from
                // the clear button.
                if (mSearchTextListener != null) {
                    mSearchTextListener.onSearchTextChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        viewHolder.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Treats either the keyboard's search action or an Enter key event as a search
                // request. Other actions return false and are passed on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    viewHolder.editText.clearFocus();
                    if (mSearchTextListener != null) {
                        mSearchTextListener.onStartSearch(viewHolder.editText.getText().toString());
                    }

                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // Returning true marks the action as handled only when the input method
                        // service exists. Without it the search callback has still run.
                        imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });
    }

    // Search mode has no title or right buttons, so it needs only these four views.
    private class SearchModeViewHolder {
        View containerView;
        EditText editText;
        ImageView exitButton;
        ImageView clearButton;
    }

    public Configure getConfigure() {
        return mConfigure;
    }

    public TitleMode getTitleMode() {
        return mTitleMode;
    }

    // Overrides View.isInEditMode so that it reports the Edit title mode instead.
    @Override
    public boolean isInEditMode() {
        return mTitleMode == TitleMode.Edit;
    }

    // Changes only the View mode title, and does it at once without storing the value in the
    // holder.
    public void setTitleTextEllipsize(TextUtils.TruncateAt ellipsize) {
        mViewModeViewHolder.titleTextView.setEllipsize(ellipsize);
    }

    // Only the View mode progress bar is used. It is hidden along with its container in the other
    // modes.
    public void showProgress() {
        mViewModeViewHolder.progressBar.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        mViewModeViewHolder.progressBar.setVisibility(GONE);
    }

    // Margins go on the bar's own layout params from its parent. If those params are not margin
    // params, nothing happens.
    public void setTitleMargin(int startMargin, int topMargin, int endMargin, int bottomMargin) {
        if (mRootView.getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) mRootView.getLayoutParams()).setMargins(
                    startMargin,
                    topMargin,
                    endMargin,
                    bottomMargin
            );
            mRootView.requestLayout();
        }
    }

    public boolean isProgressShowing() {
        return mViewModeViewHolder.progressBar.getVisibility() == VISIBLE;
    }

    // Any mode other than View, including Search, sets the Edit flag. The change shows only on the
    // next refreshButtons.
    public void setForceOverflow(TitleMode titleMode, boolean forceOverflowButton) {
        if (titleMode == TitleMode.View) {
            mViewModeViewHolder.forceOverflowButton = forceOverflowButton;
        } else {
            mEditModeViewHolder.forceOverflowButton = forceOverflowButton;
        }
    }

    // Any mode other than View writes the Edit title. The redraw covers only the current mode.
    public void updateTitleText(TitleMode titleMode, String text) {
        if (titleMode == TitleMode.View) {
            mViewModeViewHolder.titleText = text;
        } else {
            mEditModeViewHolder.titleText = text;
        }

        refreshTitle();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    // A null animation shows the bar without animating.
    public void show(Animation in) {
        if (in == null) {
            show();
            return;
        }

        setVisibility(View.VISIBLE);
        startAnimation(in);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    // Does nothing when the bar is already hidden. Otherwise the bar becomes GONE only when the
    // animation ends.
    public void hide(Animation out) {
        if (!isVisible()) {
            return;
        }

        if (out == null) {
            hide();
            return;
        }

        // Setting the listener replaces any listener the animation already had.
        startAnimation(out);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    // The list is kept by reference and the buttons are rebuilt at once.
    public void updateButtons(TitleMode titleMode, final List<TitleButtonInfo> infos) {
        if (titleMode == TitleMode.Edit) {
            mTitleEditButtonsInfo = infos;
        } else {
            mTitleViewButtonsInfo = infos;
        }
        refreshButtons();
    }

    // Inserts into the list held for that mode, which must already exist. The index follows
    // List.add rules, and the caller's list, if one was passed in, is changed too.
    public void insertButton(TitleMode titleMode, TitleButtonInfo titleButtonInfo, int index) {
        List<TitleButtonInfo> infos;
        if (titleMode == TitleMode.Edit) {
            infos = mTitleEditButtonsInfo;
        } else {
            infos = mTitleViewButtonsInfo;
        }

        // Index 0 puts the button first, so it takes a direct slot before the existing buttons.
        infos.add(index, titleButtonInfo);
        refreshButtons();
    }

    // Removes by equals, which is identity for TitleButtonInfo. An info that is not in the list
    // leaves it unchanged, but the buttons are still rebuilt.
    public void removeButton(TitleMode titleMode, TitleButtonInfo titleButtonInfo) {
        List<TitleButtonInfo> infos;
        if (titleMode == TitleMode.Edit) {
            infos = mTitleEditButtonsInfo;
        } else {
            infos = mTitleViewButtonsInfo;
        }

        infos.remove(titleButtonInfo);
        refreshButtons();
    }

    // Sets only the View mode slot count and does not redraw.
    public void setRightButtonCount(int count) {
        mViewModeViewHolder.rightButtonsCount = count;
    }

    public LeftButtonInfo getLeftButtonInfo() {
        return mLeftButtonInfo;
    }

    // A positive delay posts the start through a Handler bound to the calling thread's Looper, so
    // this has to run on a thread with a Looper, such as the UI thread.
    private void playAnimation(final View view, final TitleButtonAnimation buttonAnimation) {
        if (buttonAnimation == null) {
            return;
        }

        final Animation animation = AnimationUtils.loadAnimation(mContext, buttonAnimation.getAnimResId());
        if (buttonAnimation.getDelayInMs() > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.startAnimation(animation);
                }
            }, buttonAnimation.getDelayInMs());
        } else {
            view.startAnimation(animation);
        }
    }

    // Switching to the current mode is a no-op that fires no listener. Otherwise the previous mode
    // is recorded, the new mode is drawn, search focus and the soft keyboard are moved, and the
    // listener is told the old and new modes.
    public void switchMode(TitleMode titleMode) {
        if (mTitleMode == titleMode) {
            return;
        }

        TitleMode preTitleMode = mTitleMode;
        mTitleMode = titleMode;
        // Recorded before the refresh, so the Edit close button, whose handler is set during
        // refresh, can return to it.
        mPreTitleMode = preTitleMode;
        refresh();

        getViewOfTitleMode(preTitleMode);
        getViewOfTitleMode(mTitleMode);

        // Entering Search focuses the text box and asks for the keyboard. Any other mode clears
        // that focus and hides the keyboard.
        if (mTitleMode == TitleMode.Search) {
            mSearchModeViewHolder.editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mSearchModeViewHolder.editText, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            mSearchModeViewHolder.editText.clearFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
            }
        }

        // The listener runs last, after the views and keyboard have been updated.
        if (mModeChangedListener != null) {
            mModeChangedListener.onModeChanged(preTitleMode, mTitleMode);
        }
    }

    // Setting text this way calls the search listener's onSearchTextChanged just like typing does.
    public void setSearchText(String text) {
        mSearchModeViewHolder.editText.setText(text);
    }

    // Maps a mode to its container view.
    private View getViewOfTitleMode(TitleMode titleMode) {
        View view = null;
        switch (titleMode) {
            case View:
                view = mViewModeViewHolder.containerView;
                break;
            case Edit:
                view = mEditModeViewHolder.containerView;
                break;
            case Search:
                view = mSearchModeViewHolder.containerView;
                break;
        }
        return view;
    }

    // Does nothing when no overflow button has been built yet or no button is visible. The split
    // is computed with the slot settings of the current mode.
    public void showPopupMenu() {
        if (mActionMoreButton == null) {
            return;
        }

        List<TitleButtonInfo> titleButtonInfoList = getButtonItems();

        if (titleButtonInfoList == null || titleButtonInfoList.size() <= 0) {
            return;
        }

        // Only one popup is shown at a time. mPopupWindow is cleared whenever the popup is
        // dismissed.
        if (mPopupWindow != null) {
            return;
        }

        // Uses the slot settings of the current mode's holder, so Search mode uses the View
        // holder.
        int alwaysVisibleButtonCount = getAlwaysShowButtonCount(mTitleMode == TitleMode.Edit
                ? mEditModeViewHolder : mViewModeViewHolder, titleButtonInfoList.size());

        showPopupMenu(mActionMoreButton, titleButtonInfoList, alwaysVisibleButtonCount);
    }

    // Builds a popup of menu items from the buttons after the direct ones and shows it over the
    // anchor. It stores the popup in mPopupWindow and notifies mCallback on show and on dismiss.
    private void showPopupMenu(View anchor, final List<TitleButtonInfo> titleButtonInfoList, int alwaysVisibleButtonCount) {

        FrameLayout popupView = (FrameLayout) View.inflate(getContext(), R.layout.th_popup_actionbar, null);
        LinearLayout menuItemContainer = popupView.findViewById(R.id.popup_view_cont);
        // The inflated container is cleared so that only the items added below appear in it.
        menuItemContainer.removeAllViewsInLayout();

        int menuItemCount = titleButtonInfoList.size();
        // Starts at the first button without a direct slot. For 5 buttons with 1 direct slot,
        // items 1 to 4 become menu entries.
        for (int i = alwaysVisibleButtonCount; i < menuItemCount; i++) {
            // Copied into a final variable so the click handler reports the button's index in the
            // visible list, not its position inside the menu.
            final int j = i;

            final TitleButtonInfo titleButtonInfo = titleButtonInfoList.get(i);
            LinearLayout linear = (LinearLayout) View.inflate(getContext(), R.layout.th_popup_action_menu_item, null);
            ImageView icon = linear.findViewById(R.id.iv_menu_item_icon);
            IconResHolder iconResHolder = titleButtonInfo.getIconResHolder();
            if (iconResHolder != null) {
                Drawable iconDrawable = iconResHolder.getIcon(getContext());
                if (iconDrawable != null) {
                    icon.setImageDrawable(iconDrawable);
                } else {
                    icon.setVisibility(View.GONE);
                }
            } else {
                icon.setVisibility(View.GONE);
            }

            // Every menu icon gets the fixed menu colour, whatever the button's useColorFilter
            // setting.
            icon.setColorFilter(getResources().getColor(R.color.th_menu_front_color));
            TextView name = linear.findViewById(R.id.tv_menu_item_name);
            name.setText(titleButtonInfo.getNameResHolder().getName(getContext()));
            linear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {  // Popup menu click event
                    // The popup is dismissed before the button's listener runs, so the listener
                    // can open another popup.
                    dismissPopupMenu();
                    if (titleButtonInfo.getOnClickListener() != null) {
                        titleButtonInfo.getOnClickListener().onTitleButtonClick(v, titleButtonInfo, j);
                    }
                }
            });

            // As with direct buttons, highlight text wins over the highlight dot.
            if (!TextUtils.isEmpty(titleButtonInfo.getHighlightText())) {
                TextView highLightText = linear.findViewById(R.id.tv_highlight_text);
                highLightText.setVisibility(VISIBLE);
                highLightText.setText(titleButtonInfo.getHighlightText());
            } else if (titleButtonInfo.isHighlight()) {
                ImageView highlightDotView = linear.findViewById(R.id.iv_highlight_dot);
                highlightDotView.setVisibility(View.VISIBLE);
            }
            menuItemContainer.addView(linear);
        }

        // Measuring with zero specs means unspecified size, so the width is the natural width of
        // the widest item. The popup is created with that width.
        popupView.measure(0, 0);
        int width = popupView.getMeasuredWidth();
        mPopupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable is set before the popup is shown, which lets an outside touch
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // A menu of one item uses its own animation style. For example, 3 visible buttons with 2
        // direct ones leave 1 item.
        if (menuItemCount - alwaysVisibleButtonCount <= 1) {
            mPopupWindow.setAnimationStyle(R.style.th_title_bar_menu_popup_animation_single);
        } else {
            mPopupWindow.setAnimationStyle(R.style.th_title_bar_menu_popup_animation);
        }

        // showAsDropDown places the popup below the anchor. Moving it up by the anchor's height
        // makes it cover the anchor instead.
        int yOffset = -anchor.getHeight();
        // Anchor gravity needs KitKat. Older versions fall back to the default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mPopupWindow.showAsDropDown(anchor, 0, yOffset, Gravity.END | Gravity.BOTTOM);
        } else {
            mPopupWindow.showAsDropDown(anchor, 0, yOffset);
        }

        // The focus and touch flags are set after showing, so update() is needed for them to take
        // effect on the visible popup.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();

        // Whether the popup closes by an item click or an outside touch, mPopupWindow is cleared
        // here, so the next showPopupMenu call can open a new one.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindow = null;
                if (mCallback != null) {
                    mCallback.onPopupMenuDismiss();
                }
            }
        });
        if (mCallback != null) {
            mCallback.onPopupMenuShow();
        }
    }

    // Looks up the platform's landscape navigation bar dimension by name. It returns 0 when the
    // platform has no such resource.
    private int getNavigationBarLandscapeWidth() {
        int result = 0;
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // Clearing the field here as well keeps the state consistent even before the dismiss listener
    // runs.
    private void dismissPopupMenu() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    // Places a short toast just below the pressed view, shifted left by a fixed offset.
    private void showToast(View v, CharSequence message) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        int xOffset = getResources().getDimensionPixelOffset(R.dimen.th_menu_toast_offset_x);
        // The x position is clamped at 0. A view at x 20 with an offset larger than 20 gives a
        // toast at the screen's left edge.
        x -= xOffset;
        if (x < 0) {
            x = 0;
        }
        int height = v.getHeight();
        int yOffset = getResources().getDimensionPixelOffset(R.dimen.th_menu_toast_offset_y);
        // The top of the view plus its height and the y offset puts the toast under the view.
        y += height + yOffset;

        Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        // With TOP and LEFT gravity, x and y count from the top left, matching the screen
        // coordinates computed above.
        toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
        toast.show();
    }

    // Notified when the overflow popup menu is shown and when it is dismissed.
    public interface TitleBarCallback {
        void onPopupMenuShow();

        void onPopupMenuDismiss();
    }

    // Receives the previous and new modes after a real mode change. It is never called when the
    // mode stays the same.
    public interface ModeChangedListener {
        void onModeChanged(TitleMode src, TitleMode dest);
    }

    // index is the button's position in the mode's list of visible buttons, for both direct
    // buttons and menu items.
    public interface TitleButtonClickListener {
        void onTitleButtonClick(View v, TitleButtonInfo titleButtonInfo, int index);
    }

    // onStartSearch fires on the keyboard search action or Enter. onSearchTextChanged fires on
    // every change to the search text.
    public interface SearchTextListener {
        void onStartSearch(String text);

        void onSearchTextChanged(String text);
    }

    // Describes the View mode left button. Its icon is resolved and its listener attached on each
    // refresh, and highlight shows a dot beside it.
    public static class LeftButtonInfo {
        public IconResHolder iconResHolder;
        public boolean highlight;
        private View.OnClickListener onClickListener;

        public LeftButtonInfo(IconResHolder iconResHolder, OnClickListener onClickListener) {
            this(iconResHolder, onClickListener, false);
        }

        public LeftButtonInfo(IconResHolder iconResHolder, View.OnClickListener onClickListener, boolean highLight) {
            this.iconResHolder = iconResHolder;
            this.onClickListener = onClickListener;
            this.highlight = highLight;
        }
    }

    // Selects which of the three containers is visible and which button lists and colours
    // refresh() uses.
    public enum TitleMode {
        View,
        Edit,
        Search
    }

    public enum TitleButtonPosition {
        Auto,
        Visible,
        InMenu
    }

    // Describes one right-side button. Placement depends only on its order in the list and on
    // visible. Buttons with visible set to false are dropped before slots are counted.
    public static class TitleButtonInfo {
        public boolean highlight;
        public boolean visible = true;
        public boolean useColorFilter = true;
        /**
         * Only ids greater than 0 are registered for getTitleButtonById.
         */
        public int id;
        public TitleButtonPosition position = TitleButtonPosition.Auto;
        public String highlightText;
        public IconResHolder iconResHolder;
        public NameResHolder nameResHolder;
        public TitleButtonAnimation anim;
        private TitleButtonClickListener onClickListener;

        /**
         * The builder starts from the no-argument constructor, so it inherits these field
         * defaults: visible and colour-filtered, id 0, Auto position.
         */
        public static TitleButtonBuilder getBuilder() {
            return new TitleButtonBuilder();
        }

        public TitleButtonInfo() {
        }

        /**
         * The full constructor. Every shorter constructor ends up here with id 0, Auto position,
         * no highlight or no animation filled in as defaults.
         */
        public TitleButtonInfo(
                int id,
                IconResHolder iconResHolder,
                NameResHolder nameResHolder,
                TitleButtonPosition position,
                boolean highlight,
                TitleButtonAnimation anim,
                TitleButtonClickListener onClickListener) {

            this.id = id;
            setNameResHolder(nameResHolder);
            setIconResHolder(iconResHolder);
            setOnClickListener(onClickListener);
            setPosition(position);
            setHighlight(highlight);
            setAnim(anim);
        }

        public TitleButtonInfo(IconResHolder iconResHolder, NameResHolder nameResHolder, TitleButtonPosition position, boolean highlight, TitleButtonAnimation anim, TitleButtonClickListener onClickListener) {
            this(0, iconResHolder, nameResHolder, position, highlight, anim, onClickListener);
        }

        public TitleButtonInfo(IconResHolder iconResHolder, NameResHolder nameResHolder, TitleButtonPosition position, boolean highlight, TitleButtonClickListener onClickListener) {
            this(iconResHolder, nameResHolder, position, highlight, null, onClickListener);
        }

        public TitleButtonInfo(IconResHolder iconResHolder, NameResHolder nameResHolder, TitleButtonPosition position, TitleButtonClickListener onClickListener) {
            this(iconResHolder, nameResHolder, position, false, null, onClickListener);
        }

        public TitleButtonInfo(IconResHolder iconResHolder, NameResHolder nameResHolder, TitleButtonClickListener onClickListener) {
            this(iconResHolder, nameResHolder, TitleButtonPosition.Auto, false, onClickListener);
        }

        /**
         * Creates a button with no icon. In the popup menu its icon view is hidden, and as a
         * direct button it shows whatever the layout's image view holds.
         */
        public TitleButtonInfo(int nameResId, TitleButtonClickListener onClickListener) {
            this(null, new NameResHolder(nameResId), onClickListener);
        }

        public TitleButtonInfo(int id, int iconResId, int nameResId, boolean highlight, TitleButtonClickListener onClickListener) {
            this(id, new IconResHolder(iconResId), new NameResHolder(nameResId), TitleButtonPosition.Auto, highlight, null, onClickListener);
        }

        public TitleButtonInfo(int id, int iconResId, int nameResId, TitleButtonPosition position, boolean highlight, TitleButtonAnimation anim, TitleButtonClickListener onClickListener) {
            this(id, new IconResHolder(iconResId), new NameResHolder(nameResId), position, highlight, anim, onClickListener);
        }

        public TitleButtonInfo(int id, int iconResId, int nameResId, TitleButtonClickListener onClickListener) {
            this(id, new IconResHolder(iconResId), new NameResHolder(nameResId), TitleButtonPosition.Auto, false, null, onClickListener);
        }

        public TitleButtonInfo(int iconResId, int nameResId, TitleButtonClickListener onClickListener) {
            this(new IconResHolder(iconResId), new NameResHolder(nameResId), onClickListener);
        }

        public void setAnimation(TitleButtonAnimation animation) {
            setAnim(animation);
        }

        public NameResHolder getNameResHolder() {
            return nameResHolder;
        }

        public void setNameResHolder(NameResHolder nameResHolder) {
            this.nameResHolder = nameResHolder;
        }

        public IconResHolder getIconResHolder() {
            return iconResHolder;
        }

        public void setIconResHolder(IconResHolder iconResHolder) {
            this.iconResHolder = iconResHolder;
        }

        public TitleButtonPosition getPosition() {
            return position;
        }

        public void setPosition(TitleButtonPosition position) {
            this.position = position;
        }

        public String getHighlightText() {
            return highlightText;
        }

        public void setHighlightText(String highlightText) {
            this.highlightText = highlightText;
        }

        public void setHighlight(boolean highlight) {
            this.highlight = highlight;
        }

        public boolean isHighlight() {
            return this.highlight;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public TitleButtonAnimation getAnim() {
            return anim;
        }

        public void setAnim(TitleButtonAnimation anim) {
            this.anim = anim;
        }

        public TitleButtonClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setOnClickListener(TitleButtonClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        public void setUseColorFilter(boolean useColorFilter) {
            this.useColorFilter = useColorFilter;
        }

        public int getId() {
            return this.id;
        }
    }

    // Holds an icon as either a ready Drawable or a resource id, and resolves it when asked.
    public static class IconResHolder {
        private Drawable drawable;
        private int resId = 0;

        public IconResHolder(int resId) {
            this.resId = resId;
        }

        public IconResHolder(Drawable drawable) {
            this.drawable = drawable;
        }

        /**
         * A Drawable wins over a resource id. A resource id of 0 with no Drawable yields null,
         * which callers treat as having no icon. AppCompatResources loads vector resources on
         * every API level.
         */
        Drawable getIcon(Context context) {
            if (drawable != null) {
                return drawable;
            }

            if (resId != 0) {
                return AppCompatResources.getDrawable(context, resId);
            }
            return null;
        }
    }

    // Holds a button name as either a string or a string resource id.
    public static class NameResHolder {
        private String name;
        private int resId;

        public NameResHolder(int resId) {
            this.resId = resId;
        }

        public NameResHolder(String name) {
            this.name = name;
        }

        /**
         * A non-null string wins. Otherwise the resource id is read, so a holder built from a null
         * string falls back to id 0.
         */
        private String getName(Context context) {
            if (name != null) {
                return name;
            }
            return context.getString(resId);
        }
    }

    // Animation resource and start delay for one button. The delay defaults to 0, meaning the
    // animation starts as soon as the button is built.
    public static class TitleButtonAnimation {
        private int mAnimResId;
        private long mDelayInMs;

        public TitleButtonAnimation(int animResId) {
            mAnimResId = animResId;
        }

        public TitleButtonAnimation(int animResId, long delayInMs) {
            mAnimResId = animResId;
            mDelayInMs = delayInMs;
        }

        public int getAnimResId() {
            return mAnimResId;
        }

        public void setAnimResId(int animResId) {
            mAnimResId = animResId;
        }

        public void setDelayInMs(long delayInMs) {
            mDelayInMs = delayInMs;
        }

        public long getDelayInMs() {
            return mDelayInMs;
        }
    }

    // Every setter writes into a single TitleButtonInfo created with the builder.
    public static class TitleButtonBuilder {
        private TitleButtonInfo mTitleButtonInfo;

        public TitleButtonBuilder() {
            mTitleButtonInfo = new TitleButtonInfo();
        }

        public TitleButtonBuilder icon(int iconResId) {
            mTitleButtonInfo.iconResHolder = new IconResHolder(iconResId);
            return this;
        }

        public TitleButtonBuilder icon(Drawable iconDrawable) {
            mTitleButtonInfo.iconResHolder = new IconResHolder(iconDrawable);
            return this;
        }

        public TitleButtonBuilder name(int nameResId) {
            mTitleButtonInfo.nameResHolder = new NameResHolder(nameResId);
            return this;
        }

        public TitleButtonBuilder name(String name) {
            mTitleButtonInfo.nameResHolder = new NameResHolder(name);
            return this;
        }

        public TitleButtonBuilder position(TitleButtonPosition position) {
            mTitleButtonInfo.position = position;
            return this;
        }

        public TitleButtonBuilder id(int id) {
            mTitleButtonInfo.id = id;
            return this;
        }

        public TitleButtonBuilder highlight(boolean highlight) {
            mTitleButtonInfo.highlight = highlight;
            return this;
        }

        public TitleButtonBuilder highlightText(String highlightText) {
            mTitleButtonInfo.highlightText = highlightText;
            return this;
        }

        public TitleButtonBuilder anim(TitleButtonAnimation anim) {
            mTitleButtonInfo.anim = anim;
            return this;
        }

        public TitleButtonBuilder visible(boolean visible) {
            mTitleButtonInfo.visible = visible;
            return this;
        }

        public TitleButtonBuilder useColorFilter(boolean useColorFilter) {
            mTitleButtonInfo.useColorFilter = useColorFilter;
            return this;
        }

        public TitleButtonBuilder onClick(TitleButtonClickListener onClick) {
            mTitleButtonInfo.onClickListener = onClick;
            return this;
        }

        /**
         * Returns the same instance each time, so builder calls made after create() still change
         * the info already returned.
         */
        public TitleButtonInfo create() {
            return mTitleButtonInfo;
        }
    }

    // An inner class bound to one TitleBar. Its setters change only the bar's fields, so a chain
    // of calls should end with apply() for the changes to show.
    public class Configure {
        /**
         * Return to the initial status
         *
         * @return the called configure
         */
        public Configure reset() {
            // Colours, listeners other than the title click, slot counts, overflow flags and the
            // current mode are kept. apply() is still needed to redraw.
            mTitleViewButtonsInfo = null;
            mTitleEditButtonsInfo = null;
            mLeftButtonInfo = null;

            mViewModeViewHolder.titleText = null;
            mViewModeViewHolder.subtitleText = null;
            mViewModeViewHolder.titleEndIcon = null;

            mEditModeViewHolder.titleText = null;
            mEditModeViewHolder.subtitleText = null;

            mViewModeTitleOnclick = null;
            return this;
        }

        /**
         * Add a button to the view mode.
         *
         * @param titleButtonInfo the button info
         */
        public Configure addRightViewButton(TitleButtonInfo titleButtonInfo) {
            // The list is created on first add. If the caller passed its own list through
            // setViewButtons, the button is added to that list.
            if (mTitleViewButtonsInfo == null) {
                mTitleViewButtonsInfo = new ArrayList<>();
            }
            mTitleViewButtonsInfo.add(titleButtonInfo);
            return this;
        }

        /**
         * Add a button to the edit mode.
         *
         * @param titleButtonInfo the button info
         */
        public Configure addRightEditButton(TitleButtonInfo titleButtonInfo) {
            if (mTitleEditButtonsInfo == null) {
                mTitleEditButtonsInfo = new ArrayList<>();
            }
            mTitleEditButtonsInfo.add(titleButtonInfo);
            return this;
        }

        /**
         * Set several buttons to the view mode.
         *
         * @param titleButtonInfos the button info list
         */
        public Configure setViewButtons(List<TitleButtonInfo> titleButtonInfos) {
            // The list is kept by reference. A null list shows no View mode buttons.
            mTitleViewButtonsInfo = titleButtonInfos;
            return this;
        }

        /**
         * Set several buttons to the edit mode.
         *
         * @param titleButtonInfos the button info list
         */
        public Configure setEditButtons(List<TitleButtonInfo> titleButtonInfos) {
            mTitleEditButtonsInfo = titleButtonInfos;
            return this;
        }

        public Configure showBackButton(OnClickListener clickListener) {
            return showBackButton(R.drawable.th_ic_vector_arrow_back, clickListener);
        }

        /**
         * Replaces any left button set earlier. The new button shows without a highlight dot.
         */
        public Configure showBackButton(int iconResId, OnClickListener clickListener) {
            setLeftButton(new LeftButtonInfo(new IconResHolder(iconResId), clickListener));
            return this;
        }

        public Configure setLeftButton(LeftButtonInfo leftButtonInfo) {
            mLeftButtonInfo = leftButtonInfo;
            return this;
        }

        /**
         * Runs after the Edit close button has switched the bar back to the previous mode.
         */
        public Configure setExitEditModeButtonOnClick(OnClickListener clickListener) {
            mExitEditModeButtonOnclick = clickListener;
            return this;
        }

        public Configure setClearSearchButtonOnClick(OnClickListener clickListener) {
            mClearSearchButtonOnClick = clickListener;
            return this;
        }

        public Configure setBackgroundColorResId(int colorResId) {
            return setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
        }

        /**
         * Unlike TitleBar.setTitleBackgroundColor, this only stores the colour until the next
         * refresh.
         */
        public Configure setBackgroundColor(@ColorInt int color) {
            mTitleBackgroundColor = color;
            return this;
        }

        public Configure setTitleButtonColorResId(int colorResId) {
            return setTitleButtonColor(ContextCompat.getColor(getContext(), colorResId));
        }

        public Configure setTitleButtonColor(@ColorInt int color) {
            mTitleButtonColor = color;
            return this;
        }

        public Configure setTitleTextColorResId(int colorResId) {
            return setTitleTextColor(ContextCompat.getColor(getContext(), colorResId));
        }

        public Configure setTitleTextColor(@ColorInt int color) {
            mTitleTextColor = color;
            return this;
        }

        public Configure setSubTitleTextColorResId(int colorResId) {
            return setSubTitleTextColor(ContextCompat.getColor(getContext(), colorResId));
        }

        public Configure setSubTitleTextColor(@ColorInt int color) {
            mSubTitleTextColor = color;
            return this;
        }

        public Configure setCallback(TitleBarCallback callback) {
            mCallback = callback;
            return this;
        }

        /**
         * Search mode is ignored, because it shows the search box instead of a title.
         */
        public Configure setTitleText(TitleMode titleMode, String titleText) {
            if (titleMode == TitleMode.View) {
                mViewModeViewHolder.titleText = titleText;
            } else if (titleMode == TitleMode.Edit) {
                mEditModeViewHolder.titleText = titleText;
            }
            return this;
        }

        public Configure setTitleText(TitleMode titleMode, int titleTextResId) {
            return setTitleText(titleMode, getContext().getString(titleTextResId));
        }

        public Configure setTitleTextTruncateAt(TitleMode titleMode, TextUtils.TruncateAt titleTruncateAt) {
            if (titleMode == TitleMode.View) {
                mViewModeViewHolder.titleTruncateAt = titleTruncateAt;
            } else if (titleMode == TitleMode.Edit) {
                mEditModeViewHolder.titleTruncateAt = titleTruncateAt;
            }
            return this;
        }

        public Configure setSubtitleText(TitleMode titleMode, int subtitleTextResId) {
            return setSubtitleText(titleMode, getContext().getString(subtitleTextResId));
        }

        public Configure setSubtitleText(TitleMode titleMode, String subtitleText) {
            if (titleMode == TitleMode.View) {
                mViewModeViewHolder.subtitleText = subtitleText;
            } else if (titleMode == TitleMode.Edit) {
                mEditModeViewHolder.subtitleText = subtitleText;
            }
            return this;
        }

        /**
         * The drawable is resolved immediately, so the resource has to be valid when this is
         * called.
         */
        public Configure setViewModeTitleEndIcon(@DrawableRes int titleEndIcon) {
            mViewModeViewHolder.titleEndIcon = AppCompatResources.getDrawable(getContext(), titleEndIcon);
            return this;
        }

        public Configure setViewModeTitleClickListener(OnClickListener clickListener) {
            mViewModeTitleOnclick = clickListener;
            return this;
        }

        /**
         * The count must be positive before the next refresh of that mode, or refreshRightButtons
         * throws.
         */
        public Configure setRightButtonCount(TitleMode titleMode, int count) {
            if (titleMode == TitleMode.View) {
                mViewModeViewHolder.rightButtonsCount = count;
            } else if (titleMode == TitleMode.Edit) {
                mEditModeViewHolder.rightButtonsCount = count;
            }
            return this;
        }

        /**
         * Unlike the TitleBar method of the same name, Search mode is ignored here rather than
         * applied to the Edit holder.
         */
        public Configure setForceOverflow(TitleMode titleMode, boolean forceOverflowButton) {
            if (titleMode == TitleMode.View) {
                mViewModeViewHolder.forceOverflowButton = forceOverflowButton;
            } else if (titleMode == TitleMode.Edit) {
                mEditModeViewHolder.forceOverflowButton = forceOverflowButton;
            }
            return this;
        }

        public Configure setSearchTextChangedListener(SearchTextListener searchTextListener) {
            mSearchTextListener = searchTextListener;
            return this;
        }

        public Configure setModeChangedListener(ModeChangedListener modeChangedListener) {
            mModeChangedListener = modeChangedListener;
            return this;
        }

        public Configure setElevation(float elevation) {
            mElevation = elevation;
            return this;
        }

        /**
         * Redraws the whole bar with the configured state and returns the bar so calls can be
         * chained.
         */
        public TitleBar apply() {
            refresh();
            return TitleBar.this;
        }
    }
}
