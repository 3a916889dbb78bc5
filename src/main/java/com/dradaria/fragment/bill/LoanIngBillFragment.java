/*
 * Lists bills with billType "1" from the findBill endpoint, ten at a time, in an XListView with
 * pull-to-refresh and pull-to-load. The first request goes out from onCreateView. onRefresh,
 * onLoadMore, refreshBills and onHiddenChanged all funnel into loadBills with different settings
 * of refreshing and pageIndex. onSuccess2 and onError use those flags and firstLoad to rebuild,
 * extend or blank the list. A reply is treated as a success when its "code" equals the literal
 * string checked in onSuccess2, and a success reply clears the loaning refresh flag in UserInfo.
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

public class LoanIngBillFragment extends BaseFragment implements XListView.XListViewListener, RequestHelper2.ResponseCallback {
    @ViewInject(R.id.lv_loan_ing)
    private XListView listView;
    /**
     * Grows by one page per successful onLoadMore and is emptied only when a refresh succeeds.
     */
    private List<BillBean.dataEntity.listItem> billList;
    /**
     * Latest page only; drives the choice between the empty and filled branches of onSuccess2.
     */
    private List<BillBean.dataEntity.listItem> currentItems;
    private BillAdapter adapter;
    private Context context;
    private View rootView;

    //数据请求参数
    private HashMap<String, String> params;
    /**
     * Starts at 1, is set back to 1 by each refresh and is advanced only after a non-empty success
     * page.
     */
    private int pageIndex = 1;

    /**
     * Marks a pull-to-load in progress so a non-success reply does not hide the rows already
     * shown.
     */
    private boolean loadingMore = false;
    /**
     * Tells onSuccess2 to replace the rows instead of appending them.
     */
    private boolean refreshing;
    /**
     * Cleared by the first success reply; until then errors show the placeholder and
     * onHiddenChanged skips refreshing.
     */
    private boolean firstLoad = true;

    /**
     * Layout made visible for a non-success code when not paging.
     */
    @ViewInject(R.id.none_bg)
    private RelativeLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_loan_ing, null);
        x.view().inject(this, rootView);
        init(rootView);
        // The initial request uses the visible variant.
        loadBills(true);
        addClick();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // No onResume check exists here, so the loaning flag in UserInfo is acted on only when the
        // fragment becomes visible again after its first load.
        if (!hidden && UserInfo.getInstance().isRefreshLoaning() && !firstLoad) {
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
     * Each call rebuilds the parameters from pageIndex; askData is used when show is true and
     * askDataSilently otherwise, both with id 0.
     */
    private void loadBills(boolean show) {
        params = new HashMap<>();
        params.put("page", String.valueOf(pageIndex));
        params.put("billType","1");
        params.put("limit", "10");
        params.put("url", AppConfig.homeUrlAlias + UrlPaths.findBill);
        if (show) {
            RequestHelper2.askData(params, 0, this);
        } else {
            RequestHelper2.askDataSilently(params, 0, this);
        }
    }

    private void addClick() {
        // Pull-to-load stays to be enabled by onSuccess2 after a non-empty page.
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    /**
     * 创建空数据提示的列表数据
     */
    private List<Map<String, Object>> createEmptyData() {
        // Single placeholder row for item_none's text view.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", "test");
        list.add(map);
        return list;
    }

    private void showEmptyAdapter() {
        // The SimpleAdapter is held in a local, so the BillAdapter field still holds the old
        // adapter.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), createEmptyData(),
                R.layout.item_none, new String[]{"title"},
                new int[]{R.id.tv_none});
        listView.setAdapter(adapter);
    }

    private void showBillAdapter() {
        // Rebuilt on each first load or refresh; onSuccess2 calls setBills on it for later pages.
        adapter = new BillAdapter(getActivity(), billList);
        listView.setAdapter(adapter);
    }

    /**
     * Visible-request refresh, used by onHiddenChanged; the pull gesture goes through onRefresh
     * instead.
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
        // Requests the page pageIndex already points to, since onSuccess2 advanced it after the
        // last page.
        loadingMore = true;
        loadBills(false);
    }

    /**
     * Stops both indicators whichever gesture is active.
     */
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
        // Once data has loaded, an error only stops the indicators; rows and flags stay as they
        // were.
        if (!firstLoad) {
            stopLoading();
        } else {
            // Before any success, an error leaves the placeholder row showing with pull-to-load
            // off.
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
            // The code is compared with a string literal; a missing "code" key throws
            // JSONException into the catch below.
            if (!"10000".equals(result.getString("code"))) {
                stopLoading();
                listView.setPullLoadEnable(false);
                // The empty layout appears unless this was a pull-to-load, where existing rows
                // remain visible.
                if (!loadingMore) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    loadingMore = false;
                }
            } else {
                BillBean billBean = new Gson().fromJson(response, BillBean.class);
                // Clearing after the code check means a failed refresh still shows the old rows.
                if (refreshing) {
                    billList.clear();
                }
                currentItems = billBean.getData().getList();
                if (currentItems != null) {
                    billList.addAll(currentItems);
                }
                // Example: a refresh that returns no items clears billList, shows the placeholder
                // and disables pull-to-load, leaving pageIndex at 1.
                if (currentItems == null || currentItems.size() == 0) {
                    if (refreshing || firstLoad) {
                        showEmptyAdapter();
                    }
                    loadingMore = false;
                    refreshing = false;
                    stopLoading();
                    listView.setPullLoadEnable(false);
                } else {
                    // A first load or refresh gets a new adapter; a loaded-more page updates the
                    // current one through setBills.
                    if (firstLoad || refreshing) {
                        showBillAdapter();
                    } else {
                        adapter.setBills(billList);
                    }
                    loadingMore = false;
                    refreshing = false;
                    stopLoading();
                    listView.setPullLoadEnable(true);//显示底部加载更多
                    // Example: after pages 1 and 2 each return 10 items, pageIndex is 3 and
                    // billList holds 20.
                    pageIndex++;
                }
                // The flag is cleared on any success reply, empty or not.
                UserInfo.getInstance().setRefreshLoaning(false);
                // From here on, onError no longer replaces the list with the placeholder.
                firstLoad = false;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
