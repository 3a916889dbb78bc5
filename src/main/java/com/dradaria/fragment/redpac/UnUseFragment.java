/*
 * Lists vouchers of type "0" from the voucher endpoint in a pull-to-refresh XListView, one page
 * per request. onCreateView resets the list and flags, registers this fragment as the list
 * listener and then sends the first page request. onRefresh goes back to page 1 and marks the list
 * for clearing, and onLoadMore asks for the current page. onSuccess2 appends each page to
 * redPacketList, builds the adapter on the first non-empty result and afterwards passes it the
 * whole list, then advances page. The flags isRefreshing, isFirstLoad and isLoadingMore carry
 * state from a request to its reply, and resume and pause report the page "RedEnvelopes" to Umeng
 * analytics.
 */
package com.dradaria.fragment.redpac;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.dradaria.R;
import com.dradaria.adapter.RedPacketAdapter;
import com.dradaria.base.BaseFragment;
import com.dradaria.beans.RedPacketBean;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.customview.listview.XListView;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UnUseFragment extends BaseFragment implements
        XListView.XListViewListener, RequestHelper2.ResponseCallback {

    private View rootView;
    @ViewInject(R.id.lv_un_use)
    private XListView listView;   //listview
    @ViewInject(R.id.none_bg)
    private RelativeLayout emptyView;

    private Context context;
    private List<RedPacketBean.dataEntity.dataList> redPacketList;
    private List<RedPacketBean.dataEntity.dataList> responseList;
    private RedPacketAdapter adapter;
    private HashMap<String, String> params;
    /**
     * The next page to request: it starts at 1, onRefresh sets it back to 1, and it advances only
     * after a reply that leaves the list non-empty.
     */
    private int page = 1;
    /**
     * All three flags start false; init then sets isFirstLoad to true so the first non-empty reply
     * creates the adapter.
     */
    private boolean isRefreshing, isFirstLoad, isLoadingMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_unuse, null);
        x.view().inject(this, rootView);
        init(rootView);
        addClick();
        requestData();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RedEnvelopes");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RedEnvelopes");
    }

    /**
     * 初始化
     *
     * @param view
     */
    private void init(View view) {
        redPacketList = new ArrayList<>();
        isLoadingMore = false;
        isRefreshing = false;
        isFirstLoad = true;
    }

    /**
     * 获取数据
     */

    private void requestData() {

        // A new map on each call carries the page number, the voucher type "0" and the target
        // address under "url"; request code 0 is not checked in onSuccess2.
        params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("type", "0");
        String url = AppConfig.serviceUrlAlt + UrlPaths.voucher;
        params.put("url", url);

        RequestHelper2.askData(params, 0, this);

    }

    /**
     * addClick
     */
    private void addClick() {
        // 添加刷新监听
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }


    // 初始化adapter
    private void setupAdapter() {

        // Created once, on the first non-empty reply; later pages reach it through setRedPackets.
        // The third argument "0" is passed on as is.
        adapter = new RedPacketAdapter(getActivity(), redPacketList,"0");
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        // With page back at 1 and isRefreshing set, the next reply whose code is "10000" clears
        // the list before adding page 1.
        page = 1;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // page is not changed here because onSuccess2 already advanced it: after page 1 loads,
        // page is 2, so pulling up requests page 2.
        isLoadingMore = true;
        requestData();
    }

    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }


    @Override
    public void onProgress(float totalSize, long downloadProgress, int requestCode) {

    }

    @Override
    public void onError(okhttp3.Call call, Exception e, int requestCode) {
        // The flags are left as they were, so after a failed refresh isRefreshing stays true and
        // the next successful reply still clears the list.
        ToastUtils.showToast("网络连接失败,请稍后重试");
        stopLoading();
    }

    @Override
    public void onResponse(okhttp3.Request response, int requestCode) {

    }

    @Override
    public void onSuccess2(String response, int requestCode) {
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(response);

            String code = jsonObject.getString("code");
            // Any code other than "10000" stops both spinners and turns off load-more; the empty
            // view is shown only when this was not a load-more, so a failed later page keeps the
            // rows already on screen.
            if (!"10000".equals(code)) {
                stopLoading();
                listView.setPullLoadEnable(false);

                if (!isLoadingMore) {
                    emptyView.setVisibility(View.VISIBLE);
                    isLoadingMore = false;
                }

            } else {
                RedPacketBean orderResponse = new Gson().fromJson(response, RedPacketBean.class);

                // The list is cleared only once a reply with code "10000" arrives, so a failed
                // refresh leaves the old rows in place.
                if (isRefreshing) {
                    redPacketList.clear();
                    isRefreshing = false;
                }

                responseList = orderResponse.getData().getList();
                redPacketList.addAll(responseList);


                if (redPacketList.size() == 0) {
                    stopLoading();
                    if (!isLoadingMore) {
                        emptyView.setVisibility(View.VISIBLE);
                        isLoadingMore = false;
                    }
                } else {
                    listView.setPullLoadEnable(true);
                    emptyView.setVisibility(View.GONE);

                    // An empty page added to a non-empty list means there is no more data, so
                    // load-more, enabled just above, is turned off again.
                    if (responseList.size() == 0) {
                        listView.setPullLoadEnable(false);
                    }

                    if (isFirstLoad) {// 初始化list，listview
                        isFirstLoad = false;
                        setupAdapter();
                        stopLoading();
                    } else {// 刷新list，更新adapter
                        adapter.setRedPackets(redPacketList);
                        stopLoading();
                    }

                    // An empty later page still moves page forward, because this step depends only
                    // on the whole list being non-empty.
                    page++;

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reset after every reply, including one that failed to parse, so the next request counts
        // as a plain load unless onLoadMore sets the flag again.
        isLoadingMore = false;
    }

}
