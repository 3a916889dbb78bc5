package com.dradaria.activity.verify;

import android.os.Bundle;

/**
 * Carrier service-password step for a number whose carried type is not "1" (a virtual carrier's
 * number). The steps are those of TelPasswordVerifyActivity; only the hint names the carrier.
 */
public class TelPasswordVirtualVerifyActivity extends TelPasswordVerifyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		passwordInput.setHint("请输入虚拟运营商服务密码");
	}
}
