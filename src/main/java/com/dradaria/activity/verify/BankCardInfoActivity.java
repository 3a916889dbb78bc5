/*
 * Pages a list of banks into an XListView with pull-to-refresh and load-more. loadBankList sends
 * the current pageIndex under request code 3000. onSuccess2 then merges the page into bankList,
 * using the isFirstLoad, isRefreshing and isLoadingMore flags set by onCreate, onRefresh and
 * onLoadMore. A non-empty page advances pageIndex and turns load-more on; an empty page or a
 * failing code turns it off.
 */
package com.dradaria.activity.verify;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dradaria.R;
import com.dradaria.adapter.BankInfoAdapter;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.BankInfoBean;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡详情
 */

public class BankCardInfoActivity extends SwipeBackActivity implements XListView.XListViewListener, RequestHelper2.ResponseCallback {


    @BindView(R.id.tv_home_page_left_option)
    TextView tvHomePageLeftOption;
    @BindView(R.id.tv_home_page_ceter_option)
    TextView tvHomePageCeterOption;
    @BindView(R.id.tv_right_step)
    TextView tvRightStep;
    @BindView(R.id.lv_bankinfo)
    XListView lvBankinfo;
    @BindView(R.id.ll_more_message_notice_title)
    LinearLayout llMoreMessageNoticeTitle;

    @BindView(R.id.none_bg)
    RelativeLayout none_bg;


    @BindView(R.id.iv_user_idcard_text_icon)
    ImageView ivUserIdcardTextIcon;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_unuse_redpacket)
    TextView tvUnuseRedpacket;
    @BindView(R.id.ll_redpac_rules)
    LinearLayout llRedpacRules;
    private BankInfoAdapter bankAdapter;
    /**
     * Next page to request, starting at 1, and advanced only after a non-empty page. Example: page
     * 1 returns 10 banks and pageIndex becomes 2, so load-more asks for page 2. If that page comes
     * back empty, pageIndex stays 2 and load-more is turned off.
     */
    private int pageIndex = 1;
    private List<BankInfoBean.dataEntity> bankListPage = null;// 当前加载的分页数据
    private boolean isLoadingMore = false;
    private boolean isRefreshing = false;
    /**
     * True until the first success-code reply. While it is true, an error shows the placeholder
     * row instead of leaving the list blank.
     */
    private boolean isFirstLoad = true;
    /**
     * Accumulated banks; the adapter is built over this same list, and setBanks receives it again
     * after each appended page.
     */
    private List<BankInfoBean.dataEntity> bankList;// 当前加载的所有数据
    private HashMap<String, String> requestParams;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_card_info_activity);
        ButterKnife.bind(this);
        initView();
        loadBankList(true);
        setTransparentStatusBar();
    }

    /**
     * 透明状态栏
     */
    private void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            //透明状态栏
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void initView() {
        tvHomePageCeterOption.setText("选择开卡行");
        bankList = new ArrayList<>();
        lvBankinfo.setPullRefreshEnable(true);
        lvBankinfo.setXListViewListener(this);

    }

    /**
     * 加载银行列表
     */
    private void loadBankList(boolean isFirstLoad) {
        // Sends pageIndex as the page parameter. onSuccess2 decides how to merge the reply from
        // the state fields, not from this method's argument.
        requestParams = new HashMap<>();
        requestParams.put("url", AppConfig.BANK_BASE_URL + UrlPaths.BANK_INFO);
        requestParams.put("page", String.valueOf(pageIndex));
        RequestHelper2.askData(requestParams, 3000, this);

    }

    /**
     * 显示空列表
     */
    private void showEmptyAdapter() {
        // Replaces the adapter with a one-row adapter that inflates item_none, so an empty or
        // failed load shows a notice row instead of bank entries.
        SimpleAdapter adapter = new SimpleAdapter(this, createPlaceholderData(),
                R.layout.item_none, new String[]{"title"},
                new int[]{R.id.tv_none});
        lvBankinfo.setAdapter(adapter);

    }

    private List<Map<String, Object>> createPlaceholderData() {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("title", "test");
        list.add(map);
        return list;
    }

    /**
     * 显示listview
     */
    private void showBankAdapter() {
        bankAdapter = new BankInfoAdapter(this, bankList);
        lvBankinfo.setAdapter(bankAdapter);

    }

    @OnClick(R.id.tv_home_page_left_option)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_home_page_left_option:
                finish();
                break;
        }
    }

    @Override
    public void onError(Call call, Exception e, int requestCode) {
        ToastUtils.showToast("网络连接失败,请稍后重试");
        // After the first load, a failure only stops the indicators and keeps the loaded rows. A
        // first-load failure shows the placeholder and turns load-more off.
        if (!isFirstLoad) {

            stopListLoading();

        } else {
            showEmptyAdapter();
            isLoadingMore = false;
            isRefreshing = false;
            stopListLoading();
            // 设置不能加载更多
            lvBankinfo.setPullLoadEnable(false);
        }


    }

    @Override
    public void onSuccess2(String json, int requestCode) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.getString("code");
            if (!ResultCodes.successCode.equals(code)) {
                stopListLoading();
                // 设置不能加载更多
                lvBankinfo.setPullLoadEnable(false);
                // The blank background appears unless this was a load-more, so pages already shown
                // stay visible.
                if (!isLoadingMore) {
                    // 空白背景
                    none_bg.setVisibility(View.VISIBLE);
                    isLoadingMore = false;
                }


            } else {
                BankInfoBean bankInfoBean = new Gson().fromJson(json, BankInfoBean.class);

                // Clearing must happen before addAll; otherwise a refresh would append page 1
                // after the old rows.
                if (isRefreshing) {// 如果是刷新，清除現有數據
                    bankList.clear();
                }
                // 刷新列表数据
                bankListPage = bankInfoBean.getData();
                if (bankListPage != null) {
                    bankList.addAll(bankListPage);
                }

                // 判断当前返回的结果页是否为空，为空则显示已经加载完毕
                if (bankListPage == null || bankListPage.size() == 0) {// 分页數據等於0
                    // An empty page on refresh or first load replaces the list with the
                    // placeholder; on load-more it only marks the end.
                    if (isRefreshing || isFirstLoad) {// 刷新或者第一次加載
                        showEmptyAdapter();
                    }

                    isLoadingMore = false;
                    isRefreshing = false;
                    stopListLoading();
                    // 设置不能加载更多
                    lvBankinfo.setPullLoadEnable(false);
                } else {//分页數據大于0
                    // 第一次加载页面，刷新列表时重新设置adapter
                    if (isFirstLoad || isRefreshing) {// 第一次加載或刷新页面
                        // A new adapter is set on first load or refresh; later pages only hand the
                        // grown list to the existing adapter.
                        showBankAdapter();
                    } else {
                        //分页加载，并且非第一次加，调用setBanks方法刷新页面
                        bankAdapter.setBanks(bankList);
                    }
                    isLoadingMore = false;
                    isRefreshing = false;
                    stopListLoading();
                    // 设置能够加载更多
                    lvBankinfo.setPullLoadEnable(true);
                    // 加1用于判断下次分页
                    pageIndex += 1;
                }
                // Cleared after any success-code reply, empty or not, so later errors keep the
                // existing rows.
                isFirstLoad = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onProgress(float arg0, long arg1, int requestCode) {
    }

    @Override
    public void onResponse(okhttp3.Request arg0, int requestCode) {
    }


    @Override
    public void onRefresh() {
        // 设置刷新开始的状态和分页的位置
        isRefreshing = true;
        // Refresh restarts from page 1, and onSuccess2 clears bankList because isRefreshing is
        // set.
        pageIndex = 1;

        loadBankList(false);
    }

    @Override
    public void onLoadMore() {
        // Load-more reuses the current pageIndex, which already points past the last non-empty
        // page received.
        isLoadingMore = true;
        loadBankList(false);
    }

    /**
     * 停止加载
     */
    private void stopListLoading() {
        // 关闭刷新状态
        lvBankinfo.stopRefresh();
        lvBankinfo.stopLoadMore();
    }


}
