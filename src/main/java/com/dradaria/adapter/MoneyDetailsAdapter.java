/*
 * Lists money movements, each with a type icon, a title, a time and a signed amount. The record's
 * type string picks both the icon and the sign in front of the amount, and setDetails swaps the
 * data and refreshes the list.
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
import com.dradaria.beans.MoneyDetailsBean;

import java.util.List;

public class MoneyDetailsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MoneyDetailsBean.dataEntity.listEntity> details;
	private Context context;

	public MoneyDetailsAdapter(Context context,
			List<MoneyDetailsBean.dataEntity.listEntity> details) {
		inflater = LayoutInflater.from(context);
		this.details = details;
		this.context = context;
	}

	public void setDetails(List<MoneyDetailsBean.dataEntity.listEntity> details) {
		this.details = details;
		// Replaces the list reference and notifies the list view so it rebinds every visible row.
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int arg0) {
		return details.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflates a row only when none is recycled, caching its four child views in the holder
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_money_details, null);
			holder = new ViewHolder();
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.img_type);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Types "0" and "2" are shown as outgoing, with a minus sign and different icons, and type
		// "1" as incoming; for an amount of "50", type "1" shows "+50" and type "0" shows "-50".
		// Any other type leaves the icon and amount untouched, so a recycled row keeps what it
		// showed before.
		if("0".equals(details.get(position).getType())){
			holder.typeIcon.setBackgroundResource(R.drawable.money_details_three);
			holder.moneyText.setText("-"+details.get(position).getAmount());
		}else if("1".equals(details.get(position).getType())){
			holder.typeIcon.setBackgroundResource(R.drawable.money_details_two);
			holder.moneyText.setText("+"+details.get(position).getAmount());
		}else if("2".equals(details.get(position).getType())){
			holder.typeIcon.setBackgroundResource(R.drawable.money_details_one);
			holder.moneyText.setText("-"+details.get(position).getAmount());
		}
		// Title and time are set for every type, outside the type branches.
		holder.titleText.setText(details.get(position).getTitle());
		holder.dateText.setText(details.get(position).getTime());

		return convertView;
	}

	public final class ViewHolder {
		private ImageView typeIcon;
		private TextView titleText;
		private TextView dateText;
		private TextView moneyText;
	}

}
