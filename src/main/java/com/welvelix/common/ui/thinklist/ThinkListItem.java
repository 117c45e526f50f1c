/*
 * Base for every list row: a vertical LinearLayout that inflates the subclass layout into itself
 * on construction, can append a divider line below that content, and remembers the index the host
 * gave it. Subclasses supply the layout through getLayout and fill their views in initData, which
 * the adapter calls each time the row is bound.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

/**
 * @Description: 列表项抽象类。定义列表项构造方法的通用代码，定义子类必须实现的方法
 */
public abstract class ThinkListItem extends LinearLayout {

    private View m_vDivider;

    private int m_iPosition;

    public ThinkListItem(Context context) {
        super(context);
        init(context);
    }

    public ThinkListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 列表项初始化函数
     * @param context
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        // Runs from the constructor, so getLayout is called before subclass constructors and field
        // initializers have run, and implementations must not rely on subclass fields. Passing
        // this as root attaches the inflated views as children.
        inflater.inflate(getLayout(), this);
    }

    /**
     * 设定列表项分割线可见性
     * @param bVisible 是否显示分割线
     */
    public void setDividerVisible(boolean bVisible) {
        if (bVisible) {
            showDivider();
        }else {
            hideDivider();
        }
        requestLayout();
        invalidate();
    }

    private void showDivider() {
        // The divider is created once, on first show, and added after the inflated content. In the
        // vertical layout it therefore sits at the bottom of the row, with the horizontal margin
        // on both sides.
        if (m_vDivider == null) {
            m_vDivider = new View(getContext());

            Resources res = getResources();
            m_vDivider.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.th_list_divider));
            LayoutParams lpDivider = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    res.getDimensionPixelSize(R.dimen.th_list_item_divider_height));
            lpDivider.setMargins(
                    res.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal),
                    0,
                    res.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal),
                    0
            );
            m_vDivider.setLayoutParams(lpDivider);
            addView(m_vDivider);
        }

        m_vDivider.setVisibility(VISIBLE);
    }

    private void hideDivider() {
        // A row that never showed a divider has none to hide. GONE also removes the divider's
        // height from the layout.
        if (m_vDivider != null)
            m_vDivider.setVisibility(GONE);
    }

    void setPosition(int iPosition) {
        // Set by ThinkList on each rebuild; click callbacks report this value.
        m_iPosition = iPosition;
    }

    int getPosition() {
        return m_iPosition;
    }

    /**
     * 【抽象类方法】子类必须实现，返回该列表项的layout资源ID
     * @return 该列表项的layout资源ID
     */
    protected abstract int getLayout();

    /**
     * 【抽象类方法】子类必须实现，设定列表项显示的初始数据
     */
    protected abstract void initData();
}
