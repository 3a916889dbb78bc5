/*
 * Presents bills with billType "3" from the findBill endpoint in an XListView, ten per page, with
 * pull-to-refresh and pull-to-load. onCreateView sends the first request. Later requests come from
 * the pull gestures, from refreshBills, and from onHiddenChanged or onResume when UserInfo's
 * not-repaid refresh flag is set. Each goes through loadBills with the current pageIndex.
 * onSuccess2 and onError use refreshing, loadingMore and firstLoad to rebuild, extend or blank the
 * rows, and a success reply clears the flag and stores 23 as the current fragment for the onResume
 * check.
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

public class NotRepaymentBillFragment extends BaseFragment implements XListView.XListViewListener, RequestHelper2.ResponseCallback {
    @ViewInject(R.id.lv_not_repayment)
    private XListView listView;
    /**
     * Every page loaded since the last successful refresh, and the list BillAdapter displays.
     */
    private List<BillBean.dataEntity.listItem> billList;
    private List<BillBean.dataEntity.listItem> currentItems;
    private BillAdapter adapter;
    private Context context;
    private View rootView;

    //数据请求参数
    private HashMap<String, String> params;
    /**
     * Page to ask for next, 1-based. A refresh resets it, and only a success page with items moves
     * it forward.
     */
    private int pageIndex = 1;

    /**
     * Raised by onLoadMore; keeps a non-success reply during paging from showing the empty layout
     * over current rows.
     */
    private boolean loadingMore = false;
    /**
     * Raised by a refresh so onSuccess2 empties billList and builds a new adapter.
     */
    private boolean refreshing;
    /**
     * Cleared by the first success reply; before that, errors show the placeholder row and
     * onHiddenChanged does nothing.
     */
    private boolean firstLoad = true;

    /**
     * Shown for a non-success code when not paging.
     */
    @ViewInject(R.id.none_bg)
    private RelativeLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_not_repayment, null);
        x.view().inject(this, rootView);
        // State and billList are set up before the first request whose reply fills them.
        init(rootView);
        loadBills(true);
        addClick();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only after a first successful load and only while the not-repaid flag in UserInfo
        // is set.
        if (!hidden && UserInfo.getInstance().isRefreshNotRepay() && !firstLoad) {
            refreshBills();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also requires UserInfo's current fragment to be 23, the value stored by onSuccess2 here
        // after a success reply.
        if (UserInfo.getInstance().isRefreshNotRepay() && UserInfo.getInstance().getCurrentFragment() == 23) {
            refreshBills();
        }
    }

    private void init(View rootView) {
        billList = new ArrayList<>();
        loadingMore = false;
        refreshing = false;
        firstLoad = true;
    }

    /**
     * Creates a new map per call from pageIndex, with the endpoint in the "url" entry; show picks
     * askData, otherwise askDataSilently is used, both with id 0.
     */
    private void loadBills(boolean show) {
        params = new HashMap<>();
        params.put("page", String.valueOf(pageIndex));
        params.put("billType","3");
        params.put("limit", "10");
        params.put("url", AppConfig.homeUrlAlias + UrlPaths.findBill);
        if (show) {
            RequestHelper2.askData(params, 0, this);
        } else {
            RequestHelper2.askDataSilently(params, 0, this);
        }
    }

    private void addClick() {
        // Pull-to-load is turned on later by onSuccess2, once a non-empty page arrives.
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    private void showBillAdapter() {
        // New BillAdapter per first load or refresh; later pages go through setBills on this
        // instance.
        adapter = new BillAdapter(getActivity(), billList);
        listView.setAdapter(adapter);
    }

    /**
     * 创建空数据提示的列表数据
     */
    private List<Map<String, Object>> createEmptyData() {
        // One-entry list so the placeholder layout renders exactly one row.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", "test");
        list.add(map);
        return list;
    }

    private void showEmptyAdapter() {
        // Installs the placeholder through a local, leaving the BillAdapter field pointing at the
        // previous adapter.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), createEmptyData(),
                R.layout.item_none, new String[]{"title"},
                new int[]{R.id.tv_none});
        listView.setAdapter(adapter);
    }

    /**
     * Refresh with the visible request; onRefresh is the silent version used by the pull gesture.
     */
    public void refreshBills() {
        refreshing = true;
        pageIndex = 1;
        loadBills(true);
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        pageIndex = 1;
        loadBills(false);
    }

    @Override
    public void onLoadMore() {
        // Uses the pageIndex advanced by the previous success, without changing it.
        loadingMore = true;
        loadBills(false);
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
        // Once data is showing, an error stops only the indicators and leaves the rows and flags
        // untouched.
        if (!firstLoad) {
            stopLoading();
        } else {
            // With nothing loaded yet, shows the placeholder and disables pull-to-load.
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
            // The code is checked against a literal string; a reply without "code" throws
            // JSONException and reaches the catch with no view changes.
            if (!"10000".equals(result.getString("code"))) {
                stopLoading();
                listView.setPullLoadEnable(false);
                // When not paging, the empty layout covers the list; during paging the rows
                // remain.
                if (!loadingMore) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    loadingMore = false;
                }

            } else {
                BillBean billBean = new Gson().fromJson(response, BillBean.class);
                // Cleared only once success is known, so an unsuccessful refresh keeps the
                // previous rows.
                if (refreshing) {
                    billList.clear();
                }
                currentItems = billBean.getData().getList();
                if (currentItems != null) {
                    billList.addAll(currentItems);
                }
                // Example: onLoadMore for page 2 returns an empty list. The 10 rows from page 1
                // stay, pull-to-load is disabled and pageIndex remains 2.
                if (currentItems == null || currentItems.size() == 0) {
                    if (refreshing || firstLoad) {
                        showEmptyAdapter();
                    }
                    loadingMore = false;
                    refreshing = false;
                    stopLoading();
                    listView.setPullLoadEnable(false);
                } else {
                    // A rebuild for a first load or refresh, otherwise an update of the existing
                    // adapter with the grown list.
                    if (firstLoad || refreshing) {
                        showBillAdapter();
                    } else {
                        adapter.setBills(billList);
                    }
                    loadingMore = false;
                    refreshing = false;
                    stopLoading();
                    listView.setPullLoadEnable(true);//显示底部加载更多
                    // Example: a refresh that returns 10 items sets pageIndex from 1 to 2.
                    pageIndex++;
                }
                // Set for empty and non-empty success replies alike.
                firstLoad = false;
                UserInfo.getInstance().setRefreshNotRepay(false);
                // Stores 23 for the onResume check.
                UserInfo.getInstance().setCurrentFragment(23);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
