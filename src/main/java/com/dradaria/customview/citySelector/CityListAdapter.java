/*
 * Binds SortableCity rows to item_city_list views. Each row shows the city name, and also a
 * catalog header with its letter when it is the first row with that letter, so headers only group
 * rows when the list is sorted. setCities swaps in a new list and redraws, and
 * getPositionForSection lets an index bar jump to a letter.
 */
package com.dradaria.customview.citySelector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaria.R;

import java.util.List;

/**
 * The sorted city list; the first row of each letter shows the letter as a section header.
 */
public class CityListAdapter extends BaseListAdapter<SortableCity, ListView> {

    public CityListAdapter(Context context, List<SortableCity> cities) {
        super(context, cities);
    }

    public void setCities(List<SortableCity> cities) {
        items = cities;
        notifyDataSetChanged();
    }

    /** The first position whose letter is the given one, or -1. */
    public int getPositionForSection(int section) {
        // Scans from the top and compares the first character of each sort letter with section as
        // a char code ('B' is 66); an empty sort letter throws.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getSortLetter().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_city_list, parent, false);
        }
        SortableCity city = getItem(position);
        TextView letter = (TextView) view.findViewById(R.id.tv_catalog);
        // Visibility is set both ways because recycled views keep the state of their last row. For
        // example, letters A, A, B show headers at rows 0 and 2 only.
        boolean first = getPositionForSection(city.getSortLetter().charAt(0)) == position;
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        letter.setText(city.getSortLetter());
        ((TextView) view.findViewById(R.id.tv_city_name)).setText(city.getName());
        return view;
    }
}
