/*
 * Renders each bill record as a card of dates, amounts, term, card and red-packet value, and wires
 * the card's links and repayment button. Two sections, cost and loan money, are shown or hidden by
 * flags on each record. The rule text and the cost text open the shared web page screen with a
 * "from" code, "4" with the bill's order id and "6" with nothing else. Bills whose type is not "0"
 * show a repay-now button that asks the server for the bank channel and then starts one of two
 * repayment screens, based on the channel name in the reply.
 */
package com.dradaria.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.activity.AllWebViewActivity;
import com.dradaria.activity.loan.RepaymentActivity;
import com.dradaria.activity.loan.RepaymentBfActivity;
import com.dradaria.beans.BillBean;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<BillBean.dataEntity.listItem> bills;
	private Context context;
	/**
	 * Holds the request parameters for the repayment lookup; it is rebuilt on each request.
	 */
	private HashMap<Object,Object> cache;

	public BillAdapter(Context context,
			List<BillBean.dataEntity.listItem> bills) {
		inflater = LayoutInflater.from(context);
		this.bills = bills;
		this.context = context;
	}

	/**
	 * Swaps in the new bill list and makes the list view rebind every visible row.
	 */
	public void setBills(List<BillBean.dataEntity.listItem> bills) {
		this.bills = bills;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bills.size();
	}

	@Override
	public Object getItem(int arg0) {
		return bills.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Rows are inflated only when none can be recycled; the holder caches all eighteen child
		// views as the row's tag so rebinding does no lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_bill, null);
			holder = new ViewHolder();
			holder.borrowDate = (TextView) convertView
					.findViewById(R.id.tv_borrow_date);
			holder.billState = (TextView) convertView
					.findViewById(R.id.tv_bill_state);
			holder.repayAmount = (TextView) convertView
					.findViewById(R.id.tv_huankuan);
			holder.alreadyRepaidAmount = (TextView) convertView
					.findViewById(R.id.tv_yihuan);
			holder.overdueAmount = (TextView) convertView
					.findViewById(R.id.tv_yuqi);
			holder.redPacketAmount = (TextView) convertView
					.findViewById(R.id.tv_hongbao);
			holder.lendTime = (TextView) convertView
					.findViewById(R.id.tv_jiekuan_qixian);
			holder.lendAmount = (TextView) convertView
					.findViewById(R.id.tv_jiekuan);
			holder.interest = (TextView) convertView
					.findViewById(R.id.tv_lixi);
			holder.loanAmount = (TextView) convertView
					.findViewById(R.id.tv_fangkuan);
			holder.repayDate = (TextView) convertView
					.findViewById(R.id.tv_huankuan_date);
			holder.payCard = (TextView) convertView
					.findViewById(R.id.tv_pay_card);
			holder.borrowRule = (TextView) convertView
					.findViewById(R.id.tv_borrow_rule);
			holder.giveBackNow = (TextView) convertView
					.findViewById(R.id.tv_give_back_now);
			holder.backLayout = (RelativeLayout)convertView
					.findViewById(R.id.rl_back);
			holder.costText = (TextView)convertView
					.findViewById(R.id.tv_feiyong);
			holder.costLayout = (LinearLayout)convertView
					.findViewById(R.id.ll_cost);
			holder.loanMoneyLayout = (LinearLayout)convertView
					.findViewById(R.id.ll_loan_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.borrowDate.setText(bills.get(position).getCreatTime());
		holder.billState.setText(bills.get(position).getBillState());
		holder.repayAmount.setText(bills.get(position).getRepayAmount());
		holder.alreadyRepaidAmount.setText(bills.get(position).getAlreadyAmount());
		// If these getters return numbers, adding an empty string turns them into text;
		// TextView.setText with an int argument would otherwise be read as a string resource id.
		holder.overdueAmount.setText(bills.get(position).getOverdueAmount()+"");
		holder.lendAmount.setText(bills.get(position).getLendAmount()+"");
		holder.interest.setText(bills.get(position).getInterest()+"");
		holder.loanAmount.setText(bills.get(position).getLoanAmount()+"");
		holder.repayDate.setText(bills.get(position).getRepayDate());
		holder.payCard.setText(bills.get(position).getPayCard());
		holder.redPacketAmount.setText(bills.get(position).getRed());
		holder.lendTime.setText(bills.get(position).getLendTime()+"");
		// Visibility is set in both branches because a recycled row still has the state from the
		// bill it showed before.
		if(bills.get(position).isShowCost()){
			holder.costLayout.setVisibility(View.VISIBLE);
		}else{
			holder.costLayout.setVisibility(View.GONE);
		}
		if(bills.get(position).isShowLoanMoney()){
			holder.loanMoneyLayout.setVisibility(View.VISIBLE);
		}else{
			holder.loanMoneyLayout.setVisibility(View.GONE);
		}
		// Listeners are attached on every bind so that the captured position matches the bill this
		// row now shows.
		holder.borrowRule.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						AllWebViewActivity.class);
				// AllWebViewActivity picks its page from the "from" extra; this one also sends the
				// order id under the key "oder_id", which the receiving screen must read under
				// that same key.
				intent.putExtra("from", "4");
				intent.putExtra("oder_id", bills.get(position).getOrderId());
				context.startActivity(intent);
			}
		});
		holder.costText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,
						AllWebViewActivity.class);
				intent.putExtra("from", "6");
				context.startActivity(intent);
			}
		});
		// Type "0" hides the repay-now area; any other type shows it and attaches the handler. On
		// a hidden row the older listener stays on the button, but the button is GONE and cannot
		// be tapped.
		if("0".equals(bills.get(position).getType())){
			holder.backLayout.setVisibility(View.GONE);
		}else{
			holder.backLayout.setVisibility(View.VISIBLE);
			holder.giveBackNow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					requestRepayment();
				}
			});
		}

		return convertView;
	}

	public final class ViewHolder {
		public TextView borrowDate;
		public TextView billState;
		public TextView repayAmount;
		public TextView alreadyRepaidAmount;
		public TextView overdueAmount;
		public TextView lendAmount;
		public TextView interest;
		public TextView redPacketAmount;
		public TextView loanAmount;
		public TextView lendTime;
		public TextView repayDate;
		public TextView payCard;
		public TextView borrowRule;
		public TextView giveBackNow;
		public  RelativeLayout backLayout;
		public TextView costText;
		public LinearLayout costLayout;
		public LinearLayout loanMoneyLayout;
	}

	// Asks the server for the bank channel and opens the matching repayment screen
	private void requestRepayment() {
		// A fresh map per call, holding only the full URL, built from the base API address and the
		// bank class path.
		cache = new HashMap<>();
		cache.put("url", AppConfig.apiBaseUrlAlias + UrlPaths.baofuGetBankClass);
		// The reply comes back through the callback; only onSuccess2 and onError act on it, and
		// progress and raw responses are ignored.
		RequestHelper2.askData(cache,0,new RequestHelper2.ResponseCallback() {
			@Override
			public void onProgress(float progress, long total, int id) {

			}
			@Override
			public void onError(okhttp3.Call call, Exception e,int i) {
				ToastUtils.toast("");
			}
			@Override
			public void onResponse(okhttp3.Request response, int i) {
			}
			@Override
			public void onSuccess2(String response,int id) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					if ("10000".equals(code)) {
						// The bankClass value "lianlian" opens RepaymentActivity with no extras;
						// any other value opens RepaymentBfActivity and passes the value on as
						// "payType", so that screen picks its flow from it.
						if(jsonObject.optJSONObject("data").optString("bankClass").equals("lianlian")){
							Intent intent = new Intent(context,RepaymentActivity.class);
							context.startActivity(intent);
						}else{
							Intent intent = new Intent(context,RepaymentBfActivity.class);
							intent.putExtra("payType",jsonObject.optJSONObject("data").optString("bankClass"));
							context.startActivity(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
