/*
 * Base for activities. onCreate sets up the window and registers the activity with BaseAplication,
 * then calls the subclass's initView, binds ButterKnife views and calls initData, in that order.
 * The BaseView toast and loading calls are handled here, while onDataLoaded and showMessage do
 * nothing unless a subclass overrides them. Lifecycle hooks keep BaseAplication's current activity
 * up to date and report resume and pause to Tencent's StatService. Two static flags are shared by
 * every activity and are reset when the app leaves the foreground.
 */
package com.dradaria.newmodel.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.dradaria.R;
import com.dradaria.base.BaseAplication;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.ForegroundChecker;
import com.dradaria.utils.ProcessDialogs;
import com.tencent.stat.StatService;

/**
 * activity基类
 */
public abstract class MyBaseActivity extends Activity implements BaseView {

    /**
     * Static, so all activities in the process share both flags; onStop sets them back to false
     * and true once the app is no longer in the foreground.
     */
    public static boolean resumed = false;
    public static boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWindow();

        this.initView();

        // Binding runs after initView so that ButterKnife can find views in any content view that
        // initView set; initData then runs with the bound fields filled.
        ButterKnife.bind(this);

        this.initData(savedInstanceState);

    }


    //显示消息
    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataLoaded(DataHolder dataHolder) {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showLoading() {
        ProcessDialogs.showProcessDialog();
    }

    @Override
    public void hideLoading() {
        ProcessDialogs.dismissProcessDialog();
    }

    private void initWindow() {

        // On API 19+ this makes the status bar translucent, and on every level it tints the bar
        // with the transparent color resource.
        setStatusBarColor(R.color.transparent);

        BaseAplication.getInstance().addActivity(this);
        // The activity is recorded as current here and again in onResume, so RequestCallback's
        // re-login dialog starts LoginActivity from, and finishes, the activity the user is on.
        BaseAplication.getInstance().setCurrentActivity(this);

        com.umeng.message.PushAgent.getInstance(this).onAppStart();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //判断API是否是4.4以上
            // On API 19+ the navigation bar is made translucent as well, so content can draw
            // behind it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // color is a color resource id, not an ARGB value.
        tintManager.setStatusBarTintResource(color);
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets and AND-NOT clears only the translucent-status bit, and all other window
            // flags keep their values.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    @Override
    protected void onResume() {
        super.onResume();
        BaseAplication.getInstance().setCurrentActivity(this);
        StatService.onResume(this);
    }

    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults (font scale 1.0) before returning the
        // resources, so the system font-size setting does not scale this activity's text or
        // dimensions.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();// 设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onDestroy() {
        // The activity leaves BaseAplication's list here, before the framework tears it down in
        // super.onDestroy.
        BaseAplication.getInstance().removeActivity(this);
        com.bqs.risk.df.android.a_2.i();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only leaving the whole app resets the shared flags; switching between this app's own
        // activities keeps them.
        boolean result = ForegroundChecker.isAppInForeground(this);
        if (!result) {
            resumed = false;
            first = true;
        }
    }

    /**
     * 调整标题栏的高度
     */
    public void adjustTitleHeight(LinearLayout titleBarLyt) {
        // Below API 19 setStatusBarColor does not make the status bar translucent, so the title
        // bar height is set to the low_title_height dimension, unless CommonUtils reports the
        // layout empty.
        if (!CommonUtils.isEmptyObjectStrict(titleBarLyt) && Build.VERSION.SDK_INT < 19) {
            ViewGroup.LayoutParams params = titleBarLyt.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.low_title_height);
            titleBarLyt.setLayoutParams(params);
        }
    }


    /**
     * 初始化view
     */
    protected abstract void initView();


    /**
     * 初始化数据
     */
    protected abstract void initData(@Nullable Bundle savedInstanceState);

}
