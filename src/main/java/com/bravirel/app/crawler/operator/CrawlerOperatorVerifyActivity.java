/*
 * Drives the phone-number verification screen of the operator crawler. On start it asks the
 * requester for the login rule of the number held in the status, builds input rows from the rule's
 * parameter list, and submits them under the method the rule names. Every server reply arrives on
 * MessageHandler, which uses the step counter to tell a login-rule reply (step 0) from later
 * replies to form submissions. A reply without a next stage either shows a picture code, or starts
 * the background crawler service and finishes; failures at step 0 close the screen, and later ones
 * show a toast or a retry dialog. Progress is reported by writing status values into the shared
 * CrawlerStatus and passing it to the task's onStatusChanged.
 */
package com.bravirel.app.crawler.operator;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravirel.app.crawler.Activity.WebViewActivity;
import com.bravirel.app.crawler.CrawlerConfig;
import com.bravirel.app.crawler.CrawlerStatus;
import com.bravirel.app.crawler.Log.EventTracker;
import com.bravirel.app.crawler.domin.NextEntity;
import com.bravirel.app.crawler.domin.OperatorInfo;
import com.bravirel.app.crawler.util.CrawlerUtil;
import com.bravirel.service.Rong360CrawlerService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import crawler.res.AppResources.LayoutIds;
import crawler.res.AppResources.ViewIds;

public class CrawlerOperatorVerifyActivity extends OperatorInputFormBase {

    /**
     * Terms checkbox: submitForm refuses to send while it is unchecked, and the handler hides it
     * when a reply carries no user protocol URL.
     */
    private CheckBoxWithUrl agreeCheckBox;

    private Button beginVerifyButton;

    /**
     * Set from each successful reply and opened in a web view when the checkbox's terms link is
     * tapped.
     */
    private String userProtocolUrl;

    /**
     * Target of the not-verify link, refreshed from each successful reply.
     */
    private String unauthorableUrl;

    private LinearLayout contentLayout3;
    /**
     * Current phone number. It starts from the status, then follows the watcher's edits, and is
     * used for login-rule requests and the forgot-password screens.
     */
    private String phoneNum;

    private String userName;

    /**
     * Latest reply payload, replaced on every success message; click listeners read its
     * is_operator text at tap time, not at creation.
     */
    private OperatorInfo operatorInfo;
    private TextView findPwdView;
    private TextView notVerifyView;
    /**
     * Key into inputViews of the row that clearSecondaryInput empties; while it is null the clear
     * is skipped.
     */
    private String secondaryPwdKey;

    /**
     * Default method name; onCreate overwrites it with the "method" extra, which is null if the
     * intent lacks that extra.
     */
    private String loginMethod = "crawler.api.mobile.sdkGetLoginRule";

    /**
     * Kept across replies, because a reply only overwrites it with a non-empty value. While
     * non-empty, password rows show a forgot link and the retry dialog's first button opens the
     * forgot-password flow.
     */
    private String findPasswordUrl;

    private String findPasswordUrlCopy;
    /**
     * A value of "1" sends the find-password view to the in-app find-password screen; any other
     * non-null value opens findPasswordUrl in a web view.
     */
    private String canFindPassword;
    private String canFindPasswordCopy;

    /**
     * Receives results from the requester; onDestroy clears its queue and sets it to null.
     */
    private MessageHandler messageHandler = new MessageHandler();
    /**
     * 0 while a login-rule reply is awaited, set by requestLoginRule. The first rendered rule
     * raises it, so later replies with a next stage build rows through buildItemView instead of
     * renderParams, and later failures do not close the screen.
     */
    private int step = 0;
    private String applyFrom;
    private String productId;
    private String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.aar_gc_activity_operator_auto);
        // The status is read first because the task lookup, the phone number, the user name and
        // every stat event depend on it.
        crawlerStatus = (CrawlerStatus) getIntent().getSerializableExtra("crawler_status");
        if (crawlerStatus != null) {
            this.task = CrawlerConfig.getInstance().getTask(crawlerStatus.taskid);
        }
        loginMethod = getIntent().getStringExtra("method");
        // The requester posts its replies to messageHandler, so the handler must be attached
        // before the first request at the end of onCreate.
        this.crawlerCallback = new CrawlerOperatorRequester();
        this.crawlerCallback.setHandler(messageHandler);
        phoneNum = crawlerStatus.phonenum;
        userName = crawlerStatus.name;
        setTitleText("手机号认证");
        applyFrom = getIntent().getStringExtra("apply_from");
        productId = getIntent().getStringExtra("product_id");
        orderId = getIntent().getStringExtra("order_id");

        contentLayout3 = (LinearLayout) findViewById(ViewIds.view_content);
        notVerifyView = (TextView) findViewById(ViewIds.not_verify);
        // The not-verify and find-password views start hidden.
        notVerifyView.setVisibility(View.GONE);

        findPwdView = (TextView) findViewById(ViewIds.tv_find_pwd);
        findPwdView.setVisibility(View.GONE);

        beginVerifyButton = (Button) findViewById(ViewIds.begin_verify);
        agreeCheckBox = (CheckBoxWithUrl) findViewById(ViewIds.checkBox);

        beginVerifyButton.setOnClickListener(this);
        beginVerifyButton.setVisibility(View.VISIBLE);
        notVerifyView.setOnClickListener(this);
        agreeCheckBox.setOnAgreeItemClickListener(new CheckBoxWithUrl.OnAgreeItemClickListener() {

            @Override
            public void onAgreeItemClick() {
                EventTracker.onEvent("sdk_mobile_login", "sdk_mobile_login_law", CrawlerUtil.getStatParams(crawlerStatus));
                Intent intent = WebViewActivity.createIntent(context, userProtocolUrl, "服务条款");
                startActivity(intent);
            }
        });
        // The screen starts in loading state; the handler's final hideLoadingDialog ends it when
        // the login-rule reply arrives.
        showLoading();
        requestLoginRule(phoneNum);
        /**
         * 运营商项目统计,登录页面统计
         */
        Map<String, String> params = new HashMap<String, String>();
        // The page-start event carries the three order extras plus the status's own stat
        // parameters.
        params.put("productID", productId);
        params.put("apply_from", applyFrom);
        params.put("order_id", orderId);
        params.putAll(CrawlerUtil.getStatParams(crawlerStatus));
        EventTracker.onEvent("sdk_mobile_login", "page_start", params);
    }

    /**
     * Attached to the phone row by buildEmailInput after its initial text is set, so only later
     * edits reach it.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            phoneNum = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit trims the number and stores it into the status. Reaching exactly 11
            // characters sends a fresh login-rule request, which resets step to 0: typing the
            // eleventh digit sends a request, and deleting one digit back to 10 sends none.
            phoneNum = phoneNum.trim();
            crawlerStatus.phonenum = phoneNum;
            if (phoneNum.length() == 11) {
                showLoading();
                requestLoginRule(phoneNum);
            }
        }
    };

    private boolean firstFill = true;

    /**
     * Collects every input's trimmed text into values, stopping with a toast at the first empty
     * one, so after a failure values may hold only part of the form. With actionBtn false it only
     * validates and collects; with true it also requires the terms checkbox, adds order_id, lets
     * fillHiddenEntries add its entries and sends the map under taskId, the method named by the
     * last reply's next stage. Returns false when no inputs exist.
     */
    private boolean submitForm(boolean actionBtn) {
        if (inputViews != null) {
            Set<String> keys = inputViews.keySet();
            values.clear();
            for (String key : keys) {
                String text = inputViews.get(key).getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(context, "请完成信息填写", Toast.LENGTH_LONG).show();
                    return false;
                }
                values.put(key, text);
            }
            if (actionBtn) {
                if (!agreeCheckBox.isChecked()) {
                    Toast.makeText(this, "请先阅读服务条款", Toast.LENGTH_LONG).show();
                    return false;
                }
                showLoadingWithMessage("");
                values.put("order_id", orderId);
                fillHiddenEntries(values);
                crawlerCallback.request(crawlerStatus, taskId, values);
            }
            return true;

        }
        return false;
    }


    /**
     * Reuses the shared values map, so collected form fields are cleared first and only cellphone
     * is sent. Setting step to 0 makes the handler treat the reply as a login-rule reply,
     * including its failure path that closes the screen. Always returns true.
     */
    private boolean requestLoginRule(String phoneNum) {
        values.clear();
        values.put("cellphone", phoneNum);
        if (CrawlerUtil.debug)
            Log.d(CrawlerConfig.TAG, "getLoginRule mobile" + phoneNum);
        step = 0;
        crawlerCallback.request(crawlerStatus, loginMethod, values);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key sets backPressed, which onDestroy uses to report a user exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The start button logs two events and then submits; the result of submitForm is not used
        // here.
        if (id == ViewIds.begin_verify) {
            EventTracker.onEvent("sdk_mobile_login", "sdk_mobile_login", CrawlerUtil.getStatParams(crawlerStatus));
            EventTracker.onEvent("sdk_mobile_identifying", "sdk_mobile_identifying_next", CrawlerUtil.getStatParams(crawlerStatus));
            submitForm(true);
        } else if (id == ViewIds.not_verify) {
            // The not-verify link opens unauthorableUrl; the base class then also handles every
            // click.
            Intent intent = WebViewActivity.createIntent(context, unauthorableUrl, "无法验证");
            startActivity(intent);
        }
        super.onClick(view);
    }

    /**
     * Shows imgCodeValue in the base class's picture-code view, when that view exists.
     */
    private void refreshPicCode() {
        if (imgCodeView != null)
            imgCodeView.showCodeImage(imgCodeValue);
    }

    /**
     * Empties the row registered under imgInputKey; called before a new picture code is requested.
     */
    private void clearPrimaryInput() {
        if (imgInputKey != null && inputViews.containsKey(imgInputKey)) {
            EditText editText = (EditText) inputViews.get(imgInputKey);
            if (editText != null) editText.setText("");
        }
    }

    private void clearSecondaryInput() {
        if (secondaryPwdKey != null && inputViews.containsKey(secondaryPwdKey)) {
            EditText editText = (EditText) inputViews.get(secondaryPwdKey);
            if (editText != null) editText.setText("");
        }
    }

    /**
     * Replaces inputViews with a new map and empties the layout before building rows, so inputs
     * from an earlier rule are dropped. Only types 5 and 7 produce rows: 5 the phone row, 7 a
     * password row whose forgot link is shown, and its control image hidden, only while
     * findPasswordUrl is non-empty. Other types are skipped, and a null list leaves both layout
     * and map as they were.
     */
    private void renderParams(List<NextEntity.ParamEntity> list) {
        if (list != null) {
            inputViews = new HashMap<>();
            contentLayout3.removeAllViews();
            for (NextEntity.ParamEntity paramEntity : list) {
                if (5 == paramEntity.getType()) {
                    contentLayout3.addView(buildEmailInput(paramEntity));
                } else if (7 == paramEntity.getType()) {
                    View view = buildPasswordInput(paramEntity);
                    final TextView tv = (TextView) view.findViewById(ViewIds.forgetPwd);
                    ImageView imageView = (ImageView) view.findViewById(ViewIds.control_pwd);
                    if (!TextUtils.isEmpty(findPasswordUrl)) {
                        tv.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // At tap time the link needs a phone number, and a non-empty
                                // is_operator text on the latest reply is shown instead of opening
                                // the forgot-password screen.
                                if (TextUtils.isEmpty(phoneNum)) {
                                    Toast.makeText(CrawlerOperatorVerifyActivity.this, "请先输入手机号", Toast.LENGTH_LONG).show();
                                } else if (!TextUtils.isEmpty(operatorInfo.is_operator)) {
                                    Toast.makeText(CrawlerOperatorVerifyActivity.this, operatorInfo.is_operator, Toast.LENGTH_LONG).show();
                                } else
                                    CrawlerOperatorForgetPwdActivity.start(CrawlerOperatorVerifyActivity.this, crawlerStatus, phoneNum, findPasswordUrl);
                            }
                        });
                    }
                    contentLayout3.addView(view);
                }

            }
        }
    }

    /**
     * Builds the numeric row bound to the phone number and registers it under the param's key. Its
     * clear button shows only when the status allows changing the phone. The first call also
     * re-requests the login rule, resetting step to 0, so that reply renders the rows again;
     * firstFill keeps this from repeating on that second render. Returns null for a null param.
     */
    private View buildEmailInput(NextEntity.ParamEntity param) {

        if (param == null) {
            return null;
        }
        final View convertView = getLayoutInflater().inflate(LayoutIds.aar_item_edit_text, null);
        TextView title = (TextView) convertView.findViewById(ViewIds.title);
        final EditText input = (EditText) convertView.findViewById(ViewIds.text);
        title.setText(param.getTitle());
        input.setHint(param.getHint());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        ImageView imageView = (ImageView) convertView.findViewById(ViewIds.control_text);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input.setText("");
            }
        });
        //手机号是否能修改
        if (crawlerStatus != null && crawlerStatus.bPhoneSupportChange)
            imageView.setVisibility(View.VISIBLE);
        else imageView.setVisibility(View.GONE);
        inputViews.put(param.getKey(), input);
        if (firstFill) {
            input.setText(phoneNum);
            requestLoginRule(phoneNum);
            firstFill = false;
        } else {
            input.setText(phoneNum);
        }
        // The watcher is added after setText, so the prefill itself does not trigger a request.
        input.addTextChangedListener(phoneTextWatcher);
        return convertView;
    }

    /**
     * Reports status 2 when both status and task exist, and finishes the screen in every case.
     */
    private void saveAndFinish() {
        if (crawlerStatus != null && task != null) {
            crawlerStatus.status = 2;
            task.onStatusChanged(crawlerStatus);
        }
        finish();
    }

    /**
     * An arg1 of 0 carries an OperatorInfo under "data"; 201 skips both branches and only hides
     * the loading dialog; any other arg1 is a failure with its text under "msg". The loading
     * dialog is hidden after every message.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (CrawlerUtil.debug)
                Log.d(CrawlerConfig.TAG, "handleMessage msg.arg1:" + msg.arg1 + ", mstep:" + step);
            if (msg.arg1 == 0) {
                operatorInfo = (OperatorInfo) msg.getData().getSerializable("data");
                // A success without payload ends the screen the same way as a completed flow.
                if (operatorInfo == null) {
                    saveAndFinish();
                } else if (operatorInfo != null) {

                    // Session, URLs and flags are taken from every success reply, not only the
                    // first.
                    if (!TextUtils.isEmpty(operatorInfo.session)) {
                        crawlerStatus.sessionid = operatorInfo.session;
                    }
                    unauthorableUrl = operatorInfo.unauthorable_url;
                    userProtocolUrl = operatorInfo.user_protocol_url;

                    if (!TextUtils.isEmpty(operatorInfo.find_password_url)) {
                        findPasswordUrl = operatorInfo.find_password_url;
                    }
                    findPasswordUrlCopy = findPasswordUrl;

                    if (!TextUtils.isEmpty(operatorInfo.can_find_passsword)) {
                        canFindPassword = operatorInfo.can_find_passsword;
                    }
                    canFindPasswordCopy = canFindPassword;

                    if (userProtocolUrl == null) {
                        agreeCheckBox.setVisibility(View.GONE);
                    } else {
                        agreeCheckBox.setVisibility(View.VISIBLE);
                    }

                    // A null canFindPassword leaves findPwdView without a new listener.
                    if (canFindPassword != null) {
                        if (canFindPassword.equals("1")) {
                            findPwdView.setEnabled(true);
                            findPwdView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    EventTracker.onEvent("sdk_mobile_login", "operation_getbackpassword", CrawlerUtil.getStatParams(crawlerStatus));
                                    Intent intent = new Intent();
                                    intent.putExtra("crawler_status", crawlerStatus);
                                    intent.setClass(CrawlerOperatorVerifyActivity.this, CrawlerOperatorFindPwdActivity.class);
                                    intent.putExtra("phone_num", phoneNum);
                                    startActivity(intent);
                                    // The find-password screen replaces this one.
                                    finish();
                                }
                            });
                        } else {
                            findPwdView.setEnabled(true);
                            findPwdView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    EventTracker.onEvent("sdk_mobile_login", "operation_getbackpassword", CrawlerUtil.getStatParams(crawlerStatus));
                                    Intent intent = WebViewActivity.createIntent(context, findPasswordUrl, "忘记密码");
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    // The next stage's method becomes taskId for the following submitForm, and its
                    // parameters replace the current rows.
                    if (operatorInfo.getNext() != null) {
                        nextEntity = operatorInfo.getNext();
                        taskId = operatorInfo.getNext().getMethod();
                        contentLayout3.removeAllViews();
                        List<NextEntity.ParamEntity> list_third = operatorInfo.getNext().getParam();
                        if (step == 0) {
                            //首次进入的时候session
                            if (TextUtils.isEmpty(crawlerStatus.sessionid) && !TextUtils.isEmpty(operatorInfo.session)) {
                                crawlerStatus.sessionid = operatorInfo.session;
                                crawlerStatus.status = 1;
                                if (task != null)
                                    task.onStatusChanged(crawlerStatus);
                            }
                            // Tips and prompt keep their layout text unless the reply carries
                            // non-empty values.
                            if (!TextUtils.isEmpty(operatorInfo.tips))
                                ((TextView) findViewById(ViewIds.tips)).setText(operatorInfo.tips);
                            if (!TextUtils.isEmpty(operatorInfo.prompt))
                                ((TextView) findViewById(ViewIds.tv_promt)).setText(operatorInfo.prompt);

                            // step is raised before renderParams, but the first buildEmailInput
                            // call inside renderParams sets it back to 0 through requestLoginRule.
                            step++;
                            renderParams(list_third);
                        } else {
                            for (NextEntity.ParamEntity param : list_third) {
                                //自动还原
                                if (!TextUtils.isEmpty(phoneNum) && crawlerStatus != null && phoneNum.equals(crawlerStatus.phonenum)) {
                                    if (1 == param.getType() && !TextUtils.isEmpty(crawlerStatus.name)) {
                                        param.setValue(crawlerStatus.name);
                                    } else if (2 == param.getType() && !TextUtils.isEmpty(crawlerStatus.idCard)) {
                                        param.setValue(crawlerStatus.idCard);
                                    }
                                }

                                View inputView = buildItemView(param);
                                contentLayout3.addView(inputView);
                            }
                        }
                    } else {
                        // With no next stage, a picture code keeps the screen open and shows the
                        // image; otherwise the flow is complete.
                        if (operatorInfo.pic_code != null) {
                            imgCodeValue = operatorInfo.pic_code;
                            refreshPicCode();
                        } else {
                            // Crawler way "6" also starts the background crawler service, passing
                            // the status inside a bundle under "status"; both paths then save and
                            // finish.
                            if ("6".equals(operatorInfo.crawler_way)) {
                                Intent service = new Intent(CrawlerOperatorVerifyActivity.this, Rong360CrawlerService.class);
                                Bundle mBundle = new Bundle();
                                mBundle.putSerializable("status", crawlerStatus);
                                service.putExtra("status", mBundle);
                                startService(service);
                                saveAndFinish();
                            } else {
                                saveAndFinish();
                            }
                        }
                    }
                }
            } else if (msg.arg1 != 201) {
                //fail
                String errorMsg = (String) msg.getData().get("msg");
                // Codes 210101 and 211101 clear inputs and request a new picture code with the
                // base class's refresh method and params, 211101 also clearing the secondary row;
                // the error handling below still runs for both.
                if (msg.arg1 == 210101) {
                    clearPrimaryInput();
                    crawlerCallback.request(crawlerStatus, imgRefreshMethod, imgParams);
                }
                if (msg.arg1 == 211101) {
                    clearSecondaryInput();
                    clearPrimaryInput();
                    crawlerCallback.request(crawlerStatus, imgRefreshMethod, imgParams);
                }
                // A missing error text is replaced by a generic busy message.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "系统繁忙，请稍候再试";
                }
                // A failure while a login-rule reply is awaited records errorcode 1002 and status
                // 4 on the status and closes the screen.
                if (step == 0) {
                    if (crawlerStatus != null && task != null) {
                        crawlerStatus.errorcode = 1002;
                        crawlerStatus.errormsg = errorMsg;
                        crawlerStatus.status = 4;
                        task.onStatusChanged(crawlerStatus);
                    }
                    Toast.makeText(CrawlerOperatorVerifyActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                    finish();
                } else if (msg.what == 506102 || msg.what == 506012 || msg.what == 506030 || msg.what == 506006 || msg.what == 506029 || msg.what == 506019
                        || msg.what == 506201 || msg.what == 506017 || msg.what == 506005 || msg.what == 506028 || msg.what == 506009) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("productID", productId);
                    params.put("apply_from", applyFrom);
                    params.put("order_id", orderId);
                    params.putAll(CrawlerUtil.getStatParams(crawlerStatus));
                    EventTracker.onEvent("sdk_mobile_login", "operation_alert_times", params);
                    showRetryLoginDialog(errorMsg, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The first button acts only when findPasswordUrl is set, with the
                            // same checks as the forgot link built in renderParams.
                            if (!TextUtils.isEmpty(findPasswordUrl)) {
                                if (TextUtils.isEmpty(phoneNum)) {
                                    Toast.makeText(CrawlerOperatorVerifyActivity.this, "请先输入手机号", Toast.LENGTH_LONG).show();
                                } else if (!TextUtils.isEmpty(operatorInfo.is_operator)) {
                                    Toast.makeText(CrawlerOperatorVerifyActivity.this, operatorInfo.is_operator, Toast.LENGTH_LONG).show();
                                } else
                                    CrawlerOperatorForgetPwdActivity.start(CrawlerOperatorVerifyActivity.this, crawlerStatus, phoneNum, findPasswordUrl);
                            }
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("productID", productId);
                            params.put("apply_from", applyFrom);
                            params.put("order_id", orderId);
                            params.putAll(CrawlerUtil.getStatParams(crawlerStatus));
                            EventTracker.onEvent("sdk_mobile_login", "operation_alert_login", params);
                            dialog.dismiss();
                            // Retrying re-requests the login rule, which resets step to 0, so a
                            // failure of that retry closes the screen.
                            showLoading();
                            requestLoginRule(phoneNum);
                        }

                    });
                } else {
                    Toast.makeText(CrawlerOperatorVerifyActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                }
            }
            hideLoadingDialog();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A back-key exit reports status 5 and logs a back event; pending handler messages are
        // then dropped and the requester released.
        if (backPressed) {
            if (crawlerStatus != null && task != null) {
                crawlerStatus.status = 5;
                task.onStatusChanged(crawlerStatus);
            }
            EventTracker.onEvent("sdk_mobile_login", "sdk_mobile_login_back", CrawlerUtil.getStatParams(crawlerStatus));
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            crawlerCallback.release();
            messageHandler = null;
        }
    }


    /**
     * Starts the screen with the login method and status as extras, the two values onCreate reads.
     * From an Activity the flags are FLAG_ACTIVITY_CLEAR_TOP; from any other context setFlags
     * replaces them with FLAG_ACTIVITY_NEW_TASK, which starting an activity outside an Activity
     * requires.
     */
    public static void launchReorder(Context context, CrawlerStatus crawlerStatus, String loginMethod) {
        Intent intent = new Intent(context, CrawlerOperatorVerifyActivity.class);
        intent.putExtra("method", loginMethod);
        intent.putExtra("crawler_status", crawlerStatus);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same extras as launchReorder without the clear-top flag; a non-Activity context gets
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launch(Context context, CrawlerStatus crawlerStatus, String method) {
        Intent intent = new Intent(context, CrawlerOperatorVerifyActivity.class);
        intent.putExtra("method", method);
        intent.putExtra("crawler_status", crawlerStatus);
        if (!(context instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
