/*
 * A tab item built from an inflated layout holding an icon, a title, a red dot and a bubble label.
 * The constructors all inflate the layout into this frame and cache the four child views. The
 * public setters then change the content or visibility of those cached children.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelix.common.ui.R;

/**
 * Tab item view with an icon, a title, a red dot and a bubble text.
 */
public class ThTabView extends FrameLayout {
    /**
     * Cached once in init and reused by every setter; the icon, title and red-dot setters assume
     * the inflated layout supplied these ids.
     */
    private ImageView mIconImageView;
    private TextView mTitleTextView;
    private View mRedDotView;
    private TextView mBubbleTextView;

    public ThTabView(Context context) {
        super(context);
        init(context);
    }

    public ThTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated views as children, so the returned view
        // is this frame and the lookups search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.th_tab_indicator, this);
        mIconImageView = view.findViewById(R.id.iv_icon);
        mTitleTextView = view.findViewById(R.id.tv_title);
        mRedDotView = view.findViewById(R.id.v_red_dot);
        mBubbleTextView = view.findViewById(R.id.tv_bubble);
    }

    public void setIcon(Drawable drawable) {
        mIconImageView.setImageDrawable(drawable);
    }

    public void setIcon(int resId) {
        mIconImageView.setImageResource(resId);
    }

    public void setIconColorFilter(int color) {
        mIconImageView.setColorFilter(color);
    }

    /**
     * GONE removes the icon from layout, letting the remaining children take its space.
     */
    public void hideIcon() {
        mIconImageView.setVisibility(GONE);
    }

    public void hideTitle() {
        mTitleTextView.setVisibility(GONE);
    }

    public void setTitleText(String text) {
        mTitleTextView.setText(text);
    }

    public void setTitleTextColor(int color) {
        mTitleTextView.setTextColor(color);
    }

    /**
     * The dot's visibility changes only through this method and hideRedDot; nothing here reads it
     * back.
     */
    public void showRedDot() {
        mRedDotView.setVisibility(VISIBLE);
    }

    public void hideRedDot() {
        mRedDotView.setVisibility(GONE);
    }

    /**
     * The null check lets this call do nothing when the inflated layout has no tv_bubble view,
     * unlike the other setters, which would fail on a missing child.
     */
    public void setBubbleText(String text) {
        if (null == mBubbleTextView) {
            return;
        }
        // Showing and filling the bubble in one call means callers need not make it visible
        // separately.
        mBubbleTextView.setVisibility(VISIBLE);
        mBubbleTextView.setText(text);
    }

    public void hideBubbleText() {
        if (null == mBubbleTextView) {
            return;
        }
        // INVISIBLE, unlike the GONE used for the icon, title and red dot, keeps the bubble's
        // space in the layout so surrounding children do not shift.
        mBubbleTextView.setVisibility(INVISIBLE);
    }
}
