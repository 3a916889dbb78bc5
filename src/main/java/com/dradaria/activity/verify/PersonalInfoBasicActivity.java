/*
 * Collects the applicant's marital status, home address, work status and employer details, then
 * posts them to the server. Radio-group and text-watcher listeners copy each choice or trimmed
 * input into a String field as it changes, and the two address pickers return their city through
 * onActivityResult. Pressing confirm runs validateInput over those fields and, if they pass,
 * submitInfo builds a form map and sends it through RequestHelper2 with this activity as the
 * callback. onSuccess2 then either moves on to PersonalInfoOtherActivity or shows the server's
 * message. Most taps and edits also report an analytics event.
 */
package com.dradaria.activity.verify;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.address.activity.AdressActivity;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.InputValidator;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：你的基本信息
 */
public class PersonalInfoBasicActivity extends SwipeBackActivity implements RequestHelper2.ResponseCallback {

    /**********控件**********/
    @ViewInject(R.id.tv_home_page_left_option)
	private TextView backButton;

    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleView;

    @ViewInject(R.id.tv_right_step)
    private TextView stepView;

    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout titleBar;

    @ViewInject(R.id.rg_marriage)
    private RadioGroup marriageGroup;

    @ViewInject(R.id.rg_work_state)
    private RadioGroup workStateGroup;

    @ViewInject(R.id.tv_info_home_adress_city)
    private TextView homeCityView;

    @ViewInject(R.id.et_info_home_adress_street)
    private EditText homeStreetEdit;

    @ViewInject(R.id.et_info_company_name)
    private EditText companyNameEdit;

    @ViewInject(R.id.et_info_tel_part_one)
    private EditText companyTelPartOneEdit;

    @ViewInject(R.id.et_info_tel_part_two)
    private EditText companyTelPartTwoEdit;

    @ViewInject(R.id.ll_work_state)
    private LinearLayout workStateLayout;

    @ViewInject(R.id.tv_info_company_city)
    private TextView companyCityView;

    @ViewInject(R.id.et_info_company_street)
    private EditText companyStreetEdit;

    @ViewInject(R.id.btn_info_confirm)
    private Button confirmButton;

    @ViewInject(R.id.address_label)
    private View addressLabel;

    /**********变量**********/
    private String marriage;// 婚姻状况

    private String homeProvince;
    /**
     * Set only from the address picker's result (request 1001), so it stays null until the user
     * picks a home city.
     */
    private String homeCity;
    /**
     * Holds the trimmed text of the home street box, updated on every keystroke; null until the
     * user first types.
     */
    private String homeStreet;

    /**
     * Holds the label of the checked work-state radio button, not an id, so every comparison in
     * this class is against the displayed text.
     */
    private String workState;// 工作情况
    private String companyName;// 工作单位
    private String companyProvince;
    private String companyCity;
    private String companyStreet;
    private String companyTelArea;// 区号
    private String companyTelNumber;// 单位电话号码


    /**
     * Rebuilt from scratch on every submit, so values from an earlier attempt never carry over;
     * besides the form fields it also carries the request address under the key url.
     */
    private HashMap<String, String> formParams;

    /********************************************* Function *************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_basic);
        // Injection must run before initView and initListeners, because both dereference the
        // annotated view fields, which are null until this call fills them.
        x.view().inject(this);

        initView();
        initListeners();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        initTitleBar(titleBar);
        BaseAplication.getInstance().setCurrentActivity(this);
        titleView.setText("基本信息");
        // Fixed label showing that this screen is the second of seven steps.
        stepView.setText("第2/7步");

        backButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        homeCityView.setOnClickListener(clickListener);
        companyCityView.setOnClickListener(clickListener);

    }

    /********************************************************************************************
     **                                         生命周期
     ********************************************************************************************/

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed here must match the one in onPause so the analytics page start and
        // end pair up.
        MobclickAgent.onPageStart("basic_information_1_page");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("basic_information_1_page");
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the same confirmation dialog as the title-bar back button, and the activity
        // is finished only from the dialog's confirm listener; super.onKeyDown is never called for
        // any key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ProcessDialogs.showTwoButtonDialog(this, "资料尚未完整,确认放弃填写?", new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalInfoBasicActivity.this.finish();
                }
            }, null);

        }
        return false;
    }

    /********************************************* 向服务器提交信息 *************************************************/

    private void submitInfo() {
        formParams = new HashMap<>();

        // Maps the radio label to a server code, for example a choice of 已婚 sends "1". Any other
        // label, including a null value, falls through to "3".
        if ("未婚".equals(marriage)) {// 未婚
            formParams.put("marriage", "0");
        } else if ("已婚".equals(marriage)) {// 已婚
            formParams.put("marriage", "1");
        } else if ("离异".equals(marriage)) {// 离异
            formParams.put("marriage", "2");
        } else {// 其他
            formParams.put("marriage", "3");
        }

        // The picked city and the street are joined with no separator; a city "A" and street "B"
        // are sent as "AB".
        formParams.put("homeAddress", homeCity + homeStreet);

        // Employer fields are sent only when the label is exactly 在职; both 待业 and 学生 take the else
        // branch and send workState "0" with no company keys.
        if ("在职".equals(workState)) {// 在职
            formParams.put("workState", "1");
            formParams.put("companyName", companyName);
            formParams.put("companyAddress", companyCity + companyStreet);
            // Area code and number are joined with a dash, so "010" and "12345678" become
            // "010-12345678".
            formParams.put("companyPhone", companyTelArea + "-" + companyTelNumber);
        } else {// 待业
            formParams.put("workState", "0");
        }

        formParams.put("url", AppConfig.homeUrlAlias + UrlPaths.userBaseInfo);
        // Request id 0 is passed back to the callbacks below; this activity issues no other
        // request, so they do not check it.
        RequestHelper2.askData(formParams, 0, this);

    }

    @Override
    public void onProgress(float progress, long total, int id) {

    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Any transport failure reaches the user only as this toast; the form stays filled in so
        // they can retry.
        ToastUtils.showToast("服务器连接失败,请稍后再试");
    }

    @Override
    public void onResponse(okhttp3.Request response, int id) {

    }

    @Override
    public void onSuccess2(String result, int id) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getString throws JSONException when the key is missing, which lands in the catch
            // block below rather than in the else branch.
            String msgCode = jsonObject.getString("code");// 获取服务器返回的状态码

            // "10000" is the success code. On success the personal-info flag is set to "1" and the
            // next step is opened, and this screen is finished so Back from the next step does not
            // return here.
            if ("10000".equals(msgCode)) {
                // 跳转到下一步
                UserInfo.getInstance().setPersonalInfoNew("1");
                Intent intent = new Intent(this, PersonalInfoOtherActivity.class);
                startActivity(intent);
                this.finish();

            } else {
                // Any other code shows the server's msg text in a one-button dialog and leaves the
                // user on this screen.
                ProcessDialogs.showOneButtonDialog(jsonObject.getString("msg"), null);
            }
        } catch (JSONException e) {
            // A malformed response is only printed to the log, and the user gets no feedback.
            e.printStackTrace();
        }
    }

    /********************************************* 监听回调 *************************************************/

    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores taps that arrive too soon after the previous one, which keeps a double tap
            // from opening two pickers or sending the form twice.
            if (CommonUtils.isFastClick()) {
                return;
            }
            Intent intent = new Intent();

            switch (v.getId()) {
                case R.id.tv_home_page_left_option:
                    MobclickAgent.onEvent(getApplicationContext(), "click_basic_information_return_button");
                    ProcessDialogs.showTwoButtonDialog(PersonalInfoBasicActivity.this, "资料尚未完整,确认放弃填写?", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PersonalInfoBasicActivity.this.finish();
                        }
                    }, null);
                    break;
                case R.id.tv_info_home_adress_city:// 选择常住地址省市区
                    MobclickAgent.onEvent(getApplicationContext(), "enter_home_add");
                    intent.setClass(PersonalInfoBasicActivity.this, AdressActivity.class);
                    // Request code 1001 marks the home-address picker, so onActivityResult knows
                    // which field and view to update.
                    startActivityForResult(intent, 1001);
                    break;
                case R.id.btn_info_confirm:// 点击确认
                    // Submission happens only when every check passes; a failing check has already
                    // shown its own toast.
                    if (validateInput()) {
                        MobclickAgent.onEvent(getApplicationContext(), "click_basic_information_confirm_button");
                        submitInfo();
                    }

                    break;
                case R.id.tv_info_company_city:// 选择单位地址省市区
                    MobclickAgent.onEvent(getApplicationContext(), "enter_company_add");
                    intent.setClass(PersonalInfoBasicActivity.this, AdressActivity.class);
                    // Request code 1002 marks the company-address picker.
                    startActivityForResult(intent, 1002);
                    break;
                default:
                    break;
            }
        }
    };



    /********************************************* 选择完省市区返回 *************************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports success with result code 1, not RESULT_OK; any other code, such as a
        // cancel, leaves the existing city unchanged.
        if (requestCode == 1001 && resultCode == 1) {
            homeCity = data.getStringExtra("address");
            homeCityView.setText(homeCity);
        }
        if (requestCode == 1002 && resultCode == 1) {
            companyCity = data.getStringExtra("address");
            companyCityView.setText(companyCity);
        }
    }

    /********************************************* 验证输入 *************************************************/

    private boolean validateInput() {
        // Stays false until every applicable check passes. The first failing check shows its toast
        // and the rest are skipped, so the user sees one problem at a time in this order:
        // marriage, home city, home street, home street format, work state.
        boolean flag = false;
        // 验证婚姻状况
        if (CommonUtils.isEmptyObjectStrict(marriage)) {
            ToastUtils.showToast("请选择婚姻状况");
        }
        // 验证常驻地址
        else if (CommonUtils.isEmptyObjectStrict(homeCity)) {
            ToastUtils.showToast("请选择常住地址省市区");
        } else if (CommonUtils.isEmptyObjectStrict(homeStreet)) {
            ToastUtils.showToast("请填写常住详细地址");
        } else if (hasEmoji(homeStreet) || !InputValidator.isValidRemark(homeStreet)) {
            ToastUtils.showToast("常住详细地址格式错误");
        }
        // 验证工作情况
        else if (CommonUtils.isEmptyObjectStrict(workState)) {
            ToastUtils.showToast("请选择工作情况");
        }
        // 在职
        else {
            // Company fields are required only for 在职. Each missing one shows its own toast and
            // returns false right away, checked in the order name, area code, number, city,
            // street.
            if ("在职".equals(workState)) {
                // 验证公司名称
                if (CommonUtils.isEmptyObjectStrict(companyName)) {
                    ToastUtils.showToast("请填写单位名称");
                    // 验证电话号码1
                    return flag;
                } else if (CommonUtils.isEmptyObjectStrict(companyTelArea)) {
                    ToastUtils.showToast("请填写电话区号");
                    // 验证电话号码2
                    return flag;
                } else if (CommonUtils.isEmptyObjectStrict(companyTelNumber)) {
                    ToastUtils.showToast("请填写单位电话");
                    // 验证公司省市区
                    return flag;
                } else if (CommonUtils.isEmptyObjectStrict(companyCity)) {
                    ToastUtils.showToast("请填写单位省市区");
                    // 验证公司详细地址
                    return flag;
                } else if (CommonUtils.isEmptyObjectStrict(companyStreet)) {
                    ToastUtils.showToast("请填写单位详细地址");
                    return flag;
                }

            }

            // Format checks come in a second pass so they run only after every required company
            // field is known to be present.
            if ("在职".equals(workState)) {
                if (hasEmoji(companyName)) {
                    ToastUtils.showToast("公司名称格式错误");
                    return flag;
                }
                if (hasEmoji(companyStreet) || !InputValidator.isValidRemark(companyStreet)) {
                    ToastUtils.showToast("单位详细地址格式错误");
                    return flag;
                }


            }
            flag = true;
        }


        return flag;
    }

    /**
     * 检测是否有emoji表情
     */
    public static boolean hasEmoji(String source) {
        // Walks the string one UTF-16 unit at a time and returns true at the first unit that falls
        // in one of the listed ranges; if none matches, it returns false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // A high surrogate is combined with the next unit into a full code point using the
            // standard UTF-16 formula. For example, 0xD83D followed by 0xDE00 gives 0x3D*0x400 +
            // 0x200 + 0x10000 = 0x1F600, which lies inside 0x1D000..0x1F77F and returns true.
            if (codePoint >= 0xD800 && codePoint <= 0xdbff) {
                if (source.length() > 1) {
                    char codeSuPoint = source.charAt(i + 1);
                    int uc = ((codePoint - 0xd800) * 0x400) + (codeSuPoint - 0xdc00) + 0x10000;
                    if (uc >= 0x1d000 && uc <= 0x1f77f) {
                        return true;
                    }
                }
            } else {
                // Single-unit characters are matched against fixed ranges and single values;
                // 0x263B is the one value excluded from the 0x2100..0x27FF block.
                if (((codePoint >= 0x2100) && (codePoint <= 0x27ff) && codePoint != 0x263b)
                        || (codePoint >= 0x2b05 && codePoint <= 0x2b07)
                        || (codePoint >= 0x2934 && codePoint <= 0x2935)
                        || (codePoint >= 0x3297 && codePoint <= 0x3299)
                        || codePoint == 0xa9 || codePoint == 0xae || codePoint == 0x303d
                        || codePoint == 0x3030 || codePoint == 0x2b55 || codePoint == 0x2b1c
                        || codePoint == 0x2b1b || codePoint == 0x2b50
                        || codePoint == 0x231a) {
                    return true;
                }
                // 键帽组合符
                if (source.length() > 1) {
                    // Any character followed by U+20E3 is flagged; the i bound keeps charAt(i + 1)
                    // inside the string.
                    if (i < source.length() - 1) {
                        char codeSuPoint = source.charAt(i + 1);
                        if (codeSuPoint == 0x20e3) {
                            return true;
                        }
                    }
                }

            }
        }
        return false;
    }

    /********************************************* 一些友盟统计 *************************************************/
    private void trackMarriageEvent(String marriage){
        // Reports one analytics event per known marriage label. A label outside these four reports
        // nothing, although submitInfo would still send it as "3".
        if ("未婚".equals(marriage)) {
            MobclickAgent.onEvent(getApplicationContext(), "click_unmarried");
        } else if ("已婚".equals(marriage)) {
            MobclickAgent.onEvent(getApplicationContext(), "click_married");
        } else if ("离异".equals(marriage)) {
            MobclickAgent.onEvent(getApplicationContext(), "click_dissociaton");
        } else if ("其他".equals(marriage)) {
            MobclickAgent.onEvent(getApplicationContext(), "click_others");
        }
    }


    // 各选项与输入框的监听
    private void initListeners(){

        marriageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the button's text rather than its id, so the stored value is whatever
                // label the layout shows.
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                marriage = rb.getText().toString();
                trackMarriageEvent(marriage);
            }
        });

        workStateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                workState = rb.getText().toString();
                // 选择在职 选择待业/学生
                if ("学生".equals(workState) || "待业".equals(workState)) {
                    workStateLayout.setVisibility(View.GONE);
                    addressLabel.setVisibility(View.GONE);
                } else {
                    workStateLayout.setVisibility(View.VISIBLE);
                    addressLabel.setVisibility(View.VISIBLE);
                }
                // Every label other than 在职, including 学生, reports the same analytics event.
                if ("在职".equals(workState)) {
                    MobclickAgent.onEvent(getApplicationContext(), "click_on_the_job");
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "click_dimission");
                }
            }
        });


        companyNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The value is trimmed on each change, so input made only of spaces is stored as
                // an empty string.
                companyName = s.toString().trim();

            }

            @Override
            public void afterTextChanged(Editable s) {
                MobclickAgent.onEvent(getApplicationContext(), "enter_company_name");

            }
        });

        homeStreetEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                homeStreet = s.toString().trim();

            }

            @Override
            public void afterTextChanged(Editable s) {
                MobclickAgent.onEvent(getApplicationContext(), "enter_home_add");

            }
        });

        companyStreetEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                companyStreet = s.toString().trim();

            }

            @Override
            public void afterTextChanged(Editable s) {
                MobclickAgent.onEvent(getApplicationContext(), "enter_company_add");

            }
        });

        companyTelPartOneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The area code and number boxes report the same analytics event name, so the two
                // parts of the phone number are not told apart in analytics.
                companyTelArea = s.toString().trim();

            }

            @Override
            public void afterTextChanged(Editable s) {
                MobclickAgent.onEvent(getApplicationContext(), "enter_company_tel");

            }
        });

        companyTelPartTwoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                companyTelNumber = s.toString().trim();

            }

            @Override
            public void afterTextChanged(Editable s) {
                MobclickAgent.onEvent(getApplicationContext(), "enter_company_tel");

            }
        });

    }
}
