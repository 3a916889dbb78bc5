/*
 * Opens the bank verification page for the current user in a WebView with JavaScript enabled and
 * caching off, keeping every link inside it. The URL is built from AppConfig.homeUrlAlias and the
 * UserInfo user id, cookies are synced for it, and a progress bar follows loading. Both the
 * title-bar left option and the back key close the screen outright, without stepping back through
 * WebView history.
 */
package com.dradaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.NetworkUtils;
import com.dradaria.utils.WebProgressBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 网银验证
 *
 */
public class BankVerifyActivity extends SwipeBackActivity {

    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerTitle;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;

    @ViewInject((R.id.myProgressBar))
    private ProgressBar progressBar;
    @ViewInject(R.id.webview_more_activity_center)
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must follow setContentView and precede initWebView, which uses the injected
        // webView.
        setContentView(R.layout.activity_bank_verify);
        x.view().inject(this);
        initWebView();
        initTitle();
        addClick();
    }

    private void addClick() {
        leftOption.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rapid repeated taps are ignored by CommonUtils.isFastClick.
            if (CommonUtils.isFastClick()) {
                return;
            }

            new Intent();
            switch (v.getId()) {
                case R.id.tv_home_page_left_option:
                    //返回
                    finish();
                    break;

            }

        }
    };

    private void initTitle() {
         adjustTitleBar(titleLayout);
        centerTitle.setText("网银验证");
    }

    private void initWebView() {
        // Example: a user id of 42 produces homeUrlAlias followed by "/bank/url?userId=42".
        String url = AppConfig.homeUrlAlias+"/bank/url?userId="+UserInfo.getInstance().getUserId();
        WebSettings webSettings = webView.getSettings();
        // 启用javaScript
        webSettings.setJavaScriptEnabled(true);
        // 关闭webview中缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        NetworkUtils.syncCookies(this, url);

        // 在WebView里处理链接
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false for every URL keeps all navigation, whatever its scheme, inside
                // this WebView.
                return false;
            }

        });

        // 显示进度条
        WebProgressBinder.bindProgress(webView, progressBar);

        // 加载 url
        webView.loadUrl(url);
        setStatusBarColor(R.color.blue);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity before the event reaches the superclass, so earlier pages in
        // the WebView are never revisited.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}
