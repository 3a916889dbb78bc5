/*
 * Runs the Taobao authorization step: a tap launches ApixTaobaoSDK, and the result it returns
 * carries a token that is saved in preferences and posted to the server. The authorization comes
 * back through onActivityResult under request code 1001. The follow-up request goes out with id
 * 1007, and onSuccess2 acts only on that id. When the server reports success, the user info is
 * marked and VerifySucessActivity opens with type "2". A failed authorization offers a retry,
 * which relaunches the SDK, or leaving the page.
 */
package com.dradaria.activity.verify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaria.R;
import com.dradaria.activity.ApixTaobaoSDK;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.UrlPaths;
import com.dradaria.config.AppConfig;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.PreferenceStore;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
* 淘宝验证页面
*
* */
public class TaobaoVerifyActivity extends SwipeBackActivity implements RequestHelper2.ResponseCallback{


    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionView;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleView;

    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout noticeTitleLayout;

    @ViewInject(R.id.tv_start_verify)
    private TextView startVerifyView;
    @ViewInject(R.id.tv_check_result)
    private TextView checkResultView;


    private HashMap<String,String> params;
    /**
     * Set to this activity in initView and passed as the listener for the token request.
     */
    private RequestHelper2.ResponseCallback callback;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobao_verify);

        // xUtils injection must run after setContentView and before initView and addClick, which
        // use the injected views.
        x.view().inject(TaobaoVerifyActivity.this);

        initView();
        addClick();
	}

    private void addClick() {
        leftOptionView.setOnClickListener(clickListener);
        startVerifyView.setOnClickListener(clickListener);
        checkResultView.setOnClickListener(clickListener);

    }

    private void initView() {

        setupTitleBar(noticeTitleLayout);
        BaseAplication.getInstance().addActivity(this);

        titleView.setText("淘宝验证");
        callback = this;
    }


    /**
     * The left option goes back and start-verify opens the authorization. Clicks on the
     * check-result view reach the default branch and do nothing.
     */
    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Returns early whenever CommonUtils.isFastClick reports true, so such a click does
            // nothing.
            if(CommonUtils.isFastClick()) return;
            switch (v.getId()) {

                case R.id.tv_home_page_left_option:
                    finish();
                    break;
                case R.id.tv_start_verify:
                    Intent intent = new Intent(TaobaoVerifyActivity.this, ApixTaobaoSDK.class);
                    // The SDK screen receives a key and AppConfig.eleVerifyUrl as its callback
                    // address; the retry path below builds the same extras again.
                    intent.putExtra("apixkey", "YOUR_APIX_KEY");
                    intent.putExtra("callbackurl", AppConfig.eleVerifyUrl);
                    // onActivityResult matches request code 1001 to recognise the authorization
                    // result.
                    startActivityForResult(intent, 1001);
                    break;



                default:
                    break;


            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored, leaving the user on this page.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    try {
                        // The SDK returns a JSON string in the "data" extra. An errorCode of 0
                        // means authorization succeeded; any other value shows errorMsg with retry
                        // and exit buttons.
                        JSONObject jsonObject= new JSONObject(data.getStringExtra("data"));

                        if (jsonObject.getInt("errorCode") == 0){
                            Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();

                            String token = jsonObject.getString("token");
                            // The token is stored under key taobao_token in local_shared_file and
                            // then read back from there for the request, so the stored value is
                            // what gets sent.
                            PreferenceStore.getInstance().putString("local_shared_file","taobao_token",token);

                            params=new HashMap<>();
                            params.put("token",PreferenceStore.getInstance().getString2("local_shared_file","taobao_token",""));
                            params.put("url", AppConfig.homeUrlAlias+UrlPaths.taobaoFindByList);
                            // Id 1007 tags this request so onSuccess2 can pick out its response.
                            RequestHelper2.askData(params,1007,callback);




                        } else {

                            // 授权失败：重新授权或退出
                            ProcessDialogs.showTwoButtonDialog(this, jsonObject.getString("errorMsg"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    Intent intent = new Intent(TaobaoVerifyActivity.this, ApixTaobaoSDK.class);
                                    intent.putExtra("apixkey", "YOUR_APIX_KEY");
                                    intent.putExtra("callbackurl", AppConfig.eleVerifyUrl);
                                    // The retry reuses request code 1001, so its result comes back
                                    // through this same method.
                                    startActivityForResult(intent, 1001);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    finish();
                                }
                            });


                        }


                    } catch (Exception e) {
                        // A JSON parse error, a missing key or a null data extra all end up here
                        // and are only logged.
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onError(Call call, Exception exception, int id) {
        ToastUtils.showToast("网络连接失败,请稍后再试");
    }

    @Override
    public void onResponse(okhttp3.Request response, int id) {

    }

    @Override
    public void onProgress(float progress, long total, int id) {

    }

    @Override
    public void onSuccess2(String response, int id) {
        // Responses with any other id are ignored.
        if (id==1007) {
            try {
                JSONObject object=new JSONObject(response);
                // Only a code of "10000" counts as success; any other code shows the server's msg
                // in a one-button dialog.
                if ("10000".equals(object.getString("code"))) {

                    // Marks the Taobao step as done on UserInfo and opens the success page with
                    // type "2". The page then finishes, so back does not return to it.
                    UserInfo.getInstance().setTaobao("1");
                    Intent intent=new Intent(TaobaoVerifyActivity.this,VerifySucessActivity.class);
                    intent.putExtra("type","2");
                    startActivity(intent);
                    finish();
                } else {
                    ProcessDialogs.showOneButtonDialog(object.getString("msg"),null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
