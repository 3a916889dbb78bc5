package com.dradaria.address.activity;

import android.app.Activity;

import com.dradaria.base.BaseAplication;

/**
 * Plain Activity base of the address screens and UserInfoTestActivity. A resumed screen becomes
 * BaseAplication's current activity, which the dialogs and toasts show on.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        BaseAplication.getInstance().setCurrentActivity(this);
    }
}
