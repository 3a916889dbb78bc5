/*
 * Shows four verification rows (identity, basic info with bank card, carrier, and Zhima credit)
 * and sends the user to the first unfinished step. Every request goes through RequestHelper2 with
 * a request code, and onSuccess2 branches on that code. Code 1052 copies the personal-center flags
 * into the UserInfo singleton, redraws the rows and then asks 1054 for the carried type. The
 * identity step runs a chain: 1100 fetches a signature, the AuthBuilder SDK runs OCR and then
 * liveness and reports to onResult, which posts 1101 and 1102. The 1102 reply only counts as
 * success if an earlier 1101 reply set faceVerified.
 */
package com.dradaria.activity.verify;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.authreal.api.AuthBuilder;
import com.authreal.api.OnResultListener;
import com.authreal.component.AuthComponentFactory;
import com.google.gson.Gson;
import com.dradaria.R;
import com.dradaria.activity.loan.ConfirmLoanInfoActivity;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.PersonCenterBean;
import com.dradaria.beans.UserInfo;
import com.dradaria.beans.YunHuiYanBean;
import com.dradaria.config.AppConfig;
import com.dradaria.config.ResultCodes;
import com.dradaria.config.UrlPaths;
import com.dradaria.customview.MyFreshScrollview;
import com.dradaria.customview.RefreshScrollviewLayout;
import com.dradaria.fragment.NewMineFragment;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.PreferenceStore;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 新版信息验证界面
 */
public class AllNewVerifyActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener, OnResultListener, RequestHelper2.ResponseCallback {

    @ViewInject(R.id.scrollview_root)
    private MyFreshScrollview scrollView;
    /**
     * Both onError and onSuccess2 stop this spinner for every request code, including requests
     * that were not started by a pull.
     */
    @ViewInject(R.id.refresh_root)
    private RefreshScrollviewLayout refreshLayout;

    @ViewInject(R.id.btn_back)
    private TextView btnBack;

    @ViewInject(R.id.rl_id)
    private RelativeLayout rlId;
    @ViewInject(R.id.rl_basic_info)
    private RelativeLayout rlBasicInfo;
    @ViewInject(R.id.rl_tel)
    private RelativeLayout rlTel;
    @ViewInject(R.id.rl_zhima)
    private RelativeLayout rlZhima;

    @ViewInject(R.id.img_bank_state)
    private ImageView imgIdState;
    @ViewInject(R.id.tv_id_sign)
    private TextView tvIdSign;
    @ViewInject(R.id.img_basic_info_state)
    private ImageView imgBasicInfoState;
    @ViewInject(R.id.tv_basic_info_sign)
    private TextView tvBasicInfoSign;
    @ViewInject(R.id.img_tel_state)
    private ImageView imgTelState;
    @ViewInject(R.id.tv_tel_sign)
    private TextView tvTelSign;
    @ViewInject(R.id.img_zhima_state)
    private ImageView imgZhimaState;
    @ViewInject(R.id.tv_zhima_sign)
    private TextView tvZhimaSign;
    @ViewInject(R.id.img_id_arrow)
    private ImageView imgIdArrow;
    @ViewInject(R.id.img_basic_info_arrow)
    private ImageView imgBasicInfoArrow;
    @ViewInject(R.id.img_tel_arrow)
    private ImageView imgTelArrow;
    @ViewInject(R.id.img_zhima_arrow)
    private ImageView imgZhimaArrow;


    /**
     * Holds the last parsed 1052 response; its data block is copied field by field into UserInfo.
     */
    private PersonCenterBean personCenterBean;
    private SimpleDateFormat dateFormat;
    /**
     * Set to this activity in initView; every RequestHelper2 call here passes it, so it must be
     * assigned before onResume sends its first request.
     */
    private RequestHelper2.ResponseCallback responseCallback;


    /**
     * Only the 1101 response sets this. The 1102 branch resets it to false after using it, so a
     * later attempt cannot reuse an earlier success.
     */
    private boolean faceVerified;//云慧眼人脸识别是否成功过
    /**
     * Rebuilt before every request rather than reused, so a key from one call, such as data, does
     * not carry into the next.
     */
    private HashMap<String, String> requestParams;
    /**
     * Filled by a successful 1100 response; startFaceRecognition reads its order id, public key,
     * sign time and signature from it.
     */
    private YunHuiYanBean yunHuiYanBean;

    private AuthBuilder authBuilder;
    /**
     * Points at this activity and is handed to the AuthBuilder, so SDK results arrive in onResult.
     */
    private OnResultListener resultListener;


    private static String sessionTag;
    /**
     * These status strings are always the receiver of equals, so a null value from UserInfo
     * matches none of them instead of throwing.
     */
    private static String STATUS_NOT_DONE = "0";
    private static String STATUS_DONE = "1";
    private static String STATUS_EXPIRED = "2";
    private static String STATUS_IN_PROGRESS = "3";//运营商验证中


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_new_verify);
        // Injection must run before initView, which dereferences the annotated views.
        org.xutils.x.view().inject(this);
        initView();
        setTransparentStatusBar();
    }

    /**
     * 透明状态栏
     */
    private void setTransparentStatusBar() {
        // Runs only on API 21 and above, where setStatusBarColor exists; older devices keep their
        // default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            //透明状态栏
            Window window = getWindow();
            // Clears the translucent flags so the transparent color set below takes effect, and
            // lets the layout extend under the status bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void initView() {
        BaseAplication.getInstance().setCurrentActivity(this);
        resultListener = this;
        responseCallback = this;
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmssS");
        btnBack.setOnClickListener(clickListener);
        // A pull calls onRefresh, which sends the same 1052 request as onResume.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // All four rows share one listener. The tapped row only changes which toast appears,
        // because goToVerifyStep checks the steps in a fixed order whichever row was tapped.
        rlId.setOnClickListener(clickListener);
        rlBasicInfo.setOnClickListener(clickListener);
        rlTel.setOnClickListener(clickListener);
        rlZhima.setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("information_authentication_list_page");
        MobclickAgent.onResume(this);
        //做数据请求
        if (STATUS_NOT_DONE.equals(UserInfo.getInstance().getVerifyList())) {
            requestParams = new HashMap<>();
            requestParams.put("url", AppConfig.homeUrlAlias + UrlPaths.personalCenter);
            RequestHelper2.askData(requestParams, 1052, responseCallback);
        } else {
            requestParams = new HashMap<>();
            requestParams.put("url", AppConfig.homeUrlAlias + UrlPaths.personalCenter);
            RequestHelper2.askData(requestParams, 1052, responseCallback);
        }
    }

    /**
     * 获取携号转网类型
     */
    private void loadCarriedType() {
        requestParams = new HashMap<>();
        requestParams.put("url", AppConfig.homeUrlAlias + UrlPaths.virtualCertCarrier);
        // A success reply sets CarriedType to "1", which makes the carrier step open
        // TelPasswordVerifyActivity; any other value opens TelPasswordVirtualVerifyActivity.
        RequestHelper2.askData(requestParams, 1054, responseCallback);
    }

    /**
     * Redraws each row's icon and arrow from UserInfo; the arrow shows while the row still needs
     * action. The identity and Zhima rows are drawn as done for any value other than "0", null
     * included.
     */
    private void refreshVerifyStatus() {
        //身份证
        if (STATUS_NOT_DONE.equals(UserInfo.getInstance().getIdCard())) {
            imgIdState.setBackgroundResource(R.drawable.user_idcard_no_check);
            imgIdArrow.setVisibility(View.VISIBLE);
        } else {
            imgIdState.setBackgroundResource(R.drawable.user_idcard_check);
            imgIdArrow.setVisibility(View.INVISIBLE);
        }
        //基本信息
        if ("1".equals(UserInfo.getInstance().getNewPersonalDetail()) && "1".equals(UserInfo.getInstance().getBindCard())) {
            // Both personal detail and bank card must be "1" for a check mark; any other
            // combination shows the unchecked icon and arrow.
            imgBasicInfoState.setBackgroundResource(R.drawable.user_idcard_check);
            imgBasicInfoArrow.setVisibility(View.INVISIBLE);
        } else {
            imgBasicInfoState.setBackgroundResource(R.drawable.user_idcard_no_check);
            imgBasicInfoArrow.setVisibility(View.VISIBLE);
        }
        //运营商
        if (STATUS_NOT_DONE.equals(UserInfo.getInstance().getCarrierOperator())) {
            // The carrier row has four states: "0" unchecked, "1" checked, "2" the overtime icon,
            // and "3" blue in-progress text with no arrow. Any other value leaves the row as it
            // was.
            tvTelSign.setTextColor(Color.parseColor("#C6CBD3"));
            tvTelSign.setText("此验证有助于加快审批");
            imgTelState.setBackgroundResource(R.drawable.user_idcard_no_check);
            imgTelArrow.setVisibility(View.VISIBLE);
        } else if (STATUS_DONE.equals(UserInfo.getInstance().getCarrierOperator())) {
            tvTelSign.setTextColor(Color.parseColor("#C6CBD3"));
            tvTelSign.setText("此验证有助于加快审批");
            imgTelState.setBackgroundResource(R.drawable.user_idcard_check);
            imgTelArrow.setVisibility(View.INVISIBLE);
        } else if (STATUS_EXPIRED.equals(UserInfo.getInstance().getCarrierOperator())) {
            tvTelSign.setTextColor(Color.parseColor("#C6CBD3"));
            tvTelSign.setText("此验证有助于加快审批");
            imgTelState.setBackgroundResource(R.drawable.verfy_new_overtime);
            imgTelArrow.setVisibility(View.VISIBLE);
        } else if (STATUS_IN_PROGRESS.equals(UserInfo.getInstance().getCarrierOperator())) {
            tvTelSign.setTextColor(Color.parseColor("#34A8FF"));
            tvTelSign.setText("认证中...");
            imgTelState.setBackgroundResource(R.drawable.user_idcard_no_check);
            imgTelArrow.setVisibility(View.INVISIBLE);
        }
        //芝麻
        if (STATUS_NOT_DONE.equals(UserInfo.getInstance().getZhimaCredit())) {
            imgZhimaState.setBackgroundResource(R.drawable.user_idcard_no_check);
            imgZhimaArrow.setVisibility(View.VISIBLE);
        } else {
            imgZhimaState.setBackgroundResource(R.drawable.user_idcard_check);
            imgZhimaArrow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("information_authentication_list_page");
        MobclickAgent.onPause(this);
    }

    /**
     * 点击事件监听器
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // When CommonUtils.isFastClick reports a rapid repeat, the tap is dropped, so a double
            // tap cannot open a screen twice.
            if (CommonUtils.isFastClick()) {
                return;
            }

            switch (v.getId()) {
                case R.id.btn_back:
                    MobclickAgent.onEvent(getApplicationContext(), "click_information_authentication_list_return_button");
                    finish();
                    break;

                case R.id.rl_id:
                    MobclickAgent.onEvent(getApplicationContext(), "click_ identity_authentication_button");
                    goToVerifyStep(1000);
                    break;
                case R.id.rl_basic_info:
                    MobclickAgent.onEvent(getApplicationContext(), "click_essential_information_button");
                    goToVerifyStep(1001);
                    break;
                case R.id.rl_tel:
                    MobclickAgent.onEvent(getApplicationContext(), "click_operators_button");
                    goToVerifyStep(1003);
                    break;
                case R.id.rl_zhima:
                    MobclickAgent.onEvent(getApplicationContext(), "click_Sesame_Credit_button");
                    goToVerifyStep(1005);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 前往各验证模块
     */
    private void goToVerifyStep(int verifyCode) {
        //检查身份证是否完善了
        if (STATUS_NOT_DONE.equals(UserInfo.getInstance().getIdCard())) {
            // Steps are checked in order: identity, basic info, carrier, Zhima. The first
            // unfinished one is handled and the method returns; if all are done, nothing happens.
            // verifyCode only decides whether a toast names the blocking step. For example,
            // tapping the carrier row (1003) while identity is "0" shows the identity toast and
            // starts the 1100 signature request.
            if (verifyCode != 1000) {
                ToastUtils.showToast("请先完善身份认证");
            }
            //去云慧眼验证身份
            requestParams = new HashMap<>();
            requestParams.put("url", AppConfig.homeUrlAlias + UrlPaths.idCardSign);
            RequestHelper2.askData(requestParams, 1100, responseCallback);
            return;
        }
        //基本信息
        if (STATUS_NOT_DONE.equals(UserInfo.getInstance().getBindCard())
                || STATUS_NOT_DONE.equals(UserInfo.getInstance().getNewPersonalDetail())) {
            if (verifyCode != 1001) {
                ToastUtils.showToast("请先完善基本信息");
            }
            // The bank card is asked for before personal details, so when both are "0" only
            // AddCardNewActivity opens.
            if (STATUS_NOT_DONE.equals(UserInfo.getInstance().getBindCard())) {
                Intent intent = new Intent(this, AddCardNewActivity.class);
                startActivity(intent);
            } else if (STATUS_NOT_DONE.equals(UserInfo.getInstance().getNewPersonalDetail())) {
                Intent intent2 = new Intent(this, PersonalInfoNewActivity.class);
                startActivity(intent2);
            }
            return;
        }
        //运营商验证
        if (!STATUS_DONE.equals(UserInfo.getInstance().getCarrierOperator())) {
            //若是认证中
            if (STATUS_IN_PROGRESS.equals(UserInfo.getInstance().getCarrierOperator())) {
                // While the carrier check is in progress ("3"), no screen opens. The dialog adds a
                // bank-card reminder when the card is not bound as "1".
                if (STATUS_DONE.equals(UserInfo.getInstance().getBindCard())) {
                    ProcessDialogs.showOneButtonDialog("请您耐心等待运营商的验证结果", null);
                } else {
                    ProcessDialogs.showOneButtonDialog("请您耐心等待运营商的验证结果,认证成功后请绑定您本人用于收款的储蓄卡", null);
                }
            } else {
                if (verifyCode != 1003) {
                    ToastUtils.showToast("请先完善运营商验证");
                }
                // Carrier states other than "1" and "3" reach this point, and the current state
                // travels to the verify screen as the CarrierOperator extra.
                Intent intent = null;
                String spType = UserInfo.getInstance().getCarriedType();
                if (STATUS_DONE.equals(spType)) {
                    intent = new Intent(this, TelPasswordVerifyActivity.class);
                } else {
                    intent = new Intent(this, TelPasswordVirtualVerifyActivity.class);
                }
                intent.putExtra("CarrierOperator", UserInfo.getInstance().getCarrierOperator());
                startActivity(intent);
            }
            return;
        }
        //芝麻信用
        if (STATUS_NOT_DONE.equals(UserInfo.getInstance().getZhimaCredit())) {
            if (verifyCode != 1005) {
                ToastUtils.showToast("请先完善芝麻授信");
            }
            // Unlike the other steps, opening Zhima verification also closes this list, so
            // finishing that step does not come back through this screen's onResume.
            Intent intent = new Intent(this, ZhimaVerifyActivity.class);
            startActivity(intent);
            finish();
            return;
        }

    }

    /**
     * 刷新监听
     */
    @Override
    public void onRefresh() {
        //做数据请求
        requestParams = new HashMap<>();
        // Sends the same request as onResume; the spinner is cleared when the reply or an error
        // arrives.
        requestParams.put("url", AppConfig.homeUrlAlias + UrlPaths.personalCenter);
        RequestHelper2.askData(requestParams, 1052, responseCallback);
    }

    @Override
    public void onError(Call call, Exception e, int requestCode) {
        // A failure shows only this toast and stops the spinner, whatever the request code; a
        // broken face-check chain is not retried.
        ToastUtils.showToast("网络连接失败,请稍后再试");
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccess2(String response, int requestCode) {
        MobclickAgent.onEvent(getApplicationContext(), "identity_card");
        MobclickAgent.onPageStart("identity_card_page");
        refreshLayout.setRefreshing(false);
        // A success code means the body holds the SDK signature. It is parsed into yunHuiYanBean
        // before startFaceRecognition reads it, so these two steps must stay in this order.
        if (requestCode == 1100) {
            //拿到签名信息,调用慧眼接口
            try {
                System.out.println("---------------------response签名=" + response);
                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.getString("code");
                if (ResultCodes.successCode.equals(code)) {
                    yunHuiYanBean = new Gson().fromJson(response, YunHuiYanBean.class);
                    MobclickAgent.onPageEnd("identity_card_page");
                    startFaceRecognition();
                } else {
                    ToastUtils.showToast("身份识别失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //人脸识别成功回调接口
        if (requestCode == 1101) {
            // Reply to the silent post of the OCR result. It only records whether that post
            // succeeded, for the later 1102 reply to check.
            try {
                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.getString("code");
                if (ResultCodes.successCode.equals(code)) {
                    faceVerified = true;
                } else {
                    faceVerified = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //人脸识别状态获取
        if (requestCode == 1102) {
            // Liveness reply: success needs a success code here and faceVerified set by 1101.
            // Identity is then marked "1" locally and the bank-card step opens next.
            try {
                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.getString("code");
                if (ResultCodes.successCode.equals(code)) {
                    if (faceVerified) {
                        faceVerified = false;
                        ToastUtils.showToast("身份识别成功");
                        imgIdState.setBackgroundResource(R.drawable.user_idcard_check);
                        UserInfo.getInstance().setIdCard("1");
                        Intent intent1 = new Intent(this, AddCardNewActivity.class);
                        startActivity(intent1);
                    } else {
                        ProcessDialogs.showOneButtonDialog("身份识别失败", null);
                    }
                } else {
                    ProcessDialogs.showOneButtonDialog("身份识别失败", null);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only a success code changes CarriedType; a failing reply keeps whatever value was
        // already stored.
        if (requestCode == 1054) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.getString("code");
                if (ResultCodes.successCode.equals(code)) {
                    UserInfo.getInstance().setCarriedType("1");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //信息提交成功-刷新验证列表
        if (requestCode == 1052) {

            try {
                System.out.println("---------------------信息验证页=" + response);
                // Any exception here, including one from a null data block, is caught below, and
                // the rows are then not redrawn.
                personCenterBean = new Gson().fromJson(response, PersonCenterBean.class);
                String code = personCenterBean.getCode();
                if (ResultCodes.successCode.equals(code)) {
                    UserInfo.getInstance().setVerifyList(STATUS_DONE);
                    UserInfo.getInstance().setIdCard(personCenterBean.getData().getIdCard());
                    UserInfo.getInstance().setPersonalInfoNew(personCenterBean.getData().getPersonalInfoNew());
                    UserInfo.getInstance().setEmail(personCenterBean.getData().getEmail());
                    UserInfo.getInstance().setContactsNew(personCenterBean.getData().getContactsNew());
                    UserInfo.getInstance().setCarrierOperator(personCenterBean.getData().getCarrierOperator());
                    UserInfo.getInstance().setBindCard(personCenterBean.getData().getBindCard());
                    UserInfo.getInstance().setZhimaCredit(personCenterBean.getData().getZhimaCredit());
                    UserInfo.getInstance().setTaobao(personCenterBean.getData().getTaobao());
                    UserInfo.getInstance().setNewPersonalDetail(personCenterBean.getData().getPersonalDetail());
                    // The rows are redrawn before the carried-type request goes out, so the screen
                    // shows the fresh flags even if 1054 fails.
                    refreshVerifyStatus();
                    //获取是否是携号转网
                    loadCarriedType();
                    // When all five flags are "1", the stored from value picks the exit. "home"
                    // opens ConfirmLoanInfoActivity and closes this screen, and "mine" flags
                    // NewMineFragment for refresh and closes. Any other value, including the empty
                    // default, stays here.
                    if ("1".equals(UserInfo.getInstance().getIdCard())
                            && "1".equals(UserInfo.getInstance().getNewPersonalDetail())
                            && "1".equals(UserInfo.getInstance().getCarrierOperator())
                            && "1".equals(UserInfo.getInstance().getZhimaCredit())
                            && "1".equals(UserInfo.getInstance().getBindCard())
                            ) {
                        //返回的跳转
                        String from = new PreferenceStore().getString2("local_tel_info", "from", "");
                        if ("home".equals(from)) {
                            Intent intent = new Intent(this, ConfirmLoanInfoActivity.class);
                            intent.putExtra("from", from);
                            startActivity(intent);
                            finish();
                            return;
                        } else if ("mine".equals(from)) {
                            NewMineFragment.needRefresh = true;
                            finish();
                        }
                    }
                } else {
                    // A failing code shows the server's msg text in a dialog and leaves UserInfo
                    // unchanged.
                    ProcessDialogs.showOneButtonDialog(personCenterBean.getMsg(), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 启动人脸识别
     */
    private void startFaceRecognition() {
        //sdk初始化
        authBuilder = new AuthBuilder(yunHuiYanBean.getData().getPartner_order_id(), yunHuiYanBean.getData().getPub_key(), yunHuiYanBean.getData().getSign_time(), yunHuiYanBean.getData().getSign(), resultListener);
        // Components run in the order they are added: ID card OCR with showConfirm on and
        // mosaicIdName and mosaicIdNumber off, then liveness with voice disabled.
        authBuilder.addFollow(AuthComponentFactory
                .getOcrComponenet()
                .showConfirm(true)
                .mosaicIdName(false)
                .mosaicIdNumber(false))
          .addFollow(AuthComponentFactory
                .getLivingComponent()
                .setVoiceEnable(false))
          .start(this);
        MobclickAgent.onPageStart("face_recognition_page");
        MobclickAgent.onEvent(getApplication(), "face_recognition_system");
    }

    @Override
    public void onResult(int result, String msg) {
        MobclickAgent.onPageEnd("face_recognition_page");
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // msg is the SDK's JSON; result is examined only when its success field is the string
            // "true".
            if (jsonObject.has("success") && jsonObject.getString("success").equals("true")) {
                // Result 0 posts the OCR data silently under 1101, 2 posts the liveness data under
                // 1102 through the normal request path, -1 shows a retry dialog, and other results
                // do nothing.
                switch (result) {
                    case 0:
                        requestParams = new HashMap<>();
                        requestParams.put("data", msg);
                        requestParams.put("url", AppConfig.homeUrlAlias + UrlPaths.idCardIdentity);
                        RequestHelper2.askDataSilently(requestParams, 1101, responseCallback);
                        break;
                    case -1:
                        ProcessDialogs.showOneButtonDialog("身份认证失败,请重试", null);
                        break;
                    case 2:
                        requestParams = new HashMap<>();
                        requestParams.put("data", msg);
                        requestParams.put("url", AppConfig.homeUrlAlias + UrlPaths.idCardLiving);
                        RequestHelper2.askData(requestParams, 1102, responseCallback);
                        break;
                    default:

                }
            } else {
                // getString throws when message or errorcode is absent, and the catch then shows
                // no dialog.
                String error_desc = jsonObject.getString("message");//失败原因
                String error_code = jsonObject.getString("errorcode");//错误码
                ProcessDialogs.showOneButtonDialog(error_desc, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress and raw-request callbacks of RequestHelper2 are left empty here.
     */
    @Override
    public void onProgress(float arg0, long arg1, int requestCode) {


    }

    @Override
    public void onResponse(okhttp3.Request arg0, int requestCode) {


    }


}
