/*
 * Displays the registration agreement, a web page at AppConfig.homeUrlAlias plus
 * UrlPaths.indexAgreement, inside a WebView. A progress bar is bound to the page's loading
 * progress. JavaScript is enabled, the cache is bypassed, and cookies are synced for that URL
 * before the page loads. Tapping the back text returns RESULT_CANCELED to the caller and closes
 * the page.
 */
package com.dradaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.NetworkUtils;
import com.dradaria.utils.WebProgressBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 【注册协议页面】
 */
public class UserRegisterProtocolActivity extends SwipeBackActivity {
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleText;             //中间文字
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView backOption;            //左侧后退键
    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout noticeTitleLayout; //顶部标题
    @ViewInject(R.id.myProgressBar)
    private ProgressBar progressBar;        //进度条
    @ViewInject(R.id.webview_more_activity_center)
    private WebView webView;                //浏览控件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_verify);
        x.view().inject(this);

        // initWebView also sets up the title bar and its color, so it runs before the title text
        // and the back listener are set.
        initWebView();
        initTitleText();
        addClick();
    }

    /**
     * 添加点击事件
     */
    private void addClick() {
        backOption.setOnClickListener(clickListener);        //返回
    }

    /**
     * 初始化页面标题
     */
    private void initTitleText() {
        titleText.setText("注册协议");
    }

    /**
     * 初始化网页显示界面
     */
    private void initWebView() {
        initTitleBar(noticeTitleLayout);
        String url = AppConfig.homeUrlAlias + UrlPaths.indexAgreement;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); //打开js支持
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用cache
        // Called before loadUrl so that any cookies it sets for this URL are in place for the
        // first request.
        NetworkUtils.syncCookies(this, url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                // Returning false lets the WebView load every link itself rather than handing it
                // to another app, so the user stays on this page.
                return false; // 不做拦截 全部webview加载
            }
        });
        // 进度条
        WebProgressBinder.bindProgress(webView, progressBar);
        webView.loadUrl(url);
        setTitleBarColor(R.color.blue);

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!CommonUtils.isFastClick()) {
                Intent intent = new Intent();
                switch (view.getId()) {
                    case R.id.tv_home_page_left_option:         //左侧后退键
                        // The caller receives RESULT_CANCELED only when the back text is tapped.
                        // No other path in this class sets a result.
                        setResult(RESULT_CANCELED);
                        finish();
                        break;
                }
            }
        }
    };
}
