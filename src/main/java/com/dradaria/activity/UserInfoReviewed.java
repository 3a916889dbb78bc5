/*
 * Shows a fixed "under review" notice with a single confirm button that closes the page. initViews
 * hides the back text and the right-hand icon, so their listeners stay registered but those views
 * cannot be tapped while hidden. Views are bound by xUtils injection before any method touches
 * them.
 */
package com.dradaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.utils.CommonUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 【审核中页面】
 */
public class UserInfoReviewed extends SwipeBackActivity {
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleText;                     //标题
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView backOption;                    //返回
    @ViewInject(R.id.iv_user_idcard_text_icon)
    private ImageView idcardIcon;                   //标题右侧图片
    @ViewInject(R.id.btn_user_bank_confirm)
    private Button confirmButton;                      //确认按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_reviewed_activity);
        x.view().inject(this);

        // Runs before addClick. It sets the title and hides two of the three views that addClick
        // registers.
        initViews();
        loadData();
        addClick();
    }

    /**
     * 注册点击事件
     */
    private void addClick() {
        backOption.setOnClickListener(clickListener);        //返回
        idcardIcon.setOnClickListener(clickListener);           //标题右侧图片
        confirmButton.setOnClickListener(clickListener);        //确认按钮
    }

    private void loadData() {

    }

    /**
     * 初始化页面
     */
    private void initViews() {
        titleText.setText("审核中");
        // A GONE view takes no touches, so of the three views registered, only the confirm button
        // can be tapped on this page.
        idcardIcon.setVisibility(View.GONE);
        backOption.setVisibility(View.GONE);
    }

    // ---------------------------------------- 点击事件 ----------------------------------------
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps for which CommonUtils.isFastClick() returns true are dropped, which keeps a
            // quick double tap from acting twice.
            if (!CommonUtils.isFastClick()) {
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:     //返回键
                        finish();
                        break;
                    case R.id.btn_user_bank_confirm:          //确认按钮
                        finish();       //关闭当前页面
                        break;
                    case R.id.iv_user_idcard_text_icon:         //标题右侧图片
                        // Opens MyUserActivity on top of this page without finishing it, so going
                        // back returns here.
                        intent.setClass(UserInfoReviewed.this, MyUserActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        }
    };
}
