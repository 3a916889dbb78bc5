/*
 * Shows red packets, which are coupons, with their validity dates, their value and the condition
 * for using them. A highlight string fixed at construction picks the card background for every
 * row: "0" uses the highlighted drawable. A packet of type "0" shows a money value with the
 * currency label; any other type shows its interest-free value with the label hidden. The
 * condition line is built from the needed money and needed days, each compared to "0", and rows
 * are bound through a view holder kept on recycled rows.
 */
package com.dradaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.beans.RedPacketBean;

import java.util.List;

public class RedPacketAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<RedPacketBean.dataEntity.dataList> redPackets;
	private Context context;
	/**
	 * A single setting for the whole adapter, not for each packet; it can change only by building
	 * a new adapter.
	 */
	private String highlight;

	public RedPacketAdapter(Context context,
			List<RedPacketBean.dataEntity.dataList> redPackets,String highlight) {
		inflater = LayoutInflater.from(context);
		this.redPackets = redPackets;
		this.context = context;
		this.highlight = highlight;
	}

	/**
	 * Replaces the packet list and notifies the list view; the highlight setting stays as it was.
	 */
	public void setRedPackets(List<RedPacketBean.dataEntity.dataList> redPackets) {
		this.redPackets = redPackets;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return redPackets.size();
	}

	@Override
	public Object getItem(int arg0) {
		return redPackets.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Rows are inflated only when none can be recycled, and the eight child views are cached
		// in the holder tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_red_packet, null);
			holder = new ViewHolder();
			holder.background = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			holder.typeLabel = (TextView) convertView.findViewById(R.id.tv_redpac_type);
			holder.startDate = (TextView) convertView.findViewById(R.id.tv_redpac_start_date);
			holder.endDate = (TextView) convertView.findViewById(R.id.tv_redpac_end_date);
			holder.fullReduceLayout = (LinearLayout)convertView.findViewById(R.id.ll_manjian);
			holder.fullReduceAmount = (TextView)convertView.findViewById(R.id.tv_manjian_jine);
			holder.fullReduceCondition = (TextView)convertView.findViewById(R.id.tv_manjian_tiaojian);
			holder.rmbLabel = (TextView)convertView.findViewById(R.id.tv_rmb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if("0".equals(highlight)){
			holder.background.setBackgroundResource(R.drawable.red_bg_hl);
		}else{
			holder.background.setBackgroundResource(R.drawable.red_bg);
		}
		// biaozhi "1" is checked first, so it wins over need_first "2" when both hold; either case
		// makes the label visible. Otherwise only the label's background is cleared to transparent
		// and its visibility is left as it was.
		if("1".equals(redPackets.get(position).getBiaozhi())){
			holder.typeLabel.setVisibility(View.VISIBLE);
			holder.typeLabel.setText("");
		}else if("2".equals(redPackets.get(position).getNeed_first())){
			holder.typeLabel.setVisibility(View.VISIBLE);
			holder.typeLabel.setText("");
		}else{
			holder.typeLabel.setBackgroundResource(R.color.transparent);
		}
		holder.startDate.setText(redPackets.get(position).getStart_time());
		holder.endDate.setText(redPackets.get(position).getOverdue_time());
		// Type "0" shows the money amount with the currency label; any other type shows the
		// interest-free value, concatenated into text, with the label GONE.
		if("0".equals(redPackets.get(position).getType())){
			holder.rmbLabel.setVisibility(View.VISIBLE);
			holder.fullReduceAmount.setText(redPackets.get(position).getHongbao_money());
		}else{
			holder.rmbLabel.setVisibility(View.GONE);
			holder.fullReduceAmount.setText(redPackets.get(position).getHongbao_interest_free() + "");
		}
		// Four cases from the two "0" checks: with no day and no money requirement the condition
		// is hidden; with only money, the text is built from need_money; with only days, from
		// need_day; with both, it joins need_money and need_day, so need_money "100" with need_day
		// "7" puts "100" before "7".
		if("0".equals(redPackets.get(position).getNeed_day())){
			if("0".equals(redPackets.get(position).getNeed_money())){
				holder.fullReduceCondition.setVisibility(View.GONE);
			}else{
				holder.fullReduceCondition.setText(""+redPackets.get(position).getNeed_money() +"");
			}
		}else{
			// Day requirement present: the text is built from need_day alone when no money is
			// needed, otherwise from both values.
			if("0".equals(redPackets.get(position).getNeed_money())){
				holder.fullReduceCondition.setText(""+redPackets.get(position).getNeed_day() +"");
			}else{
				holder.fullReduceCondition.setText(""+redPackets.get(position).getNeed_money() +"" +redPackets.get(position).getNeed_day() +"");
			}
		}

		return convertView;
	}

	public final class ViewHolder {
		public RelativeLayout background;
		public TextView typeLabel;
		public TextView startDate;
		public TextView endDate;
		public LinearLayout fullReduceLayout;
		public TextView fullReduceAmount;
		public TextView fullReduceCondition;
		public TextView rmbLabel;
	}
}
