/*
 * Settings-style row with a title and an optional value text, large icon and remark image. Each
 * optional view becomes visible only when its setter is called. Binding runs the base click setup
 * and then writes the stored title.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @Description: 选项设置列表项
 */

public class ThinkListItemViewOperation extends ThinkListItemView{

    private String mTitle;
    private TextView mTitleTextView;
    private TextView mValueTextView;
    private ImageView mBigIconImageView;
    private ImageView mRemarkImageView;

    public ThinkListItemViewOperation(Context context) {
        this(context, -1, null);
    }

    /**
     * @param iconId 列表项ID
     * @param title 列表项标题
     */
    public ThinkListItemViewOperation(Context context, int iconId, String title){
        super(context, iconId);

        // Stored so that initData can write it on every bind.
        mTitle = title;

        mTitleTextView = (TextView) findViewById(R.id.th_tv_list_item_text);
        mValueTextView = (TextView) findViewById(R.id.th_tv_list_item_value);
        mBigIconImageView = (ImageView) findViewById(R.id.iv_list_item_big_icon);
        mRemarkImageView = (ImageView) findViewById(R.id.iv_remark);
    }

    @Override
    protected int getLayout() {
        return R.layout.th_thinklist_item_view_text_operation;
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleTextView.setText(mTitle);
    }

    public void setTitleText(String title) {
        mTitle = title;
        // Updates both the stored title and the view, so the change survives the next bind, which
        // rewrites the title from mTitle.
        mTitleTextView.setText(title);
    }

    public void setValue(CharSequence value) {
        // The view is made visible only here, so a row never given a value keeps the visibility
        // its layout declares.
        mValueTextView.setText(value);
        mValueTextView.setVisibility(View.VISIBLE);
    }

    public void setValueTextColor(int color) {
        mValueTextView.setTextColor(color);
    }

    public void setBigIcon(int resId) {
        mBigIconImageView.setImageResource(resId);
        mBigIconImageView.setVisibility(View.VISIBLE);
    }

    public void setBigIcon(Drawable drawable) {
        mBigIconImageView.setImageDrawable(drawable);
        mBigIconImageView.setVisibility(View.VISIBLE);
    }

    public void setBigIconFilter(int color) {
        mBigIconImageView.setColorFilter(color);
    }

    public void setRemarkImageView(int resId) {
        // Like the other optional views, the remark image shows only once it is set.
        mRemarkImageView.setImageResource(resId);
        mRemarkImageView.setVisibility(View.VISIBLE);
    }

}
