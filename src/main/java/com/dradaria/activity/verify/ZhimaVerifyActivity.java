/*
 * Final authorization step of the verification flow. The agree button sends request 1055 through
 * RequestHelper2. On code "10000", onSuccess2 shows a progress dialog, stores
 * data.extParam.authUrl and posts a message with a 3-second delay, and redirectHandler then opens
 * AllWebViewActivity with that URL and closes this screen. Leaving through the back arrow or the
 * back key asks for confirmation and reopens AllNewVerifyActivity. onResume and onPause bracket
 * the page for analytics.
 */
package com.dradaria.activity.verify;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.activity.AllWebViewActivity;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.PreferenceStore;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

public class ZhimaVerifyActivity extends SwipeBackActivity implements
		RequestHelper2.ResponseCallback {
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerTitle;
	@ViewInject(R.id.ll_more_message_notice_title)
	private LinearLayout titleBar;
	@ViewInject(R.id.btn_agree)
	private Button agreeButton;
	@ViewInject(R.id.tv_right_step)
	private TextView stepText;
	private HashMap<String, String> requestParams;
	/**
	 * Set to this in initView and passed to askData.
	 */
	RequestHelper2.ResponseCallback callback;
	/**
	 * Written in onSuccess2 before the delayed message is posted and read in redirectHandler.
	 * optString yields "" when the key is absent.
	 */
	private String authUrl;
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (CommonUtils.isFastClick()) {
				return;
			}
			switch (view.getId()) {
			case R.id.tv_home_page_left_option:
				// The event is logged on every tap of the arrow, whether or not the user then
				// confirms.
				MobclickAgent.onEvent(getApplicationContext(),"click_Sesame_Credit_button");
				ProcessDialogs.showTwoButtonDialog(ZhimaVerifyActivity.this,
						"资料尚未完整,确认放弃填写?", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Confirming returns to AllNewVerifyActivity and closes this
								// screen instead of going back in the stack.
								startActivity(new Intent(
										ZhimaVerifyActivity.this,
										AllNewVerifyActivity.class));
								finish();
							}
						}, null);
				break;
			case R.id.btn_agree:
				MobclickAgent.onEvent(getApplicationContext(),"click_operators_Sesame_Credit_button");
				requestParams = new HashMap<String, String>();
				requestParams.put("url", AppConfig.homeUrlAlias
						+ UrlPaths.zhimaCredit);
				// The tag 1055 is the only request code onSuccess2 acts on.
				RequestHelper2.askData(requestParams, 1055, callback);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhima);
		x.view().inject(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPageEnd and onPause in onPause, so each visible period is recorded as one
		// page view.
		MobclickAgent.onPageStart("Sesame_Credit_page");
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(getApplicationContext(),"Sesame_Credit");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Sesame_Credit_page");
		MobclickAgent.onPause(this);
	}
	/**
	 *
	 * 初始化控件
	 *
	 */
	private void initView() {
		this.initTitleBar(titleBar);
		BaseAplication.getInstance().setCurrentActivity(this);
		setStatusBarColor(R.color.transparent);
		centerTitle.setText("芝麻信用授权");
		stepText.setText("最后一步");
		leftOption.setOnClickListener(clickListener);
		agreeButton.setOnClickListener(clickListener);
		callback = this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 返回键的处理内容
			ProcessDialogs.showTwoButtonDialog(ZhimaVerifyActivity.this,
					"资料尚未完整,确认放弃填写?", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(ZhimaVerifyActivity.this,AllNewVerifyActivity.class));
							finish();
						}
					}, null);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onResponse(okhttp3.Request response, int requestCode) {

	}

	@Override
	public void onError(Call call, Exception ex, int requestCode) {
		// Any network failure on the authorization request shows this toast.
		ToastUtils.showToast("网络连接失败,请稍后再试");
	}

	@Override
	public void onProgress(float progress, long total, int requestCode) {
	}

	@Override
	public void onSuccess2(String response, int requestCode) {
		System.out.println("----------------------芝麻的返回=" + response);
		if (requestCode == 1055) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				String code = jsonObject.getString("code");
				if ("10000".equals(code)) {
					// The progress dialog stays open until redirectHandler dismisses it three
					// seconds later.
					ProcessDialogs.showProcessDialog();
					// getJSONObject throws when "data" is missing, which is caught below, whereas
					// extParam is read with optJSONObject.
					JSONObject data = jsonObject.getJSONObject("data");
					JSONObject extParam = data.optJSONObject("extParam");
					authUrl = extParam.optString("authUrl");
					// 3000 ms delay before the redirect; the message's what value of 0 is not
					// examined by the handler.
					redirectHandler.sendEmptyMessageDelayed(0, 3000);
				} else {
					ProcessDialogs.showOneButtonDialog(
							jsonObject.getString("msg"), null);
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Handles every message the same way, dismissing the progress dialog and opening the web view
	 * with authUrl.
	 */
	Handler redirectHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			ProcessDialogs.dismissProcessDialog();
			PreferenceStore p = new PreferenceStore();
			Intent intent = new Intent(
					ZhimaVerifyActivity.this,
					AllWebViewActivity.class);
			intent.putExtra("from", "10");
			// mfrom is the "from" value stored under "local_tel_info", or "" when nothing is
			// stored.
			intent.putExtra("mfrom",p.getString2("local_tel_info", "from", ""));
			intent.putExtra("url", authUrl);
			startActivity(intent);
			// Closing here keeps this screen out of the back stack behind the web view.
			finish();
			super.handleMessage(message);
		}
	};
}
