/*
 * Backs the scrolling winners list with rows from a layout holding phone, bonus and time text
 * fields. A ViewHolder kept in each row's tag avoids repeated view lookups when the ListView
 * recycles rows.
 */
package com.dradaria.turntablelottery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaria.R;

import java.util.List;

public class PhoneListAdapter extends BaseAdapter {

    private List<String> items;
    private LayoutInflater inflater;

    public PhoneListAdapter(Context context, List<String> list) {
        this.items = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reporting Integer.MAX_VALUE rows lets the ListView keep scrolling under ScrollTimerTask
        // without reaching an end.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated only when the ListView has none to recycle; a recycled row brings its
        // holder back through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.turntable_lottery_phonelist_item, null);
            holder.phoneText = (TextView) convertView.findViewById(R.id.phone_list_phone);
            holder.bonusText = (TextView) convertView.findViewById(R.id.phone_list_bonus);
            holder.timeText = (TextView) convertView.findViewById(R.id.phone_list_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each row gets the same literal in all three fields; neither position nor items is read
        // here.
        holder.phoneText.setText("22222222");
        holder.bonusText.setText("22222222");
        holder.timeText.setText("22222222");
        return convertView;
    }


    static class ViewHolder{
        TextView phoneText;
        TextView bonusText;
        TextView timeText;
    }
}
