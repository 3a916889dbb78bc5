/*
 * Shows a list of plain strings, one per row. Each row gets the same fixed icon, and the item's
 * text is bound through a view holder kept on the recycled row.
 */
package com.dradaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaria.R;

import java.util.List;

public class InfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The list is stored by reference with no setter, so any changes to it show only after the
	 * owner notifies the adapter.
	 */
	private List<String> items;
	private Context context;

	public InfoAdapter(Context context, List<String> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A row is inflated once and its three child views are cached in the holder tag for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_info, null);
			holder = new ViewHolder();
			holder.stateIcon = (ImageView) convertView.findViewById(R.id.img_state);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon is the same fixed drawable for every row, so no item field decides it.
		holder.stateIcon.setBackgroundResource(R.drawable.info_new);
		holder.content.setText(items.get(position));
		holder.date.setText(items.get(position));

		return convertView;
	}

	public final class ViewHolder {
		private ImageView stateIcon;
		private TextView content;
		private TextView date;
	}
}
