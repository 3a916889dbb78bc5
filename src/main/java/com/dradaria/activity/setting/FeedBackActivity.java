/*
 * Collects free-text feedback, posts it to the server and confirms the result in a dialog. A text
 * watcher keeps the trimmed text in content and updates a remaining-characters hint. Submit checks
 * content with CommonUtils.isEmptyObjectStrict, then calls RequestHelper2.askData with request id
 * 1011 and the callback that initView sets to this activity. onSuccess2 acts only on id 1011: code
 * "10000" shows a dialog whose button finishes the screen, and any other code shows the server's
 * "msg" and stays open.
 */
package com.dradaria.activity.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @desc 意见反馈
 */
public class FeedBackActivity extends SwipeBackActivity implements RequestHelper2.ResponseCallback {

    private InputMethodManager inputMethodManager;
    /**
     * Stays null until the user first edits the text.
     */
    private String content;
    private HashMap<String, String> params;
    /**
     * Set to this activity in initView and passed to askData, so initView must run before any
     * submit.
     */
    private RequestHelper2.ResponseCallback callback;

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionView;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleView;
    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout titleLayout;
    @ViewInject(R.id.et_feed_back)
    private EditText feedbackEdit;
    @ViewInject(R.id.tv_more_dialogue_textchange)
    private TextView hintText;
    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Injection happens here rather than in initView. It must precede initView and addClick,
        // which both use the injected views.
        x.view().inject(this);

        initView();
        addClick();
    }

    private void addClick() {
        leftOptionView.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so text made only of spaces reaches the emptiness check as an empty
                // string.
                content = s.toString().trim();
                // The hint is 256 minus the length of temp, captured in beforeTextChanged. For
                // example, a temp of length 6 gives "您还可以输入250字".
                hintText.setText("您还可以输入"+(256-temp.length())+"字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When isFastClick returns true the whole click is ignored, the back option included.
            if (!CommonUtils.isFastClick()) {
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:
                        finish();
                        break;
                    case R.id.btn_submit:
                        if (CommonUtils.isEmptyObjectStrict((Object) content)) {
                            ToastUtils.showToast("反馈意见不能为空");
                        } else {
                            params = new HashMap<>();
                            params.put("content", content);
                            // The "url" key travels in the same map as the "content" field. Its
                            // base is AppConfig.homeUrlAlias.
                            params.put("url", AppConfig.homeUrlAlias + UrlPaths.notifyAdvise);

                            // The id 1011 is what onSuccess2 checks before handling the reply.
                            RequestHelper2.askData(params, 1011, callback);
                        }
                        break;
                }
            }
        }
    };

    private void initView() {
        initTitleBar(titleLayout);
        BaseAplication.getInstance().setCurrentActivity(this);

        titleView.setText("意见反馈");

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        callback = this;
    }

    @Override
    public void onError(okhttp3.Call call, Exception e, int id) {
        // Only a toast is shown. The text stays in place so the user can submit again.
        ToastUtils.showToast("网络连接失败,请稍后再试");
    }

    @Override
    public void onProgress(float progress, long total, int id) {

    }

    @Override
    public void onSuccess2(String response, int id) {
        // Replies with any other request id are ignored.
        if (id == 1011) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.getString("code");
                if ("10000".equals(code)) {
                    ProcessDialogs.showOneButtonDialog("提交成功", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                } else {
                    // No click listener is passed, so the screen stays open with the text kept for
                    // editing.
                    ProcessDialogs.showOneButtonDialog(jsonObject.getString("msg"), null);
                }
            } catch (JSONException e) {
                // A reply without "code" or "msg" is only logged, and no dialog appears.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponse(okhttp3.Request response, int id) {

    }
}
