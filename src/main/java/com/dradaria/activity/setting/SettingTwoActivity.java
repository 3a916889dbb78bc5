/*
 * More-options screen. Its rows open pages in AllWebViewActivity, chosen by a "from" extra, along
 * with the feedback screen, a thank-you toast, a push-message toggle and a logout button. Logout
 * asks for confirmation in a two-button dialog, then sends request 1011 through RequestHelper2
 * with this activity as the callback. When the response's code is "10000", onSuccess2 clears the
 * user id, the access token, the login flag and the shared-preference file, sets NewMineFragment
 * to refresh, and opens NewMainActivity. onResume and onPause report the page to analytics.
 */
package com.dradaria.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dradaria.NewMainActivity;
import com.dradaria.R;
import com.dradaria.activity.AllWebViewActivity;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.fragment.NewMineFragment;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.PreferenceStore;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

/**
 * Serves as its own HTTP callback; initViews sets httpCallback to this, and onCreate calls
 * initViews before addClick, so the field is set before any logout tap.
 */
public class SettingTwoActivity extends SwipeBackActivity implements
		RequestHelper2.ResponseCallback {
	/** 头部布局 */
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView backText;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView titleText;
	@ViewInject(R.id.ll_more_message_notice_title)
	private LinearLayout titleLayout;

	@ViewInject(R.id.toggle_btn)
	private ToggleButton pushToggle;
	@ViewInject(R.id.rl_help)
	private RelativeLayout helpLayout;
	@ViewInject(R.id.rl_feedback)
	private RelativeLayout feedbackLayout;
	@ViewInject(R.id.rl_about)
	private RelativeLayout aboutLayout;
	@ViewInject(R.id.rl_encourage)
	private RelativeLayout encourageLayout;

	@ViewInject(R.id.btn_user_logout)
	private Button logoutButton;

	@ViewInject(R.id.rate_illustrate)
	private View rateIllustrateView;
	@ViewInject(R.id.rl_gongluo)
	private View gongluoView;

	/** 请求参数 */
	private HashMap<String, String> requestParams;
	/** HTTP请求回调 */
	private RequestHelper2.ResponseCallback httpCallback;

	/**
	 * 点击事件OnclickListener
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When CommonUtils.isFastClick() reports true the click is ignored, so a quick double
			// tap opens nothing twice.
			if (CommonUtils.isFastClick()) {// 判断是否多次点击click(间隔较短)
				return;
			} else {
				switch (v.getId()) {
				/**
				 * 返回按钮
				 */
				case R.id.tv_home_page_left_option:
					SettingTwoActivity.this.finish();
					break;
				case R.id.rl_help:// 帮助
					Intent helpintent = new Intent(SettingTwoActivity.this,
							AllWebViewActivity.class);
					// These rows all open AllWebViewActivity and differ only in the "from" extra:
					// "2" here, "7" for about, "6" for the rate row and "11" for the last row.
					helpintent.putExtra("from", "2");
					startActivity(helpintent);
					break;
				case R.id.rl_feedback:// 意见反馈
					startActivity(new Intent(SettingTwoActivity.this,
							FeedBackActivity.class));
					break;
				case R.id.rl_about:// 关于
					Intent aboutintent = new Intent(SettingTwoActivity.this,
							AllWebViewActivity.class);
					aboutintent.putExtra("from", "7");
					startActivity(aboutintent);
					break;
				case R.id.rl_encourage:// 鼓励一下
					ToastUtils.showToast("谢谢您的鼓励!");
					break;
				case R.id.btn_user_logout:
					// The logout request is sent only from the confirm button's listener; null is
					// passed for the other button.
					ProcessDialogs.showTwoButtonDialog(
							SettingTwoActivity.this, "是否确认退出?",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									requestParams = new HashMap<String, String>();
									requestParams
											.put("url",
													AppConfig.homeUrlAlias
															+ UrlPaths.logout);
									// Tag 1011 is the only one that onSuccess2 handles.
									RequestHelper2.askData(requestParams,
											1011, httpCallback);
								}
							}, null);

					break;
				case R.id.rate_illustrate:// 利率说明
					Intent intent = new Intent(SettingTwoActivity.this,
							AllWebViewActivity.class);
					intent.putExtra("from", "6");
					startActivity(intent);
					break;
				case R.id.rl_gongluo:
					Intent intent1 = new Intent(SettingTwoActivity.this,
							AllWebViewActivity.class);
					intent1.putExtra("from", "11");
					startActivity(intent1);
					break;
				default:
					break;
				}

			}

		}
	};

	/**
	 * 添加点击事件
	 */
	private void addClick() {
		backText.setOnClickListener(onClickListener);
		helpLayout.setOnClickListener(onClickListener);
		feedbackLayout.setOnClickListener(onClickListener);
		aboutLayout.setOnClickListener(onClickListener);
		encourageLayout.setOnClickListener(onClickListener);
		logoutButton.setOnClickListener(onClickListener);
		rateIllustrateView.setOnClickListener(onClickListener);
		gongluoView.setOnClickListener(onClickListener);
		pushToggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The toast appears at once, before enable or disable reports back, and
						// both callbacks are empty, so their outcome changes nothing on screen.
						if (isChecked) {
							ToastUtils.showToast("消息开启成功");
							BaseAplication.pushAgent.enable(new IUmengCallback() {

								@Override
								public void onSuccess() {

								}

								@Override
								public void onFailure(String arg0, String arg1) {

								}
							});
						} else {
							ToastUtils.showToast("消息关闭成功");
							BaseAplication.pushAgent
									.disable(new IUmengCallback() {

										@Override
										public void onSuccess() {

										}

										@Override
										public void onFailure(String arg0,
												String arg1) {

										}
									});
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_two);
		// Binds the annotated fields, which initViews and addClick then use; it needs the layout
		// set on the line before.
		x.view().inject(this);
		initViews();
		addClick();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports under the same "SetUp" page name as SettingActivity; onPause ends it.
		MobclickAgent.onPageStart("SetUp"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SetUp");
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		initTitleBar(titleLayout);
		BaseAplication.getInstance().setCurrentActivity(this);
		titleText.setText("更多");

		httpCallback = this;
	}

	@Override
	public void onError(Call call, Exception e, int requestCode) {
		// Shown for any failure; no login state changes, so the user stays logged in locally.
		ToastUtils.showToast("网络连接失败,请稍后再试");
	}

	@Override
	public void onSuccess2(String response, int requestCode) {
		if (requestCode == 1011) {
			try {
				// Prints the raw logout response to standard output.
				System.out.println("-----------------------Logout返回="
						+ response);
				JSONObject jsonObject = new JSONObject(response);
				if ("10000".equals(jsonObject.getString("code"))) {
					// Uses a new PreferenceStore instance rather than getInstance(); clear2
					// empties the whole local_shared_file, which is where step one reads userPhone
					// from.
					PreferenceStore preferenceStore = new PreferenceStore();
					BaseAplication.getInstance().setLoggedIn(false);
					UserInfo.getInstance().setUserId("");
					UserInfo.getInstance().setAccessToken("");
					BaseAplication.getInstance().setLoggedIn(false);
					preferenceStore.clear2("local_shared_file");
					// Static flag set before NewMainActivity starts, so that the mine fragment can
					// see it.
					NewMineFragment.needRefresh = true;
					// This activity is not finished here.
					startActivity(new Intent(this, NewMainActivity.class));
				} else {
					// Any code other than "10000" shows a fixed message instead of the server's
					// msg.
					ToastUtils.showToast("退出登录失败");
				}

			} catch (JSONException e2) {
				// A malformed body is only logged, and the local login state is kept.
				e2.printStackTrace();
			}
		}

	}

	/**
	 * Left empty; only onSuccess2 and onError act on the logout response.
	 */
	@Override
	public void onProgress(float progress, long total, int requestCode) {

	}

	@Override
	public void onResponse(okhttp3.Request response,int requestCode) {
		
	}
}
