/*
 * Collects step two of four in a signup flow: marital status, work state, home address and a first
 * emergency contact, then posts them and moves on to a carrier verification screen. Radio groups
 * and text watchers copy each input into string fields as the user edits. The city part of the
 * address comes back from AdressActivity under request 2000. The contact comes from the system
 * contact picker under request 1001, behind a READ_CONTACTS check on API 23 and above. Confirm
 * runs checkInput, then a confirmation dialog, then submitInfo, whose reply arrives in onSuccess2
 * or onError through the RequestHelper2 callback.
 */
package com.dradaria.activity.verify;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人基础信息填写（新版本，包括：工作情况+手机通讯录联系人等）
 */
public class PersonalInfoNewActivity extends SwipeBackActivity implements RequestHelper2.ResponseCallback {

    @BindView(R.id.ll_common_title)
    LinearLayout llCommonTitle;
    @BindView(R.id.detail_label)
    TextView detailLabel;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.iv_user_idcard_text_icon)
    ImageView ivUserIdcardTextIcon;
    @BindView(R.id.rb_nomarriage)
    RadioButton rbNomarriage;
    @BindView(R.id.rg_marriage)
    RadioGroup rgMarriage;
    @BindView(R.id.rb_working)
    RadioButton rbWorking;
    @BindView(R.id.rg_work_state)
    RadioGroup rgWorkState;
    @BindView(R.id.ll_info_home_adress_city)
    LinearLayout llInfoHomeAdressCity;
    @BindView(R.id.tv_info_home_adress_city)
    TextView tvInfoHomeAdressCity;
    @BindView(R.id.et_info_home_adress_street)
    EditText etInfoHomeAdressStreet;
    @BindView(R.id.rg_first_type)
    RadioGroup rgFirstType;
    @BindView(R.id.ll_get_first_contact)
    LinearLayout llGetFirstContact;
    @BindView(R.id.et_info_first_contact_name)
    EditText etInfoFirstContactName;
    @BindView(R.id.tv_first_cpntact)
    TextView tvFirstCpntact;
    @BindView(R.id.et_info_first_contact_tel)
    EditText etInfoFirstContactTel;
    @BindView(R.id.btn_info_confirm)
    Button btnInfoConfirm;
    @BindView(R.id.ll_redpac_rules)
    LinearLayout llRedpacRules;
    @BindView(R.id.tv_home_page_left_option)
    TextView tvHomePageLeftOption;
    @BindView(R.id.tv_home_page_ceter_option)
    TextView tvHomePageCeterOption;
    @BindView(R.id.tv_right_step)
    TextView tvRightStep;
    @BindView(R.id.tv_unuse_redpacket)
    TextView tvUnuseRedpacket;

    /**
     * Holds the label text of the checked marriage button; the default matches the button checked
     * in initListeners, and submitInfo maps the label to a numeric code.
     */
    private String marriageStatus = "未婚"; //婚姻状态
    /**
     * Label text of the checked work-state button; the default matches rbWorking, which
     * initListeners checks.
     */
    private String workState = "在职"; //工作状况
    /**
     * Set only from the address picker result, so it stays null until a city is chosen, and
     * checkInput rejects that.
     */
    private String homeAddressCity; //省市区
    /**
     * Trimmed text of the street field, refreshed on every keystroke.
     */
    private String homeStreetAddress; //详细地址
    /**
     * Set by typing in the name field and also by the contact picker result.
     */
    private String firstContactName; //第一紧急联系人姓名
    /**
     * Set only by the relation radio group; null until the user picks one.
     */
    private String firstContactType; //第一紧急联系人关系类型
    /**
     * Set only in onActivityResult from the picked contact; the tel field has no text watcher in
     * this class.
     */
    private String firstContactPhone; //第一紧急联系人联系电话

    /**
     * Rebuilt on each submit; the "url" entry carries the endpoint for RequestHelper2.
     */
    private HashMap<Object, Object> requestParams;

    /**
     * Set to "1" just before the permission request; the grant callback opens the picker only when
     * it equals "1".
     */
    private String contactPickFlag;
    private PermissionListener permissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_baseinfo);
        // Binding must come before initViews and initListeners, which both use the bound views.
        ButterKnife.bind(this);

        initViews();

        initListeners();
    }

    private void initViews() {
        initTitleBar(llCommonTitle); //初始化标题部分
        // Registers this screen in the application-wide activity list kept by BaseAplication.
        BaseAplication.getInstance().addActivity(this);

        tvHomePageCeterOption.setText("个人基本信息");
        // Shows the step position, two of four, in the title bar.
        tvRightStep.setText("第2/4步");
    }

    /**
     * The default radio buttons are checked before any listener is attached, so setting them sends
     * no analytics event.
     */
    private void initListeners() {
        //marriage默认选中 未婚
        rbNomarriage.setChecked(true);

        //workState默认选中 在职
        rbWorking.setChecked(true);

        //第一联系人 关系类型获取
        rgFirstType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // Reads the checked id from the group and resolves the button through the activity
                // to take its label.
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(radioButtonId);
                // The label text itself is stored and later sent unchanged as firstContactType.
                firstContactType = radioButton.getText().toString();
            }
        });

        //婚姻状态变更
        rgMarriage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(radioButtonId);
                marriageStatus = radioButton.getText().toString();
                rgMarriage.check(checkId);
                // reportMarriageStatus reads the field just updated above.
                reportMarriageStatus(marriageStatus);
            }
        });

        //工作情况变更
        rgWorkState.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(radioButtonId);
                workState = radioButton.getText().toString();
                rgWorkState.check(checkId);
                // Any state other than "在职" sends the dimission event.
                if ("在职".equals(workState)) {
                    MobclickAgent.onEvent(getApplicationContext(), "click_on_the_job");
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "click_dimission");
                }
            }
        });

        //第一联系人姓名输入监听
        etInfoFirstContactName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The label goes back to "添加联系人" only when both the name and the phone are empty;
                // an empty name with a picked phone leaves the label as it is.
                firstContactName = charSequence.toString().trim();
                if (CommonUtils.isEmptyObjectStrict(firstContactName) && CommonUtils.isEmptyObjectStrict(firstContactPhone)) {
                    tvFirstCpntact.setText("添加联系人");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after onTextChanged has updated firstContactName, so any non-empty name
                // switches the label to "更换联系人".
                if (!CommonUtils.isEmptyObjectStrict(firstContactName)) {
                    tvFirstCpntact.setText("更换联系人");
                }

            }
        });

        //常住详细地址输入监听
        etInfoHomeAdressStreet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                homeStreetAddress = charSequence.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Sends the same event as tapping the city row, once per text change.
                MobclickAgent.onEvent(getApplicationContext(), "enter_home_add");
            }
        });
    }

    @OnClick({R.id.tv_home_page_left_option, R.id.ll_info_home_adress_city, R.id.ll_get_first_contact, R.id.btn_info_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_home_page_left_option: //返回弹窗
                // The confirm action finishes the screen; passing null for the second listener
                // leaves the cancel button with no extra action.
                ProcessDialogs.showTwoButtonDialog(this, "资料尚未完整,确认放弃填写?", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }, null);

                MobclickAgent.onEvent(getApplicationContext(), "click_contacts_return_button");
                break;
            case R.id.ll_info_home_adress_city: //常住地址所在省市区
                MobclickAgent.onEvent(getApplicationContext(), "enter_home_add");
                Intent intent1 = new Intent();
                intent1.setClass(this, AdressActivity.class);
                // Request code 2000 is matched in onActivityResult together with result code 1.
                startActivityForResult(intent1, 2000);
                break;
            case R.id.ll_get_first_contact: //从通讯录获取第一联系人
                // From API 23 on, READ_CONTACTS is a runtime permission, so the picker starts only
                // after a grant; below that it opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    contactPickFlag = "1";
                    requestContactPermission();
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "enter_first_contact_number");
                    Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, contactsUri);
                    startActivityForResult(pickIntent, 1001);
                }

                break;
            case R.id.btn_info_confirm: //资料信息 校验提交
                // Validation runs first, and the data is submitted only from the dialog's confirm
                // button.
                if (checkInput()) {
                    ProcessDialogs.showTwoButtonDialog(this, "填写格式不正确会导致借款失败，是否提交？", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            submitInfo();
                        }
                    }, null);
                }
                break;
        }
    }

    /**
     * 提交资料
     */
    private void submitInfo() {
        // The home address is sent as city plus street joined with no separator, so
        // homeAddressCity must already be set, which checkInput ensures.
        requestParams = new HashMap<>();

        // Maps labels to codes: "未婚" gives "0", "已婚" gives "1", "离异" gives "2", and any other
        // label, such as "其他", gives "3".
        if ("未婚".equals(marriageStatus)) {
            requestParams.put("marriage", "0");
        } else if ("已婚".equals(marriageStatus)) {
            requestParams.put("marriage", "1");
        } else if ("离异".equals(marriageStatus)) {
            requestParams.put("marriage", "2");
        } else {
            requestParams.put("marriage", "3");
        }

        //住址信息拼接（省市区+详细地址）
        requestParams.put("homeAddress", homeAddressCity + homeStreetAddress);

        // Only "在职" maps to "1"; every other label maps to "0".
        if ("在职".equals(workState)) {
            requestParams.put("workState", "1");
        } else {
            requestParams.put("workState", "0");
        }

        requestParams.put("firstContactName", firstContactName);
        requestParams.put("firstContactType", firstContactType);
        // Strips spaces and hyphens, so "12-34 56" is sent as "123456"; the same cleaned number
        // goes under two keys.
        requestParams.put("firstContactCellPhone", firstContactPhone.replaceAll(" ", "").replaceAll("-", ""));
        requestParams.put("firstContactPhone", firstContactPhone.replaceAll(" ", "").replaceAll("-", ""));

        requestParams.put("url", AppConfig.apiBaseUrlAlias + UrlPaths.homeUserInfoFriend);
        // Request id 0 comes back as the code argument of onSuccess2 or onError on this activity.
        RequestHelper2.askData(requestParams, 0, this);
    }

    /**
     * 校验填写资料是否合法
     *
     * @return true表示校验通过
     */
    private boolean checkInput() {
        //婚姻状况必选
        if (CommonUtils.isEmptyObjectStrict(marriageStatus)) {
            // Checks run in screen order and return at the first failure, so only one toast shows
            // per tap.
            ToastUtils.showToast("请选择婚姻状况");
            return false;
        }

        //工作情况必选
        if (CommonUtils.isEmptyObjectStrict(workState)) {
            ToastUtils.showToast("请选择工作情况");
            return false;
        }

        //常住地址省市区
        if (CommonUtils.isEmptyObjectStrict(homeAddressCity)) {
            ToastUtils.showToast("请选择常住地址省市区");
            return false;
        }

        //常住地址详细地址 必填
        if (CommonUtils.isEmptyObjectStrict(homeStreetAddress)) {
            ToastUtils.showToast("请填写常住详细地址");
            return false;
        } else if (containsEmoji(homeStreetAddress) || !InputValidator.isValidRemark(homeStreetAddress)) { //校验非法emoji表情
            ToastUtils.showToast("常住详细地址格式错误");
            return false;
        }

        //第一联系人姓名校验
        if (CommonUtils.isEmptyObjectStrict(firstContactName)) {
            ToastUtils.showToast("请填写第一联系人姓名");
            return false;
        } else if (!InputValidator.isValidName(firstContactName)) {
            ToastUtils.showToast("第一紧急联系人姓名格式错误");
            return false;
        }

        //第一联系人关系类型 必选
        if (CommonUtils.isEmptyObjectStrict(firstContactType)) {
            ToastUtils.showToast("请选择第一联系人关系类型");
            return false;
        }

        //第一联系人电话号码校验
        if (CommonUtils.isEmptyObjectStrict(firstContactPhone)) {
            ToastUtils.showToast("请填写第一联系人电话");
            return false;
        }

        return true;
    }

    /**
     * 校验是否包含emoji表情格式
     *
     * @param source 要验证的字符串
     * @return true表示包含emoji表情（不合法）
     */
    public static boolean containsEmoji(String source) {
        // Scans UTF-16 units and returns true at the first flagged one; an empty string returns
        // false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (codePoint >= 0xD800 && codePoint <= 0xDBFF) {
                //高代理项：与下一个字符组合成完整码点后判断
                if (source.length() > 1) {
                    // Joins a high surrogate with the next unit into one code point; for 0xD83D
                    // followed by 0xDE00 this gives 0x3D*0x400 + 0x200 + 0x10000 = 0x1F600.
                    int fullCodePoint = (codePoint - 0xD800) * 0x400 + (source.charAt(i + 1) - 0xDC00) + 0x10000;
                    // Only joined code points from 0x1D000 to 0x1F77F count; 0x1F600 from the
                    // example above falls inside, so the method returns true.
                    if (fullCodePoint >= 0x1D000 && fullCodePoint <= 0x1F77F) {
                        return true;
                    }
                }
            } else if ((codePoint >= 0x2100 && codePoint <= 0x27FF && codePoint != 0x263B)
                    || (codePoint >= 0x2B05 && codePoint <= 0x2B07)
                    || (codePoint >= 0x2934 && codePoint <= 0x2935)
                    || (codePoint >= 0x3297 && codePoint <= 0x3299)
                    || codePoint == 0xA9 || codePoint == 0xAE
                    || codePoint == 0x303D || codePoint == 0x3030
                    || codePoint == 0x2B55 || codePoint == 0x2B1C
                    || codePoint == 0x2B1B || codePoint == 0x2B50
                    || codePoint == 0x231A
                    || (source.length() > 1 && i < source.length() - 1 && source.charAt(i + 1) == 0x20E3)) {
                return true;
            }
        }
        return false;
    }

    //婚姻信息点击埋点
    private void reportMarriageStatus(String status) {
        // Tests the marriageStatus field rather than the status parameter; the only caller passes
        // that same field, and a label matching none of the four sends no event.
        if ("未婚".equals(marriageStatus)) {
            MobclickAgent.onEvent(getApplicationContext(), "click_unmarried");
        } else if ("已婚".equals(marriageStatus)) {
            MobclickAgent.onEvent(getApplicationContext(), "click_married");
        } else if ("离异".equals(marriageStatus)) {
            MobclickAgent.onEvent(getApplicationContext(), "click_dissociaton");
        } else if ("其他".equals(marriageStatus)) {
            MobclickAgent.onEvent(getApplicationContext(), "click_others");
        }
    }

    /**
     * 获取通讯录选择联系人权限
     */
    private void requestContactPermission() {
        // A new listener is built on every call and kept in permissionListener.
        permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
                    Intent intent = new Intent(Intent.ACTION_PICK, contactsUri);
                    // The picker uses the same request code 1001 as the pre-23 path, so both
                    // results go through one branch of onActivityResult.
                    if ("1".equals(contactPickFlag)) {
                        startActivityForResult(intent, 1001);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                // Denial shows a one-button dialog that asks the user to turn on the contacts
                // permission in settings.
                ProcessDialogs.showOneButtonDialog("来借钱需要访问您的通讯录\n\n请到设置-权限管理中打开通讯录权限", null);
            }
        };

        // TedPermission performs the READ_CONTACTS check and calls the listener above with the
        // outcome.
        new TedPermission(this)
                .setPermissionListener(permissionListener)
                .setDeniedMessage("来借钱需要访问您的通讯录\n\n请到设置-权限管理中打开通讯录权限")
                .setDeniedCloseButtonText("关闭")
                .setGotoSettingButtonText("设置")
                .setPermissions(new String[]{Manifest.permission.READ_CONTACTS}).check();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Both fields and both views are cleared first, so a new contact
        // without a number leaves no stale number behind.
        if (resultCode == -1 && requestCode == 1001) { //从手机通讯录获取
            firstContactName = null;
            firstContactPhone = null;
            etInfoFirstContactName.setText("");
            etInfoFirstContactTel.setText("");

            Uri contractUrl = data.getData();
            // readContact returns null when the picked contact row can't be read, and then both
            // fields stay cleared.
            String[] phoneArray = readContact(contractUrl);

            if (!CommonUtils.isEmptyObjectStrict(phoneArray)) {
                if (!CommonUtils.isEmptyObjectStrict(phoneArray[0])) {
                    firstContactName = phoneArray[0];
                    // setText fires the name watcher, which sets firstContactName again from the
                    // field and changes the label to "更换联系人".
                    etInfoFirstContactName.setText(firstContactName);
                }
                // The second slot stays null when the contact has no phone row.
                if (!CommonUtils.isEmptyObjectStrict(phoneArray[1])) {
                    firstContactPhone = phoneArray[1];
                    etInfoFirstContactTel.setText(firstContactPhone);
                }
            }
        }

        // The address screen answers with result code 1 and puts the province-city-district text
        // under the "address" extra.
        if(requestCode == 2000 && resultCode == 1) { //选择常住省市区
            homeAddressCity = data.getStringExtra("address");
            tvInfoHomeAdressCity.setText(homeAddressCity);
        }
    }

    /**
     * Reads the display name and id from the picked contact row, then looks up that id in the
     * phone table; returns {name, phone} or null.
     */
    private String[] readContact(Uri contactUri) {
        String[] result = null;
        String[] contact = new String[2];
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(contactUri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            contact[0] = username;
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

            // The selection string is built by joining the contact id onto the column name.
            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);


            // When a contact has several numbers, only the first row returned is used.
            if (phones.getCount() > 0) {
                phones.moveToFirst();
                contact[1] = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }

            phones.close();
            cursor.close();
            result = contact;
        }
        return result;
    }

    @Override
    public void onError(okhttp3.Call call, Exception e, int code) {
        // Every network failure shows the same toast, and the form stays as it was, so the user
        // can submit again.
        ToastUtils.showToast("服务器连接失败,请稍后再试");
    }

    @Override
    public void onSuccess2(String response, int code) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only the code "10000" counts as success; any other code shows the server's msg in a
            // dialog.
            if ("10000".equals(jsonObject.getString("code"))) {
                // Marks the personal detail step as done in the shared UserInfo.
                UserInfo.getInstance().setNewPersonalDetail("1");

                //根据运营商信息 决定下一步跳转
                if ("1".equals(UserInfo.getInstance().getCarriedType())) {
                    Intent intent = new Intent(this, TelPasswordVerifyActivity.class);
                    intent.putExtra("CarrierOperator", "1");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, TelPasswordVirtualVerifyActivity.class);
                    intent.putExtra("CarrierOperator", "1");
                    startActivity(intent);
                    finish();
                }
            } else {
                ProcessDialogs.showOneButtonDialog(jsonObject.getString("msg"), null);
            }

        } catch (JSONException e) {
            // A reply that isn't valid JSON, or lacks "code" or "msg", is only printed and shows
            // no message.
            e.printStackTrace();
        }
    }

    /**
     * Empty because the RequestHelper2 callback interface requires it; upload progress is not
     * shown.
     */
    @Override
    public void onProgress(float progress, long total, int id) {

    }

    /**
     * Empty because the callback interface requires it; the result is handled in onSuccess2.
     */
    @Override
    public void onResponse(okhttp3.Request response, int id) {

    }

    //返回键弹窗拦截
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果当前按键是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key shows the same abandon dialog as the title's left option, and the
            // method returns false for every key.
            ProcessDialogs.showTwoButtonDialog(this, "资料尚未完整,确认放弃填写?", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, null);
        }
        return false;
    }
}
