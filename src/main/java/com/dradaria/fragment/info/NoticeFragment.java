/*
 * Shows the type=1 message page of the service in a WebView, with the access token and user id
 * from UserInfo in its query string. onCreateView inflates the layout and calls init, which builds
 * the address, turns on JavaScript with caching off, syncs cookies, keeps links inside the
 * WebView, binds the progress bar and then loads. The url field is shared with handleBack, which
 * closes the activity when the WebView is on that exact start address and otherwise steps back in
 * its history.
 */
package com.dradaria.fragment.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dradaria.R;
import com.dradaria.base.BaseFragment;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.utils.NetworkUtils;
import com.dradaria.utils.WebProgressBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NoticeFragment extends BaseFragment {

    private View rootView;
    @ViewInject(R.id.webview_more_activity_center)
    private WebView webView;
    @ViewInject(R.id.myProgressBar)
    private ProgressBar progressBar;

    /* 页面地址 */
    String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notice, null);
        x.view().inject(this, rootView);

        init(rootView);
        addClick();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.goBack();
    }

    /**
     * Builds the page address and sets up the WebView; url is kept in a field so handleBack can
     * compare the current page against it.
     */
    private void init(View rootView) {
        // 加载需要显示的网页

        url = AppConfig.serviceUrl + "/innerh5/message?type=1&token=" + UserInfo.getInstance().getAccessToken() + "&userId=" + UserInfo.getInstance().getUserId();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network, so the messages are fetched fresh each
        // time the page is opened.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        // Cookies are synced before loadUrl so that the first request already carries them.
        NetworkUtils.syncCookies(getActivity(), url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load each clicked link itself instead of
                // passing it to another app.
                return false;
            }
        });

        WebProgressBinder.bindProgress(webView, progressBar);

        webView.loadUrl(url);
    }

    private void addClick() {

    }

    public void handleBack() {
        // This is an exact string match: if getUrl reports any text other than url for the start
        // page, goBack is called instead of finish.
        if (url.equals(webView.getUrl())) {
            getActivity().finish();
        } else {
            webView.goBack();
        }
    }
}
