/*
 * Shows a pinyin-sorted, letter-indexed list of cities with a search box, and returns the tapped
 * name to the caller under result code 1110. loadCities reads CityModel objects from
 * CityDataProvider and collects their trimmed names. initViews then wraps the models as
 * SortableCity with a first-letter sort key, sorts them with PinyinComparator and binds them to
 * CityListAdapter. Each edit of the filter box calls filterCities, which replaces the adapter's
 * list, and side bar letters jump the list to the adapter's section positions. loadCities must run
 * before initViews because buildSortList reads cityList.
 */
package com.dradaria.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.customview.citySelector.BaseListAdapter;
import com.dradaria.customview.citySelector.CharacterParser;
import com.dradaria.customview.citySelector.CityDataProvider;
import com.dradaria.customview.citySelector.CityListAdapter;
import com.dradaria.customview.citySelector.CityModel;
import com.dradaria.customview.citySelector.ClearEditText;
import com.dradaria.customview.citySelector.PinyinComparator;
import com.dradaria.customview.citySelector.SideBar;
import com.dradaria.customview.citySelector.SortableCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市选择
 */
public class CitySelecterActivity extends Activity {

    private List<CityModel> cityList;
    private List<CityModel> searchResults;
    /**
     * Trimmed names, used by filterCities only to test whether the typed text is exactly a known
     * city name.
     */
    private List<String> cityNames;

    private ListView listView;
    private SideBar sideBar;
    private TextView dialogText;

    private CityListAdapter adapter;
    private ClearEditText filterEdit;
    private RelativeLayout backLayout;

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private List<SortableCity> sortedCities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_city_selecter);

        loadCities();
        initViews();
    }

    private void loadCities() {
        cityList = CityDataProvider.getCities(2);
        searchResults = new ArrayList<CityModel>();
        cityNames = new ArrayList<String>();

        for (CityModel city : cityList) {
            cityNames.add(city.getName().trim());
        }
    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.iv_left);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The "热门" entry jumps to the top. It then still goes on to the section lookup for
                // its first character, and when that lookup returns -1 the list stays at position
                // 0.
                if (s.equals("热门")) {
                    listView.setSelection(0);
                }

                // Sections are looked up by the first character of the touched label. A -1 result
                // leaves the scroll position unchanged.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        listView = (ListView) findViewById(R.id.country_lvcountry);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // filterEdit is assigned later in initViews, but a tap can only arrive after
                // initViews has returned, so it is set by then.
                hideKeyboard(filterEdit.getWindowToken());
                Intent data = new Intent();
                // The item is read from the adapter, so after filtering it comes from the current
                // filtered list rather than sortedCities.
                data.putExtra("cityName", ((SortableCity) adapter.getItem(i)).getName());
                // The result code 1110 is used instead of RESULT_OK, so the caller must check for
                // this value.
                setResult(1110, data);
                finish();
            }
        });

        // Built and sorted once. This list is restored whenever the filter text becomes empty.
        sortedCities = buildSortList(cityList);
        Collections.sort(sortedCities, pinyinComparator);
        adapter = new CityListAdapter(this, sortedCities);
        listView.setAdapter(adapter);

        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                filterCities(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller receives the default
                // RESULT_CANCELED.
                hideKeyboard(filterEdit.getWindowToken());
                finish();
            }
        });
    }

    private List<SortableCity> buildSortList(List<CityModel> cityData) {
        // This local variable shadows the field of the same name; the field is not touched here.
        List<SortableCity> cityNames = new ArrayList<SortableCity>();
        for (int i = 0; i < cityData.size(); i++) {
            SortableCity city = new SortableCity();
            city.setName(cityData.get(i).getName());
            String pinyin = characterParser.getSelling(cityData.get(i).getName());
            // The sort key is the first character of the pinyin, uppercased. A-Z keeps the letter
            // and anything else becomes "#". For example, pinyin starting "bei" gives "B", and
            // pinyin starting with a digit gives "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                city.setSortLetter(sortString.toUpperCase());
            } else {
                city.setSortLetter("#");
            }
            cityNames.add(city);
        }
        return cityNames;
    }

    private void filterCities(String filterStr) {
        List<SortableCity> filterDateList = new ArrayList<SortableCity>();
        // Handles three cases. Empty text restores sortedCities itself. Text exactly equal to a
        // known name is replaced by the cities CityDataProvider returns for that city's code. Any
        // other text keeps cities whose name contains it or whose pinyin starts with it.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sortedCities;
        } else if (cityNames.contains(filterStr)) {
            filterDateList.clear();
            for (int i = 0; i < cityList.size(); i++) {
                if (cityList.get(i).getName().equals(filterStr)) {
                    // Every entry in cityList with the matching name adds its own group, so
                    // duplicate names add several groups.
                    filterDateList.addAll(buildSortList(CityDataProvider.getCitiesByCode(cityList.get(i).getCode())));
                }
            }
        } else {
            filterDateList.clear();
            for (SortableCity sortableCity : sortedCities) {
                String name = sortableCity.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortableCity);
                }
            }
        }
        // The result is sorted on every call, including the empty-text case where sortedCities is
        // re-sorted in place.
        Collections.sort(filterDateList, pinyinComparator);
        adapter.setCities(filterDateList);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    // 关闭键盘方法
    protected void hideKeyboard(IBinder token) {
        // A null token means there is no window to hide the keyboard from, so nothing is done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private class CityAdapter extends BaseListAdapter<CityModel, GridView> {

        private LayoutInflater inflater;

        public CityAdapter(Context context, List<CityModel> data) {
            super(context, data);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is passed in. Otherwise the holder
            // cached in the view's tag is reused.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_remen_city, null);
                holder.nameView = (TextView) view.findViewById(R.id.id_tv_cityname);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            return view;
        }

        class ViewHolder {
            TextView nameView;
        }
    }

}
