/*
 * Shows banks as list rows, each with a bank name and an icon, and returns the chosen bank to the
 * screen that opened the list. The icon is found at bind time by using the bank code, as text, as
 * the name of a drawable resource in the app package. Tapping a row puts the bank's name and flag
 * into a result Intent, sets result code 2 on the hosting activity and finishes it, so the caller
 * reads the choice in its result handler.
 */
package com.dradaria.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.activity.verify.AddCardNewActivity;
import com.dradaria.beans.BankInfoBean;

import java.util.HashMap;
import java.util.List;

public class BankInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<BankInfoBean.dataEntity> banks;
	private HashMap<Object, Object> cache;
	/**
	 * Used both to inflate rows and as the screen whose result is set and which is finished on a
	 * tap, so it must be the activity that expects the bank choice.
	 */
	private Activity activity;

	public BankInfoAdapter(Activity activity,
			List<BankInfoBean.dataEntity> banks) {
		inflater = LayoutInflater.from(activity);
		this.banks = banks;
		this.activity = activity;
	}

	/**
	 * Replaces the list reference and notifies the list view, so it calls getCount and getView
	 * again against the new data.
	 */
	public void setBanks(List<BankInfoBean.dataEntity> banks) {
		this.banks = banks;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return banks.size();
	}

	@Override
	public Object getItem(int position) {
		return banks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so ids are not stable once setBanks swaps in a different
		// list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated only when the list has none to recycle; the holder is stored as
		// the row's tag so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bank_info_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_bank_icon);
			holder.info = (TextView) convertView.findViewById(R.id.tv_bank_info);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_bank_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (banks.size() > 0) {
			holder.info.setText(banks.get(position).getBankName());
			// The code is concatenated with an empty string so that any code type becomes the
			// resource name passed to getDrawableId.
			holder.icon.setBackgroundResource(getDrawableId(""+banks.get(position).getBankCode()));
		}
		// The listener is set again on every bind, so a recycled row always reads the item at the
		// position it is showing now.
		holder.container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity,AddCardNewActivity.class);
				intent.putExtra("bankName",banks.get(position).getBankName());
				intent.putExtra("bankFlag",banks.get(position).getBankFlag());
				// The Intent only carries data back to the caller; it is not started, and the
				// caller must check for result code 2.
				activity.setResult(2,intent);
				activity.finish();
			}
		});

		return convertView;
	}

	public final class ViewHolder {
		public ImageView icon;
		public TextView info;
		public RelativeLayout container;

	}

	/**
	 * Resolves a drawable by name in this app's package; Resources.getIdentifier returns 0 when no
	 * drawable has that name, which leaves the icon with no background.
	 */
	public int getDrawableId(String s){
		//获取相应的Context
		Context context = activity.getBaseContext();
		//获取Resource，在这里我是直接获取Activity所在的上下文的资源
		Resources resources = activity.getResources();
		//获取相应资源文件的id
		int id = resources.getIdentifier(s, "drawable", context.getPackageName());
		return id;
	}

}
