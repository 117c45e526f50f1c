/*
 * Abstract model of one permission entry: subclasses supply the type id, the checked state, the
 * status and the click action, while the base class keeps an optional HandleClickListener.
 * preHandleClick and postHandleClick pass the item and a guide type to that listener and do
 * nothing while none is set.
 */
package com.welvelix.common.permissionguide.model;

import android.app.Activity;
import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class PermissionItem {
    private HandleClickListener mHandleClickListener;

    public abstract int getTypeId();

    public abstract boolean hasBeenChecked(Context context);

    public abstract int getPermissionStatus(Context context);

    public abstract void handleClick(Activity activity);

    public void preHandleClick(@GuideType int type) {
        if (mHandleClickListener != null) {
            mHandleClickListener.preHandleClickListener(this, type);
        }
    }

    public void postHandleClick(@GuideType int type) {
        if (mHandleClickListener != null) {
            mHandleClickListener.postHandleClickListener(this, type);
        }
    }

    public void setHandleClickListener(HandleClickListener handleClickListener) {
        mHandleClickListener = handleClickListener;
    }

    public interface HandleClickListener {
        void preHandleClickListener(PermissionItem permissionItem, @GuideType int type);

        void postHandleClickListener(PermissionItem permissionItem, @GuideType int type);
    }

    /**
     * With source retention the annotation only marks int parameters for tools; the values meant
     * for it are the Outside and Inside constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GuideType {

    }

    public static final int Outside = 0;
    public static final int Inside = 1;
}
