package com.dradaria.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling content of the verification list, inside a RefreshScrollviewLayout.
 */
public class MyFreshScrollview extends ScrollView {

    public MyFreshScrollview(Context context) {
        super(context);
    }

    public MyFreshScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
