/*
 * Presents bills with billType "2" from the findBill endpoint, ten per page, in an XListView with
 * pull-to-refresh and pull-to-load. Every request goes through the visible askData call, since
 * loadBills has no silent variant here. onCreateView sends the first request, onRefresh and
 * onLoadMore send later ones, and onHiddenChanged calls onRefresh when UserInfo's repayment
 * refresh flag is set. onSuccess2 and onError use refreshing, loadingMore and firstLoad to
 * replace, extend or blank the rows, and a success reply clears that flag.
 */
package com.dradaria.fragment.bill;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.dradaria.R;
import com.dradaria.adapter.BillAdapter;
import com.dradaria.base.BaseFragment;
import com.dradaria.beans.BillBean;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.customview.listview.XListView;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RepaymentEdBillFragment extends BaseFragment implements XListView.XListViewListener, RequestHelper2.ResponseCallback {
    @ViewInject(R.id.lv_repayment_ed)
    private XListView listView;
    /**
     * Accumulates pages and is emptied only when a refresh reply succeeds.
     */
    private List<BillBean.dataEntity.listItem> billList;
    private List<BillBean.dataEntity.listItem> currentItems;
    private BillAdapter adapter;
    private Context context;
    private View rootView;

    //数据请求参数
    private HashMap<String, String> params;
    /**
     * 1-based page counter; reset by onRefresh and advanced after each non-empty success page.
     */
    private int pageIndex = 1;

    /**
     * True during pull-to-load so a non-success reply does not show the empty layout over existing
     * rows.
     */
    private boolean loadingMore = false;
    /**
     * True during a refresh so the next success reply replaces the rows instead of appending.
     */
    private boolean refreshing;
    /**
     * Stays true until a success reply; until then onError shows the placeholder and
     * onHiddenChanged skips refreshing.
     */
    private boolean firstLoad = true;

    /**
     * Shown for a non-success code outside of paging.
     */
    @ViewInject(R.id.none_bg)
    private RelativeLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_repayment_ed, null);
        x.view().inject(this, rootView);
        init(rootView);
        // Request for page 1, sent once views and state are ready.
        loadBills();
        addClick();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Goes through onRefresh, which here also uses the visible request because loadBills has
        // only one form.
        if (!hidden && UserInfo.getInstance().isRefreshRepayment() && !firstLoad) {
            onRefresh();
        }
    }

    private void init(View rootView) {
        billList = new ArrayList<>();
        loadingMore = false;
        refreshing = false;
        firstLoad = true;
    }

    /**
     * Parameters are rebuilt from pageIndex on every call and sent with id 0 through askData.
     */
    private void loadBills() {
        params = new HashMap<>();
        params.put("page", String.valueOf(pageIndex));
        params.put("billType","2");
        params.put("limit", "10");
        params.put("url", AppConfig.homeUrlAlias + UrlPaths.findBill);
        RequestHelper2.askData(params, 0, this);
    }

    private void addClick() {
        // Pull-to-load is enabled later by onSuccess2 after a non-empty page.
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    /**
     * 创建空数据提示的列表数据
     */
    private List<Map<String, Object>> createEmptyData() {
        // A single placeholder row for item_none.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", "test");
        list.add(map);
        return list;
    }

    private void showEmptyAdapter() {
        // Uses a local adapter, so the BillAdapter field keeps the previous adapter.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), createEmptyData(),
                R.layout.item_none, new String[]{"title"},
                new int[]{R.id.tv_none});
        listView.setAdapter(adapter);
    }

    private void showBillAdapter() {
        // New adapter for each first load or refresh; appended pages go through setBills.
        adapter = new BillAdapter(getActivity(), billList);
        listView.setAdapter(adapter);
    }

    /**
     * Serves both the pull gesture and onHiddenChanged.
     */
    @Override
    public void onRefresh() {
        refreshing = true;
        pageIndex = 1;
        loadBills();
    }

    @Override
    public void onLoadMore() {
        // pageIndex already points past the last page received, so it is used as is.
        loadingMore = true;
        loadBills();
    }

    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onResponse(Request request, int id) {

    }

    @Override
    public void onError(Call call, Exception e, int id) {//请求接口错误
    ToastUtils.showToast("网络连接失败,请稍后重试");
        // After a success has occurred, an error only stops the indicators and keeps rows and
        // flags.
        if (!firstLoad) {
            stopLoading();
        } else {
            // Before any success, the placeholder stays and pull-to-load is turned off.
            showEmptyAdapter();
            loadingMore = false;
            refreshing = false;
            stopLoading();
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onProgress(float progress, long total, int id) {

    }

    @Override
    public void onSuccess2(String response, int id) {
        try {
            JSONObject result = new JSONObject(response);
            // A literal string decides success; a reply with no "code" throws JSONException and
            // reaches the catch below.
            if (!"10000".equals(result.getString("code"))) {
                stopLoading();
                listView.setPullLoadEnable(false);
                // Outside paging the empty layout is shown; during paging current rows remain
                // visible.
                if (!loadingMore) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    loadingMore = false;
                }

            } else {
                BillBean billBean = new Gson().fromJson(response, BillBean.class);
                // Clearing waits for a success reply, so a failed refresh keeps the old rows.
                if (refreshing) {
                    billList.clear();
                }
                currentItems = billBean.getData().getList();
                if (currentItems != null) {
                    billList.addAll(currentItems);
                }
                // Example: a first load returning no items shows the placeholder, disables
                // pull-to-load and leaves pageIndex at 1.
                if (currentItems == null || currentItems.size() == 0) {

                    if (refreshing || firstLoad) {
                        showEmptyAdapter();
                    }
                    loadingMore = false;
                    refreshing = false;
                    stopLoading();
                    listView.setPullLoadEnable(false);
                } else {
                    // A first load or refresh builds a new adapter; otherwise the existing one
                    // receives the longer list.
                    if (firstLoad || refreshing) {
                        showBillAdapter();
                    } else {
                        adapter.setBills(billList);
                    }
                    loadingMore = false;
                    refreshing = false;
                    stopLoading();
                    listView.setPullLoadEnable(true);//显示底部加载更多
                    // Example: two pages of 10 items leave pageIndex at 3 and billList at 20.
                    pageIndex++;
                }
                // Cleared for every success reply, whether the page had items or not.
                UserInfo.getInstance().setRefreshRepayment(false);
                // From here on, onHiddenChanged may refresh and onError no longer blanks the list.
                firstLoad = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
