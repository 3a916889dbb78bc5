/*
 * Runs a server-driven, multi-step password-recovery form. onCreate sends the phone number to the
 * starting method, and FindPwdResultHandler gets each reply on the main thread. A reply with a
 * next step is stored in nextEntity and nextMethod, and buildParamViews rebuilds the input rows
 * from it. Each row builder registers its text view in inputViews under the parameter key;
 * submitForm reads those views, adds order_id and the step's hidden fields, and posts them to
 * nextMethod. Image and SMS code rows keep their own refresh parameter maps, which click listeners
 * and the error handler reuse.
 */
package com.bravirel.app.crawler.operator;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravirel.app.crawler.CrawlerStatus;
import com.bravirel.app.crawler.Log.EventTracker;
import com.bravirel.app.crawler.domin.NextEntity;
import com.bravirel.app.crawler.domin.NextEntity.ParamEntity;
import com.bravirel.app.crawler.domin.OperatorInfo;
import com.bravirel.app.crawler.util.CrawlerUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import crawler.res.AppResources;

public class CrawlerOperatorFindPwdActivity extends BaseActivity2 {
    private LinearLayout paramContainer;
    /**
     * Method of the first request; onCreate supplies a default when the intent carries none.
     */
    private String method;
    private String phoneNum;
    /**
     * Most recent step returned by the server and the only source of hidden fields. It stays null
     * until the first reply with a next step arrives.
     */
    private NextEntity nextEntity;
    /**
     * Method that submitForm posts the collected form values to. It is replaced by every reply
     * that carries a next step.
     */
    private String nextMethod;
    private CrawlerStatus crawlerStatus;
    /**
     * Created with the activity so onCreate can hand it to the requester, and set to null in
     * onDestroy.
     */
    private FindPwdResultHandler resultHandler = new FindPwdResultHandler();
    /**
     * Shared request map for both the initial request and every submission. Each of those methods
     * clears it first, so keys from one step are not carried into the next.
     */
    private Map<String, String> params2 = new HashMap<String, String>();
    private Button beginVerifyButton;
    /**
     * Filled by createImgCodeView from the row's refresh_param entries plus hidden fields. It is
     * resent unchanged on every image refresh, whether from a click or an error code.
     */
    private Map<String, String> imgCodeRefreshParams = new HashMap<String, String>();
    /**
     * Filled by createSmsCodeView in the same way and resent on each resend click.
     */
    private Map<String, String> smsCodeRefreshParams = new HashMap<String, String>();
    private InputMethodManager inputMethodManager;
    private String smsCodeRefreshMethod;
    private String imgCodeRefreshMethod;
    /**
     * Label of the image code row built most recently; showPicCode does nothing while it is null.
     */
    private ImageCodeLabel imgCodeView;
    /**
     * Image code value, taken first from the type 8 parameter and later from a reply's pic_code,
     * then passed to showCodeImage.
     */
    private String picCode;
    private String smsCodeInputKey;
    private String imgCodeInputKey;
    private String pwdInputKey;
    private String smsCodeKey;
    private String imgCodeKey;
    private String tempText = "";
    private NextEntity.ParamEntity imgCodeEntity;
    private NextEntity.ParamEntity smsCodeEntity;
    private String orderId;
    private String pwdText = "";
    private String applyFrom;
    /**
     * Maps each parameter key to the view holding its value. It is null until the first
     * buildParamViews call, and submitForm sends nothing while it is null. A repeated key keeps
     * only the last row's view.
     */
    private Map<String, TextView> inputViews;
    private CrawlerOperatorRequester requester = new CrawlerOperatorRequester();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.Layouts.aar_gc_activity_operator_find_pwd);
        setTitleText("找回密码");

        // This status object is passed to every request and every stats event below.
        crawlerStatus = (CrawlerStatus) getIntent().getSerializableExtra("crawler_status");
        applyFrom = getIntent().getStringExtra("apply_from");
        // A missing apply_from falls back to a fixed default.
        if (TextUtils.isEmpty(applyFrom)) {
            applyFrom = "taojinyun";
        }
        requester = new CrawlerOperatorRequester();
        // The handler is attached before the first request at the end of onCreate so that its
        // reply can reach FindPwdResultHandler.
        requester.setHandler(resultHandler);
        paramContainer = (LinearLayout) findViewById(AppResources.ViewIds.view_content);
        beginVerifyButton = (Button) findViewById(AppResources.ViewIds.begin_verify);
        // Remains null when the activity is launched through start, which puts no order_id extra.
        orderId = this.getIntent().getStringExtra("order_id");
        beginVerifyButton.setOnClickListener(this);
        phoneNum = getIntent().getStringExtra("phone_num");
        method = getIntent().getStringExtra("method");
        // start always puts a method extra, but it may be null, so an empty value falls back to
        // the reset rule method.
        if (TextUtils.isEmpty(method)) {
            method = "getResetPassRule";
        }
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Loading stays visible until handleMessage hides it at the end of the first reply.
        showLoading();
        requestInitialParams();
    }


    /**
     * Collects every registered input, trimmed. The first empty one shows a toast and returns
     * false before any request is made, which can leave params2 partly filled. Example: inputs
     * code="1234" and pwd=" abc " give {code=1234, pwd=abc, order_id=…} plus the hidden fields,
     * posted to nextMethod.
     */
    private boolean submitForm(final boolean showCrawlerDialog) {
        if (inputViews != null) {
            Set<String> keys = inputViews.keySet();
            params2.clear();
            for (String key : keys) {
                TextView textView = inputViews.get(key);
                String value = textView.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    Toast.makeText(this, "请完成信息填写", Toast.LENGTH_LONG).show();
                    return false;
                }

                params2.put(key, value);
            }

            showLoadingWithMessage("请稍候");
            // order_id is put after the user values and the hidden fields after that, so for a
            // shared key a hidden field overrides order_id, and order_id overrides user input.
            params2.put("order_id", orderId);
            fillHiddenParams(params2);
            requester.request(crawlerStatus, nextMethod, params2);
            return true;
        }

        return false;
    }

    private boolean requestInitialParams() {

        // Only cellphone is sent; the form is built later from the next step in the reply.
        params2.clear();
        params2.put("cellphone", phoneNum);

        requester.request(crawlerStatus, method, params2);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.ViewIds.begin_verify) {
            // The stats event is logged before submitting; super.onClick still runs for every
            // view.
            EventTracker.onEvent("sdk_mobile_getbackpassword", "operation_getbackpassword_next", CrawlerUtil.getStatParams(crawlerStatus));
            submitForm(true);
        }
        super.onClick(v);
    }

    // Builds one input row per parameter, chosen by the parameter's type.
    private void buildParamViews(List<ParamEntity> paramEntities) {
        // A null list leaves the current rows and inputViews as they were.
        if (paramEntities == null) {
            return;
        }
        // The map and the container are reset for each step. The image and SMS keys, entities and
        // refresh methods keep their previous values until a new row of that type replaces them.
        inputViews = new HashMap<>();
        paramContainer.removeAllViews();
        for (ParamEntity paramEntity : paramEntities) {
            if (1 == paramEntity.getType()) {
                View defaultInputView = this.createDefaultInputView(paramEntity);
                paramContainer.addView(defaultInputView);
            } else if (2 == paramEntity.getType()) {
                View limitedInputView = this.createLimitedInputView(paramEntity);
                paramContainer.addView(limitedInputView);
            } else if (3 == paramEntity.getType() || 4 == paramEntity.getType() || 6 == paramEntity.getType()) {
                View plainInputView = this.createPlainInputView(paramEntity);
                paramContainer.addView(plainInputView);
            } else if (5 == paramEntity.getType()) {
                View editText = this.createEditTextView(paramEntity);
                paramContainer.addView(editText);
            } else if (8 == paramEntity.getType()) {
                // The entity, refresh method and initial image value are stored before the row is
                // built, because createImgCodeView reads picCode when it first shows the image.
                this.imgCodeEntity = paramEntity;
                this.imgCodeKey = paramEntity.getKey();
                this.imgCodeRefreshMethod = paramEntity.getRefresh_method();
                this.picCode = paramEntity.getValue();
                View picCodeContainer = this.createImgCodeView(imgCodeEntity);
                paramContainer.addView(picCodeContainer);
            } else if (9 == paramEntity.getType()) {
                this.smsCodeEntity = paramEntity;
                this.smsCodeKey = paramEntity.getKey();
                this.smsCodeRefreshMethod = paramEntity.getRefresh_method();

                View smsCodeContainer = this.createSmsCodeView(this.smsCodeEntity);
                paramContainer.addView(smsCodeContainer);
            } else if (13 == paramEntity.getType()) {
                // Types 13, 7 and 14 all record pwdInputKey; only type 13 also copies the typed
                // text into pwdText.
                this.pwdInputKey = paramEntity.getKey();
                View passwordView = this.createPasswordWatchView(paramEntity);
                paramContainer.addView(passwordView);
            } else if (paramEntity.getType() == 7 || 14 == paramEntity.getType()) {
                this.pwdInputKey = paramEntity.getKey();
                View passwordView = this.createPasswordView(paramEntity);
                paramContainer.addView(passwordView);
            } else if (18 == paramEntity.getType()) {
                View editText = this.createReadonlyEditTextView(paramEntity);
                paramContainer.addView(editText);
            } else if (20 == paramEntity.getType()) {
                View sendSmsView = this.createSmsSendView(paramEntity);
                paramContainer.addView(sendSmsView);
            } else {
                View defaultInputView = this.createDefaultInputView(paramEntity);
                paramContainer.addView(defaultInputView);
            }
        }
    }

    /**
     * Same row as createDefaultInputView, except that a LengthFilter limits the entry to 18
     * characters.
     */
    private View createLimitedInputView(final ParamEntity paramEntity) {
        View v = LayoutInflater.from(this).inflate(AppResources.Layouts.aar_item_shebao_input_string, null);
        TextView title = (TextView) v.findViewById(AppResources.ViewIds.title);
        EditText editText = (EditText) v.findViewById(AppResources.ViewIds.input_string);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        title.setText(paramEntity.getTitle());
        editText.setHint(paramEntity.getHint());
        // The remind line is shown only when detail_hint is non-empty; otherwise the layout's own
        // visibility applies.
        if (!TextUtils.isEmpty(paramEntity.detail_hint)) {
            TextView remindText = (TextView) v.findViewById(AppResources.ViewIds.remind_text);
            remindText.setText(paramEntity.detail_hint);
            remindText.setVisibility(View.VISIBLE);
        }
        // Registering the view makes this field required, because submitForm rejects any empty
        // registered input.
        inputViews.put(paramEntity.getKey(), editText);
        return v;
    }

    /**
     * Used for types 3, 4 and 6; it builds the same row as createDefaultInputView.
     */
    private View createPlainInputView(final ParamEntity paramEntity) {
        View v = LayoutInflater.from(this).inflate(AppResources.Layouts.aar_item_shebao_input_string, null);
        TextView title = (TextView) v.findViewById(AppResources.ViewIds.title);
        EditText editText = (EditText) v.findViewById(AppResources.ViewIds.input_string);
        title.setText(paramEntity.getTitle());
        editText.setHint(paramEntity.getHint());
        if (!TextUtils.isEmpty(paramEntity.detail_hint)) {
            TextView remindText = (TextView) v.findViewById(AppResources.ViewIds.remind_text);
            remindText.setText(paramEntity.detail_hint);
            remindText.setVisibility(View.VISIBLE);
        }

        inputViews.put(paramEntity.getKey(), editText);
        return v;
    }

    /**
     * Fallback row for type 1 and for any unrecognised type: a title, a hint and an optional
     * remind line.
     */
    private View createDefaultInputView(final ParamEntity paramEntity) {
        View v = LayoutInflater.from(this).inflate(AppResources.Layouts.aar_item_shebao_input_string, null);
        TextView title = (TextView) v.findViewById(AppResources.ViewIds.title);
        EditText editText = (EditText) v.findViewById(AppResources.ViewIds.input_string);
        title.setText(paramEntity.getTitle());
        editText.setHint(paramEntity.getHint());
        if (!TextUtils.isEmpty(paramEntity.detail_hint)) {
            TextView remindText = (TextView) v.findViewById(AppResources.ViewIds.remind_text);
            remindText.setText(paramEntity.detail_hint);
            remindText.setVisibility(View.VISIBLE);
        }

        inputViews.put(paramEntity.getKey(), editText);
        return v;
    }

    /**
     * Called when a reply carries pic_code and no next step, so the image changes without
     * rebuilding the form.
     */
    private void showPicCode() {
        if (imgCodeView != null) {
            imgCodeView.showCodeImage(this.picCode);
        }
    }

    private void clearImgCodeInput() {
        // imgCodeInputKey is set only in createImgCodeView, after inputViews exists. A key left
        // over from an earlier step is simply not found in the new map.
        if (imgCodeInputKey != null && inputViews.containsKey(imgCodeInputKey)) {
            EditText tv = (EditText) inputViews.get(imgCodeInputKey);
            if (tv != null) {
                tv.setText("");
            }
        }
    }

    /**
     * Shows the current picCode right away. It then rebuilds imgCodeRefreshParams by copying
     * refresh_param entries first and hidden fields second, so a hidden field with the same key
     * wins.
     */
    private View createImgCodeView(final ParamEntity paramEntity) {
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(this).inflate(AppResources.Layouts.aar_item_shebao_input_imgcode, null);
        EditText editText = (EditText) v.findViewById(AppResources.ViewIds.input_code);
        TextView title = (TextView) v.findViewById(AppResources.ViewIds.title);
        imgCodeView = (ImageCodeLabel) v.findViewById(AppResources.ViewIds.img_code_container);
        title.setText(paramEntity.getTitle());
        editText.setHint(paramEntity.getHint());
        imgCodeView.showCodeImage(this.picCode);
        this.imgCodeInputKey = paramEntity.getKey();

        List<ParamEntity.RefreshParamEntity> refreshParams = paramEntity.getRefresh_param();
        inputViews.put(paramEntity.getKey(), editText);
        imgCodeRefreshParams.clear();
        for (ParamEntity.RefreshParamEntity en : refreshParams) {
            imgCodeRefreshParams.put(en.getKey(), en.getValue());
        }
        fillHiddenParams(imgCodeRefreshParams);
        imgCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent("sdk_mobile_getbackpassword", "operation_getbackpassword_vcoderefresh", CrawlerUtil.getStatParams(crawlerStatus));
                // The label shows a loading state until a reply with pic_code reaches showPicCode.
                imgCodeView.showLoading();
                requester.request(crawlerStatus, imgCodeRefreshMethod, imgCodeRefreshParams);
            }
        });

        return v;
    }

    /**
     * Type 20 row. Its button sends nothing to the server; instead it opens the device's messaging
     * app addressed to the "reciever" entry, with the "content" entry as the draft body.
     */
    private View createSmsSendView(final ParamEntity paramEntity) {
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(this).inflate(AppResources.Layouts.aar_item_shebao_send_sms_get_code, null);
        EditText editText = (EditText) v.findViewById(AppResources.ViewIds.input_code);
        TextView title = (TextView) v.findViewById(AppResources.ViewIds.title);
        title.setText(paramEntity.getTitle());
        editText.setHint(paramEntity.getHint());
        inputViews.put(paramEntity.getKey(), editText);
        TextView getSmsCode = (TextView) v.findViewById(AppResources.ViewIds.get_sms_code);
        getSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String receiver = getReceiver(paramEntity);
                Uri uri = Uri.parse("smsto:" + receiver);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra("sms_body", getSmsContent(paramEntity));
                startActivity(intent);
            }
        });
        return v;
    }

    /**
     * The key must match "reciever" exactly as spelled. The first match wins, and null is returned
     * when there is no match or no refresh list.
     */
    private String getReceiver(ParamEntity paramEntity) {
        List<ParamEntity.RefreshParamEntity> refreshParams = paramEntity.getRefresh_param();
        if (refreshParams != null) {
            for (ParamEntity.RefreshParamEntity refreshParamEntity : refreshParams) {
                if (refreshParamEntity.getKey().equals("reciever")) {
                    return refreshParamEntity.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getReceiver, but for the "content" entry.
     */
    private String getSmsContent(ParamEntity paramEntity) {
        List<ParamEntity.RefreshParamEntity> refreshParams = paramEntity.getRefresh_param();
        if (refreshParams != null) {
            for (ParamEntity.RefreshParamEntity refreshParamEntity : refreshParams) {
                if (refreshParamEntity.getKey().equals("content")) {
                    return refreshParamEntity.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Empties the SMS code field; it follows the same key checks as clearImgCodeInput.
     */
    private void clearSmsCodeInput() {
        if (smsCodeInputKey != null && inputViews.containsKey(smsCodeInputKey)) {
            EditText tv = (EditText) inputViews.get(smsCodeInputKey);
            if (tv != null) {
                tv.setText("");
            }
        }
    }

    /**
     * The countdown starts as soon as the row is built and again on each resend click. Resends go
     * through requester.refreshSmsCode with smsCodeRefreshParams, which are built the same way as
     * the image refresh map.
     */
    private View createSmsCodeView(final ParamEntity paramEntity) {
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(this).inflate(AppResources.Layouts.aar_item_shebao_input_messagecode, null);
        EditText editText = (EditText) v.findViewById(AppResources.ViewIds.input_code);
        TextView title = (TextView) v.findViewById(AppResources.ViewIds.title);
        title.setText(paramEntity.getTitle());
        editText.setHint(paramEntity.getHint());
        inputViews.put(paramEntity.getKey(), editText);
        this.smsCodeInputKey = paramEntity.getKey();
        final TextChangeFrequentTextView getSmsCode = (TextChangeFrequentTextView) v.findViewById(AppResources.ViewIds.get_sms_code);
        getSmsCode.startCountdown();

        List<ParamEntity.RefreshParamEntity> refreshParams = paramEntity.getRefresh_param();
        smsCodeRefreshParams.clear();
        for (ParamEntity.RefreshParamEntity en : refreshParams) {
            smsCodeRefreshParams.put(en.getKey(), en.getValue());
        }
        fillHiddenParams(smsCodeRefreshParams);

        getSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent("sdk_mobile_getbackpassword", "operation_getbackpassword_smscoderefresh", CrawlerUtil.getStatParams(crawlerStatus));
                getSmsCode.startCountdown();
                requester.refreshSmsCode(crawlerStatus, smsCodeRefreshMethod, smsCodeRefreshParams);
            }
        });
        return v;
    }


    /**
     * Type 5 row: an editable number field prefilled with the parameter's value, so an untouched
     * prefilled value is submitted as is.
     */
    private View createEditTextView(ParamEntity paramEntity) {
        View v = null;
        if (paramEntity != null) {
            v = getLayoutInflater().inflate(AppResources.Layouts.aar_item_edit_text, null);
            TextView title = (TextView) v.findViewById(AppResources.ViewIds.title);
            EditText text = (EditText) v.findViewById(AppResources.ViewIds.text);
            text.setFocusable(true);
            title.setText(paramEntity.getTitle());
            text.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputViews.put(paramEntity.getKey(), text);
            text.setText(paramEntity.getValue());
        }
        return v;
    }

    /**
     * Type 18 row: a number field that cannot take focus and shows the server's value. It is still
     * registered, so its value is submitted, and an empty value blocks submitForm.
     */
    private View createReadonlyEditTextView(ParamEntity paramEntity) {
        View v = null;
        if (paramEntity != null) {
            v = getLayoutInflater().inflate(AppResources.Layouts.aar_item_edit_text, null);
            TextView title = (TextView) v.findViewById(AppResources.ViewIds.title);
            EditText text = (EditText) v.findViewById(AppResources.ViewIds.text);
            text.setFocusable(false);
            title.setText(paramEntity.getTitle());
            text.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputViews.put(paramEntity.getKey(), text);
            text.setText(paramEntity.getValue());
        }
        return v;
    }

    /**
     * Password row for types 7 and 14, without a text watcher.
     */
    private View createPasswordView(ParamEntity paramEntity){
        View v = null;
        if (paramEntity != null) {
            v = getLayoutInflater().inflate(AppResources.Layouts.aar_item_edit_pwd, null);
            TextView title = (TextView) v.findViewById(AppResources.ViewIds.mobilePwdLeft);
            EditText text = (EditText) v.findViewById(AppResources.ViewIds.mobilePwd);
            title.setText(paramEntity.getTitle());
            text.setHint(paramEntity.getHint());
            inputViews.put(paramEntity.getKey(), text);
        }
        return v;
    }

    /**
     * Type 13 password row; the watcher copies the field into pwdText on every change.
     */
    private View createPasswordWatchView(ParamEntity paramEntity) {
        View v = null;
        if (paramEntity != null) {
            v = getLayoutInflater().inflate(AppResources.Layouts.aar_item_edit_pwd, null);
            TextView title = (TextView) v.findViewById(AppResources.ViewIds.mobilePwdLeft);
            EditText text = (EditText) v.findViewById(AppResources.ViewIds.mobilePwd);
            title.setText(paramEntity.getTitle());
            text.setHint(paramEntity.getHint());
            inputViews.put(paramEntity.getKey(), text);
            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    pwdText = (String) s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        return v;
    }

    private void showResetSuccessDialog() {
        // The button logs a stats event, relaunches the verify screen with the init method and
        // closes this activity.
        this.showCustomDialog(AppResources.Drawables.aar_icon_changgui, "", "重置密码成功，请重新登录",
                "去登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventTracker.onEvent("sdk_mobile_getbackpassword", "sdk_mobile_getbackpassword_login", CrawlerUtil.getStatParams(crawlerStatus));
                        CrawlerOperatorVerifyActivity.launchReorder(CrawlerOperatorFindPwdActivity.this, crawlerStatus, "crawler.api.sdk.init");
                        CrawlerOperatorFindPwdActivity.this.finish();
                    }
                });
    }

    // Adds the hidden fields of the current step to the given request parameters.
    private void fillHiddenParams(Map<String, String> params) {
        // Before the first next step nothing is added. Each hidden value overwrites any entry
        // already in the map under the same key.
        if (nextEntity != null) {
            List<NextEntity.HiddenEntity> hiddenEntities = nextEntity.getHidden();
            if (hiddenEntities != null) {
                for (NextEntity.HiddenEntity hiddenEntity : hiddenEntities) {
                    params.put(hiddenEntity.getKey(), hiddenEntity.getValue());
                }
            }
        }
    }

    private class FindPwdResultHandler extends Handler {

        @Override
        public void handleMessage(final Message msg) {

            // arg1 0 means the reply in "data" is an OperatorInfo. Any other value is an error
            // code, and its text is under "msg".
            if (msg.arg1 == 0) {
                final Serializable dataSerializable = msg.getData().getSerializable("data");
                OperatorInfo rsp = (OperatorInfo) dataSerializable;
                if (rsp != null) {
                    // A next step rebuilds the form. Without one, a pic_code only refreshes the
                    // image, while anything else, including an empty reply, ends the flow with the
                    // success dialog.
                    if (rsp.getNext() != null) {
                        nextEntity = rsp.getNext();
                        nextMethod = rsp.getNext().getMethod();
                        List<NextEntity.ParamEntity> paramEntities = nextEntity.getParam();
                        buildParamViews(paramEntities);
                    } else {
                        if (rsp.pic_code != null) {
                            picCode = rsp.pic_code;
                            showPicCode();
                        } else {
                            showResetSuccessDialog();
                        }
                    }
                } else {
                    showResetSuccessDialog();
                }
            } else if (msg.arg1 != 201) {
                // Clear the image code input and load a new image
                if (msg.arg1 == 210101) {
                    clearImgCodeInput();
                    requester.request(crawlerStatus, imgCodeRefreshMethod, imgCodeRefreshParams);
                }
                // Clear the SMS and image code inputs and load a new image
                if (msg.arg1 == 211101) {
                    clearSmsCodeInput();
                    clearImgCodeInput();
                    requester.request(crawlerStatus, imgCodeRefreshMethod, imgCodeRefreshParams);
                }
                // A missing or empty message is replaced with a generic busy text.
                String msgString = (String) msg.getData().get("msg");

                if (TextUtils.isEmpty(msgString)) {
                    msgString = "系统繁忙，请稍候再试";
                }
                showMessageDialog(msgString, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }

            // These loading calls run after every branch, whether the reply succeeded or failed.
            showLoading();
            hideLoadingDialog();
        }

    }

    /**
     * Puts the status, its phonenum and the method into the intent; order_id and apply_from are
     * not set. FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity
     * context.
     */
    public static void start(final Context context, final CrawlerStatus crawlerStatus, String method) {
        Intent intent = new Intent();
        intent.putExtra("crawler_status", crawlerStatus);
        intent.setClass(context, CrawlerOperatorFindPwdActivity.class);
        intent.putExtra("phone_num", crawlerStatus.phonenum);
        intent.putExtra("method", method);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (requester == null) return;

        // Dropping queued messages keeps late replies from touching views after the activity is
        // destroyed; the requester is then released.
        resultHandler.removeCallbacksAndMessages(null);
        requester.release();
        resultHandler = null;
    }
}
