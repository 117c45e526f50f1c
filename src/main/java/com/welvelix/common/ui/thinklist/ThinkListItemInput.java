/*
 * Row with a text field and a remove button, whose view ids come from the subclass. A click on the
 * remove button goes to a listener, which EditableThinkListAdapter registers, together with the
 * row's current position.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * @Description: 可编辑型列表项
 */

public abstract class ThinkListItemInput extends ThinkListItem implements View.OnClickListener {

    public interface OnRemoveButtonClickListener {
        public void onRemoveButtonClick(View v, int iPosition);
    }

    protected Button m_btnRemove;
    protected EditText m_etText;
    protected OnRemoveButtonClickListener m_removeButtonClickListener = null;

    private String m_sValue;
    private String m_sHint;

    public ThinkListItemInput(Context context) {
        super(context);
    }

    public ThinkListItemInput(Context context, String sHint) {
        this(context, sHint, null);
    }

    public ThinkListItemInput(Context context, String sHint, String sDefault) {
        super(context);

        m_sHint = sHint;
        m_sValue = sDefault;

        // The superclass constructor has already inflated the layout, so both views can be found
        // here.
        m_btnRemove = (Button)findViewById(getRemoveButtonId());
        m_etText = (EditText)findViewById(getEditTextId());
    }

    public void setInputType(int type) {
        m_etText.setInputType(type);
    }

    public String getText() {
        return m_etText.getText().toString();
    }


    public void setText(String sText) {
        m_etText.setText(sText);
    }

    public void setRemoveButtonVisibility(int iValue) {
        m_btnRemove.setVisibility(iValue);
        invalidate();
    }

    protected void setRemoveButtonClickListener(OnRemoveButtonClickListener listener) {
        m_removeButtonClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the remove button is handled; initData makes this row its click listener.
        if (v == m_btnRemove && m_removeButtonClickListener != null) {
            m_removeButtonClickListener.onRemoveButtonClick(v, getPosition());
        }
    }


    @Override
    protected void initData() {
        // Runs on every bind, so the hint and text are set again from the constructor values each
        // time the list refreshes, replacing whatever the field held before.
        m_btnRemove.setOnClickListener(this);
        m_etText.setHint(m_sHint);
        m_etText.setText(m_sValue);
    }

    protected abstract int getRemoveButtonId();

    protected abstract int getEditTextId();

}
