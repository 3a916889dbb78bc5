/*
 * Second step of changing the login password. The user types a new password twice, and tapping
 * confirm validates both entries locally before sending them to the reset endpoint. Text watchers
 * keep trimmed copies of the inputs in newPassword and confirmPassword, and the click handler
 * reads those fields rather than the views. The request is tagged 1014 and answered in onSuccess2:
 * a code of "10000" shows a one-button dialog whose button closes the screen, and any other code
 * shows the server's msg.
 */
package com.dradaria.activity.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

/**
 * Serves as its own HTTP callback; initViews stores this in httpCallback, which the reset request
 * passes.
 */
public class ReSetPasswordStepTwoActivity extends SwipeBackActivity implements
		RequestHelper2.ResponseCallback {

	/** 头部布局 */
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView backText;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView titleText;
	@ViewInject(R.id.ll_more_message_notice_title)
	private LinearLayout titleLayout;

	@ViewInject(R.id.et_new_pass)
	private EditText newPassInput;
	@ViewInject(R.id.et_new_pass_confirm)
	private EditText confirmPassInput;
	@ViewInject(R.id.tv_confirm)
	private TextView confirmButton;

	/** 新密码 */
	private String newPassword;
	/** 确认密码 */
	private String confirmPassword;
	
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
			// tap cannot send the reset twice.
			if (CommonUtils.isFastClick()) {// 判断是否多次点击click(间隔较短)
				return;
			} else {
				switch (v.getId()) {
				/**
				 * 返回按钮
				 */
				case R.id.tv_home_page_left_option:
					ReSetPasswordStepTwoActivity.this.finish();
					break;
				case R.id.tv_confirm:
					// The checks run in a fixed order and only the first failure is shown: empty
					// new, empty confirm, shorter than 6, longer than 16, special characters, then
					// mismatch. For example, new "abc12" with confirm "abc123" reports the length
					// rule, not the mismatch.
					if (CommonUtils.isEmptyObjectStrict((Object) newPassword)) {
						ToastUtils.showToast("新密码不能为空");
					}else if (CommonUtils.isEmptyObjectStrict((Object) confirmPassword)) {
						ToastUtils.showToast("确认密码不能为空");
					}else if ((newPassword.length()<6)||(confirmPassword.length()<6)) {
						ToastUtils.showToast("密码长度不能小于6位");
					}else if ((newPassword.length()>16)||(confirmPassword.length()>16)) {
						ToastUtils.showToast("密码长度不能大于16位");
					}else if ((CommonUtils.containsSpecialChar(newPassword))||(CommonUtils.containsSpecialChar(confirmPassword))) {
						ToastUtils.showToast("您的密码中包含特殊字符,请重新输入");
					}else if (!newPassword.equals(confirmPassword)) {
						ToastUtils.showToast("两次输入的密码不一致,请重新输入");
					} else {
						requestParams = new HashMap<String, String>();
						// Both values are sent to the server even though they were just found
						// equal.
						requestParams.put("pwd", newPassword);
						requestParams.put("rePwd", confirmPassword);
						requestParams.put("url", AppConfig.homeUrlAlias
								+ UrlPaths.resetPwd);
						
						// Tag 1014 is the only one that onSuccess2 handles.
						RequestHelper2.askData(requestParams, 1014,
								httpCallback);
					}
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
		confirmButton.setOnClickListener(onClickListener);
		newPassInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Trimmed on each change; the field stays unset until the first edit.
				newPassword = arg0.toString().trim();
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		 
		confirmPassInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Trimmed the same way as newPassword, so equal text that differs only by outer
				// spaces passes the match check.
				confirmPassword = arg0.toString().trim();
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		initTitleBar(titleLayout);
		BaseAplication.getInstance().setCurrentActivity(this);
		titleText.setText("设置新密码");

		httpCallback = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repassword_two);
		// xUtils binds the annotated views here; this must follow setContentView and precede
		// initViews and addClick, which use those views.
		x.view().inject(this);
		initViews();
		addClick();
	}

	@Override
	public void onError(Call call, Exception e, int requestCode) {
		// Shown for any failure; the inputs keep their text, so the user can tap confirm again.
		ToastUtils.showToast("网络连接失败,请稍后再试");
	}

	@Override
	public void onSuccess2(String response, int requestCode) {
		if (requestCode == 1014) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if ("10000".equals(jsonObject.getString("code"))) {

					// The screen finishes only from this dialog's button, not as soon as the reset
					// succeeds.
					ProcessDialogs.showOneButtonDialog("密码修改成功",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									ReSetPasswordStepTwoActivity.this.finish();
								}
							});
				} else {
					ToastUtils.showToast(jsonObject.getString("msg"));
				}
			} catch (JSONException e2) {
				// A malformed body is only logged and no message is shown.
				e2.printStackTrace();
			}
		}

	}

	/**
	 * Left empty; only onSuccess2 and onError act on responses.
	 */
	@Override
	public void onProgress(float progress, long total, int requestCode) {
		
	}

	@Override
	public void onResponse(okhttp3.Request response,int requestCode) {
		
	}
}
