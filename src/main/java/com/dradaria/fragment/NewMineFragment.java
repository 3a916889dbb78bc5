/*
 * Shows the personal centre: phone number, message icon, borrow progress row, an info-verification
 * or bank-card row, an add-card row and the current city. All of these come from one
 * personal-centre request tagged 1011. That request is sent at creation from initRefresh, from
 * onResume when the static needRefresh flag, the debug-mode flag or the UserInfo refresh condition
 * holds, from onHiddenChanged after the first load, and silently on pull-to-refresh. onSuccess2
 * parses the reply, sets borrowState and verifyState and copies verification flags into the
 * UserInfo singleton; the click listener later reads those two fields to choose where a tap goes.
 * A repayment tap sends a second request tagged 1050, whose bankClass picks the repayment screen,
 * and the city row returns its choice through onActivityResult.
 */
package com.dradaria.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradaria.R;
import com.dradaria.activity.ConsultActivity;
import com.dradaria.activity.FailedReasonActivity;
import com.dradaria.activity.loan.MyBankCardActivity;
import com.dradaria.activity.loan.RepaymentActivity;
import com.dradaria.activity.loan.RepaymentBfActivity;
import com.dradaria.activity.redpac.RedPacketActivity;
import com.dradaria.activity.setting.CitySelecterActivity;
import com.dradaria.activity.setting.InfoCenterActivity;
import com.dradaria.activity.setting.InviteFriendsActivity;
import com.dradaria.activity.setting.MoneyDetailsActivity;
import com.dradaria.activity.setting.SettingActivity;
import com.dradaria.activity.setting.SettingTwoActivity;
import com.dradaria.activity.verify.AddCardNewActivity;
import com.dradaria.activity.verify.AllNewVerifyActivity;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.BaseFragment;
import com.dradaria.beans.PersonCenterBean;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.PreferenceStore;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新版我的Fragment
 */

public class NewMineFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestHelper2.ResponseCallback {

    /**
     * Inflated once in onCreateView and returned as the fragment's view.
     */
    private View rootView;

    /**
     * Static, so it is shared by every instance and can be set from other classes. While true, the
     * next onResume sends request 1011, and it is cleared as soon as that request is sent.
     */
    public static boolean needRefresh = true;

    /**
     * Its spinner is stopped in onError and onSuccess2, but only for id 1011.
     */
    @ViewInject(R.id.refresh_root)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.img_user_icon)
    private ImageView userIcon;
    @ViewInject(R.id.tv_user_tel)
    private TextView userTel;
    @ViewInject(R.id.img_info)
    private ImageView infoIcon;
    /**
     * Gets no listener in addClick; onSuccess2 attaches or clears it by borrow type, so a tap
     * before the first reply does nothing.
     */
    @ViewInject(R.id.rl_borrow_process)
    private RelativeLayout borrowProcessLayout;//借款进度
    @ViewInject(R.id.rl_info_verfy)
    private RelativeLayout infoVerifyLayout;//信息认证
    @ViewInject(R.id.rl_money_details)
    private RelativeLayout moneyDetailsLayout;//金额明细
    @ViewInject(R.id.rl_red_packet)
    private RelativeLayout redPacketLayout;//我的红包
    @ViewInject(R.id.rl_invite_friends)
    private RelativeLayout inviteFriendsLayout;//邀请好友
    @ViewInject(R.id.rl_more)
    private RelativeLayout moreLayout;//更多
    @ViewInject(R.id.rl_add_bank)
    private RelativeLayout addBankLayout;//添加银行卡
    @ViewInject(R.id.rl_kefu)
    private RelativeLayout kefuLayout;//客服

    @ViewInject(R.id._tv_borrow_state)
    private TextView borrowStateText;//借款进度状态
    @ViewInject(R.id.tv_mine_show_what)
    private TextView mineShowText;//银行卡/信息认证(随验证信息进行变化)
    @ViewInject(R.id.image_show_what)
    private ImageView mineShowImage;//银行卡/信息认证(随验证信息进行变化)
    @ViewInject(R.id.tv_address)
    private TextView addressText;//当前城市

    /**
     * Set to this in init. It must be set before initRefresh sends the first request, otherwise
     * askData receives null.
     */
    private RequestHelper2.ResponseCallback requestCallback;
    /**
     * Replaced with a fresh map before every request, so one request's parameters never carry into
     * the next.
     */
    private HashMap<String, String> requestParams;

    /**
     * Cast from the host in onAttach, so a host activity that does not implement MineCallback
     * fails there with a ClassCastException.
     */
    private MineCallback callback;

    //借款进度状态，取自接口返回的type，默认0
    private String borrowState = "0";
    /**
     * 0 until the first successful reply, 1 when all five required flags equal "1", and 2
     * otherwise. The info-verification tap does nothing while it is 0.
     */
    private int verifyState = 0;  //认证状态

    /**
     * The last parsed 1011 reply.
     */
    private PersonCenterBean personCenterBean;
    /**
     * Cleared after the first 1011 reply is handled; until then onHiddenChanged sends nothing,
     * which leaves the first load to initRefresh.
     */
    private boolean firstLoad = true;

    private String cityName;//城市


    //***********************************生命周期*************************************
    //***********************************生命周期*************************************
    //***********************************生命周期*************************************
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is kept as the receiver for the "go borrow" tap.
        callback = (MineCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_mine, null);
        // Must come before init, which writes to the injected addressText.
        x.view().inject(this, rootView);
        init(rootView);
        // Sends request 1011 at once. needRefresh starts true, so the first onResume sends the
        // same request again.
        initRefresh();
        addClick();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("PersonalCenter");
        //个人中心页面如果个人信息发生改变,请重新请求
        if (needRefresh || BaseAplication.getInstance().getDebugMode() || (UserInfo.getInstance().isRefreshMine()
                && UserInfo.getInstance().getCurrentFragment() == 30)) {
            // Any one of the three conditions above triggers the reload. Condition three needs
            // both the refresh flag and a current fragment of 30, the value onSuccess2 stores. The
            // debug flag is cleared first, so it forces only one reload.
            BaseAplication.getInstance().setDebugMode(false);
            requestParams = new HashMap<>();
            requestParams.put("url", AppConfig.homeUrlAlias + UrlPaths.personalCenter);
            RequestHelper2.askData(requestParams, 1011, requestCallback);
            // Cleared when the request is sent, not when it succeeds, so a failed request is not
            // resent on the next resume unless another condition holds.
            needRefresh = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalCenter");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reloads only when the fragment becomes visible, the UserInfo refresh flag is set and the
        // first load is done; needRefresh is neither read nor changed here.
        if (!hidden && UserInfo.getInstance().isRefreshMine() && !firstLoad) {
            BaseAplication.getInstance().setDebugMode(false);
            requestParams = new HashMap<>();
            requestParams.put("url", AppConfig.homeUrlAlias + UrlPaths.personalCenter);
            RequestHelper2.askData(requestParams, 1011, requestCallback);
        }
    }

    /**
     * 初始化
     *
     * @param view
     */
    private void init(View view) {
        // Every request in this class passes this field, so responses arrive in onError and
        // onSuccess2 below.
        requestCallback = this;
        // Shows the city already stored in UserInfo; onActivityResult updates both.
        addressText.setText(UserInfo.getInstance().getCity());
    }

    /**
     * 初始化刷新
     */
    private void initRefresh() {
        // The pull gesture calls onRefresh; the four colours cycle in the spinner.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        requestParams = new HashMap<>();
        requestParams.put("url", AppConfig.homeUrlAlias + UrlPaths.personalCenter);
        RequestHelper2.askData(requestParams, 1011, requestCallback);
    }

    /**
     * 添加点击事件
     */
    private void addClick() {
        // The avatar and the phone text share one case in the listener and both open settings.
        userIcon.setOnClickListener(clickListener);
        userTel.setOnClickListener(clickListener);
        infoIcon.setOnClickListener(clickListener);
        //借款进度由借款状态确定
        infoVerifyLayout.setOnClickListener(clickListener);
        moneyDetailsLayout.setOnClickListener(clickListener);
        redPacketLayout.setOnClickListener(clickListener);
        inviteFriendsLayout.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);
        addBankLayout.setOnClickListener(clickListener);
        kefuLayout.setOnClickListener(clickListener);
        addressText.setOnClickListener(clickListener);
    }


    //***********************************事件处理*************************************
    //***********************************事件处理*************************************
    //***********************************事件处理*************************************
    //回调方法定义
    public interface MineCallback {
        //借款进度点击
        void onBorrowProcessClick();
    }

    //点击事件
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Built before the fast-click check, so a rejected tap returns without using it.
            Intent intent = new Intent();

            //防止快速重复点击
            if (CommonUtils.isFastClick()) return;
            // Taps that arrive too soon after the previous one have already returned above; the
            // branch depends on the view id.
            switch (v.getId()) {
                case R.id.img_user_icon://用户头像
                case R.id.tv_user_tel://用户电话
                    intent.setClass(getActivity(), SettingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.img_info://信息图标
                    intent.setClass(getActivity(), InfoCenterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_borrow_process://借款进度
                    //去借款,回调
                    if ("0".equals(borrowState) || "4".equals(borrowState)) {
                        // Types "0" and "4" are both handed to the host activity, not started
                        // here.
                        callback.onBorrowProcessClick();
                    } else if ("1".equals(borrowState)) {//审核失败
                        intent.setClass(getActivity(), FailedReasonActivity.class);
                        startActivity(intent);
                    } else if ("2".equals(borrowState) || "3".equals(borrowState)) {//2立即还款，3逾期立即还款
                        // Types "2" and "3" ask for the bank class first; the screen opens later
                        // in onSuccess2 under id 1050. Types "5" and "6" never reach here, because
                        // their listener is cleared.
                        requestParams = new HashMap<>();
                        requestParams.put("url", AppConfig.apiBaseUrlAlias + UrlPaths.baofuGetBankClass);
                        RequestHelper2.askData(requestParams, 1050, requestCallback);
                    }
                    break;
                case R.id.rl_info_verfy://信息认证
                    MobclickAgent.onEvent(getActivity(), "information_authentication_list");
                    //已认证
                    if (verifyState == 1) {
                        // With verifyState 0, before any reply, neither branch runs and the tap
                        // does nothing.
                        intent.setClass(getActivity(), MyBankCardActivity.class);
                        startActivity(intent);
                    } else if (verifyState == 2) {//未认证,去认证
                        intent.setClass(getActivity(), AllNewVerifyActivity.class);
                        // Stores "from" = "mine" under "local_tel_info" before the verification
                        // screen starts.
                        new PreferenceStore().putString("local_tel_info", "from", "mine");
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_money_details://金额明细
                    intent.setClass(getActivity(), MoneyDetailsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_red_packet://我的红包
                    // Replaces the shared intent with an explicit one carrying the extra "from" =
                    // "0".
                    intent = new Intent(getActivity(), RedPacketActivity.class);
                    intent.putExtra("from", "0");
                    startActivity(intent);
                    break;
                case R.id.rl_add_bank://添加银行卡
                    intent = new Intent(getActivity(), AddCardNewActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_invite_friends://邀请好友
                    intent.setClass(getActivity(), InviteFriendsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_more://更多
                    intent.setClass(getActivity(), SettingTwoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_kefu://客服
                    intent.setClass(getActivity(), ConsultActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_address://当前城市
                    // onActivityResult does not check this request code or the result code; it
                    // acts on any returned intent that carries a non-empty cityName.
                    startActivityForResult(new Intent(getActivity(), CitySelecterActivity.class), 1110);
                    break;
                default:
                    break;
            }
        }
    };


    //***********************************请求网络*************************************
    //***********************************请求网络*************************************
    //***********************************请求网络*************************************
    @Override
    public void onRefresh() {
        // Same id 1011 as the normal load, so onSuccess2 and onError stop the spinner started by
        // the pull.
        requestParams = new HashMap<>();
        requestParams.put("url", AppConfig.homeUrlAlias + UrlPaths.personalCenter);
        RequestHelper2.askDataSilently(requestParams, 1011, requestCallback);
    }

    @Override
    public void onProgress(float progress, long contentLength, int id) {

    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Only the 1011 request stops the spinner; the toast shows for every id, including 1050.
        if (id == 1011) {
            refreshLayout.setRefreshing(false);
        }
        ToastUtils.showToast("服务器连接失败,请稍后再试");
    }

    @Override
    public void onSuccess2(String response, int id) {
        if (id == 1011) {
            try {
                // A parse failure or a reply without data throws into the catch below and skips
                // the spinner stop and flag updates at the end of this block.
                personCenterBean = new Gson().fromJson(response, PersonCenterBean.class);
                // Only code "10000" updates the screen; any other code shows the reply's msg, and
                // the previous state is kept.
                if ("10000".equals(personCenterBean.getCode())) {
                    // Groups the types that share the branch below. A type outside "0".."6"
                    // matches nothing, so borrowState and its label keep their previous values.
                    if ("2".equals(personCenterBean.getData().getType()) || "3".equals(personCenterBean.getData().getType()) || "5".equals(personCenterBean.getData().getType())
                            || "6".equals(personCenterBean.getData().getType())) {
                        //立即还款
                        if ("2".equals(personCenterBean.getData().getType())) {
                            // Each branch sets borrowState, the label text and colour, and whether
                            // the row takes taps. For example, type "3" sets borrowState "3" and a
                            // red overdue label, and a tap then sends request 1050.
                            borrowState = "2";
                            borrowStateText.setText("立即还款");
                            borrowStateText.setTextColor(Color.parseColor("#FF6252"));
                            borrowProcessLayout.setOnClickListener(clickListener);
                        }
                        //逾期立即还款
                        else if ("3".equals(personCenterBean.getData().getType())) {
                            borrowState = "3";
                            borrowStateText.setText("已逾期 立即还款");
                            borrowStateText.setTextColor(Color.parseColor("#FF6252"));
                            borrowProcessLayout.setOnClickListener(clickListener);
                        }
                        //显示金额，不可点击
                        else if ("5".equals(personCenterBean.getData().getType())) {
                            // Types "5" and "6" show the amount from the reply and remove the
                            // listener, so the row ignores taps.
                            borrowState = "5";
                            borrowStateText.setText(personCenterBean.getData().getAmount());
                            borrowStateText.setTextColor(Color.parseColor("#34A8FF"));
                            borrowProcessLayout.setOnClickListener(null);
                        }
                        else if ("6".equals(personCenterBean.getData().getType())) {
                            borrowState = "6";
                            borrowStateText.setText(personCenterBean.getData().getAmount());
                            borrowStateText.setTextColor(Color.parseColor("#34A8FF"));
                            borrowProcessLayout.setOnClickListener(null);
                        }
                    }
                    //去借款
                    else if ("0".equals(personCenterBean.getData().getType())) {
                        // Types "0" and "4" show the same label and both lead to
                        // onBorrowProcessClick.
                        borrowState = "0";
                        borrowStateText.setText("去借款");
                        borrowStateText.setTextColor(Color.parseColor("#34A8FF"));
                        borrowProcessLayout.setOnClickListener(clickListener);
                    }
                    //审核失败
                    else if ("1".equals(personCenterBean.getData().getType())) {
                        borrowState = "1";
                        borrowStateText.setText("审核失败，再次申请");
                        borrowStateText.setTextColor(Color.parseColor("#FF6252"));
                        borrowProcessLayout.setOnClickListener(clickListener);
                    }
                    else if ("4".equals(personCenterBean.getData().getType())) {
                        borrowState = "4";
                        borrowStateText.setText("去借款");
                        borrowStateText.setTextColor(Color.parseColor("#34A8FF"));
                        borrowProcessLayout.setOnClickListener(clickListener);
                    }
                    // Any personalMsg other than "0", null included, shows the new-message
                    // drawable.
                    userTel.setText(personCenterBean.getData().getPhone());
                    if ("0".equals(personCenterBean.getData().getPersonalMsg())) {
                        infoIcon.setBackgroundResource(R.drawable.mine_no_msg);
                    } else {
                        infoIcon.setBackgroundResource(R.drawable.mine_new_msg);
                    }
                    //"1": 已绑卡,"0": 未绑卡
                    if (!CommonUtils.isEmptyObject((Object) personCenterBean.getData().getBankCardState())) {
                        // A non-empty bankCardState of "0" shows the add-card row; any other
                        // non-empty value hides it, as does an empty one.
                        if (personCenterBean.getData().getBankCardState().equals("0")) {
                            addBankLayout.setVisibility(View.VISIBLE);
                        } else {
                            addBankLayout.setVisibility(View.GONE);
                        }
                    }else{
                        addBankLayout.setVisibility(View.GONE);
                    }
                    //信息认证
                    UserInfo.getInstance().setIdCard(personCenterBean.getData().getIdCard());
                    // The flags are copied into the UserInfo singleton, and the check below reads
                    // them back from there.
                    UserInfo.getInstance().setPersonalInfoNew(personCenterBean.getData().getPersonalInfoNew());
                    UserInfo.getInstance().setEmail(personCenterBean.getData().getEmail());
                    UserInfo.getInstance().setContactsNew(personCenterBean.getData().getContactsNew());
                    UserInfo.getInstance().setCarrierOperator(personCenterBean.getData().getCarrierOperator());
                    UserInfo.getInstance().setBindCard(personCenterBean.getData().getBindCard());
                    UserInfo.getInstance().setZhimaCredit(personCenterBean.getData().getZhimaCredit());
                    UserInfo.getInstance().setTaobao(personCenterBean.getData().getTaobao());
                    UserInfo.getInstance().setNewPersonalDetail(personCenterBean.getData().getPersonalDetail());
                    // Prints each copied flag to standard output as whether it equals "1".
                    System.out.println("-----------------------GPS返回=" + ("1".equals(UserInfo.getInstance().getIdCard())));
                    System.out.println("-----------------------GPS返回=" + ("1".equals(UserInfo.getInstance().getPersonalInfoNew())));
                    System.out.println("-----------------------GPS返回=" + ("1".equals(UserInfo.getInstance().getEmail())));
                    System.out.println("-----------------------GPS返回=" + ("1".equals(UserInfo.getInstance().getContactsNew())));
                    System.out.println("-----------------------GPS返回=" + ("1".equals(UserInfo.getInstance().getCarrierOperator())));
                    System.out.println("-----------------------GPS返回=" + ("1".equals(UserInfo.getInstance().getZhimaCredit())));
                    System.out.println("-----------------------GPS返回=taobao" + ("1".equals(UserInfo.getInstance().getTaobao())));

                    if (("1".equals(UserInfo.getInstance().getIdCard()) && "1".equals(UserInfo.getInstance().getNewPersonalDetail()) &&
                            "1".equals(UserInfo.getInstance().getCarrierOperator()) && "1".equals(UserInfo.getInstance().getZhimaCredit()) && "1".equals
                            (UserInfo.getInstance().getBindCard()))
                            ) {
                        // Needs idCard, newPersonalDetail, carrierOperator, zhimaCredit and
                        // bindCard all equal to "1"; email, contacts and taobao are not checked.
                        // If bindCard is "0", the row shows 信息认证 and verifyState becomes 2.
                        mineShowText.setText("银行卡");
                        mineShowImage.setBackgroundResource(R.drawable.new_mine_bank_card);
                        verifyState = 1;
                    } else {
                        // Only this branch sets the row visible; the bank-card branch leaves its
                        // visibility unchanged.
                        infoVerifyLayout.setVisibility(View.VISIBLE);
                        mineShowText.setText("信息认证");
                        mineShowImage.setBackgroundResource(R.drawable.new_mine_info_verfy);
                        verifyState = 2;
                    }

                } else {
                    ToastUtils.showToast(personCenterBean.getMsg());
                }
                // Runs for both a success code and a business error, so the refresh flag is
                // cleared either way.
                refreshLayout.setRefreshing(false);
                firstLoad = false;
                UserInfo.getInstance().setRefreshMine(false);
                // Stores 30, the value the onResume condition compares against.
                UserInfo.getInstance().setCurrentFragment(30);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A separate check, not an else, and keyed on the 1050 id sent by the repayment tap.
        if (id == 1050) {
            try {
                JSONObject object = new JSONObject(response);
                // getString throws JSONException when "code" is missing, and the catch below
                // handles it.
                String code = object.getString("code");
                if ("10000".equals(code)) {
                    // bankClass is compared with one literal. A match opens RepaymentActivity; any
                    // other value opens RepaymentBfActivity and passes the value on as payType.
                    if (object.optJSONObject("data").optString("bankClass").equals("lianlian")) {
                        Intent intent = new Intent(getActivity(), RepaymentActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), RepaymentBfActivity.class);
                        intent.putExtra("payType", object.optJSONObject("data").optString("bankClass"));
                        getActivity().startActivity(intent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponse(okhttp3.Request e, int id) {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the intent and its cityName must be non-empty before the city changes, so a
        // cancelled picker leaves it as it was.
        if(!CommonUtils.isEmptyObjectStrict(data)){
            cityName = data.getStringExtra("cityName");
            if (!CommonUtils.isEmptyObjectStrict((Object) cityName)) {
                // Written to UserInfo as well as the label, so init shows this city the next time
                // the view is created.
                UserInfo.getInstance().setCity(cityName);
                addressText.setText(cityName);
            }
        }
    }
    //***********************************事件处理*************************************
    //***********************************事件处理*************************************
    //***********************************事件处理*************************************
    @Override
    public void onDestroy() {
        // Only calls the parent; this class does no cleanup of its own.
        super.onDestroy();
    }

}
