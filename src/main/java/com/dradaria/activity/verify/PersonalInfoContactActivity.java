/*
 * Collects three emergency contacts, each with a name, a relationship type and a phone number,
 * sends them to the server and then opens a carrier verification screen. Tapping a contact row
 * opens the system contact picker, after a READ_CONTACTS runtime check on Android 6.0 and later.
 * onActivityResult reads the chosen contact through readContactInfo and fills the matching fields.
 * Names stay in sync with the edit texts through text watchers and types with the radio groups,
 * while phone numbers are set only from the picker. Confirm runs validateContactInfo and a
 * confirmation dialog, then submitContacts checks the numbers and sends the request, whose reply
 * arrives in onSuccess2 or onError.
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
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.dradaria.R;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.InputValidator;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.RequestHelper2.ResponseCallback;
import com.dradaria.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity is its own ResponseCallback, so the reply to the request sent with id 0 in
 * submitContacts comes back to onSuccess2 or onError here.
 */
public class PersonalInfoContactActivity extends SwipeBackActivity implements ResponseCallback {
// 权限申请时需要知道申请哪个联系人
    private String pendingContactIndex;
    // 标题
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionView;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleView;
    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout titleLayout;

    @ViewInject(R.id.tv_right_step)
    private TextView stepView;

    // 联系人1
    @ViewInject(R.id.et_info_first_contact_name)
    private EditText firstContactNameInput;
    // 联系人1 关系分类
    @ViewInject(R.id.rg_first_type)
    private RadioGroup firstTypeGroup;
    //联系人1 电话
    @ViewInject(R.id.et_info_first_contact_tel)
    private EditText firstContactPhoneInput;

    // 联系人2
    @ViewInject(R.id.et_info_second_contact_name)
    private EditText secondContactNameInput;
    // 联系人2 关系分类
    @ViewInject(R.id.rg_second_type)
    private RadioGroup secondTypeGroup;
    //联系人2 电话
    @ViewInject(R.id.et_info_second_contact_tel)
    private EditText secondContactPhoneInput;

    // 联系人3 姓名
    @ViewInject(R.id.et_info_third_contact_name)
    private EditText thirdContactNameInput;
    // 联系人3 关系分类
    @ViewInject(R.id.rg_third_type)
    private RadioGroup thirdTypeGroup;
    //联系人3 电话
    @ViewInject(R.id.et_info_third_contact_tel)
    private EditText thirdContactPhoneInput;

    @ViewInject(R.id.btn_info_confirm)
    private Button confirmButton;

    // 联系人1 信息
    private String firstContactName;
    /**
     * Holds the visible text of the checked radio button, not its id, so the server receives the
     * label itself; it stays null until a button is checked, and validateContactInfo rejects that
     * case.
     */
    private String firstContactType;
    /**
     * Set only in onActivityResult from the contact picker; no listener copies edits of the phone
     * field into it, and it keeps any spaces or dashes until validatePhoneNumbers and
     * submitContacts strip them.
     */
    private String firstContactPhone;

    // 联系人2 信息
    private String secondContactName;
    /**
     * Same role as firstContactType, filled by the second radio group's listener.
     */
    private String secondContactType;
    /**
     * Same role as firstContactPhone, set only when a contact is picked with request code 1002.
     */
    private String secondContactPhone;

    // 联系人3 信息
    private String otherContactName;
    /**
     * Same role as firstContactType, filled by the third radio group's listener.
     */
    private String otherContactType;
    /**
     * Same role as firstContactPhone, set only when a contact is picked with request code 1003.
     */
    private String otherContactPhone;

    @ViewInject(R.id.tv_first_cpntact)
    private TextView firstContactLabel;

    @ViewInject(R.id.tv_second_cpntact)
    private TextView secondContactLabel;

    @ViewInject(R.id.tv_third_cpntact)
    private TextView thirdContactLabel;
    @ViewInject(R.id.ll_get_first_contact)
    private LinearLayout firstContactLayout;
    @ViewInject(R.id.ll_get_second_contact)
    private LinearLayout secondContactLayout;
    @ViewInject(R.id.ll_get_other_contact)
    private LinearLayout otherContactLayout;
    /**
     * Rebuilt on every submit; besides the nine form values it carries the request address under
     * the key url in the same map.
     */
    private	HashMap<String, String> requestParams;

    /**
     * One listener serves the back label, the three contact rows and the confirm button;
     * CommonUtils.isFastClick gates every branch, so a rapid second tap is ignored.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 忽略快速重复点击
            if(CommonUtils.isFastClick() == false ){
                Intent intent = new Intent();
                switch (view.getId()){
                    case R.id.tv_home_page_left_option:
                        // Leaving needs confirmation: only the dialog's positive button finishes
                        // the activity, while the analytics event below is logged on every tap,
                        // whether or not the user confirms.
                        ProcessDialogs.showTwoButtonDialog(PersonalInfoContactActivity.this, "资料尚未完整,确认放弃填写?", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        }, null);
                        MobclickAgent.onEvent(getApplicationContext(), "click_contacts_return_button");
                        break;

                    case  R.id.ll_get_first_contact:
                        // From Android 6.0 the slot number is stored first, because the permission
                        // callback runs later and reads it to choose the request code; on older
                        // versions the picker opens at once with code 1001.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            // 6.0
                            pendingContactIndex = "1";
                            requestContactsPermission();
                        }else{
                            MobclickAgent.onEvent(getApplicationContext(), "enter_first_contact_number");
                            Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
                            Intent pickContacts = new Intent(Intent.ACTION_PICK, contactUri);
                            startActivityForResult(pickContacts, 1001);
                        }
                        break;

                    case  R.id.ll_get_second_contact:
                        // Same flow as the first row, with slot 2 and request code 1002.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            // 6.0
                            pendingContactIndex = "2";
                            requestContactsPermission();
                        }else{
                            MobclickAgent.onEvent(getApplicationContext(), "enter_secend_contact_number");
                            Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
                            Intent pickContacts = new Intent(Intent.ACTION_PICK, contactUri);
                            startActivityForResult(pickContacts, 1002);
                        }
                        break;

                    case  R.id.ll_get_other_contact:
                        // Same flow as the first row, with slot 3 and request code 1003.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            // 6.0
                            pendingContactIndex = "3";
                            requestContactsPermission();
                        }else{
                            MobclickAgent.onEvent(getApplicationContext(), "enter_third_contact_number");
                            Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
                            Intent pickContacts = new Intent(Intent.ACTION_PICK, contactUri);
                            startActivityForResult(pickContacts, 1003);
                        }
                        break;
                    case R.id.btn_info_confirm:
                        // 发送联系人信息
                        MobclickAgent.onEvent(getApplicationContext(), "click_contacts_confirm_button");
                        // validateContactInfo shows its own toast for the first rule that fails;
                        // the dialog appears only when all rules pass, and the phone format check
                        // runs after the user confirms.
                        if (validateContactInfo()) {
                            // 弹出框询问
                            ProcessDialogs.showTwoButtonDialog(PersonalInfoContactActivity.this, "填写格式不正确会导致借款失败，是否提交？", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    submitContacts();
                                }
                            }, null);
                        }
                        break;
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected by x.view().inject before initViews and bindTextWatchers use the
        // annotated fields, which are null until then.
        setContentView(R.layout.activity_personal_info_contact);
        x.view().inject(this);
        initViews();
        bindTextWatchers();
    }

    private void initViews(){
        initTitleLayout(titleLayout);
        BaseAplication.getInstance().setCurrentActivity(this);

        titleView.setText("紧急联系人");
        // Shows the position of this page in the multi-step verification flow.
        stepView.setText("第3/7步");
        leftOptionView.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        // Each row covers the whole contact area, so tapping anywhere in it starts the pick for
        // that slot.
        firstContactLayout.setOnClickListener(clickListener);
        secondContactLayout.setOnClickListener(clickListener);
        otherContactLayout.setOnClickListener(clickListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * Activity 页面生命周期追踪
         */
        MobclickAgent.onPageStart("contacts_page");
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(getApplicationContext(), "contacts");

    }

    @Override
    public void onPause() {
        super.onPause();
        /**
         * Activity 页面生命周期追踪
         */
        MobclickAgent.onPageEnd("contacts_page");
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key shows the same abandon dialog as the title's left option; the
        // method returns false for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 弹出框询问是否确定放弃填写
            ProcessDialogs.showTwoButtonDialog(PersonalInfoContactActivity.this, "资料尚未完整,确认放弃填写?", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, null);
        }
        return false;
    }

    /**
     * Replaced on each permission request; the grant callback reads pendingContactIndex when it
     * runs, so it opens the picker for the row most recently tapped.
     */
    public static PermissionListener permissionListener;
    // 检测权限 6.0
    private void requestContactsPermission() {

        permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
                    Intent pickContacts = new Intent(Intent.ACTION_PICK, contactUri);
                    // 获取联系人信息
                    if ("1".equals(pendingContactIndex)) {
                        startActivityForResult(pickContacts, 1001);
                    } else if ("2".equals(pendingContactIndex)) {
                        startActivityForResult(pickContacts, 1002);
                    } else if ("3".equals(pendingContactIndex)) {
                        startActivityForResult(pickContacts, 1003);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermissionDenied(ArrayList<String> arrayList) {
                // When the user refuses, only this notice is shown; no picker is started and the
                // contact fields keep their values.
                ProcessDialogs.showOneButtonDialog("速融宝需要访问您的通讯录\n\n请到设置-权限管理中打开通讯录权限", null);
            }
        };

        // The outcome reaches permissionListener; the denied message and the two button labels
        // configure the dialog TedPermission shows after a refusal.
        new TedPermission(this)
                .setPermissionListener(permissionListener)
                .setDeniedMessage("速融宝需要访问您的通讯录\n\n请到设置-权限管理中打开通讯录权限")
                .setDeniedCloseButtonText("关闭").setGotoSettingButtonText("设置").setPermissions(Manifest.permission.READ_CONTACTS).check();

    }


    // 获取联系人信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 先判断返回码是不是OK
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                // Fields are cleared before the new values are set, so a contact without a name or
                // number does not leave old values behind. The phone field is nulled before
                // setText(""), so the name watcher then sees an empty name and no phone and resets
                // the label.
                firstContactName = null;
                firstContactPhone = null;
                firstContactNameInput.setText("");
                firstContactPhoneInput.setText("");
                Uri uri = data.getData();

                String[] contacts = readContactInfo(uri);
                // readContactInfo returns null when the contact cannot be read; a single element
                // can also be null, as when the contact has no phone number and contacts[1] stays
                // empty.
                if (!CommonUtils.isEmptyObjectStrict(contacts)) {
                    if (!CommonUtils.isEmptyObjectStrict((Object) contacts[0])) {
                        // 联系人姓名
                        firstContactName = contacts[0];
                        // setText also fires the name watcher, which stores the trimmed text back
                        // into firstContactName and switches the label to the change-contact text.
                        firstContactNameInput.setText(firstContactName);
                    }
                    if (!CommonUtils.isEmptyObjectStrict((Object) contacts[1])) {
                        // 联系人电话
                        firstContactPhone = contacts[1];
                        firstContactPhoneInput.setText(firstContactPhone);

                    }
                }

            } else if (requestCode == 1002) {
                // Same steps as request code 1001, applied to the second contact's fields and
                // label.
                secondContactName = null;
                secondContactPhone = null;
                secondContactNameInput.setText("");
                secondContactPhoneInput.setText("");
                Uri uri = data.getData();

                String[] contacts = readContactInfo(uri);
                if (!CommonUtils.isEmptyObjectStrict(contacts)) {
                    if (!CommonUtils.isEmptyObjectStrict((Object) contacts[0])) {
                        // 联系人姓名
                        secondContactName = contacts[0];
                        secondContactNameInput.setText(secondContactName);
                    }
                    if (!CommonUtils.isEmptyObjectStrict((Object) contacts[1])) {
                        // 联系人电话
                        secondContactPhone = contacts[1];
                        secondContactPhoneInput.setText(secondContactPhone);
                    }
                }
            } else if (requestCode == 1003) {
                // Same steps as request code 1001, applied to the third contact's fields and
                // label.
                otherContactName = null;
                otherContactPhone = null;
                thirdContactNameInput.setText("");
                thirdContactPhoneInput.setText("");
                Uri uri = data.getData();
                String[] contacts = readContactInfo(uri);
                if (!CommonUtils.isEmptyObjectStrict(contacts)) {
                    if (!CommonUtils.isEmptyObjectStrict((Object) contacts[0])) {
                        // 联系人姓名
                        otherContactName = contacts[0];
                        thirdContactNameInput.setText(otherContactName);
                    }
                    if (!CommonUtils.isEmptyObjectStrict((Object) contacts[1])) {
                        // 联系人电话
                        otherContactPhone = contacts[1];
                        thirdContactPhoneInput.setText(otherContactPhone);
                    }
                }
            }
        }
    }


    // 验证手机号码
    private boolean validatePhoneNumbers() {
        // Spaces and dashes are stripped first, so a picked number such as 138-0013-8000 is
        // checked as 13800138000. All three must pass InputValidator.isMobileNumber, and one toast
        // covers any failure. The phone fields are read without null checks, so this relies on
        // validateContactInfo having passed first.
        boolean result = true;

        String fPhone = firstContactPhone.replaceAll(" ", "").replaceAll("-","");
        String sPhone = secondContactPhone.replaceAll(" ", "").replaceAll("-","");
        String oPhone = otherContactPhone.replaceAll(" ", "").replaceAll("-","");

        // 如果不是正确的电话号码
        if (InputValidator.isMobileNumber(fPhone) && InputValidator.isMobileNumber(sPhone)
                && InputValidator.isMobileNumber(oPhone)) {
        } else {
            // 错误提示
            result = false;
            ToastUtils.showToast("请填写正确手机号码");
        }
        return result;
    }

    /**
     * The names and types are sent as stored, and the phones are sent with the same stripping used
     * in validatePhoneNumbers. Request id 0 is passed back to the callbacks.
     */
    private void submitContacts() {
        if (validatePhoneNumbers()) {
            requestParams = new HashMap<String, String>();
                    requestParams.put("firstContactName",firstContactName);
                requestParams.put("firstContactType",firstContactType);
                requestParams.put("firstContactPhone",
                        firstContactPhone.replaceAll(" ", "").replaceAll("-", ""));
                requestParams.put("secondContactName",secondContactName);
                requestParams.put("secondContactType",secondContactType);
                requestParams.put("secondContactPhone",
                        secondContactPhone.replaceAll(" ", "").replaceAll("-",""));
                requestParams.put("otherContactName", otherContactName);
                requestParams.put("otherContactType", otherContactType);
                requestParams.put("otherContactPhone",
                        otherContactPhone.replaceAll(" ", "").replaceAll("-", ""));
            requestParams.put("url", AppConfig.homeUrlAlias + UrlPaths.urgentContactInfo);
            RequestHelper2.askData(requestParams, 0, this);
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Shown for any transport failure, whatever the request id or exception.
        ToastUtils.showToast("服务器连接失败,请稍后再试");
    }

    @Override
    public void onSuccess2(String response, int id) {
        try {
            JSONObject result = new JSONObject(response);
            String code = result.getString("code");
            Intent intent;
            // Only the code 10000 counts as success; any other code shows the server's msg field.
            // A reply without code or msg throws JSONException, which is only printed, so the user
            // sees no message.
            if ("10000".equals(code)) {
                // Marks the contacts step as completed on the shared UserInfo before leaving the
                // page.
                UserInfo.getInstance().setContactsNew("1");
                // The carried type chooses the next screen: the value 1 opens
                // TelPasswordVerifyActivity, and any other value, null included, opens
                // TelPasswordVirtualVerifyActivity.
                if("1".equals(UserInfo.getInstance().getCarriedType())) {
                    intent = new Intent(this,
                            TelPasswordVerifyActivity.class);
                }else {
                    intent = new Intent(this,
                            TelPasswordVirtualVerifyActivity.class);
                }
                intent.putExtra("CarrierOperator", "1");
                startActivity(intent);
                // This page is finished, so pressing back on the next screen does not return to
                // it.
                finish();

            } else {
                // 错误提示
                ProcessDialogs.showOneButtonDialog(result.getString("msg"),null);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by ResponseCallback; progress and raw request events are ignored on this page.
     */
    @Override
    public void onProgress(float progress, long total, int id) {

    }

    @Override
    public void onResponse(Request request, int id) {

    }

    /**
     * 读取联系人电话和名字
     * @param uri 选中的联系人
     * @return 姓名和电话，读取失败时为 null
     */
    private String[] readContactInfo(Uri uri){
        // Index 0 holds the display name and index 1 the phone number.
        String[] sSystemContacts=new String[2];//姓名和电话
        ContentResolver cr = this.getContentResolver();
        // The URI from the picker points at one contact, so the first row is the chosen contact.
        Cursor cursor = cr.query(uri,null, null,null,null);

        // 当cursor为null的时候读通讯录会抛异常 这里需要加是否为空的判断
        if (cursor == null || !cursor.moveToFirst()) {
            // A null cursor or a cursor with no rows yields null, which onActivityResult treats as
            // no data.
            return null;
        }

        String phoneNumber = null;
        // 取得联系人名字
        int nameFieldColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
        // 姓名
        String name = cursor.getString(nameFieldColumnIndex);

        // 取得联系人电话
        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        // Phone rows are matched by the contact's id; only the first returned row is read, so a
        // contact with several numbers gives whichever one the provider lists first.
        Cursor phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=" + contactId,null, null);
        // With no phone rows the number stays null, and the caller leaves the phone field empty.
        if (phone.getCount() > 0) {
            // 取得联系人的第一个电话号码
            phone.moveToFirst();
            phoneNumber = phone.getString(phone.getColumnIndex(Phone.NUMBER));
        }

        //电话号码
        String number = phoneNumber;

        // Both cursors are closed only on this path; the early return above happens before any
        // cursor holds rows.
        phone.close();
        cursor.close();
        //将姓名和电话添加进数组
        sSystemContacts[0] = name;
        sSystemContacts[1] = number;

        return sSystemContacts;
    }
    /**
     * Rules are checked in a fixed order and stop at the first failure, so the user sees one toast
     * at a time. For each contact in turn the order is name given, name format, type chosen and
     * phone given. Then every raw phone must have at least 11 characters, and last no two names
     * may be equal.
     */
    private boolean validateContactInfo() {
        boolean result = true;
        // 验证联系人姓名、关系类型和电话
        if(CommonUtils.isEmptyObjectStrict((Object) firstContactName)){
            result = false;
            ToastUtils.showToast("请填写第一联系人姓名");
        } else if(!InputValidator.isValidName(firstContactName)){
            result = false;
            ToastUtils.showToast("第一紧急联系人姓名格式错误");
        } else if(CommonUtils.isEmptyObjectStrict((Object) firstContactType)){
            result = false;
            ToastUtils.showToast("请选择第一联系人关系类型");
        } else if(CommonUtils.isEmptyObjectStrict((Object) firstContactPhone)){
            result = false;
            ToastUtils.showToast("请填写第一联系人电话");
        } else if(CommonUtils.isEmptyObjectStrict((Object) secondContactName)){
            result = false;
            ToastUtils.showToast("请填写第二联系人姓名");
        } else if(!InputValidator.isValidName(secondContactName)){
            result = false;
            ToastUtils.showToast("第二紧急联系人姓名格式错误");
        } else if(CommonUtils.isEmptyObjectStrict((Object) secondContactType)){
            result = false;
            ToastUtils.showToast("请选择第二联系人关系类型");
        } else if(CommonUtils.isEmptyObjectStrict((Object) secondContactPhone)){
            result = false;
            ToastUtils.showToast("请填写第二联系人电话");
        } else if(CommonUtils.isEmptyObjectStrict((Object) otherContactName)){
            result = false;
            ToastUtils.showToast("请填写其他联系人姓名");
        } else if(!InputValidator.isValidName(otherContactName)){
            result = false;
            ToastUtils.showToast("其他联系人姓名格式错误");
        } else if(CommonUtils.isEmptyObjectStrict((Object) otherContactType)){
            result = false;
            ToastUtils.showToast("请选择其他联系人关系类型");
        } else if(CommonUtils.isEmptyObjectStrict((Object) otherContactPhone)){
            result = false;
            ToastUtils.showToast("请填写其他联系人电话");
        } else if(firstContactPhone.length() < 11 || secondContactPhone.length() < 11 ||
                otherContactPhone.length() < 11) {
                result = false;
                ToastUtils.showToast("请填写正确的手机号码");
        }else if(firstContactName.equals(secondContactName)
                || firstContactName.equals(otherContactName) ||
                secondContactName.equals(otherContactName)){
            result = false;
            ToastUtils.showToast("紧急联系人不能为同一人");

        }
        return result;
    }

    // 监听各联系人的关系类型选择和姓名输入
    private void bindTextWatchers(){
        // The checked button is looked up by id on the activity and its label is stored, so the
        // type follows each change of selection.
        firstTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                //获取变更后的选中项的ID
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                //根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) PersonalInfoContactActivity.this.findViewById(radioButtonId);
                firstContactType = rb.getText().toString();

            }
        });

        secondTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                //获取变更后的选中项的ID
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                //根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) PersonalInfoContactActivity.this.findViewById(radioButtonId);
                secondContactType = rb.getText().toString();
            }
        });

        thirdTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                //获取变更后的选中项的ID
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                //根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) PersonalInfoContactActivity.this.findViewById(radioButtonId);
                otherContactType = rb.getText().toString();
            }
        });


        // onTextChanged stores the trimmed text, so leading and trailing spaces are never kept.
        // The label goes back to the add-contact text only when both name and phone are empty, and
        // afterTextChanged sets the change-contact text whenever a name is present.
        firstContactNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                firstContactName = s.toString().trim();
                if(CommonUtils.isEmptyObjectStrict((Object) firstContactName) && CommonUtils.isEmptyObjectStrict((Object) firstContactPhone)) {
                    firstContactLabel.setText("添加联系人");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!CommonUtils.isEmptyObjectStrict((Object) firstContactName)) {
                    firstContactLabel.setText("更换联系人");
                }
            }
        });

        // Same watcher for the second contact, updating secondContactName and its label.
        secondContactNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                secondContactName = s.toString().trim();
                if(CommonUtils.isEmptyObjectStrict((Object) secondContactName) && CommonUtils.isEmptyObjectStrict((Object) secondContactPhone)) {
                    secondContactLabel.setText("添加联系人");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!CommonUtils.isEmptyObjectStrict((Object) secondContactName)) {
                    secondContactLabel.setText("更换联系人");
                }
            }
        });

        // Same watcher for the third contact, updating otherContactName and its label.
        thirdContactNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                otherContactName = s.toString().trim();
                if(CommonUtils.isEmptyObjectStrict((Object) otherContactName) && CommonUtils.isEmptyObjectStrict((Object) otherContactPhone)) {
                    thirdContactLabel.setText("添加联系人");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!CommonUtils.isEmptyObjectStrict((Object) otherContactName)) {
                    thirdContactLabel.setText("更换联系人");
                }
            }
        });
    }
}
