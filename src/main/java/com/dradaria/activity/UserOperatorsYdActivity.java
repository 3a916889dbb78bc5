/*
 * Shows the carrier verification layout and binds its views through xUtils injection. onCreate
 * sets the layout and injects, and nothing more. No listener is registered, no input is read and
 * no request is sent from this class. The fields below are declared with starting values where
 * shown, and no code here reads or changes them.
 */
package com.dradaria.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.base.SwipeBackActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 【进行运营商认证页面】
 */
public class UserOperatorsYdActivity extends SwipeBackActivity {
	//顶部标题栏
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView titleText;                                         //标题
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView backOption;                                        //返回
	@ViewInject(R.id.iv_user_idcard_text_icon)
	private ImageView idcardIcon;                                       //标题右侧图片
	@ViewInject(R.id.rl_user_operators_type)
	private RelativeLayout operatorsTypeLayout;                         //运营商认证类型选择
	@ViewInject(R.id.et_user_operators_number)
	private EditText numberInput;                               //输入手机号
	@ViewInject(R.id.et_user_operators_server_psd)
	private EditText serverPasswordInput;                               //输入运营商服务密码
	@ViewInject(R.id.cb_user_operators_type)
	private CheckBox typeCheckBox;                                      //运营商类型
	@ViewInject(R.id.et_user_operators_code)
	private EditText codeInput;
	@ViewInject(R.id.et_user_operators_sms_code)
	private EditText smsCodeInput;
	@ViewInject(R.id.tv_user_operators_code)
	private TextView codeText;
	@ViewInject(R.id.tv_user_operators_sms_code)
	private TextView smsCodeText;
	@ViewInject(R.id.tv_user_operators_icon_code)
	private TextView iconCodeText;
	@ViewInject(R.id.tv_user_operators_icon_code2)
	private ImageView iconCodeImage2;
	@ViewInject(R.id.tv_user_operators_icon_code3)
	private ImageView iconCodeImage3;
	@ViewInject(R.id.tv_user_operators_ensure)
	private TextView ensureText;
	@ViewInject(R.id.tv_user_operators_type)
	private TextView operatorsTypeText;

	@ViewInject(R.id.rl_user_operators_sms_code)
	private RelativeLayout smsCodeLayout;
	@ViewInject(R.id.rl_user_operators_sms_code1)
	private RelativeLayout smsCodeLayout1;
	@ViewInject(R.id.ll_user_operators_yd)
	private LinearLayout ydLayout;
	@ViewInject(R.id.rl_user_operator_dx_other)
	private RelativeLayout dxOtherLayout;
	@ViewInject(R.id.rl_user_operators_dx)
	private RelativeLayout dxLayout;
	@ViewInject(R.id.rl_user_operators_dx1)
	private RelativeLayout dxLayout1;
	@ViewInject(R.id.et_user_operators_dx)
	private EditText dxInput;
	@ViewInject(R.id.et_user_operators_dx1)
	private EditText dxInput1;
	@ViewInject(R.id.et_user_operators_sms_code1)
	private EditText smsCodeInput1;
	@ViewInject(R.id.tv_user_operator_dx_other)
	private TextView dxOtherText;
	@ViewInject(R.id.tv_user_operators_sms_code1)
	private TextView smsCodeText1;
	@ViewInject(R.id.tv_user_operators_icon_code1)
	private TextView iconCodeText1;
	@ViewInject(R.id.tv_user_operators_icon_code21)
	private ImageView iconCodeImage21;


	private String defaultOperator = "中国联通";
	private boolean typeSelected = false;
	String operatorName;
	private static final int REQUEST_CODE = 1;

	private String serviceNumber;//服务号码
	private String servicePassword;//服务密码
	private String operatorCode;
	private String iconCode;
	private String dxNumber, dxOtherNumber, operatorsTypeName;

	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before inject, because injection looks up each @ViewInject id in
		// the view tree that is current at that moment.
		setContentView(R.layout.user_operators_yd_activity);
		x.view().inject(this);
	}

}
