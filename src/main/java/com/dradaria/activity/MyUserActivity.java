/*
 * Shows the personal center screen, with a back option and an exit option. onCreate reads the
 * display metrics to choose between two layouts, injects the annotated views and then wires both
 * options to one shared listener. Exit opens a confirmation dialog. Confirming it runs logout,
 * which first removes stored login and verification entries from PreferenceStore, then resets the
 * cached login flag and UserInfo, and finally asks the application to close its other activities.
 */
package com.dradaria.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.PreferenceStore;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的用户中心
 */
public class MyUserActivity extends SwipeBackActivity {

    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerTitle;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_my_user_info_exit)
    private TextView exitButton;
    int screenWidth;
    int screenHeight;
    float screenDensity;
    int screenDensityDpi;
    /**
     * One listener serves both options and dispatches on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops a click that CommonUtils.isFastClick reports as too soon after the previous
            // one. This keeps a double tap from opening the exit dialog twice.
            if (CommonUtils.isFastClick()) {
                return;
            }
            Intent mIntent = new Intent();
            switch (v.getId()) {
                case R.id.tv_home_page_left_option:
                    MyUserActivity.this.finish();
                    break;
                case R.id.tv_my_user_info_exit:
                    showExitDialog();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.density;
        screenDensityDpi = dm.densityDpi;
        // Only these two exact densityDpi values pick the alternate layout. For example, 440 loads
        // mi_myuser_info_activity, while 480 or 420 loads myuser_info_activity.
        if (screenDensityDpi == 560 || screenDensityDpi == 440) {
            setContentView(R.layout.mi_myuser_info_activity);
        } else {
            setContentView(R.layout.myuser_info_activity);
        }
        // Must run after setContentView, because the @ViewInject fields are looked up in the
        // inflated layout. initTitle and addClick would dereference null fields if injection ran
        // first.
        x.view().inject(this);
        initTitle();
        initPlaceholder();
        addClick();
    }

    private void addClick() {
        leftOption.setOnClickListener(clickListener);
        exitButton.setOnClickListener(clickListener);
    }

    private void initPlaceholder() {

    }

    private void initTitle() {
        centerTitle.setText("个人中心");
    }


    /**
     * 退出询问弹窗
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.ErrorInfoThemeDialog));
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it. The user must
        // choose confirm, which logs out, or cancel.
        builder.setCancelable(false);
        builder.setMessage("退出会导致个人信息清空，建议不要退出！");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void logout() {
        PreferenceStore _preferenceStore = new PreferenceStore();
        AppConfig.isUpdating = true;

        _preferenceStore.clear2("client_userId");

        // Removes the login flag, phone number and password from the shared "local_shared_file"
        // store. UserBusinessActivity reads userPhone from this same entry.
        _preferenceStore.remove("local_shared_file", "islogin");
        _preferenceStore.remove("local_shared_file", "userPhone");
        _preferenceStore.remove("local_shared_file", "password");
        //清除认证项
        _preferenceStore.remove("username", "username");
        _preferenceStore.remove("usernum", "usernum");
        _preferenceStore.remove("address1", "address1");
        _preferenceStore.remove("address2", "address2");
        _preferenceStore.remove("address3", "address3");
        _preferenceStore.remove("address4", "address4");
        _preferenceStore.remove("iconid", "iconid");
        _preferenceStore.remove("iconoperator", "iconoperator");
        _preferenceStore.remove("iconoperatornum", "iconoperatornum");
        _preferenceStore.remove("iconoperatortype", "iconoperatortype");
        _preferenceStore.remove("businessicon", "businessicon");
        _preferenceStore.remove("bankicon", "bankicon");

        //更改缓存状态  和用户id
        BaseAplication.getInstance().setLoggedIn(false);
        // Resets the in-memory user to no phone and id "0". Code that reads UserInfo.getUserId
        // afterwards, such as the e-commerce submission, sends "0".
        UserInfo.getInstance().setUserPhone(null);
        UserInfo.getInstance().setUserId("0");

        // Runs last, after both the stored and the cached state are cleared, so any screen that
        // stays open finds the user logged out.
        BaseAplication.getInstance().finishActivitiesExceptMain();
    }


}
