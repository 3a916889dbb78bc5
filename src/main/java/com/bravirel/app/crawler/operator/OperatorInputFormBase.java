/*
 * Builds the rows of an input form from NextEntity.ParamEntity descriptions. buildItemView picks a
 * builder by the entity's numeric type. Each builder inflates a row, fills in the title, hint and
 * detail hint, and stores its input widget in inputViews under the entity key, which is the only
 * place the widgets are kept after building. Image and SMS code rows also store their key, refresh
 * method and request parameters in shared fields; the parameters are merged with the page's hidden
 * entries from nextEntity, so the rows' click handlers can ask crawlerCallback for a new code.
 * Other rows hand off to the system messaging, dialer or web screens.
 */
package com.bravirel.app.crawler.operator;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import crawler.resource.R;

import com.bravirel.app.crawler.Activity.WebViewActivity;
import com.bravirel.app.crawler.CrawlerCallback;
import com.bravirel.app.crawler.CrawlerStatus;
import com.bravirel.app.crawler.domin.NextEntity;
import com.bravirel.app.crawler.mail.EmailAutoCompleteTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 输入表单Activity基类
 */
public class OperatorInputFormBase extends BaseActivity2 {
    protected String imgCodeKey;//当前图片验证码的key

    protected String msgCodeKey;//当前短信验证码的key

    protected String imgRefreshMethod;//图片验证码刷新接口

    protected String msgRefreshMethod;//短信验证码刷新接口

    protected String imgCodeValue;//图片验证码内容

    protected String pwdKey; //密码输入界面的字段key

    protected NextEntity.ParamEntity msgCodeParam;//当前短信验证码的数据模型

    protected ImageCodeLabel imgCodeView;//图片验证码 UI

    protected NextEntity.ParamEntity imgCodeParam;//当前图片验证码的数据模型

    /**
     * Receives the code refresh requests made by the image and SMS code rows when they are
     * clicked.
     */
    protected CrawlerOperatorRequester crawlerCallback;

    /**
     * Current task state, passed to every refresh request, event report and started screen.
     */
    protected CrawlerStatus crawlerStatus;

    /**
     * Source of the hidden entries that fillHiddenEntries copies into msgParams and imgParams; a
     * null value simply adds no hidden entries.
     */
    protected NextEntity nextEntity;

    protected CrawlerCallback task;

    /**
     * Handed to CrawlerOperatorFindPwdActivity when a reset row has no redirect URL.
     */
    protected String taskId;

    /**
     * Set by buildEmailInput, so only the most recently built email row is kept here.
     */
    protected EmailAutoCompleteTextView emailInput;

    /**
     * Passed as-is to the email input's setEmailList; it starts as null.
     */
    protected ArrayList<String> emailList = null;

    /**
     * Initial text of the email input; the entity's own value is not used for that row.
     */
    protected String email;

    /**
     * Maps entity key to input widget; a later row with the same key replaces the earlier one. The
     * reset, call and send-SMS rows add nothing here.
     */
    protected Map<String, TextView> inputViews = new HashMap<String, TextView>();

    /**
     * Key of the image code row's input, set by buildImageCodeView to the same key buildItemView
     * stores in imgCodeKey.
     */
    protected String imgInputKey;

    protected Map<String, String> values = new HashMap<String, String>();

    /**
     * Request parameters for an SMS code refresh: hidden entries first, then the row's refresh
     * parameters. It is cleared and rebuilt each time an SMS code row is built.
     */
    protected Map<String, String> msgParams = new HashMap<String, String>();

    /**
     * Request parameters for an image code refresh, built the same way as msgParams from the image
     * code row.
     */
    protected Map<String, String> imgParams = new HashMap<String, String>();

    /**
     * A preset value is shown and the box is disabled so it can't be changed; with no value the
     * box is editable and shows the hint instead. The detail line is only made visible when
     * detail_hint is non-empty.
     */
    protected View buildTextInput(NextEntity.ParamEntity paramEntity) {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.aar_item_shebao_input_string, null);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        EditText textbox = (EditText) view.findViewById(R.id.input_string);
        tv_title.setText(paramEntity.getTitle());
        if (!TextUtils.isEmpty(paramEntity.getValue())) {
            textbox.setText(paramEntity.getValue());
            textbox.setEnabled(false);
        } else {
            textbox.setEnabled(true);
            textbox.setHint(paramEntity.getHint());
        }
        if (!TextUtils.isEmpty(paramEntity.detail_hint)) {
            TextView tv_remind = (TextView) view.findViewById(R.id.remind_text);
            tv_remind.setText(paramEntity.detail_hint);
            tv_remind.setVisibility(View.VISIBLE);
        }
        inputViews.put(paramEntity.getKey(), textbox);

        return view;
    }

    /**
     * Returns null for a null entity. Unlike buildTextInput, a preset value stays editable, and
     * TYPE_CLASS_NUMBER brings up a numeric keyboard.
     */
    protected View buildNumericInput(NextEntity.ParamEntity paramEntity) {
        View view = null;
        if (paramEntity != null) {
            view = getLayoutInflater().inflate(R.layout.aar_item_edit_text, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            EditText edittext = (EditText) view.findViewById(R.id.text);
            edittext.setFocusable(true);
            title.setText(paramEntity.getTitle());
            edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputViews.put(paramEntity.getKey(),edittext);
            edittext.setText(paramEntity.getValue());
            edittext.setHint(paramEntity.getHint());
        }
        return view;
    }

    /**
     * Same row as buildTextInput, but the entity's value is never shown; the box always starts
     * empty with the hint and stays editable.
     */
    protected View buildHintInput(NextEntity.ParamEntity paramEntity) {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.aar_item_shebao_input_string, null);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        EditText textbox = (EditText) view.findViewById(R.id.input_string);
        tv_title.setText(paramEntity.getTitle());
        textbox.setHint(paramEntity.getHint());
        if (!TextUtils.isEmpty(paramEntity.detail_hint)) {
            TextView tv_remind = (TextView) view.findViewById(R.id.remind_text);
            tv_remind.setText(paramEntity.detail_hint);
            tv_remind.setVisibility(View.VISIBLE);
        }
        inputViews.put(paramEntity.getKey(), textbox);

        return view;
    }

    /**
     * Row where the user texts a number to receive a code. The button opens the messaging app
     * addressed to the reciever refresh parameter, with the content parameter as the body. The
     * code the user types back is read from the registered input box.
     */
    protected View buildSmsCodeView(final NextEntity.ParamEntity paramEntity) {
        final RelativeLayout view = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.aar_item_shebao_send_sms_get_code, null);
        EditText et_textField = (EditText) view.findViewById(R.id.input_code);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        tv_title.setText(paramEntity.getTitle());
        et_textField.setHint(paramEntity.getHint());
        if (!TextUtils.isEmpty(paramEntity.detail_hint)) {
            TextView tv_remind = (TextView) view.findViewById(R.id.remind_text);
            tv_remind.setText(paramEntity.detail_hint);
            tv_remind.setVisibility(View.VISIBLE);
        }
        inputViews.put(paramEntity.getKey(), et_textField);

        TextView tv_get_sms_code = (TextView) view.findViewById(R.id.get_sms_code);
        tv_get_sms_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bravirel.app.crawler.Log.EventTracker.onEvent("sdk_mobile_identifying", "sdk_mobile_identifying_sendmsg", com.bravirel.app.crawler.util.CrawlerUtil.getStatParams(crawlerStatus));
                // ACTION_VIEW on a smsto URI opens the messaging app with the recipient filled in,
                // and the sms_body extra fills in the message text.
                Uri uri = Uri.parse("smsto:" + getSmsRecipient(paramEntity));
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.putExtra("sms_body", getSmsContent(paramEntity));
                startActivity(it);
            }
        });

        return view;
    }

    /**
     * Returns the value of the first refresh parameter whose key is content, or null when there is
     * no such key or no refresh list.
     */
    protected String getSmsContent(NextEntity.ParamEntity paramEntity) {
        if (paramEntity.getRefresh_param() != null) {
            for (NextEntity.ParamEntity.RefreshParamEntity refreshParamEntity : paramEntity.getRefresh_param()) {
                if (refreshParamEntity.getKey().equals("content")) {
                    return refreshParamEntity.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getSmsContent, for the key reciever.
     */
    protected String getSmsRecipient(NextEntity.ParamEntity paramEntity) {
        if (paramEntity.getRefresh_param() != null) {
            for (NextEntity.ParamEntity.RefreshParamEntity refreshParamEntity : paramEntity.getRefresh_param()) {
                if (refreshParamEntity.getKey().equals("reciever")) {
                    return refreshParamEntity.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Unlike buildSmsCodeView, the code here is sent to the user by the backend through
     * crawlerCallback.refreshSmsCode, and the button is a countdown view.
     */
    protected View buildMessageCodeView(final NextEntity.ParamEntity paramEntity) {
        final RelativeLayout view = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.aar_item_shebao_input_messagecode, null);
        final EditText et_textField = (EditText) view.findViewById(R.id.input_code);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        tv_title.setText(paramEntity.getTitle());
        et_textField.setHint(paramEntity.getHint());

        inputViews.put(paramEntity.getKey(), et_textField);

        final TextChangeFrequentTextView btn_get_sms_code = (TextChangeFrequentTextView) view.findViewById(R.id.get_sms_code);
        // The countdown starts as soon as the row is built, not only when the button is clicked.
        btn_get_sms_code.startCountdown();

        // Clearing first keeps parameters from an earlier SMS row out of the request. Hidden
        // entries go in before the refresh parameters, so a refresh parameter with the same key
        // overrides the hidden value.
        msgParams.clear();
        fillHiddenEntries(msgParams);
        List<NextEntity.ParamEntity.RefreshParamEntity> list = paramEntity.getRefresh_param();
        for (NextEntity.ParamEntity.RefreshParamEntity entity : list) {
            msgParams.put(entity.getKey(), entity.getValue());
        }

        if (!TextUtils.isEmpty(paramEntity.detail_hint)) {
            TextView tv_remind = (TextView) view.findViewById(R.id.remind_text);
            tv_remind.setText(paramEntity.detail_hint);
            tv_remind.setVisibility(View.VISIBLE);
        }
        btn_get_sms_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bravirel.app.crawler.Log.EventTracker.onEvent("sdk_mobile_identifying", "sdk_mobile_identifying_getmsgcode", com.bravirel.app.crawler.util.CrawlerUtil.getStatParams(crawlerStatus));
                // Restarts the countdown before each refresh request.
                btn_get_sms_code.startCountdown();
                // Reads msgRefreshMethod and msgParams at click time, so the request uses whatever
                // the most recently built SMS code row stored in them.
                crawlerCallback.refreshSmsCode(crawlerStatus, msgRefreshMethod, msgParams);
            }
        });

        return view;
    }

    /**
     * imgCodeValue must already be set, as buildItemView does for type 8, because the label first
     * shows that value.
     */
    protected View buildImageCodeView(NextEntity.ParamEntity paramEntity) {
        final RelativeLayout view = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.aar_item_shebao_input_imgcode, null);
        final EditText et_textField = (EditText) view.findViewById(R.id.input_code);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        imgCodeView = (ImageCodeLabel) view.findViewById(R.id.img_code_container);
        tv_title.setText(paramEntity.getTitle());
        et_textField.setHint(paramEntity.getHint());

        imgCodeView.showCodeImage(imgCodeValue);
        imgInputKey = paramEntity.getKey();
        inputViews.put(paramEntity.getKey(), et_textField);

        // Built like msgParams: cleared, then hidden entries, then refresh parameters overriding
        // any equal keys.
        imgParams.clear();
        fillHiddenEntries(imgParams);
        List<NextEntity.ParamEntity.RefreshParamEntity> list = paramEntity.getRefresh_param();
        for (NextEntity.ParamEntity.RefreshParamEntity entity : list) {
            imgParams.put(entity.getKey(), entity.getValue());
        }

        imgCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state until a new code arrives. A mail requester gets its own
                // image refresh call; any other requester gets a general request with the refresh
                // method, and only that path reports an event.
                imgCodeView.showLoading();
                if (crawlerCallback != null && crawlerCallback instanceof com.bravirel.app.crawler.mail.MailCrawlerRequester) {
                    crawlerCallback.refreshMailImageCode(crawlerStatus, imgRefreshMethod, imgParams);
                } else {
                    crawlerCallback.request(crawlerStatus, imgRefreshMethod, imgParams);
                    com.bravirel.app.crawler.Log.EventTracker.onEvent("sdk_mobile_identifying", "sdk_mobile_identifying_getpiccode", com.bravirel.app.crawler.util.CrawlerUtil.getStatParams(crawlerStatus));
                }
            }
        });

        return view;
    }

    /**
     * Copies every hidden entry of nextEntity into map, overwriting equal keys. It does nothing
     * when nextEntity or its hidden list is null.
     */
    protected void fillHiddenEntries(Map<String, String> map) {
        if (nextEntity != null) {
            List<NextEntity.HiddenEntity> hiddenEntities = nextEntity.getHidden();
            if (hiddenEntities != null) {
                for (NextEntity.HiddenEntity hiddenEntity : hiddenEntities) {
                    map.put(hiddenEntity.getKey(), hiddenEntity.getValue());
                }
            }
        }
    }

    /**
     * Same as buildTextInput, but the box holds at most 18 characters. LengthFilter also cuts
     * longer preset or pasted text down to 18.
     */
    protected View buildLengthLimitedInput(NextEntity.ParamEntity paramEntity) {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.aar_item_shebao_input_string, null);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        EditText textbox = (EditText) view.findViewById(R.id.input_string);
        InputFilter[] filters = {new InputFilter.LengthFilter(18)};
        textbox.setFilters(filters);
        tv_title.setText(paramEntity.getTitle());
        if (!TextUtils.isEmpty(paramEntity.getValue())) {
            textbox.setText(paramEntity.getValue());
            textbox.setEnabled(false);
        } else {
            textbox.setEnabled(true);
            textbox.setHint(paramEntity.getHint());
        }
        if (!TextUtils.isEmpty(paramEntity.detail_hint)) {
            TextView tv_remind = (TextView) view.findViewById(R.id.remind_text);
            tv_remind.setText(paramEntity.detail_hint);
            tv_remind.setVisibility(View.VISIBLE);
        }
        inputViews.put(paramEntity.getKey(), textbox);

        return view;
    }

    /**
     * Returns null for a null entity. The entity's value is never put into the box. Whichever type
     * led here, buildItemView has already recorded this key as pwdKey.
     */
    protected View buildPasswordInput(NextEntity.ParamEntity paramEntity) {
        View view = null;
        if (paramEntity != null) {
            view = getLayoutInflater().inflate(R.layout.aar_item_edit_pwd, null);
            TextView title = (TextView) view.findViewById(R.id.mobilePwdLeft);
            final EditText passwordEdittext = (EditText) view.findViewById(R.id.mobilePwd);
            final ImageView imgPwd = (ImageView) view.findViewById(R.id.control_pwd);
            if (!TextUtils.isEmpty(paramEntity.detail_hint)) {
                TextView tv_remind = (TextView) view.findViewById(R.id.remind_text);
                tv_remind.setText(paramEntity.detail_hint);
                tv_remind.setVisibility(View.VISIBLE);
            }
            // The eye icon lets the user switch between masked and plain text.
            imgPwd.setVisibility(View.VISIBLE);
            imgPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current transformation decides the direction: masked text becomes plain
                    // with the open icon, and anything else becomes masked with the closed icon.
                    if (passwordEdittext.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        passwordEdittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        // Moves the cursor back to the end of the text after the switch.
                        passwordEdittext.setSelection(passwordEdittext.getText().toString().length());
                        imgPwd.setImageResource(R.drawable.aar_pwd_icon_open);

                    } else {
                        passwordEdittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        passwordEdittext.setSelection(passwordEdittext.getText().toString().length());
                        imgPwd.setImageResource(R.drawable.aar_pwd_icon_closed);

                    }
                }
            });
            title.setText(paramEntity.getTitle());
            passwordEdittext.setHint(paramEntity.getHint());
            inputViews.put(paramEntity.getKey(),passwordEdittext);
        }
        return view;
    }


    /**
     * With a redirect_url, the button opens that page in WebViewActivity, titled with the hint.
     * Without one, it starts CrawlerOperatorFindPwdActivity with crawlerStatus and taskId. Each
     * branch reports its own event.
     */
    protected View buildResetLinkView(final NextEntity.ParamEntity paramEntity) {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.aar_item_smssetpwd, null);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        TextView tv_detail = (TextView) view.findViewById(R.id.detail);
        tv_title.setText(paramEntity.getTitle());
        tv_detail.setText(paramEntity.detail_hint);
        Button btn = (Button) view.findViewById(R.id.button);
        btn.setText(paramEntity.getHint());
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(paramEntity.redirect_url)) {
                    com.bravirel.app.crawler.Log.EventTracker.onEvent("sdk_mobile_getbackpassword", "sdk_mobile_getbackpassword_link", com.bravirel.app.crawler.util.CrawlerUtil.getStatParams(crawlerStatus));
                    Intent it = WebViewActivity.createIntent(OperatorInputFormBase.this, paramEntity.redirect_url, paramEntity.getHint());
                    startActivity(it);
                } else {
                    com.bravirel.app.crawler.Log.EventTracker.onEvent("sdk_mobile_getbackpassword", "sdk_mobile_getbackpassword_reset", com.bravirel.app.crawler.util.CrawlerUtil.getStatParams(crawlerStatus));
                    CrawlerOperatorFindPwdActivity.start(OperatorInputFormBase.this, crawlerStatus, taskId);
                }
            }
        });
        return view;
    }

    /**
     * Shares its layout with the reset and send-SMS rows: the title, the detail_hint line, and a
     * button labelled with the hint.
     */
    protected View buildCallView(final NextEntity.ParamEntity paramEntity) {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.aar_item_smssetpwd, null);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        TextView tv_detail = (TextView) view.findViewById(R.id.detail);
        tv_title.setText(paramEntity.getTitle());
        tv_detail.setText(paramEntity.detail_hint);
        Button btn = (Button) view.findViewById(R.id.button);
        btn.setText(paramEntity.getHint());
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bravirel.app.crawler.Log.EventTracker.onEvent("sdk_mobile_getbackpassword", "sdk_mobile_getbackpassword_call", com.bravirel.app.crawler.util.CrawlerUtil.getStatParams(crawlerStatus));
                // ACTION_DIAL only opens the dialer with to_phone filled in; the user still places
                // the call.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + paramEntity.to_phone));
                // Starts the dialer in a separate task.
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialIntent);
            }
        });
        return view;
    }

    /**
     * Same as buildNumericInput, except the box can't take focus, so its preset value is shown but
     * can't be typed over. The widget is still stored in inputViews.
     */
    protected View buildReadonlyNumericInput(NextEntity.ParamEntity paramEntity) {
        View view = null;
        if (paramEntity != null) {
            view = getLayoutInflater().inflate(R.layout.aar_item_edit_text, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            EditText edittext = (EditText) view.findViewById(R.id.text);
            edittext.setFocusable(false);
            title.setText(paramEntity.getTitle());
            edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputViews.put(paramEntity.getKey(),edittext);
            edittext.setText(paramEntity.getValue());
            edittext.setHint(paramEntity.getHint());
        }
        return view;
    }

    /**
     * Shows detail_hint with the first occurrence of msg_content colored. For example, with
     * content of length 4 found at index 6, characters 6 to 9 are colored (span end 10). If
     * msg_content is not found, the plain detail_hint set earlier stays.
     */
    protected View buildSendSmsView(final NextEntity.ParamEntity paramEntity) {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.aar_item_smssetpwd, null);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        TextView tv_detail = (TextView) view.findViewById(R.id.detail);
        tv_title.setText(paramEntity.getTitle());
        tv_detail.setText(paramEntity.detail_hint);
        String content = paramEntity.msg_content;
        SpannableString sps = new SpannableString(paramEntity.detail_hint);
        int index = 0;
        index = paramEntity.detail_hint.indexOf(content);
        if (index >= 0) {
            sps.setSpan(new ForegroundColorSpan(Color.parseColor("#4080C8"))
                    , index, content.length() + index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_detail.setText(sps);
        }
        Button btn = (Button) view.findViewById(R.id.button);
        btn.setText(paramEntity.getHint());
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bravirel.app.crawler.Log.EventTracker.onEvent("sdk_mobile_getbackpassword", "sdk_mobile_getbackpassword_sendmsg", com.bravirel.app.crawler.util.CrawlerUtil.getStatParams(crawlerStatus));
                Uri uri = Uri.parse("smsto:" + paramEntity.to_phone);
                // ACTION_SENDTO with a smsto URI opens a messaging app addressed to to_phone with
                // msg_content as the body. The send row and the SMS code row both put the text in
                // the sms_body extra.
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                it.putExtra("sms_body", paramEntity.msg_content);
                startActivity(it);
            }
        });
        return view;
    }

    /**
     * Dispatches on the entity's type code. Types 3, 4 and 6 share the hint-only row, types 7, 13
     * and 14 share the password row, and any unlisted code falls back to the plain text row.
     */
    protected View buildItemView(NextEntity.ParamEntity paramEntity) {
        View itemView = null;
        switch (paramEntity.getType()) {
            case 1:// 文本输入
                itemView = buildTextInput(paramEntity);
                break;
            case 2://长度受限输入
                itemView = buildLengthLimitedInput(paramEntity);
                break;
            case 3:
            case 4:
            case 6:
                itemView = buildHintInput(paramEntity);
                break;
            case 5://数字输入
                itemView = buildNumericInput(paramEntity);
                break;
            case 7://密码输入
            case 13:
            case 14:
                // Records the key before building, so later code can find the password box in
                // inputViews by pwdKey.
                pwdKey = paramEntity.getKey();
                itemView = buildPasswordInput(paramEntity);
                break;
            case 8://图片验证码输入
                // The image code builder and its click handler read these fields, so they are set
                // before the row is built.
                imgCodeParam = paramEntity;
                imgCodeKey = paramEntity.getKey();
                imgRefreshMethod = paramEntity.getRefresh_method();
                imgCodeValue = paramEntity.getValue();
                itemView = buildImageCodeView(imgCodeParam);
                break;
            case 9://短信验证码输入
                // buildMessageCodeView's click handler reads msgRefreshMethod, so it is set before
                // the row is built.
                msgCodeParam = paramEntity;
                msgCodeKey = paramEntity.getKey();
                msgRefreshMethod = paramEntity.getRefresh_method();
                itemView = buildMessageCodeView(msgCodeParam);
                break;
            case 10://邮箱输入
                itemView = buildEmailInput(paramEntity);
                break;
            case 18://纯数字不可编辑输入
                itemView = buildReadonlyNumericInput(paramEntity);
                break;
            case 20://发短信获取验证码
                itemView = buildSmsCodeView(paramEntity);
                break;
            case 21://发送短信
                itemView = buildSendSmsView(paramEntity);
                break;
            case 22://重置链接
                itemView = buildResetLinkView(paramEntity);
                break;
            case 23://拨打电话
                itemView = buildCallView(paramEntity);
                break;

            default://默认文本型输入
                itemView = buildTextInput(paramEntity);
                break;
        }
        return itemView;
    }

    /**
     * Returns null for a null entity. The box starts with the email field rather than the entity's
     * value, and gets emailList as its suggestion list.
     */
    private View buildEmailInput(NextEntity.ParamEntity paramEntity) {
        View view = null;
        if (paramEntity != null) {
            view = getLayoutInflater().inflate(R.layout.aar_pi_item_email_input, null);
            emailInput = (EmailAutoCompleteTextView) view.findViewById(R.id.emailName);
            emailInput.setText(email);
            emailInput.setEmailList(emailList);
            emailInput.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(emailInput.getText())) {
                    }
                }

                public void afterTextChanged(Editable s) {
                }
            });
            emailInput.setHint(paramEntity.getHint());
            inputViews.put(paramEntity.getKey(),emailInput);
        }
        return view;
    }


}
