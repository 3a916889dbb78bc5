package com.dradaria.address.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaria.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Address picker: province, then city, then district, from R.array.address_regions (one
 * "province city district" line each). Picking the district returns result code 1 with the three
 * names joined in the "address" extra. Back goes up one level, or leaves without a result.
 */
public class AdressActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private final List<String> picked = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private String[][] regions;
    private ListView listView;
    private TextView pickedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adress);
        listView = (ListView) findViewById(R.id.lv_address);
        pickedText = (TextView) findViewById(R.id.tv_address_picked);
        ((TextView) findViewById(R.id.tv_home_page_ceter_option)).setText("选择省市区");
        findViewById(R.id.tv_home_page_left_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String[] lines = getResources().getStringArray(R.array.address_regions);
        regions = new String[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            regions[i] = lines[i].split(" ");
        }
        listView.setOnItemClickListener(this);
        showLevel();
    }

    /** Lists the names one level below what is picked so far. */
    private void showLevel() {
        names.clear();
        for (String[] region : regions) {
            if (region.length > picked.size() && startsWithPicked(region) && !names.contains(region[picked.size()])) {
                names.add(region[picked.size()]);
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        pickedText.setText(join());
    }

    private boolean startsWithPicked(String[] region) {
        for (int i = 0; i < picked.size(); i++) {
            if (!region[i].equals(picked.get(i))) {
                return false;
            }
        }
        return true;
    }

    private String join() {
        StringBuilder sb = new StringBuilder();
        for (String name : picked) {
            sb.append(name);
        }
        return sb.toString();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        picked.add(names.get(position));
        if (picked.size() == 3) {
            setResult(1, new Intent().putExtra("address", join()));
            finish();
        } else {
            showLevel();
        }
    }

    @Override
    public void onBackPressed() {
        if (picked.isEmpty()) {
            super.onBackPressed();
        } else {
            picked.remove(picked.size() - 1);
            showLevel();
        }
    }
}
