/*
 * Runs an authorization flow inside a WebView and hands its result back to the calling activity.
 * onCreate reads the key and callback URL from the intent, finds the views, and only then starts
 * TaobaoAuthLoader with callbackUrl, the handler and the WebView. The handler is the meeting
 * point: a message with what 0 carries data that is resubmitted through TaobaoResultRequest with
 * apixKey, reporting to the same handler, and what 1 returns its "data" as RESULT_OK and finishes.
 */
package com.dradaria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.sdk.taobao.auth.TaobaoAuthLoader;
import com.sdk.taobao.auth.TaobaoResultRequest;
import com.dradaria.R;

/**
 * 淘宝登录
 */
public class ApixTaobaoSDK extends Activity implements View.OnClickListener {

    // 需要传入的两个参数
    private String apixKey;
    /**
     * The "callbackurl" extra, passed unchanged to TaobaoAuthLoader.
     */
    public String callbackUrl;

    private String resultData;
    private WebView webView;
    // 标题栏返回按钮
    public ImageView backIcon;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data;
            if (msg.what == 0) {
                // With an empty or missing key nothing is submitted; only a toast appears and the
                // screen stays open.
                if (apixKey != null && !"".equals(apixKey)) {
                    resultData = msg.getData().getString("data");
                    // 提交数据，结果经handler回传
                    new TaobaoResultRequest(resultData, apixKey, handler).start();
                } else {
                    Toast.makeText(ApixTaobaoSDK.this, "apixkey不能为空",
                            Toast.LENGTH_SHORT).show();
                }
            }
            if (msg.what == 1) {
                // 回调登陆成功的信息到前一页
                data = msg.getData().getString("data");
                // 结果通过Intent的data字段返回
                setResult(RESULT_OK, new Intent().putExtra("data", data));
                finish();
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_taobao_we);
        // readIntent must precede startAuth, which needs callbackUrl.
        readIntent();
        initViews();
        startAuth();
    }

    private void readIntent() {
        Intent intent = getIntent();
        apixKey = intent.getStringExtra("apixkey");
        callbackUrl = intent.getStringExtra("callbackurl");
        // A missing key only shows a toast here; authorization still starts.
        if (apixKey == null || "".equals(apixKey)) {
            Toast.makeText(this, "apixkey不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.icon_back);
        backIcon.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webview);
    }

    // 登陆淘宝，授权
    public void startAuth() {
        new TaobaoAuthLoader(callbackUrl, handler, this, webView).start();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_back) {
            finish();
        }
    }


}
