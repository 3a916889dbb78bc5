/*
 * Shows a QR code image delivered in the operator info's next step, lets the user save it to the
 * gallery and open an external app through a URL scheme, and polls a gateway until the server says
 * the step has moved on. onCreate reads the operator info and crawler status extras, derives the
 * polling interval, count and overall timeout, posts a timeout that closes the screen, then calls
 * setupQrCode and startPolling. Each tick of the timer thread calls poll; a response with status
 * "0" or "2" stops the timer and passes the result to CrawlerAlipayVerifyActivity. onDestroy
 * reports status 5 to the task's callback and cancels the timer and all pending handler callbacks.
 */
package com.bravirel.app.crawler.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravirel.app.crawler.CrawlerCallback;
import com.bravirel.app.crawler.CrawlerConfig;
import com.bravirel.app.crawler.CrawlerStatus;
import com.bravirel.app.crawler.CrawlerUrls;
import com.bravirel.app.crawler.Log.EventTracker;
import com.bravirel.app.crawler.image.ImageSaver;
import com.bravirel.app.crawler.util.CrawlerLog;
import com.bravirel.app.crawler.util.CrawlerUtil;
import com.bravirel.app.crawler.domin.NextEntity;
import com.bravirel.app.crawler.domin.OperatorInfo;
import com.bravirel.app.crawler.http.HttpCallback;
import com.bravirel.app.crawler.http.HttpClient2;
import com.bravirel.app.crawler.http.HttpRequest;
import com.bravirel.app.crawler.http.Rong360AppException;
import com.bravirel.app.crawler.operator.CheckBoxWithUrl;

import crawler.res.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AlipayYRDVerifyActivity extends Activity {

    private OperatorInfo operatorInfo;
    private CrawlerStatus status;
    /**
     * Default of 180000 ms (3 minutes); onCreate overwrites it with intervalMillis * retryCount
     * once operator info is present.
     */
    private int timeoutMillis = 1000 * 60 * 3;
    private int intervalMillis = 10 * 1000;
    /**
     * Remaining timer ticks, shared between the timer thread and onSuccess; onSuccess sets it to 0
     * so later ticks stop polling.
     */
    private int retryCount = 18;
    private Timer timer;
    private Handler handler;
    private CrawlerCallback callback;
    /**
     * Set just before mediaScanner.connect(), because onMediaScannerConnected reads it to know
     * which file to scan.
     */
    String imagePath = null;
    /**
     * Non-null while the save-failure dialog is up, so repeated taps don't stack dialogs.
     */
    AlertDialog alertDialog = null;
    boolean identifying = false;


    /**
     * Event-tracking page name, chosen in onCreate from status.status.
     */
    private String pageTag;
    private CheckBoxWithUrl checkBox;


    Button codeButton;
    /**
     * Decoded QR image; stays null if the payload is not a decodable image, and then the open-app
     * button does nothing.
     */
    Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrawlerLog.log(CrawlerConfig.TAG, getClass().getSimpleName() + "onCreate");
        setContentView(R.layout.aar_activity_barcode);
        TextView textView = (TextView) findViewById(R.id.aaractivity_title);
        textView.setText("支付宝信息验证");
        operatorInfo = (OperatorInfo) getIntent().getSerializableExtra("operatorinfo");
        status = (CrawlerStatus) getIntent().getSerializableExtra("crawler_status");
        if (status != null) {
            // The callback stays null when no status extra is given, and onDestroy then skips the
            // status report.
            callback = CrawlerConfig.getInstance().getTask(status.taskid);
        }
        checkBox = (CheckBoxWithUrl) findViewById(R.id.checkBox);
        TextView titletip = (TextView) findViewById(R.id.titletip);
        titletip.setText(operatorInfo.getNext().getParam().get(0).getTitle());
        codeButton = (Button) findViewById(R.id.btncode);
        // Status 6 selects the login tracking tag, anything else the crawl tag; the button text
        // set here is replaced later by setupQrCode with the server's button_name.
        if (status.status == 6) {
            pageTag = "sdk_zhifubao_scanlogin";
            codeButton.setText("打开支付宝");
        } else {
            pageTag = "sdk_zhifubao_scancrawl";
            codeButton.setText("打开支付宝");
        }
        EventTracker.onEvent(pageTag, "page_start", CrawlerUtil.getStatParams(status));
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(pageTag, "sdk_zhifubao_scanlogin_back", CrawlerUtil.getStatParams(status));
                finish();
            }
        });
        final CheckBox cBox = (CheckBox) checkBox.findViewById(R.id.cbox);
        // Tapping the box always leaves it checked, so once agreed the user can't clear it by
        // tapping.
        cBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cBox.setChecked(true);
            }
        });

        if (operatorInfo != null) {
            // The server sends seconds as a string, e.g. "5" becomes 5000 ms; a non-numeric value
            // throws NumberFormatException here.
            if (!TextUtils.isEmpty(operatorInfo.getNext().interval)) {
                intervalMillis = Integer.parseInt(operatorInfo.getNext().interval) * 1000;
            }

            if (!TextUtils.isEmpty(operatorInfo.getNext().times)) {
                retryCount = Integer.parseInt(operatorInfo.getNext().times);
            }
            // With the defaults this is 10000 * 18 = 180000 ms; with interval "5" and times "12"
            // it becomes 60000 ms, so the timeout matches the whole polling window.
            timeoutMillis = intervalMillis * retryCount;
            if (!TextUtils.isEmpty(operatorInfo.user_protocol_url)) {
                checkBox.setOnAgreeItemClickListener(new CheckBoxWithUrl.OnAgreeItemClickListener() {
                    @Override
                    public void onAgreeItemClick() {
                        Intent intent = WebViewActivity.createIntent(AlipayYRDVerifyActivity.this, operatorInfo.user_protocol_url, "服务条款");
                        startActivity(intent);
                    }
                });
                // When there is no protocol URL the box is hidden, and the open-app button then
                // works without any agreement.
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        if (handler == null) {
            handler = new Handler();
        }
        // Closes the screen when the polling window runs out; onDestroy removes this runnable if
        // the screen closes first.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                EventTracker.onEvent(pageTag, "sdk_zhifubao_scanlogin_overtime", CrawlerUtil.getStatParams(status));
                Toast.makeText(AlipayYRDVerifyActivity.this, "扫码超时，请重试", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, timeoutMillis);

        setupQrCode();
        startPolling();

    }

    /**
     * Replaces any running timer, then ticks at a fixed delay starting immediately, on the timer's
     * background thread.
     */
    private void startPolling() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each tick first decrements, and polls only if the count is still positive; with
                // retryCount 18 that gives 17 polls, and the tick after the count reaches 0
                // cancels the timer.
                if (retryCount == 0) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                } else {
                    retryCount--;
                    if (retryCount > 0) {
                        poll();
                    }
                }
            }
        }, 0, intervalMillis);
    }

    /**
     * Builds request parameters from the crawler status, overlays the next step's hidden key/value
     * pairs, and posts them to the gateway URL.
     */
    private void poll() {
        HashMap<String, String> statParams = CrawlerUtil.statParams(status, operatorInfo.getNext().getMethod());
        Map<String, String> params = CrawlerUtil.requestParams(status);
        if (operatorInfo.getNext() != null) {
            List<NextEntity.HiddenEntity> hiddens = operatorInfo.getNext().getHidden();
            if (hiddens != null) {
                // A hidden key that repeats one from the status params, or an earlier hidden key,
                // overwrites it.
                for (NextEntity.HiddenEntity hiddenEntity : hiddens) {
                    params.put(hiddenEntity.getKey(), hiddenEntity.getValue());
                }
            }
        }
        String url = CrawlerUrls.getGatewayUrl();
        HttpRequest request = new HttpRequest(url, params, true, false, false, statParams);

        // Failures are ignored; the next timer tick simply polls again.
        HttpClient2.request(request, new HttpCallback<OperatorInfo>() {
            @Override
            protected void onFailure(Rong360AppException e) {
            }

            @TargetApi(Build.VERSION_CODES.FROYO)
            @Override
            public void onSuccess(OperatorInfo result) throws Exception {
                if (result != null) {
                    if (!TextUtils.isEmpty(result.msg)) {
                        // The server message is shown on every response that carries one,
                        // including ones that don't advance the step.
                        Toast.makeText(AlipayYRDVerifyActivity.this, result.msg, Toast.LENGTH_LONG).show();
                    }
                    // A null timer means polling already stopped, so late responses don't launch
                    // the next screen a second time.
                    if (timer != null) {
                        // Status "0" or "2" advances; zeroing retryCount and nulling the timer
                        // before starting the next activity keeps a second in-flight response from
                        // repeating the handoff.
                        if (retryCount != 0 && ("0".equals(result.status) || "2".equals(result.status))) {//执行下一步
                            retryCount = 0;
                            timer.cancel();
                            timer.purge();
                            timer = null;
                            CrawlerAlipayVerifyActivity.startWithOperatorInfo(AlipayYRDVerifyActivity.this, result, status);
                            finish();
                        }
                    }
                }
            }
        });
    }


    /**
     * Fills the texts and image from the first param entity of the next step and wires the
     * open-app button and the guide overlay.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private void setupQrCode() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.includeCreditTipSecurityGroup);
        TextView tip = (TextView) relativeLayout.findViewById(R.id.creditTipSecurityTxt);
        NextEntity.ParamEntity paramEntity = operatorInfo.getNext().getParam().get(0);
        codeButton.setText(paramEntity.button_name);
        tip.setText(paramEntity.getHint());
        TextView bartext = (TextView) findViewById(R.id.bartext);
        bartext.setText(paramEntity.detail_hint);
        ImageView imageView = (ImageView) findViewById(R.id.barcode);
        // The first param's value holds the image as Base64 without line breaks; a malformed
        // string makes Base64.decode throw IllegalArgumentException.
        byte[] b = Base64.decode(operatorInfo.getNext().getParam().get(0).getValue(), Base64.NO_WRAP);
        // decodeByteArray returns null for bytes that are not an image, in which case the image
        // view and the QR tracking event are skipped.
        bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            EventTracker.onEvent(pageTag, "sdk_zhifubao_QRcode", CrawlerUtil.getStatParams(status));
        }

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds when the agreement box is hidden or checked; otherwise the tap is
                // silently ignored.
                if (!checkBox.isShown() || checkBox.isChecked()) {
                    EventTracker.onEvent(pageTag, "sdk_zhifubao_scanlogin_gotoapp", CrawlerUtil.getStatParams(status));
                    if (bitmap != null) {
                        //save
                        File file = ImageSaver.saveBitmap(AlipayYRDVerifyActivity.this.getApplicationContext(), bitmap);
                        // Only after a successful save is the path recorded, the gallery scan
                        // started and the target app opened.
                        if (file != null && file.exists()) {
                            imagePath = file.getAbsolutePath();
                            mediaScanner.connect();
                            openApp(operatorInfo.module, operatorInfo.url_scheme);
                        } else {

                            // The dialog's button clears the field, so a later failed save can
                            // show the dialog again.
                            if (alertDialog == null) {
                                alertDialog = new AlertDialog.Builder(AlipayYRDVerifyActivity.this).setMessage("保存二维码图片失败，可以直接截图保存二维码")
                                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                EventTracker.onEvent("sdk_zhifubao_identifying",
                                                        "sdk_zhifubao_scanlogin_erweimafail",
                                                        CrawlerUtil.getStatParams(status));

                                                alertDialog.dismiss();
                                                alertDialog = null;
                                            }

                                        }).show();
                            }
                        }
                    }
                }
            }
        });


        TextView textView = (TextView) findViewById(R.id.yindao);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.guide).setVisibility(View.VISIBLE);
                EventTracker.onEvent(pageTag, "sdk_zhifubao_scanlogin_introduce", CrawlerUtil.getStatParams(status));
            }
        });
        findViewById(R.id.ikonow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.guide).setVisibility(View.GONE);
                EventTracker.onEvent(pageTag, "sdk_zhifubao_scanlogin_introduce_iknow",
                        CrawlerUtil.getStatParams(status));
            }
        });
    }

    /**
     * Opens the app registered for urlScheme; when no app handles it startActivity throws, and the
     * toast names the app only for the modules "alipay" and "taobao".
     */
    private void openApp(String module, String urlScheme) {

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme)));
        } catch (Exception e) {
            e.printStackTrace();
            if ("alipay".equals(module)) {
                Toast.makeText(AlipayYRDVerifyActivity.this, "请先安装支付宝app", Toast.LENGTH_SHORT).show();
            } else if ("taobao".equals(module)) {
                Toast.makeText(AlipayYRDVerifyActivity.this, "请先安装淘宝app", Toast.LENGTH_SHORT).show();
            }

        }
    }


    // Makes the saved QR code image visible in the gallery
    final MediaScannerConnection mediaScanner = new MediaScannerConnection(CrawlerUtil.appContext,
            new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    // Scans the saved file as JPEG once the scanner service is connected, so it
                    // appears in the gallery for the scanning app to pick.
                    mediaScanner.scanFile(imagePath, "image/jpeg");
                    if (CrawlerUtil.debug) {
                        Log.d(CrawlerConfig.TAG, "msc scanFile");
                    }
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    // Disconnects after each scan, so each button tap connects again for its own
                    // file.
                    mediaScanner.disconnect();
                }
            });


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (identifying) {
            EventTracker.onEvent(pageTag,
                    "sdk_zhifubao_identifying_back", CrawlerUtil.getStatParams(status));
        }
        if (status != null && callback != null) {
            // Runs on every destruction (back button, timeout, or after handing off to the next
            // screen), so the callback always receives status 5 here.
            status.status = 5;
            callback.onStatusChanged(status);
        }
        // Cancels the timer so background ticks don't keep polling after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (handler != null) {
            // A null token removes every pending callback, including the timeout runnable posted
            // in onCreate.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Packs the status and operator info as the extras that onCreate reads back.
     */
    public static void start(Context context, CrawlerStatus status, String method, OperatorInfo operatorInfo) {
        Intent intent = new Intent(context, AlipayYRDVerifyActivity.class);
        intent.putExtra("method", method);
        intent.putExtra("crawler_status", status);
        intent.putExtra("operatorinfo", operatorInfo);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK on
        // Android.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
