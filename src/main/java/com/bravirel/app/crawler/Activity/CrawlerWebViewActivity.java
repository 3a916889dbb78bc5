/*
 * Hosts a JavaScript-enabled web view for one crawl task's login. onCreate reads the URL, rule
 * data and serialized task status from the intent, and looks up the task's callback in the shared
 * CrawlerConfig registry by task id. It then wires a WebViewClient that passes each page start to
 * the onPageStarted and onPageUrlChanged hooks and each page finish to showGuideOnce. Subclasses
 * override those empty hooks to watch the login. When they call redirectToLogin, it marks the
 * status 2, notifies the callback, starts the background service with that status and finishes the
 * screen.
 */
package com.bravirel.app.crawler.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bravirel.app.crawler.CrawlerCallback;
import com.bravirel.app.crawler.CrawlerConfig;
import com.bravirel.app.crawler.CrawlerStatus;
import com.bravirel.app.crawler.domin.LoginSuccessRuleData;
import com.bravirel.app.crawler.util.CrawlerLog;
import com.bravirel.app.crawler.util.CrawlerUtil;
import com.bravirel.service.Rong360CrawlerService;

import java.util.Map;

import crawler.res.AppResources.LayoutIds;
import crawler.res.AppResources.ViewIds;

/**
 * Base of the web crawl screens: loads the site's login page (extra "url") in a web view with the
 * script bridge "handler", tells subclasses each page start and URL, and once the login went
 * through hands the task to the background crawl (status 2, Rong360CrawlerService) and closes.
 */
public class CrawlerWebViewActivity extends Activity {
    protected SafeWebView webView;
    protected String loginUrl;
    protected LoginSuccessRuleData ruleData;
    protected String pageType;
    protected View contentView;
    protected View loadingContainer;
    protected View securityTipLayout;
    protected LoadRelatedView loadRelatedView;
    protected CrawlerStatus crawlerStatus;
    protected CrawlerCallback task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.aar_activity_crawler_webview);
        loginUrl = getIntent().getStringExtra("url");
        ruleData = (LoginSuccessRuleData) getIntent().getSerializableExtra("crawler_rule_data");
        crawlerStatus = (CrawlerStatus) getIntent().getSerializableExtra("crawler_status");
        if (crawlerStatus != null) {
            // task stays null when there is no status or no callback is registered under its id
            // (getTask answers null for a null id), so later code checks it before use.
            task = CrawlerConfig.getInstance().getTask(crawlerStatus.taskid);
        }
        ((TextView) findViewById(ViewIds.tv_title)).setText(getIntent().getStringExtra("title"));
        securityTipLayout = findViewById(ViewIds.security_tip);
        loadingContainer = findViewById(ViewIds.loading_container);
        loadRelatedView = (LoadRelatedView) findViewById(ViewIds.load_related_view);
        loadRelatedView.setLoadingMode(1);
        webView = (SafeWebView) findViewById(ViewIds.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach JsHandler under the global name handler, and only its methods marked
        // @JavascriptInterface are callable from them.
        webView.addJavascriptInterface(new JsHandler(), "handler");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The subclass hook runs first, then the URL hook, on every page start the client
                // reports.
                CrawlerWebViewActivity.this.onPageStarted((SafeWebView) view, url, favicon);
                onPageUrlChanged((SafeWebView) view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                showGuideOnce();
            }
        });
    }

    /** The loading view shows while the content view does not. */
    protected void refreshViews() {
        // A null contentView counts as hidden, so until a subclass sets it the loading container
        // stays visible.
        boolean content = contentView != null && contentView.getVisibility() == View.VISIBLE;
        loadingContainer.setVisibility(content ? View.GONE : View.VISIBLE);
    }

    protected Map<String, String> getTrackingId() {
        return CrawlerUtil.getStatParams(crawlerStatus);
    }

    protected void showGuideOnce() {
    }

    protected void onPageStarted(SafeWebView view, String url, Bitmap favicon) {
    }

    protected void onPageUrlChanged(SafeWebView view, String url) {
    }

    /** Goes back in the web view's history; false when there is none. */
    protected boolean handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Only when the web view has no history left does the activity close the normal way.
        if (!handleBack()) {
            super.onBackPressed();
        }
    }

    /** The login went through: the crawl goes on in the background. */
    protected void redirectToLogin() {
        if (crawlerStatus != null) {
            // The callback and the service both see status 2, set here before either is told.
            crawlerStatus.status = 2;
            if (task != null) {
                task.onStatusChanged(crawlerStatus);
            }
            Intent service = new Intent(this, Rong360CrawlerService.class);
            Bundle bundle = new Bundle();
            // The status is nested in a Bundle under "status", which is itself stored under the
            // extra "status", so the service has to unwrap both levels.
            bundle.putSerializable("status", crawlerStatus);
            service.putExtra("status", bundle);
            startService(service);
        }
        // finish runs even without a status, so this call always closes the screen.
        finish();
    }

    /** The page scripts' bridge; these hooks log what the pages send. */
    protected class JsHandler {
        protected JsHandler() {
        }

        @JavascriptInterface
        public void handleHtml(String parserName, String url, String html) {
            // Only the HTML's length is logged (0 for null), never its content.
            CrawlerLog.log(CrawlerConfig.TAG, "html " + parserName + " " + url + " " + (html == null ? 0 : html.length()));
        }

        @JavascriptInterface
        public void showSource(String html) {
            CrawlerLog.log(CrawlerConfig.TAG, "source " + (html == null ? 0 : html.length()));
        }

        @JavascriptInterface
        public void getadditionsource(String alias, String html) {
            CrawlerLog.log(CrawlerConfig.TAG, "addition " + alias + " " + (html == null ? 0 : html.length()));
        }
    }
}
