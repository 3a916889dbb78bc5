/*
 * Runs the Alipay scan-to-log-in page: the web view loads loginUrl while hidden, and the page's
 * script calls getloginsource with its HTML. A regex from a type "2" rule pulls a URL out of that
 * HTML, and the URL becomes a QR bitmap shown in barcodeView. Once the agreement box is checked,
 * the code button saves the bitmap to cache, has the media scanner index it, opens Alipay through
 * a URI and sets the static launchingAlipay flag. When the page changes after that,
 * onPageUrlChanged uses the flag to redirect on a type "3" rule match or rebuild the QR. A Handler
 * timer reloads the page after it sits on the login URL too long.
 */
package com.bravirel.app.crawler.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import crawler.res.AppResources.DrawableIds;
import crawler.res.AppResources.ViewIds;

import com.bravirel.app.crawler.CrawlerConfig;
import com.bravirel.app.crawler.CrawlerStatus;
import com.bravirel.app.crawler.Log.EventTracker;
import com.bravirel.app.crawler.image.ImageSaver;
import com.bravirel.app.crawler.domin.LoginSuccessRuleData;
import com.bravirel.app.crawler.operator.CheckBoxWithUrl;
import com.bravirel.app.crawler.util.CrawlerPrefs;
import com.bravirel.app.crawler.util.CrawlerUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrawlerAlipayWebViewActivity extends CrawlerWebViewActivity {
    /**
     * Preference key for the guide; a stored value of 1 means the guide has already opened by
     * itself once.
     */
    private static String GUIDE_KEY = "GUIDE";

    private CheckBoxWithUrl agreeCheckBox;
    ImageView rightImageView;
    View guideView;
    ImageView barcodeView;
    ImageView iKnowView;
    ImageView introduceView;
    Button codeButton;

    /**
     * Set on the JavaScript bridge thread in getloginsource and read on the UI thread; while it is
     * null the code button does nothing past its install check.
     */
    Bitmap qrBitmap;
    /**
     * Read by the media scanner callback after connect(), so it must be assigned before
     * mediaScanner.connect() is called.
     */
    String qrImagePath = null;
    /**
     * Non-null while the save-failure dialog is showing, so repeated taps on the code button do
     * not stack dialogs.
     */
    AlertDialog failDialog = null;
    Handler handler = new Handler();
    /**
     * Static, so the flag is shared by every instance; the timeout toast only shows while this is
     * true.
     */
    static boolean resumed = false;
    /**
     * True from a successful Alipay launch until the next matching URL change, a launch failure or
     * onDestroy.
     */
    static boolean launchingAlipay = false;

    /**
     * Registered under the name "handler" in place of the parent's bridge; the overrides pass
     * straight to the parent, and getloginsource is added for the QR page.
     */
    protected final class JsHandler extends CrawlerWebViewActivity.JsHandler {
        @Override
        @JavascriptInterface
        public void handleHtml(String parserName, String url, String html) {
            super.handleHtml(parserName, url, html);
        }

        @Override
        @JavascriptInterface
        public void showSource(String html) {
            super.showSource(html);
        }

        /**
         * When several type "2" rules exist, the last one wins because each match overwrites regex
         * and regexGroup. Example: with regex "code=(\w+)", group "1" and HTML "...code=ab12...",
         * the result is "ab12"; with an empty group, the whole match "code=ab12" is used.
         */
        @JavascriptInterface
        public void getloginsource(String siteName, String html) {
            String regex = null;
            String regexGroup = null;
            String result = null;
            for (LoginSuccessRuleData.Additional_rule rule : ruleData.additional_rule) {
                if (rule.type.equals("2")) {
                    regex = rule.url_regex;
                    regexGroup = rule.regex_group;
                }
            }
            if (!TextUtils.isEmpty(regex)) {
                Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(html);
                if (m.find()) {
                    if (!TextUtils.isEmpty(regexGroup)) {
                        // A regex_group that is not a number throws NumberFormatException, and an
                        // index past the pattern's group count throws IndexOutOfBoundsException.
                        result = m.group(Integer.valueOf(regexGroup));
                    } else {
                        result = m.group();
                    }
                    if (result != null && !TextUtils.isEmpty(result)) {
                        if (CrawlerUtil.debug) {
                            Log.d(CrawlerConfig.TAG, "barcode url" + result);
                        }

                        //生成支付宝二维码
                        Bitmap alipayBitmap = ((BitmapDrawable) getResources()
                                .getDrawable(DrawableIds.alipay)).getBitmap();
                        // Built on the bridge thread, so the view update below is posted with
                        // runOnUiThread; a null bitmap leads to the retry branch.
                        qrBitmap = ImageSaver.createQrCode(result, alipayBitmap);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (qrBitmap != null) {
                                    barcodeView.setImageBitmap(qrBitmap);
                                    showContentView();
                                } else {
                                    if (CrawlerUtil.debug) {
                                        Log.d(CrawlerConfig.TAG, "二维码没有生成");
                                    }
                                    // Retrying reloads loginUrl, and the page then reports its
                                    // source through getloginsource again.
                                    showErrorWithRetry("点击重试", new View.OnClickListener(){
                                        @Override
                                        public void onClick(View v) {
                                            webView.loadUrl(loginUrl);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        @JavascriptInterface
        public void getadditionsource(String alias, String html){
            super.getadditionsource(alias, html);
        }
        protected JsHandler() {

        }
    }

    /**
     * Views are bound before refreshViews, and the web view is hidden so only the native QR
     * content shows. The "handler" interface is removed and added again so page script reaches
     * this subclass's bridge, and pageType is set before the first load.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CrawlerUtil.debug) {
            Log.d(CrawlerConfig.TAG, "CrawlerAlipayWebViewActivity");
        }
        initViews();
        webView.setVisibility(View.GONE);
        refreshViews();
        webView.removeJavascriptInterface("handler");
        webView.addJavascriptInterface(new JsHandler(), "handler");
        EventTracker.onEvent("sdk_zhifubao_scanlogin",
                "scanlogin_page_start", getTrackingId());
        pageType = "5";
        webView.loadUrl(loginUrl);
    }

    /**
     * After the parent runs, the guide opens by itself only while the stored flag is not 1, and
     * the flag is written at once; the introduce icon is shown every time.
     */
    @Override
    protected void showGuideOnce() {
        super.showGuideOnce();
        refreshViews();
        // The guide opens by itself only the first time
        if (CrawlerPrefs.getInt(GUIDE_KEY) != 1) {

            guideView.setVisibility(View.VISIBLE);
            CrawlerPrefs.putInt(GUIDE_KEY, 1);
        }
        introduceView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        introduceView = (ImageView) findViewById(ViewIds.imgRight);
        introduceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent("sdk_zhifubao_scanlogin",
                        "sdk_zhifubao_scanlogin_introduce", getTrackingId());
                // Scales from the point (width minus padding, padding), near the top-right corner;
                // for example, with a width of 1080 px and a padding of 60 px the pivot is (1020,
                // 60).
                final int padding = CrawlerUtil.dipToPx(20);
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.01f, 1.0f, 0.01f,
                        1.0f, CrawlerUtil.getDisplayMetrics().widthPixels - padding, padding);
                scaleAnimation.setDuration(400);
                guideView.setAnimation(scaleAnimation);
                guideView.setVisibility(View.VISIBLE);
            }
        });

        rightImageView = (ImageView) findViewById(ViewIds.imgRight);

        iKnowView = (ImageView) findViewById(ViewIds.ikonow);
        iKnowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent("sdk_zhifubao_scanlogin",
                        "sdk_zhifubao_scanlogin_introduce_iknow", getTrackingId());
                final int padding = CrawlerUtil.dipToPx(20);
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.01f, 1.0f,
                        0.01f, CrawlerUtil.getDisplayMetrics().widthPixels - padding, padding);
                scaleAnimation.setDuration(400);
                guideView.setAnimation(scaleAnimation);
                // Hides the guide after 400 ms, the animation's own duration, so it stays visible
                // while it shrinks.
                guideView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        guideView.setVisibility(View.GONE);
                    }
                }, 400);
                guideView.startAnimation(scaleAnimation);
            }
        });
        contentView = findViewById(ViewIds.Content);
        barcodeView = (ImageView) findViewById(ViewIds.barcode);
        guideView = findViewById(ViewIds.guide);
        codeButton = (Button) findViewById(ViewIds.btncode);
        codeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                EventTracker.onEvent("sdk_zhifubao_scanlogin",
                        "sdk_zhifubao_scanlogin_gotoapp", getTrackingId());
                // Checks run in this order: agreement, then whether Alipay is installed, then
                // whether a QR bitmap exists.
                if (!agreeCheckBox.isChecked()) {
                    Toast.makeText(CrawlerAlipayWebViewActivity.this,
                            "请先阅读服务条款", Toast.LENGTH_LONG).show();
                } else {
                    String alipayPackage = CrawlerUtil
                            .getAlipayPackage(CrawlerAlipayWebViewActivity.this);
                    if (TextUtils.isEmpty(alipayPackage)) {
                        EventTracker.onEvent("sdk_zhifubao_scanlogin",
                                "sdk_zhifubao_scanlogin_notinstalled", getTrackingId());
                        Toast.makeText(CrawlerAlipayWebViewActivity.this,
                                "请先安装支付宝app", Toast.LENGTH_LONG).show();
                    } else if (!TextUtils.isEmpty(alipayPackage) && qrBitmap != null) {
                        // On a successful save, the path is stored first and the scanner connects,
                        // and the scan itself runs in the connection callback; Alipay is then
                        // opened.
                        File file = ImageSaver.saveToCache(getApplicationContext(), qrBitmap);
                        if (file != null && file.exists()) {
                            qrImagePath = file.getAbsolutePath();
                            mediaScanner.connect();
                            launchAlipay(CrawlerAlipayWebViewActivity.this, alipayPackage);
                        } else if(failDialog == null){
                            failDialog = new AlertDialog.Builder(CrawlerAlipayWebViewActivity.this).setMessage("保存二维码图片失败，可以直接截图保存二维码")
                                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            EventTracker.onEvent("sdk_zhifubao_scanlogin",
                                                    "sdk_zhifubao_scanlogin_erweimafail", getTrackingId());
                                            failDialog.dismiss();
                                            failDialog = null;
                                        }
                                    }).show();
                        }
                    }
                }
            }
        });
        agreeCheckBox = (CheckBoxWithUrl) findViewById(ViewIds.checkurl);
        // The agreement link opens ruleData.protocol_url in a separate web page.
        agreeCheckBox.setOnAgreeItemClickListener(new CheckBoxWithUrl.OnAgreeItemClickListener() {

            @Override
            public void onAgreeItemClick() {
                Intent intent = WebViewActivity.createIntent(CrawlerAlipayWebViewActivity.this,
                        ruleData.protocol_url, "服务条款");
                startActivity(intent);
            }
        });
    }

    /**
     * After Alipay was launched, any new page load shows the loading state with its toast (mode 4)
     * instead of the old content.
     */
    @Override
    protected void onPageStarted(SafeWebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (launchingAlipay) {
            if (loadRelatedView != null) {
                loadRelatedView.setLoadingMode(4);
            }
            refreshViews();
        }
    };

    @Override
    protected boolean handleBack() {
        if (super.handleBack() && handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        return super.handleBack();
    }

    /**
     * Shows the native content with the loading overlay and reloads loginUrl in the hidden web
     * view; the new QR arrives through getloginsource.
     */
    private void showReloadView() {
        securityTipLayout.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.VISIBLE);
        webView.loadUrl(loginUrl);
        contentView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    /**
     * Returns true when any type "3" rule's container_url_regex is found anywhere in url, ignoring
     * case; for example, "result\.htm" matches ".../x/result.htm?a=1". Returns false when ruleData
     * or its rule list is null.
     */
    private boolean matchesAdditionalRule(String url) {
        boolean matches = false;
        if (ruleData != null && ruleData.additional_rule != null) {
            for (LoginSuccessRuleData.Additional_rule rule : ruleData.additional_rule) {
                if (rule.type.equals("3")) {
                    Pattern p = Pattern.compile(rule.container_url_regex,
                            Pattern.CASE_INSENSITIVE);
                    Matcher m = p.matcher(url);
                    if (m.find()) {
                        matches = true;
                        break;
                    }
                }
            }
        }
        return matches;
    };

    @Override
    protected void onPause() {
        // Cleared before the parent's onPause so a timeout firing in the background shows no
        // toast.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }

    /**
     * The branch order matters: while the launch flag is set, a rule match redirects and a return
     * to loginUrl rebuilds the QR, and each branch clears the flag so it acts once per launch.
     * Without the flag, reaching loginUrl arms the 480000 ms timer (8 × 60 × 1000), and any other
     * URL cancels every pending callback.
     */
    @Override
    protected void onPageUrlChanged(SafeWebView view, String url) {
        super.onPageUrlChanged(view, url);
        if (launchingAlipay && matchesAdditionalRule(url)) {
            EventTracker.onEvent("sdk_zhifubao_scanlogin_other",
                    "sdk_zhifubao_scanlogin_other_page", getTrackingId());
            redirectToLogin();
            launchingAlipay = false;
        }else if (launchingAlipay && url.equals(loginUrl)) {
            showReloadView();
            launchingAlipay = false;
        } else if (url.equals(loginUrl)) {
            if (handler != null) {
                // Reload the QR code page after 8 minutes on the login page
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventTracker.onEvent("sdk_zhifubao_scanlogin",
                                "sdk_zhifubao_scanlogin_overtime", getTrackingId());
                        if (resumed) {
                            Toast.makeText(CrawlerAlipayWebViewActivity.this, "登录超时，请重试", Toast.LENGTH_LONG).show();
                        }
                        showReloadView();
                    }
                }, 480000);
            }
        } else if (!url.equals(loginUrl)) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Both views are null-checked, so this can be called from the bridge's UI post before or after
     * the views are bound.
     */
    protected void showContentView() {
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The flag is set only after startActivity returns. Any exception, such as no app handling the
     * URI, shows the install toast and clears the flag.
     */
    private void launchAlipay(Context context, String pkg) {
        Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=10000007");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            launchingAlipay = true;
        } catch (Exception e) {
            if (CrawlerUtil.debug) {
                e.printStackTrace();
            }
            Toast.makeText(this, "请先安装支付宝app", Toast.LENGTH_LONG).show();
            launchingAlipay = false;
        }
    }

    /**
     * Uses the application context. Connecting triggers a scan of qrImagePath as a JPEG so it is
     * added to the media store, and the connection is closed once the scan completes.
     */
    final MediaScannerConnection mediaScanner = new MediaScannerConnection(
            CrawlerUtil.appContext,
            new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    mediaScanner.scanFile(qrImagePath, "image/jpeg");
                    if (CrawlerUtil.debug) {
                        Log.d(CrawlerConfig.TAG, "msc scanFile");
                    }
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    mediaScanner.disconnect();
                }
            });

    /**
     * Clears the static flag so a later instance does not treat its first loads as a return from
     * Alipay. Nulling the handler makes the later null checks skip posting and removing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        qrBitmap = null;
        launchingAlipay = false;

        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Sets the hint, switches to failure mode (2) and then installs the retry listener on both the
     * failure image and its text.
     */
    public void showErrorWithRetry(String hintText, android.view.View.OnClickListener retryClick) {
        if (loadRelatedView != null) {
            loadRelatedView.setHintText(hintText);
            loadRelatedView.setLoadingMode(2);
            loadRelatedView.setFailureOnClickListener(retryClick);
        }
    }

    /**
     * Packs url, rule data, title and status under the extra keys the activity reads. Starting
     * from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launch(Context context, CrawlerStatus hostApp , String url, String title, LoginSuccessRuleData ruleData) {
        Intent intent = new Intent(context, CrawlerAlipayWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("crawler_rule_data", ruleData);
        intent.putExtra("title", title);
        intent.putExtra("crawler_status", hostApp);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
