/*
 * Result screen shown after a verification succeeds. initView reads the "type" extra and picks the
 * result image from it, and both the back arrow and the back-info text simply close the screen.
 */
package com.dradaria.activity.verify;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.utils.CommonUtils;

import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

/**
 * 淘宝验证成功
 */
public class VerifySucessActivity extends SwipeBackActivity {
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerTitle;
	@ViewInject(R.id.ll_more_message_notice_title)
	private LinearLayout titleBar;
	@ViewInject(R.id.tv_back_info)
	private TextView backInfoText;
	@ViewInject(R.id.img_type)
	private ImageView typeImage;
	private String verifyType;
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Repeat taps within the fast-click window are dropped, so finish is not called twice.
			if (CommonUtils.isFastClick()) {
				return;
			}
			switch (view.getId()) {
			case R.id.tv_home_page_left_option:
				finish();
				break;
			case R.id.tv_back_info:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taobao_verify_sucess);
		x.view().inject(this);
		initView();
		addClick();
	}

	/**
	 * 添加控件点击事件
	 *
	 **/
	private void addClick() {
		leftOption.setOnClickListener(clickListener);
		backInfoText.setOnClickListener(clickListener);
	}

	/**
	 * 初始化控件
	 *
	 */
	private void initView() {
		this.initTitleBar(titleBar);
		BaseAplication.getInstance().setCurrentActivity(this);
		centerTitle.setText("淘宝验证");
		verifyType = getIntent().getStringExtra("type");
		// Calling equals on the literal tolerates a missing extra: "1" shows the jd_verify_sucess
		// image, and null or any other value shows the taobao_sucess image.
		if ("1".equals(verifyType)) {
			typeImage.setBackgroundResource(R.drawable.jd_verify_sucess);
		} else {
			typeImage.setBackgroundResource(R.drawable.taobao_sucess);
		}

	}
}
