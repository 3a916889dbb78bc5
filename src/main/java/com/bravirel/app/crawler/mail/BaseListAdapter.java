/*
 * Base for list adapters backed by a List given at construction: a null list counts as empty,
 * items are fetched by position, and each item's id is simply its position.
 */
package com.bravirel.app.crawler.mail;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.items = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;

    }

    @Override
    public T getItem(int position) {
        // A null list gives null here; an out-of-range position on a non-null list throws from
        // List.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

}
