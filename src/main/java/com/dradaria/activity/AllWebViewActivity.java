/*
 * Hosts one WebView whose page, title and back behavior are all chosen by the numeric string in
 * the "from" intent extra. initWebView reads that extra into fromType and picks the URL, so it
 * must run before initTitle and before any back handling, which all switch on fromType. Most types
 * build a URL on AppConfig.serviceUrl; types 8, 10 and 12 take the URL from the intent, and 10 and
 * 12 also register a JavaScript bridge under the name "root". The WebViewClient records in
 * onResultPage whether the page being opened is a verification result page, and back handling for
 * type 12 reads it.
 */
package com.dradaria.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dradaria.NewMainActivity;
import com.dradaria.R;
import com.dradaria.activity.loan.ConfirmLoanInfoActivity;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.NetworkUtils;
import com.dradaria.utils.WebProgressBinder;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AllWebViewActivity extends SwipeBackActivity {

    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerTitle;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_right_step)
    private TextView rightStep;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;

    @ViewInject((R.id.myProgressBar))
    private ProgressBar progressBar;
    @ViewInject(R.id.webview_more_activity_center)
    private WebView webView;
    /**
     * Value of the "from" extra; null when the extra is absent, in which case no branch matches
     * anywhere and url stays null.
     */
    private String fromType;
    private String orderId;
    /**
     * Toggled by backOrFinish: it becomes true after one goBack, so the next qualifying press
     * finishes the activity instead.
     */
    private boolean backPressedOnce;
    private String carrierOperator;
    /**
     * The first URL loaded; backOrFinish compares the WebView's current URL with it to tell
     * whether the user has navigated away.
     */
    private String url;
    /**
     * Set on each in-WebView http(s) navigation by shouldOverrideUrlLoading and cleared by
     * backOrFinishOnResult; only type 12 reads it.
     */
    private boolean onResultPage;
    /**
     * The "mfrom" extra for type 10, read only by HybridBridge to decide where a "Borrow" message
     * leads.
     */
    private String sourcePage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_webview);
        // Injection must come first because initWebView and initTitle dereference the injected
        // views.
        x.view().inject(this);
        // initWebView assigns fromType, so calling initTitle before it would leave every title
        // branch unmatched.
        initWebView();
        initTitle();
        addClick();
    }

    private void addClick() {
        leftOption.setOnClickListener(leftClickListener);
    }


    View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeated taps within the short window CommonUtils.isFastClick checks are dropped, so
            // finish or goBack is not triggered twice.
            if (CommonUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_home_page_left_option:
                    //芝麻信用授权或运营商验证界面按各自的回退逻辑处理，其余直接退出
                    if ("10".equals(fromType)) {
                        backOrFinish();
                    }else if ("12".equals(fromType)){
                        backOrFinishOnResult();
                    }else{
                        finish();
                    }
                    break;
            }
        }
    };

    private void initTitle() {
        adjustTitleBar(titleLayout);
        // Only the center title text changes per type, except type 10, which also fills the
        // right-hand step label.
        if ("1".equals(fromType)) {
            //红包说明
            centerTitle.setText("红包说明");
        } else if ("2".equals(fromType)) {
            //帮助中心
            centerTitle.setText("帮助中心");
        } else if ("3".equals(fromType)) {
            //借款须知
            centerTitle.setText("借款须知");
        } else if ("4".equals(fromType)) {
            //所有协议
            centerTitle.setText("所有协议");
        } else if ("5".equals(fromType)) {
            //委托扣款协议
            centerTitle.setText("委托扣款协议");
        } else if ("6".equals(fromType)) {
            //费用说明
            centerTitle.setText("费用说明");
        } else if ("7".equals(fromType)) {
            //关于我们
            centerTitle.setText("关于我们");
        }else if ("8".equals(fromType)) {
            //活动详情
            centerTitle.setText("活动详情");
        } else if ("9".equals(fromType)) {
            //失败原因
            centerTitle.setText("失败原因");
        }else if ("10".equals(fromType)) {
            //芝麻信用授权
            rightStep.setText("最后一步");
            centerTitle.setText("芝麻信用授权");
        }else if ("11".equals(fromType)) {
            //借款攻略
            centerTitle.setText("借款攻略");
        }else if ("12".equals(fromType)) {
            //运营商验证
            centerTitle.setText("运营商验证");
        }
    }


    @Override
    public  boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key goes to the superclass first; back is then routed by fromType exactly as the
        // title-bar left option is.
        super.onKeyDown(keyCode, event);
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //芝麻信用授权或运营商验证界面按各自的回退逻辑处理，其余直接退出
            if ("10".equals(fromType)) {
                backOrFinish();
            }else if ("12".equals(fromType)) {
                backOrFinishOnResult();
            }else{
                finish();
            }
        }
        return false;

    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // 启用javaScript
        webSettings.setJavaScriptEnabled(true);
        // 关闭webview中缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Literal-first equals comparisons below mean a null extra never throws; it simply matches
        // no type.
        fromType = (String) getIntent().getStringExtra("from");
        if ("1".equals(fromType)) {
            // 红包说明
            url = AppConfig.serviceUrl + "/activity/info?view=hongbao";
        } else if ("2".equals(fromType)) {
            // 帮助中心
            url = AppConfig.serviceUrl + "/activity/info?view=index";
        } else if ("3".equals(fromType)) {
            // 借款须知
            url = AppConfig.serviceUrl + "/activity/info?view=jiekuan";
        } else if ("4".equals(fromType)) {
            // 所有协议
            orderId = getIntent().getStringExtra("oder_id");
            // The order id comes from the "oder_id" extra and the access token and user id from
            // UserInfo, all appended as query parameters to the agreement page URL.
            url = AppConfig.serviceUrl + "/innerh5/jiekuan?id=" + orderId
                    + "&token=" + UserInfo.getInstance().getAccessToken() + "&userId=" + UserInfo.getInstance().getUserId();
        } else if ("5".equals(fromType)) {
            // 委托扣款协议
            orderId = getIntent().getStringExtra("oder_id");
            url = AppConfig.serviceUrl + "/innerh5/koukuan?id=" + orderId
                    + "&token=" + UserInfo.getInstance().getAccessToken() + "&userId=" + UserInfo.getInstance().getUserId();

        } else if ("6".equals(fromType)) {
            // 费用说明
            url = AppConfig.serviceUrl + "/activity/info?view=feiyong";
        }  else if ("7".equals(fromType)) {
            // 关于我们
            url = AppConfig.serviceUrl + "/activity/info?view=aboutus";
        }else if ("8".equals(fromType)) {
            // 活动详情
            url = getIntent().getStringExtra("url");
        }else if ("9".equals(fromType)) {
            // 失败原因
            url = AppConfig.serviceUrl + "/activity/info?view=fail";
        }else if ("10".equals(fromType)) {
            // 芝麻信用授权
            url = getIntent().getStringExtra("url");
            sourcePage = getIntent().getStringExtra("mfrom");
            // Pages for type 10 can call root.hybridProtocol(json), handled by HybridBridge.
            webView.addJavascriptInterface(new HybridBridge(this), "root");//为webView添加给js调用的方法
        }else if ("11".equals(fromType)) {
            // 借款攻略
            url = AppConfig.serviceUrl + "/innerh5/strategy";
        }
        else if ("12".equals(fromType)) {
            // 运营商验证
            url = getIntent().getStringExtra("url");
            carrierOperator = getIntent().getStringExtra("CarrierOperator");
            // Same "root" name as type 10, but FinishBridge closes the activity on any call
            // regardless of the message.
            webView.addJavascriptInterface(new FinishBridge(this), "root");//为webView添加给js调用的方法
        }

        // Called with the URL chosen above, before the page is loaded.
        NetworkUtils.syncCookies(this, url);

        // 在WebView里处理链接
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A startsWith("http") check alone would also match "https". Http(s) links stay in
                // the WebView by returning false; anything else is sent out as an ACTION_VIEW
                // intent and true stops the WebView from loading it.
                if (url.startsWith("https") || url.startsWith("http")
                        ) {
                    //记录当前是否处于验证结果页
                    if (url==null){
                    }else {
                        // Opening any of these three pages marks the result page; any other
                        // http(s) link clears the mark, so the flag reflects the most recent link
                        // followed.
                        if (url.contains("opwangjimima.html") || url.contains("data_server1.html") || url.contains("opyanzhengshibai.html") ) {
                            System.out.println("---------------------111111111");
                            onResultPage=true;
                            return false;

                        }else {
                            System.out.println("---------------------2222222222");
                            onResultPage=false;
                            return false;
                        }
                    }
                } else {
                    // 非http链接交给系统处理
                    try {
                        // If no app handles the scheme, startActivity throws; the catch ignores it
                        // and the link simply does nothing.
                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(it);
                    } catch (Exception e) {
                    }
                }
                return true;
            }

        });

        // 显示进度条
        WebProgressBinder.bindProgress(webView, progressBar);
        //统计
        StatService.trackWebView(this, webView, null);
        // 加载 url
        webView.loadUrl(url);
        setStatusBarColor(R.color.blue);
    }

    //当前页面不是初始链接时，交替执行退出界面与浏览上一页面
    public void backOrFinish() {
        // On the initial URL nothing happens. Example with history A, B, C where A is the initial
        // URL: back on C goes to B and sets the flag; back on B then finishes.
        if (!url.equals(webView.getUrl())) {
            if (backPressedOnce) {
                finish();
                backPressedOnce = false;
            } else {
                backPressedOnce = true;
                webView.goBack();
            }
        }
    }

    //处于验证结果页时返回前一页，否则直接退出
    public void backOrFinishOnResult() {
        // Goes back once and clears the mark, so the next press finishes unless another
        // result-page link sets it again.
        if (onResultPage) {
            webView.goBack();
            onResultPage=false;
        } else {
            finish();
        }
    }



    /**
     * Bridge for type 12; the message argument is ignored and any call finishes the activity.
     */
    public class FinishBridge {
        Context context;
        FinishBridge(Context context) {
            this.context = context;
        }

        //供网页调用，关闭当前界面
        @JavascriptInterface
        public void hybridProtocol(String message) {
                finish();
        }
    }


    /**
     * Bridge for type 10. It parses the message as JSON and acts on its "type": "Goback" closes,
     * "Borrow" routes by sourcePage. Other types, or a sourcePage other than "home" or "mine", do
     * nothing, and malformed JSON is printed and ignored.
     */
    public class HybridBridge {
        Context context;
        HybridBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void hybridProtocol(String message) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                //网页通知返回时关闭当前界面
                if ("Goback".equals(jsonObject.optString("type"))) {
                    finish();
                }else if ("Borrow".equals(jsonObject.optString("type")) ){
                    //网页通知借款时，根据来源进入确认借款界面或首页
                    if ("home".equals(sourcePage)) {
                        // 到借款信息确认界面
                        Intent mIntent = new Intent(AllWebViewActivity.this, ConfirmLoanInfoActivity.class);
                        // Forwards sourcePage, here always "home", as the "from" extra.
                        mIntent.putExtra("from", sourcePage);//用于表明是从首页点击的借款
                        startActivity(mIntent);
                        finish();
                    } else if ("mine".equals(sourcePage)) {//从我的模块点击的借款
                        // 到首页
                        startActivity(new Intent(AllWebViewActivity.this, NewMainActivity.class));
                        finish();
                    }

                }
            }catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
