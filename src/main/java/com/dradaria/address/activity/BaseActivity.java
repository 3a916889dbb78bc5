package com.dradaria.address.activity;

/**
 * Base of the address screens and UserInfoTestActivity under the name they import: the app's
 * BaseActivity, which registers the screen with BaseAplication.
 */
public class BaseActivity extends com.dradaria.base.BaseActivity {
}
