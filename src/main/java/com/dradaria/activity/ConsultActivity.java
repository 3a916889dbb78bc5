/*
 * Shows the customer-service screen. On creation it requests the service phone numbers with
 * request id 2000; onSuccess2 replaces the default dial and display numbers when the response code
 * is "10000", and otherwise shows the server message. The consult button asks for confirmation and
 * opens the dialer with phoneNumber, and both "more help" views open AllWebViewActivity as the
 * help center. On a network error a toast appears and the defaults stay in use.
 */
package com.dradaria.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ConsultActivity extends SwipeBackActivity implements View.OnClickListener, RequestHelper2.ResponseCallback {

    @ViewInject(R.id.tv_home_page_left_option)
    private ImageView leftOption;
    @ViewInject(R.id.ll_more_message_notice_title)
    private View titleLayout;
    @ViewInject(R.id.consult_button)
    private TextView consultButton;

    @ViewInject(R.id.tv_server_phone)
    private TextView serverPhone;
    @ViewInject(R.id.more_textTextView)
    private TextView moreText;
    @ViewInject(R.id.more_textImageView)
    private ImageView moreImage;
    /**
     * Holds only the "url" key with the endpoint; RequestHelper2.askData receives the whole map.
     */
    private HashMap<Object, Object> requestParams;

    /**
     * Defaults used until the request succeeds: phoneNumber goes into the tel: URI, displayPhone
     * is the text shown; they are replaced by "phone1" and "phone2" from the response.
     */
    private String phoneNumber = "01012345678";
    private String displayPhone = "010-1234-5678";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult);
        x.view().inject(this);
        setTitleHeight(titleLayout);

        loadPhoneNumber();

        initClick();
    }

    private void loadPhoneNumber(){
        requestParams = new HashMap<>();
        requestParams.put("url", AppConfig.apiBaseUrlAlias + UrlPaths.homeUserServicePhone);
        // 2000 is the request id echoed back as "which"; onSuccess2 acts only on that id.
        RequestHelper2.askData(requestParams,2000,this);
    }

    private void initClick() {
        leftOption.setOnClickListener(this);
        consultButton.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        moreText.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public void setTitleHeight(final View titleLayout) {
        // Works on the inherited titleBarView; below API 19 its height is set to the
        // low_title_height dimension, and on newer versions nothing changes.
        if (!CommonUtils.isEmptyObjectStrict(titleBarView)) {
            if (android.os.Build.VERSION.SDK_INT < 19) {
                ViewGroup.LayoutParams layoutParams = titleBarView
                        .getLayoutParams();
                layoutParams.height = (int) getResources().getDimension(R.dimen.low_title_height);
                titleBarView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home_page_left_option:
                finish();
                break;
            case R.id.consult_button:
                // 弹出对话框确认是否拨打客服电话，确定则跳转拨号界面
                ProcessDialogs.showTwoButtonDialog(this, "拨打客服电话" + displayPhone,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_DIAL only fills in the number in the dialer; the user
                                // still places the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + phoneNumber);
                                intent.setData(data);
                                startActivity(intent);
                            }
                        }, null);
                break;
            // Both views fall through to the same branch, which opens the help center.
            case R.id.more_textImageView://更多帮助
            case R.id.more_textTextView:
                Intent intent=new Intent(this,AllWebViewActivity.class);
                intent.putExtra("from", "2");//2为帮助中心
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onError(Call call, Exception e, int which) {
        ToastUtils.showToast("网络连接失败,请稍后再试");
    }

    @Override
    public void onProgress(float progress, long total, int id) {

    }

    @Override
    public void onSuccess2(String response, int which) {
        switch (which){
            case 2000:
                try {
                    // Dismissed before parsing, so a parse failure does not leave a progress
                    // dialog showing.
                    ProcessDialogs.dismissProcessDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    // The code is compared as a string; a missing "code", "data", "phone1" or
                    // "phone2" throws JSONException, which is printed and leaves the defaults
                    // unchanged.
                    if ("10000".equals(jsonObject.getString("code"))) {
                        phoneNumber = jsonObject.getJSONObject("data").getString("phone1");
                        displayPhone = jsonObject.getJSONObject("data").getString("phone2");
                        serverPhone.setText(displayPhone);
                    }else {
                        // Any other code shows the server's "msg" in a one-button dialog with no
                        // listener.
                        ProcessDialogs.showOneButtonDialog(jsonObject.getString("msg"), null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onResponse(okhttp3.Request response, int which) {

    }
}
