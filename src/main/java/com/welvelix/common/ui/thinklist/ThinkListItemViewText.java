/*
 * Row showing one text value. Its color, size and bold style are kept in fields and applied in
 * initData, and the setters only store values, so changes show at the next bind.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * @Description: 文字型列表项
 */
public class ThinkListItemViewText extends ThinkListItemView {

    /**
     * Defaults: a fixed opaque ARGB color, 16 dip size and normal weight.
     */
    private int m_iTextColor = 0xff666666;
    private float m_fTextSize = 16;
    private boolean m_bBold = false;


    private String m_sValue;

    public ThinkListItemViewText(Context context) {
        this(context, -1 , null);
    }

    /**
     * @param context
     * @param iconId 列表项ID
     * @param value 具体内容
     */
    public ThinkListItemViewText(Context context, int iconId, String value) {
        super(context, iconId);

        m_sValue = value;
    }

    @Override
    protected int getLayout() {
        return R.layout.th_thinklist_item_view_text;
    }

    @Override
    protected void initData() {
        super.initData();
        TextView valueTextView = (TextView) findViewById(R.id.th_tv_list_item_text);
        valueTextView.setText(m_sValue);
        valueTextView.setTextColor(m_iTextColor);
        // The size is always applied in dip units.
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, m_fTextSize);
        if (m_bBold) {
            // Bold is added to the current typeface; with m_bBold false the layout's style is left
            // as it is.
            valueTextView.setTypeface(valueTextView.getTypeface(), Typeface.BOLD);
        }
    }

    /**
     * 设定文字颜色
     * @param color
     */
    public void setTextColor(int color) {
        m_iTextColor = color;
    }


    /**
     * 是否加粗字体
     * @param bBold
     */
    public void setTextBold(boolean bBold) {
        m_bBold = bBold;
    }

    /**
     * 设定具体内容显示大小
     * @param fSize 文字大小，单位为dip
     */
    public void setTextSizeInDip(float fSize) {
        // Takes effect when the host next rebuilds, which calls initData.
        m_fTextSize = fSize;
    }
}
