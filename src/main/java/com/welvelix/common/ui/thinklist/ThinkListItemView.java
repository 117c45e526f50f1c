/*
 * Base for rows with an icon, comment text, an optional red dot and an optional remark label, all
 * found by fixed ids in the subclass layout. When the row is bound and isWholeViewClickable
 * returns true, the whole row gets a ripple background and reports clicks to a listener with its
 * position and view id.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * @Description: 常规型列表项
 */
public abstract class ThinkListItemView extends ThinkListItem implements View.OnClickListener {

    protected ImageView mIconImageView;
    protected TextView mCommentTextView;
    protected AppCompatTextView mRemarkTextView;
    protected OnThinkItemClickListener mThinkItemClickListener = null;
    protected View mRedDotView;

    public interface OnThinkItemClickListener {
        void onThinkItemClick(View view, int position, int id);
    }

    /**
     * 构造函数
     * @param context 上下文对象UI
     * @param iconId 列表项ID
     */
    public ThinkListItemView(Context context, int iconId) {
        super(context);

        // trigger findViewById() after super()
        setId(iconId);
        mIconImageView = (ImageView) findViewById(R.id.iv_list_item_icon);
        mCommentTextView = (TextView) findViewById(R.id.th_tv_list_item_comment);
        // A layout may lack the red dot and remark views, so their methods check for null.
        mRedDotView = findViewById(R.id.v_red_dot);

        mRemarkTextView = (AppCompatTextView) findViewById(R.id.tv_remark);
    }

    public void setThinkItemClickListener(OnThinkItemClickListener itemClickListener) {
        mThinkItemClickListener = itemClickListener;
    }

    @Override
    protected void initData() {
        // A subclass returns false to keep the row itself unclickable and without the ripple.
        if (isWholeViewClickable()) {
            setOnClickListener(this);
            setBackgroundResource(R.drawable.th_bg_ripple_select);
        }
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the row view itself are reported.
        if (v == this && mThinkItemClickListener != null) {
            mThinkItemClickListener.onThinkItemClick(v, getPosition(), getId());
        }
    }

    public void setComment(CharSequence comment) {
        mCommentTextView.setText(comment);
        mCommentTextView.setVisibility(View.VISIBLE);
    }

    public void setIcon(int resId) {
        mIconImageView.setImageResource(resId);
        mIconImageView.setVisibility(View.VISIBLE);
    }

    public void setIcon(Drawable drawable) {
        mIconImageView.setImageDrawable(drawable);
        mIconImageView.setVisibility(View.VISIBLE);
    }

    public void setIconColorFilter(int color) {
        mIconImageView.setColorFilter(color);
    }

    public void hideComment() {
        mCommentTextView.setVisibility(GONE);
    }

    public void showRedDot() {
        if (mRedDotView != null) {
            mRedDotView.setVisibility(VISIBLE);
        }
    }

    public void hideRedDot() {
        if (mRedDotView != null) {
            mRedDotView.setVisibility(GONE);
        }
    }

    public void setRemarkText(String text, int tintColor) {
        if (mRemarkTextView == null) {
            return;
        }

        // Null or empty text hides the label instead of showing it empty.
        if (TextUtils.isEmpty(text)) {
            mRemarkTextView.setVisibility(View.GONE);
        } else {
            mRemarkTextView.setVisibility(View.VISIBLE);
            mRemarkTextView.setText(text);

            // View.setBackgroundTintList exists only from API 21, so older versions use the
            // AppCompat support tint.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mRemarkTextView.setSupportBackgroundTintList(ColorStateList.valueOf(tintColor));
            } else {
                mRemarkTextView.setBackgroundTintList(ColorStateList.valueOf(tintColor));
            }
        }
    }

    /**
     * Should override by subClass to indicate it's clickable or not
     * @return whether whole view is set onClick listener
     */
    protected boolean isWholeViewClickable() {
        return true;
    }
}
