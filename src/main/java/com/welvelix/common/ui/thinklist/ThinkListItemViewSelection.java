/*
 * Row with a title and a check-mark image, whose visibility SingleSelectionThinkListAdapter sets
 * on each bind.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @Description: 可被选中型列表项
 */
public class ThinkListItemViewSelection extends ThinkListItemView {

    private String mTitle;
    private TextView mTitleTextView;
    private ImageView mCheckedImageView;

    public ThinkListItemViewSelection(Context context) {
        this(context, -1, null);
    }

    /**
     * @param context
     * @param resId 列表项ID
     * @param title 标题
     */
    public ThinkListItemViewSelection(Context context, int resId, String title) {
        super(context, resId);

        mTitle = title;

        mTitleTextView = (TextView) findViewById(R.id.th_tv_list_item_text);
        mCheckedImageView = (ImageView) findViewById(R.id.th_iv_checked);
        // Tints the check mark with a fixed opaque ARGB color.
        mCheckedImageView.setColorFilter(0xff9e9c99);
    }

    @Override
    protected int getLayout() {
        return R.layout.th_thinklist_item_view_text_selection;
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleTextView.setText(mTitle);
        // Sets the ripple background even if a subclass turns whole-row clicks off.
        setBackgroundResource(R.drawable.th_bg_ripple_select);
    }

    public void setTitleText(String title) {
        mTitle = title;
        mTitleTextView.setText(title);
    }

    /**
     * 设定是否选中
     * @param isChecked
     */
    public void setChecked(boolean isChecked) {
        // INVISIBLE keeps the image's space, so the title doesn't shift when the check moves to
        // another row.
        mCheckedImageView.setVisibility(isChecked ? VISIBLE : INVISIBLE);
    }
}
