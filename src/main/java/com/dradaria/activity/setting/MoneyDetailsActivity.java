/*
 * Shows the user's fund records as a paged list, fetching 10 per request with a 1-based page
 * number. Pull-to-refresh resets to page 1 and marks the next successful reply to clear what has
 * accumulated; load-more asks for the next page. onSuccess2 appends each page to allItems, toggles
 * the empty view and load-more, builds the adapter on the first non-empty result and afterwards
 * hands it the whole list through setDetails.
 */
package com.dradaria.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradaria.R;
import com.dradaria.adapter.MoneyDetailsAdapter;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.MoneyDetailsBean;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.customview.listview.XListView;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
 * 资金明细页面
 */
public class MoneyDetailsActivity extends SwipeBackActivity implements XListView.XListViewListener, RequestHelper2.ResponseCallback {
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerTitle;
    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout titleLayout;
    @ViewInject(R.id.lv_money_details)
    private XListView listView;
    /**
     * refreshing makes the next successful reply clear allItems. firstLoad stays true until the
     * adapter is first built.
     */
    private boolean refreshing, firstLoad;
    private Context context;
    /**
     * Holds the last page received, while allItems holds every page since the last refresh.
     */
    private List<MoneyDetailsBean.dataEntity.listEntity> currentItems;
    private List<MoneyDetailsBean.dataEntity.listEntity> allItems;
    private MoneyDetailsAdapter adapter;
    private HashMap<String, String> requestParams;
    @ViewInject(R.id.none_bg)
    private RelativeLayout emptyView;
    /**
     * Advanced only after a successful reply that leaves allItems non-empty, so a failed request
     * retries the same page.
     */
    private int pageNumber = 1;
    private boolean loadingMore = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_details);
        x.view().inject(this);
        initView();
        // The first request runs before any refresh or load-more flag is set, with page 1.
        requestList();
        addClick();

    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DetailsOfFunds");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DetailsOfFunds");
        MobclickAgent.onPause(this);
    }
    private void addClick() {
        leftOption.setOnClickListener(clickListener);
        // Only pull-to-refresh is on at first. Load-more is enabled in onSuccess2 once there are
        // items.
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    private void initView() {
        // 调整标题栏高度
        adjustTitleBarHeight(titleLayout);
        BaseAplication.getInstance().setCurrentActivity(this);
        centerTitle.setText("资金明细");
        allItems = new ArrayList<>();
        loadingMore = false;
        refreshing = false;
        firstLoad = true;
    }

    /**
     * 请求资金明细的列表
     */
    private void requestList() {
        requestParams = new HashMap<>();
        // For example, after two successful pages pageNumber is 3, so the request carries page "3"
        // and limit "10".
        requestParams.put("page", String.valueOf(pageNumber));
        requestParams.put("limit", "10");
        requestParams.put("url", AppConfig.homeUrlAlias + UrlPaths.fundDetails);
        RequestHelper2.askData(requestParams, 0, this);
    }

    /**
     * 填充适配器
     */
    private void setupAdapter() {
        // Built once from the first page's list. Later changes reach the adapter through
        // setDetails(allItems).
        adapter = new MoneyDetailsAdapter(this, currentItems);
        listView.setAdapter(adapter);
    }

    @Override // 下拉刷新
    public void onRefresh() {
        refreshing = true;
        loadingMore = false;
        // Restarts from page 1. allItems is cleared only when the refreshed reply succeeds, so a
        // failed refresh keeps the old rows.
        pageNumber = 1;
        requestList();
    }

    @Override // 上拉加载
    public void onLoadMore() {
        // Keeps the current pageNumber, which already points at the next page after the last
        // success.
        loadingMore = true;
        requestList();
    }

    // 刷新停止
    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onError(okhttp3.Call call, Exception e, int id) {
        ToastUtils.showToast("网络连接失败,请稍后重试");
        stopLoading();
    }

    @Override
    public void onResponse(okhttp3.Request response, int id) {
    }

    @Override
    public void onSuccess2(String response, int id) {
        System.out.println("-----------------------response==" + response);
        try {
            JSONObject responseJSONObject = new JSONObject(response);
            String result_code = responseJSONObject.getString("code");
            // Any code other than "10000" disables load-more, stops the indicators and shows the
            // server message. The empty view appears only when this was not a load-more request,
            // so rows already shown stay visible.
            if (!"10000".equals(result_code)) {
                // 无论是第一次还是上拉加载，服务器返回失败时禁止上拉加载并显示无数据提示
                listView.setPullLoadEnable(false);
                stopLoading();
                String errorMsg = responseJSONObject.getString("msg");
                ToastUtils.showToast(errorMsg);
                if (!loadingMore) {
                    emptyView.setVisibility(View.VISIBLE);
                    loadingMore = false;
                }
            } else {
                MoneyDetailsBean moneyDetailsBean = new Gson().fromJson(response, MoneyDetailsBean.class);
                // 判断是否要清空列表
                if (refreshing) {
                    allItems.clear();
                    refreshing = false;
                }
                currentItems = moneyDetailsBean.getData().getList();
                allItems.addAll(currentItems);
                // An empty total after a successful reply means there are no records at all, so
                // the empty view is shown and pageNumber is not advanced.
                if (allItems.size() == 0) {
                    stopLoading();
                    if (!loadingMore) {
                        emptyView.setVisibility(View.VISIBLE);
                        loadingMore = false;
                    }
                } else {
                    // 只有总列表信息不为空时才能进行判断
                    listView.setPullLoadEnable(true);
                    emptyView.setVisibility(View.GONE);
                    // 本次加载的内容为空时，禁止上拉加载
                    if (currentItems.size() == 0) {
                        listView.setPullLoadEnable(false);
                    }
                    // The first non-empty result creates the adapter. Later results update it in
                    // place.
                    if (firstLoad) {        // 请求第一次数据时才执行
                        firstLoad = false;
                        // 完成adapter的首次填充
                        setupAdapter();
                        // 停止刷新
                        stopLoading();
                    } else {
                        // 之后的刷新和上拉加载更新适配器数据并停止刷新
                        adapter.setDetails(allItems);
                        stopLoading();
                    }
                    // Moves to the next page only after items were shown, ready for the next
                    // load-more.
                    pageNumber++;
                }
            }
        } catch (JSONException e) {
            // A body that is not JSON, or has no "code" or "msg", ends here and is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(float progress, long total, int id) {

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 防止重复点击
            if (CommonUtils.isFastClick()) {
                return;
            } else {
                switch (v.getId()) {
                    // The title's left option just closes the page; there is no web history here.
                    case R.id.tv_home_page_left_option:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        }
    };

}
