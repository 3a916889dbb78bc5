/*
 * Loads the current user's invitation web page in a WebView and exposes a JavaScript bridge named
 * "root" that lets the page open a share menu. In parallel it requests share data from the server
 * (request id 1011), and the menu sends that URL, title and description to WeChat as a webpage
 * message, either to a chat or to the timeline. A network error, or a server code other than
 * success, shows a one-button dialog that finishes the activity. Both the title's left option and
 * the back key step back through the WebView history before closing, and onResume/onPause report
 * the page to Umeng analytics.
 */
package com.dradaria.activity.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradaria.R;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.InviteBean;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.customview.util.BitmapUtils;
import com.dradaria.utils.NetworkUtils;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.WebProgressBinder;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
 * 邀请好友页面
 */
public class InviteFriendsActivity extends SwipeBackActivity implements RequestHelper2.ResponseCallback, IWXAPIEventHandler {
    @ViewInject(R.id.tv_home_page_left_option_invite)
    private TextView leftOption;
    @ViewInject(R.id.tv_home_page_ceter_option_invite)
    private TextView centerTitle;
    @ViewInject(R.id.ll_more_message_notice_title_invite)
    private LinearLayout titleLayout;
    @ViewInject(R.id.img_invite_now)
    private ImageView shareImage;
    @ViewInject(R.id.webview_invite_now)
    private WebView webView;
    @ViewInject(R.id.myProgressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.all_layout)
    private LinearLayout rootLayout;        // 分享弹框的显示位置
    @ViewInject(R.id.ll_invite_bottom)
    private LinearLayout bottomLayout;
    @ViewInject(R.id.iv_user_idcard_text_icon_invite)
    private ImageView shareIcon;
    /**
     * Created and registered in loadInvitePage. Both share buttons check it for an installed
     * client before sending.
     */
    private IWXAPI wxApi;
    /**
     * Replaced by the loaded page's title when that title is non-empty. Otherwise this default
     * stays in the header.
     */
    private String pageTitle = "邀请好友";
    /**
     * Filled only by a successful share-code response in onSuccess2. Until then they are null, and
     * any share message carries null values.
     */
    private String inviteUrl, inviteTitle, inviteContent;
    private HashMap<String, String> requestParams;
    private RequestHelper2.ResponseCallback httpCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        x.view().inject(this);
        // Runs after injection, because it reads the window; it does not touch the injected views.
        setStatusBarTransparent();
        loadInvitePage();
        addClick();
    }

    /**
     * 设置状态栏透明
     */
    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上的版本才调整
            Window window = getWindow();
            // On Lollipop and later the translucent flags are cleared and the content is laid out
            // under a status bar drawn fully transparent.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void addClick() {
        leftOption.setOnClickListener(clickListener);
        shareImage.setOnClickListener(clickListener);
        shareIcon.setOnClickListener(clickListener);
    }

    /**
     * 加载邀请好友的H5页面
     */
    private void loadInvitePage() {
        // 调整标题栏高度
        adjustTitleBarHeight(titleLayout);
        BaseAplication.getInstance().setCurrentActivity(this);
        // On Huawei devices the bottom share icon is shown at once. onProgressChanged never
        // reveals the share image on these devices, so exactly one share entry point is visible
        // per device type.
        if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {  // 华为机型单独处理
            shareIcon.setVisibility(View.VISIBLE);
        }
        // The user id goes in the query string, so the page can build the invitation for the
        // signed-in user.
        String url = AppConfig.apiBaseUrlAlias + "/Mobile/Index/invitation?" + "userId=" + UserInfo.getInstance().getUserId();
        // 设置Web视图
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);    // 关闭webview中缓存
        // Cookies are synced before loadUrl, so the first request already carries them.
        NetworkUtils.syncCookies(this, url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        WebProgressBinder.bindProgress(webView, progressBar);
        // Page scripts reach the bridge as root.hybridProtocol(json).
        webView.addJavascriptInterface(new JsBridge(this), "root");
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }

            @Override
            public void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时停止加载
                handler.cancel();
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // An empty title leaves pageTitle as it was, so the header keeps the last
                // non-empty title or the default.
                if (!CommonUtils.isEmptyObject(view.getTitle())) {
                    pageTitle = view.getTitle();
                }
                centerTitle.setText(pageTitle);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The share image appears only once loading reaches 100, and only on devices that
                // are not Huawei.
                if (newProgress == 100) {
                    if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {  // 华为机型单独处理

                    } else {
                        shareImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // 注册微信
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId, true);
        // Any WeChat callback in the launching intent is delivered to onReq/onResp, which do
        // nothing here.
        wxApi.handleIntent(getIntent(), this);
        wxApi.registerApp(AppConfig.wxAppId);
        // 联网请求微信分享信息
        httpCallback = this;
        requestParams = new HashMap<>();
        requestParams.put("url", AppConfig.apiBaseUrlAlias + UrlPaths.mobileShareCode);
        // The reply arrives in onSuccess2 or onError on this activity. Those methods do not check
        // the id 1011.
        RequestHelper2.askData(requestParams, 1011, httpCallback);
    }

    // 供H5页面调用的JS接口
    public class JsBridge {
        Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        /**
         * Called from JavaScript on a WebView background thread; the dialog is shown on the UI
         * thread. Expects JSON such as {"type":"share"}. Other types are ignored, and malformed JSON is only
         * logged.
         */
        @JavascriptInterface
        public void hybridProtocol(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optString returns an empty string when "type" is missing, so such messages fall
                // through and are ignored.
                String type = jsonObject.optString("type");
                if ("share".equals(type)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showShareDialog();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    // 弹出分享菜单
    private com.e.a.c popup;

    /**
     * 显示自定义分享的样式的对话框
     */
    public void showShareDialog() {
        // Each call inflates a fresh layout and replaces the previous popup reference.
        View view = LayoutInflater.from(this).inflate(R.layout.share_bottom_dialog, null);
        popup = new com.e.a.c(this, view);
        popup.showPopup(rootLayout);
        ImageButton weixinShare = (ImageButton) view.findViewById(R.id.share_weixin_btn);
        weixinShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.b();
                // Without WeChat installed only a toast is shown and nothing is sent.
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.showToast("您还未安装微信客户端");
                } else {
//微信分享网页
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = inviteUrl;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = inviteTitle;
                    msg.description = inviteContent;
                    // The app icon is decoded and converted by BitmapUtils.compressToThumb into
                    // the thumbnail bytes of the message.
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
                    byte[] bytes = BitmapUtils.compressToThumb(thumb, true);
                    msg.thumbData = bytes;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransactionId("webpage");
                    req.message = msg;
                    // WXSceneSession sends to a chat. The timeline handler below is identical
                    // except for WXSceneTimeline.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    wxApi.sendReq(req);
                }
            }
        });
        ImageButton cycleShare = (ImageButton) view.findViewById(R.id.share_to_cycle);
        cycleShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.b();
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.showToast("您还未安装微信客户端");
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = inviteUrl;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = inviteTitle;
                    msg.description = inviteContent;
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
                    byte[] bytes = BitmapUtils.compressToThumb(thumb, true);
                    msg.thumbData = bytes;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransactionId("webpage");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    wxApi.sendReq(req);
                }
            }
        });

    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
    }

    private String buildTransactionId(String type) {
        // 以类型加当前时间生成唯一的transaction
        return ((type == null)) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onError(okhttp3.Call call, Exception e, int id) {
        // Any network failure of the share-code request shows this dialog, and its button closes
        // the page.
        ProcessDialogs.showOneButtonDialog("网络连接失败,请稍后再试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResponse(okhttp3.Request response, int id) {

    }

    @Override
    public void onSuccess2(String response, int id) {
        System.out.println("-------------------response=" + response);
        try {
            JSONObject responseJSONObject = new JSONObject(response);
            // getString throws when "code" is missing. The catch below then only prints the error,
            // and no dialog is shown.
            String result_code = responseJSONObject.getString("code");
            // Only the code "10000" is treated as success, and only then is the whole body parsed
            // into InviteBean with Gson.
            if ("10000".equals(result_code)) {
                InviteBean inviteBean = new Gson().fromJson(response, InviteBean.class);
                inviteUrl = inviteBean.getData().getInviteUrl();
                inviteTitle = inviteBean.getData().getInviteTitle();
                inviteContent = inviteBean.getData().getInviteContent();
            } else {
                // The server's "msg" is shown, and confirming the dialog finishes the activity.
                ProcessDialogs.showOneButtonDialog(responseJSONObject.getString("msg"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(float progress, long total, int id) {

    }

    /**
     * 统计分析
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("InviteFriends");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InviteFriends");
        MobclickAgent.onPause(this);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 防止重复点击
            if (CommonUtils.isFastClick()) {
                return;
            } else {
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option_invite:
                        // Steps back through the WebView history first and closes the page only
                        // when there is no history left.
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            finish();
                        }
                        break;
                    case R.id.img_invite_now:
                        showShareDialog();
                        break;
                    // The Huawei share icon opens the same dialog as the share image.
                    case R.id.iv_user_idcard_text_icon_invite:
                        showShareDialog();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    // 返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isLoop = false;
        // Returns true, marking the event as consumed, only when the WebView went back. A back
        // press at the root finishes the activity and returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            isLoop = true;
            webView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return isLoop;
    }

}
