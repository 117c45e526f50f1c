/*
 * Row with a title, an action button and a comment area that can hold text alone or text with an
 * icon. The title and button text from the constructor are applied on each bind. Button clicks go
 * to an optional listener with the row's position and view id.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * @Description: 带按钮项
 */
public class ThinkListItemViewButton extends ThinkListItemView {
    private Button m_btnAction;
    private String mButtonText;

    private ImageView mCommentIconView;
    private LinearLayout mCommentLayout;

    private String mTitle;
    private OnThinkListButtonClickListener mButtonClickListener;

    public interface OnThinkListButtonClickListener {
        public boolean onButtonClick(View v, int iPosition, int itemId);
    }

    public ThinkListItemViewButton(Context context) {
        this(context, -1, null, null);
    }

    /**
     * @param context
     * @param iNewId 列表项ID
     * @param text 标题文字内容
     * @param buttonText 按钮显示字样
     */
    public ThinkListItemViewButton(Context context, int iNewId, String text, String buttonText) {
        super(context, iNewId);

        mTitle = text;
        mButtonText = buttonText;

        // Found after super() because the superclass constructor has already inflated the layout
        // returned by getLayout.
        m_btnAction = (Button) findViewById(R.id.th_btn_list);

        // Set Comment
        mCommentIconView = (ImageView) findViewById(R.id.th_iv_list_item_comment_icon);
        mCommentLayout = (LinearLayout) findViewById(R.id.th_ll_list_item_comment);
    }

    @Override
    protected int getLayout() {
        return R.layout.th_thinklist_item_view_text_button;
    }

    @Override
    protected void initData() {
        // super.initData is not called, so the base class's whole-row click listener and ripple
        // are not set, and only the button responds.
        TextView tvTitle = (TextView) findViewById(R.id.th_tv_list_item_text);
        tvTitle.setText(mTitle);

        m_btnAction.setText(mButtonText);
        // A new click listener replaces the previous one on each bind. The boolean returned by
        // onButtonClick is not used.
        m_btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonClickListener != null) {
                    mButtonClickListener.onButtonClick(v, getPosition(), getId());
                }
            }
        });
    }

    public void setButtonClickListener(OnThinkListButtonClickListener listener) {
        mButtonClickListener = listener;
    }

    @Override
    public void setComment(CharSequence comment) {
        mCommentTextView.setText(comment);

        // Text-only comment: the icon is hidden and the surrounding layout shown, so an icon left
        // by the drawable variant disappears.
        mCommentIconView.setVisibility(GONE);
        mCommentLayout.setVisibility(View.VISIBLE);
    }

    public void setComment(String comment, Drawable drawable) {
        mCommentTextView.setText(comment);
        mCommentIconView.setImageDrawable(drawable);

        mCommentIconView.setVisibility(View.VISIBLE);
        mCommentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideComment() {
        // Hides the layout that holds both the comment text and its icon.
        mCommentLayout.setVisibility(GONE);
    }


}
