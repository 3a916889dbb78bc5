/*
 * Shows a paged, pull-to-refresh list of bills, ten per page, requested from the findBill endpoint
 * with billType "0". onCreateView injects the views, resets state and sends the first request.
 * After that, XListView gestures (onRefresh, onLoadMore) and visibility changes (onHiddenChanged,
 * onResume) send further requests through loadBills. Replies are handled in onSuccess2 and
 * onError, which read the shared flags refreshing, loadingMore and firstLoad to decide whether to
 * replace, append or blank the list. A success reply also clears the all-bill refresh flag in
 * UserInfo and stores 21 as the current fragment, which onResume checks.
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
import com.dradaria.config.ResultCodes;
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

public class AllBillFragment extends BaseFragment implements XListView.XListViewListener, RequestHelper2.ResponseCallback {
    @ViewInject(R.id.lv_all_bill)
    private XListView listView;
    /**
     * Rows from every page loaded since the last refresh; BillAdapter is built over this list, and
     * a refresh empties it only once a success reply arrives.
     */
    private List<BillBean.dataEntity.listItem> billList;
    /**
     * Items from the latest reply alone; null or empty ends paging by switching pull-to-load off.
     */
    private List<BillBean.dataEntity.listItem> currentItems;
    private BillAdapter adapter;

    private Context context;
    private View rootView;

    //数据请求参数
    private HashMap<String, String> params;
    /**
     * Next page to request, starting at 1. A refresh resets it to 1, and only a non-empty success
     * page advances it, so an empty or failed load asks for the same page again.
     */
    private int pageIndex = 1;

    /**
     * Set by onLoadMore; in onSuccess2 it stops a non-success reply during paging from showing the
     * empty layout over existing rows.
     */
    private boolean loadingMore = false;
    /**
     * Set by a refresh; tells onSuccess2 to clear billList and build a new adapter instead of
     * appending.
     */
    private boolean refreshing;

    /**
     * True until the first reply with a success code. While true, a network error shows the
     * placeholder row and onHiddenChanged does not refresh.
     */
    private boolean firstLoad = true;


    /**
     * Shown when the server answers with a non-success code outside of paging.
     */
    @ViewInject(R.id.none_bg)
    private RelativeLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_all_bill, null);
        x.view().inject(this, rootView);
        // init must run before the first request so that billList exists when the reply is added
        // to it.
        init(rootView);
        loadBills(true);
        addClick();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes on being shown again only after a first load has succeeded, and only when the
        // all-bill flag in UserInfo is set.
        if (!hidden && UserInfo.getInstance().isRefreshAllBill() && !firstLoad) {
            refreshBills();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Besides the flag, this requires the current fragment recorded in UserInfo to be 21, the
        // value onSuccess2 stores after a success reply.
        if (UserInfo.getInstance().isRefreshAllBill() && UserInfo.getInstance().getCurrentFragment() == 21) {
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
     * Builds a new parameter map on each call from the current pageIndex, with the endpoint
     * carried in the "url" entry. show selects askData over askDataSilently; both pass id 0, which
     * the callbacks here do not read.
     */
    private void loadBills(boolean show) {
        params = new HashMap<>();
        params.put("page", String.valueOf(pageIndex));
        params.put("billType","0");
        params.put("limit", "10");
        params.put("url", AppConfig.homeUrlAlias + UrlPaths.findBill);
        if (show) {
            RequestHelper2.askData(params, 0, this);
        } else {
            RequestHelper2.askDataSilently(params, 0, this);
        }
    }

    private void addClick() {
        // Only pull-to-refresh is turned on here; onSuccess2 turns pull-to-load on after a
        // non-empty page.
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    /**
     * 创建空数据提示的列表数据
     */
    private List<Map<String, Object>> createEmptyData() {
        // One row bound to item_none, so the list shows a single placeholder row instead of bills.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", "test");
        list.add(map);
        return list;
    }

    private void showEmptyAdapter() {
        // The local adapter hides the field of the same name, so the BillAdapter field keeps its
        // old value.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), createEmptyData(),
                R.layout.item_none, new String[]{"title"},
                new int[]{R.id.tv_none});
        listView.setAdapter(adapter);
    }

    private void showBillAdapter() {
        // Builds a new BillAdapter over billList for each first load or refresh; later pages reuse
        // it through setBills.
        adapter = new BillAdapter(getActivity(), billList);
        listView.setAdapter(adapter);
    }

    /**
     * Public refresh that uses the visible request; onRefresh does the same silently.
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
        // pageIndex is not changed: it already names the page after the last one received.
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
        // After the first success, the rows and the flags are left as they were and only the pull
        // indicators stop.
        if (!firstLoad) {
            stopLoading();
        } else {
            // With no data yet, shows the placeholder row and turns off pull-to-load so a blank
            // list cannot page.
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
            // getString throws JSONException when "code" is missing; that ends in the catch below
            // with no view reset.
            if (!ResultCodes.successCode.equals(result.getString("code"))) {
                stopLoading();
                listView.setPullLoadEnable(false);
                // A non-success reply while paging keeps the current rows in view; in any other
                // case the empty layout is made visible.
                if (!loadingMore) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    loadingMore = false;
                }

            } else {
                BillBean billBean = new Gson().fromJson(response, BillBean.class);
                // The list is cleared only here, after success, so a failed refresh keeps the old
                // rows.
                if (refreshing) {
                    billList.clear();
                }
                currentItems = billBean.getData().getList();
                if (currentItems != null) {
                    billList.addAll(currentItems);
                }
                // Example: page 3 returns 0 items after two pages of 10. billList stays at 20, the
                // bill adapter stays because neither refreshing nor firstLoad is set, pull-to-load
                // turns off and pageIndex stays 3.
                if (currentItems == null || currentItems.size() == 0) {
                    if (refreshing || firstLoad) {
                        showEmptyAdapter();
                    }
                    loadingMore = false;
                    refreshing = false;
                    stopLoading();
                    listView.setPullLoadEnable(false);
                } else {
                    // A first load or refresh swaps in a new BillAdapter; an appended page hands
                    // the grown list to the existing one.
                    if (firstLoad || refreshing) {
                        showBillAdapter();
                    } else {
                        adapter.setBills(billList);
                    }
                    loadingMore = false;
                    refreshing = false;
                    stopLoading();
                    listView.setPullLoadEnable(true);//显示底部加载更多
                    // Example: a first load of 10 items moves pageIndex from 1 to 2, so the next
                    // onLoadMore asks for page 2.
                    pageIndex++;
                }
                // This line runs for empty and non-empty success replies alike, so from here on a
                // network error no longer blanks the list.
                firstLoad = false;
                UserInfo.getInstance().setRefreshAllBill(false);
                // Records 21 for the onResume check.
                UserInfo.getInstance().setCurrentFragment(21);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
