/*
 * Row showing a prompt label and a content text, with an optional operation icon. Text color, size
 * and bold style are kept in fields and applied to the content view only in initData. The setters
 * therefore take effect at the next bind, through setAdapter or notifyDataSetChanged.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @Description: 提示内容型列表项
 */
public class ThinkListItemViewPromptText extends ThinkListItemView {

    private String mPrompt;
    private String mContent;
    /**
     * Opaque ARGB color used when setTextColor is never called. The default size is 16 dip.
     */
    private int mTextColor = 0xff666666;
    private float mTextSize = 16;
    private boolean mIsBold = false;
    private Drawable mOperationIconDrawable;
    private TextView mContentTextView;

    public ThinkListItemViewPromptText(Context context) {
        this(context, -1 , null, null);
    }

    public ThinkListItemViewPromptText(Context context, int iconId, String prompt, String content) {
        this(context, iconId, prompt, content, null);
    }


    /**
     * @param context
     * @param iconId 列表项ID
     * @param prompt 提示内容标题
     * @param content 具体内容
     * @param operationIconDrawable 操作按钮图标
     */
    public ThinkListItemViewPromptText(Context context, int iconId, String prompt, String content,
                                       Drawable operationIconDrawable) {
        super(context, iconId);

        mPrompt = prompt;
        mContent = content;
        mOperationIconDrawable = operationIconDrawable;
    }

    @Override
    protected int getLayout() {
        return R.layout.th_thinklist_item_view_prompt_text;
    }

    @Override
    protected void initData() {
        super.initData();

        TextView tvPrompt = (TextView)findViewById(R.id.th_tv_list_item_prompt);
        tvPrompt.setText(mPrompt);

        mContentTextView = (TextView) findViewById(R.id.th_tv_list_item_text);
        mContentTextView.setText(mContent);
        mContentTextView.setTextColor(mTextColor);
        // The size is always applied in dip, whatever unit the layout used.
        mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
        if (mIsBold) {
            // Bold is added on top of the current typeface. When mIsBold is false nothing changes,
            // so the layout's style stays.
            mContentTextView.setTypeface(mContentTextView.getTypeface(), Typeface.BOLD);
        }

        // Without a drawable, the icon view keeps the visibility its layout declares.
        if (mOperationIconDrawable != null) {
            ImageView ivOperation = (ImageView)findViewById(R.id.iv_operation);
            ivOperation.setVisibility(View.VISIBLE);
            ivOperation.setImageDrawable(mOperationIconDrawable);
        }
    }

    /**
     * 设定具体内容文字颜色
     * @param color
     */
    public void setTextColor(int color) {
        mTextColor = color;
    }


    /**
     * 是否加粗字体
     * @param isBold
     */
    public void setTextBold(boolean isBold) {
        mIsBold = isBold;
    }

    /**
     * 设定具体内容显示大小
     * @param fSize 文字大小，单位为dip
     */
    public void setTextSizeInDip(float fSize) {
        mTextSize = fSize;
    }

    public String getContent() {
        // mContentTextView is assigned only in initData, so the row must be bound before this is
        // called. It returns the view's current text, not mContent.
        return mContentTextView.getText().toString();
    }
}
