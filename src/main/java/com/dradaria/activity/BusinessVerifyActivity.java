/*
 * Shows a fixed e-commerce verification page in a WebView with JavaScript on and caching off,
 * keeping every link inside it. Leaving through the title-bar left option or the back key sets the
 * static verifyFinished flag to true and finishes. onBackPressed steps back through WebView
 * history unless the page is the start URL. Nothing in this class resets verifyFinished.
 */
package com.dradaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.NetworkUtils;
import com.dradaria.utils.WebProgressBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 电商验证
 *
 */
public class BusinessVerifyActivity extends SwipeBackActivity {

    /**
     * Static, so the flag outlives this activity and can be read elsewhere after it closes.
     */
    public static boolean verifyFinished;//离开电商验证界面时置为true

    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerTitle;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;

    @ViewInject((R.id.myProgressBar))
    private ProgressBar progressBar;
    @ViewInject(R.id.webview_more_activity_center)
    private WebView webView;
    /**
     * The start URL; onBackPressed compares the current page with it.
     */
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_verify);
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
            if (CommonUtils.isFastClick()) {
                return;
            }

            new Intent();
            switch (v.getId()) {
                case R.id.tv_home_page_left_option:
                    //返回
                    verifyFinished=true;
                    finish();
                    break;

            }

        }
    };

    private void initTitle() {
        centerTitle.setText("电商验证");
    }


    private void initWebView() {
        // A fixed URL with all query parameters written into the string; syncCookies and loadUrl
        // both receive this same value.
        url = "https://money.wacai.com/h/netbank_access/ecslist?appid=YOUR_APP_ID&scope=api_login&state=STATE&response_type=token&req_source=PC&hide_wc=1&showHeader=0";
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
                // Returning false keeps every navigation inside this WebView.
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The flag is set on every back key press, even when the WebView could go back.
            verifyFinished=true;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            // On the start page the default back behavior runs even though history exists; on any
            // other page with history the WebView goes back one step.
            if (webView.getUrl().equals(url)) {
                super.onBackPressed();
            }else {
                webView.goBack();
            }
        }else {
            super.onBackPressed();
        }
    }


}
