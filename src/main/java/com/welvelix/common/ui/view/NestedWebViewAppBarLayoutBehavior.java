/*
 * An AppBarLayout behavior for a NestedWebView scroll target. On each pre-scroll it compares the
 * web view's top on screen with the bottom of a header view in the app bar. It passes the result,
 * with dy, to the web view's onChangeCollapseToolbar before the default handling. The header is
 * looked up once and cached: first a Toolbar found by depth-first search, else the app bar's first
 * child. Other scroll targets go straight to the default handling.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 该类用于监听NestedWebView上下滚动状态，自动展开/收起AppBarLayout。
 */
public class NestedWebViewAppBarLayoutBehavior extends AppBarLayout.Behavior {

    /**
     * Cached after the first successful lookup and never cleared, so later changes to the app
     * bar's children are not picked up.
     */
    private View mHeaderView;

    public NestedWebViewAppBarLayoutBehavior() {
        super();
    }

    public NestedWebViewAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target,
                                  int dx, int dy, int[] consumed, int type) {
        if (target instanceof NestedWebView) {
            if (mHeaderView == null) {
                // 尝试查找abl中的Toolbar
                mHeaderView = findToolbar(abl);

                if (mHeaderView == null) {
                    // 假如找不到就用abl中的第一个元素
                    if (abl.getChildCount() > 0) {
                        mHeaderView = abl.getChildAt(0);
                    }

                    // 假如还是找不到就直接返回
                    if (mHeaderView == null) {
                        // Returning here also skips the super call, so this pre-scroll event gets
                        // no default app bar handling.
                        return;
                    }
                }
            }

            // Both positions are screen coordinates, so any offsets common to both views cancel
            // out in the comparison.
            int[] headLocation = new int[2];
            mHeaderView.getLocationOnScreen(headLocation);

            int[] webViewLocation = new int[2];
            target.getLocationOnScreen(webViewLocation);

            // 记录mHeaderView底部位置
            int headerBottom = headLocation[1] + mHeaderView.getHeight();

            NestedWebView nestedWebView = (NestedWebView) target;
            // 根据是否覆盖悬浮工具条来展开/收起工具条
            int webViewTop = webViewLocation[1];
            // For example, a header at screen y 100 with height 56 has its bottom at 156; a web
            // view top at 150 is at or above that and passes true.
            if (webViewTop <= headerBottom) {
                nestedWebView.onChangeCollapseToolbar(true, dy);
            } else {
                nestedWebView.onChangeCollapseToolbar(false, dy);
            }
        }
        // Runs for every target except the early return above, so the app bar keeps its default
        // nested scroll response.
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
    }

    /**
     * 判断ViewGroup下的悬浮工具条。
     */
    private Toolbar findToolbar(ViewGroup parent) {
        // Searches depth-first in child order, so a Toolbar nested inside an earlier child is
        // returned before a Toolbar that is a later direct child.
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);

            if (child instanceof Toolbar) {
                return (Toolbar) child;
            } else if (child instanceof ViewGroup) {
                Toolbar toolbar = findToolbar((ViewGroup) child);
                if (toolbar != null) {
                    return toolbar;
                }
            }
        }

        return null;
    }
}
