/*
 * Shows the type=0 message page in a WebView and lets page script call into the app through a
 * JsBridge object registered as "android". init builds the address with the token and user id,
 * syncs cookies, registers the bridge and a WebViewClient that stores each page as it starts in
 * pageUrl, and then loads. JsBridge.startFunction does nothing unless isServicePage accepts
 * pageUrl; otherwise it parses a JSON action, where "invite" opens InviteFriendsActivity and
 * "repay" sends a request tagged 1050. onSuccess2 reads bankClass from that reply to choose
 * between the two repayment screens.
 */
package com.dradaria.fragment.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dradaria.R;
import com.dradaria.activity.loan.RepaymentActivity;
import com.dradaria.activity.loan.RepaymentBfActivity;
import com.dradaria.activity.setting.InviteFriendsActivity;
import com.dradaria.base.BaseFragment;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.NetworkUtils;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ToastUtils;
import com.dradaria.utils.WebProgressBinder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PersonalInfoFragment extends BaseFragment {

    private View rootView;
    @ViewInject(R.id.webview_more_activity_center)
    private WebView webView;
    @ViewInject(R.id.myProgressBar)
    private ProgressBar progressBar;

    /* 页面地址 */
    String url;
    /**
     * A new map is created on each repay call; it carries the target address under the key "url"
     * for RequestHelper2.
     */
    private HashMap<Object, Object> params;
    /* 当前加载的页面地址 */
    private volatile String pageUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_person_info, null);
        x.view().inject(this, rootView);

        init(rootView);
        addClick();

        return rootView;
    }

    private void init(View rootView) {
        // 加载需要显示的网页
        url = AppConfig.serviceUrl + "/innerh5/message?type=0&token=" + UserInfo.getInstance().getAccessToken()+"&userId=" + UserInfo.getInstance().getUserId();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        NetworkUtils.syncCookies(getActivity(), url);

        // Page script reaches the @JavascriptInterface methods of JsBridge as window.android;
        // startFunction is the only method marked here.
        webView.addJavascriptInterface(new JsBridge(getActivity()), "android");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Stored before super runs so that the bridge's host check sees the page now
                // loading, including pages reached through links.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The link is loaded in this same WebView, and returning true stops the default
                // handling; every such load passes through onPageStarted and so updates pageUrl.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        WebProgressBinder.bindProgress(webView, progressBar);
        webView.loadUrl(url);
    }

    private void addClick() {

    }

    public void handleBack() {
        // This is an exact string match against the start address, so any other page, or a
        // reworded form of the same one, goes back in history.
        if (url.equals(webView.getUrl())) {
            getActivity().finish();
        } else {
            webView.goBack();
        }
    }

    /**
     * Passes only when the page's host equals the host of AppConfig.serviceUrl, ignoring case, and
     * the scheme and port are also equal; a null page or a service URL without a host gives false.
     * getPort returns -1 when no port is written, so if serviceUrl names no port, a page whose
     * address names port 443 gets 443 and fails the check.
     */
    private boolean isServicePage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri service = Uri.parse(AppConfig.serviceUrl);
        String host = service.getHost();
        return host != null && host.equalsIgnoreCase(page.getHost())
                && TextUtils.equals(service.getScheme(), page.getScheme())
                && service.getPort() == page.getPort();
    }

    /*jsBridge 与JS*/
    public class JsBridge implements RequestHelper2.ResponseCallback {

        Context context;

        JsBridge(Context mContext) {
            this.context = mContext;
        }

        /**
         * Called from page script with a JSON string such as {"action":"repay"}. A missing
         * "action" key makes getString throw JSONException, which is caught and only printed, and
         * an action other than the two checked here does nothing.
         */
        @JavascriptInterface
        public void startFunction(String response) {
            System.out.println("---------------------response=" + response);
            if (!isServicePage(pageUrl)) {
                return;
            }
            try {
                JSONObject jsonobject = new JSONObject(response);
                String action = jsonobject.getString("action");

                if ("invite".equals(action)) {
                    //invite
                    startActivity(new Intent(getActivity(), InviteFriendsActivity.class));
                } else if ("repay".equals(action)) {
                    //repay
                    params = new HashMap<>();
                    // The repay request goes to apiBaseUrlAlias plus the bank-class path; request
                    // code 1050 tags it so that onSuccess2 handles only this reply.
                    String url = AppConfig.apiBaseUrlAlias + UrlPaths.baofuGetBankClass;
                    params.put("url", url);
                    RequestHelper2.askData(params, 1050, this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgress(float totalSize, long downloadProgress, int requestCode) {

        }

        @Override
        public void onError(okhttp3.Call call, Exception e, int requestCode) {
            // A failed request from the bridge only shows a toast; it is not retried.
            ToastUtils.showToast("服务器连接失败,请稍后再试");
        }

        @Override
        public void onResponse(okhttp3.Request response, int requestCode) {

        }

        @Override
        public void onSuccess2(String response, int requestCode) {
            // Only replies tagged 1050 are handled, and only when "code" is "10000"; any other
            // code is dropped without feedback.
            if (requestCode == 1050) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if ("10000".equals(code)) {
                        String bankClass = jsonObject.optJSONObject("data").optString("bankClass");
                        // A bankClass equal to the literal checked here opens RepaymentActivity;
                        // any other value, including the empty string optString returns for a
                        // missing key, opens RepaymentBfActivity and passes that value as the
                        // "payType" extra.
                        if (bankClass.equals("lianlian")) {
                            Intent intent = new Intent(getActivity(), RepaymentActivity.class);
                            getActivity().startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), RepaymentBfActivity.class);
                            intent.putExtra("payType", jsonObject.optJSONObject("data").optString("bankClass"));
                            getActivity().startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


    }
}
