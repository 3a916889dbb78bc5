/*
 * Adds no behaviour to SwipeRefreshLayout: both constructors pass straight to it, so the gesture,
 * spinner and listener are the support library's own.
 */
package com.dradaria.customview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh wrapper of the verification list.
 */
public class RefreshScrollviewLayout extends SwipeRefreshLayout {

    public RefreshScrollviewLayout(Context context) {
        super(context);
    }

    public RefreshScrollviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
