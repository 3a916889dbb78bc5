package com.dradaria.customview.citySelector;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The crawler's list adapter base, typed also by the view that shows the list.
 */
public abstract class BaseListAdapter<T, V extends View> extends com.bravirel.app.crawler.mail.BaseListAdapter<T> {

    public BaseListAdapter(Context context, List<T> list) {
        super(context, list);
    }
}
