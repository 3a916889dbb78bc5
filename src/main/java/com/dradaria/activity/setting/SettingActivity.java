/*
 * Personal-center screen that shows the user's phone number with its middle digits masked and
 * opens ReSetPasswordStepOneActivity when the change-password row is tapped. Views are bound by
 * xUtils in onCreate, and onResume and onPause report the page to Umeng analytics under the name
 * "SetUp".
 */
package com.dradaria.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.UserInfo;
import com.dradaria.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

public class SettingActivity extends SwipeBackActivity {
	/** 头部布局 */
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView backText;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView titleText;
	@ViewInject(R.id.ll_more_message_notice_title)
	private LinearLayout titleLayout;

	@ViewInject(R.id.tv_my_tel)
	private TextView phoneText;
	@ViewInject(R.id.rl_modify_password)
	private RelativeLayout modifyPasswordLayout;

	/**
	 * 点击事件OnclickListener
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When CommonUtils.isFastClick() reports true the click is dropped, which keeps a
			// quick double tap from opening step one twice.
			if (CommonUtils.isFastClick()) {// 判断是否多次点击click(间隔较短)
				return;
			} else {
				switch (v.getId()) {
				/**
				 * 返回按钮
				 */
				case R.id.tv_home_page_left_option:
					SettingActivity.this.finish();
					break;
				case R.id.rl_modify_password:
					// Opens step one without finishing this screen, so the back button returns
					// here.
					startActivity(new Intent(SettingActivity.this,
							ReSetPasswordStepOneActivity.class));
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
		modifyPasswordLayout.setOnClickListener(onClickListener);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Binds the annotated fields; initViews reads them, so it must run after this line.
		x.view().inject(this);
		initViews();
		addClick();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start here is paired with page end in onPause under the same "SetUp" name, which
		// SettingTwoActivity also uses.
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
		titleText.setText("个人中心");
		// Masks the middle four digits, so 12345678901 is shown as 123****8901; text with no run
		// of eleven digits is left as is.
		phoneText.setText((UserInfo.getInstance().getUserPhone()).replaceAll(
				"(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

	}
}
