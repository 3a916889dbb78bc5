/*
 * Lets the user pick a loan amount on a SeekBar and a term on a snapping YSeekBar, and shows both
 * choices as text. amount and term are kept as strings in the fragment and are copied to UserInfo
 * only when the borrow button runs borrow. A logged-out user is sent to login instead, and the
 * current choices are not stored.
 */
package com.dradaria.newmodel.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.activity.login.LoginActivity;
import com.dradaria.activity.verify.AllNewVerifyActivity;
import com.dradaria.base.BaseAplication;
import com.dradaria.beans.UserInfo;
import com.dradaria.customview.YSeekBar;
import com.dradaria.newmodel.common.MyBaseFragment;
import com.dradaria.utils.PreferenceStore;

/**
 * 新的首页模块
 */
public class NewHomeFragment extends MyBaseFragment {

    private TextView amountView;
    private TextView termView;
    private String amount;
    private String term;

    @Override
    protected int getLayoutId() {
        return R.layout.new_home_fragment;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        amountView = (TextView) root.findViewById(R.id.tv_home_amount);
        termView = (TextView) root.findViewById(R.id.tv_home_term);
        SeekBar amountBar = (SeekBar) root.findViewById(R.id.sb_home_amount);
        // 借款金额: 500 to 3000 yuan in steps of 500
        amountBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps linearly to the amount: 0 gives 500, 1 gives 1000 and 5 gives
                // 3000.
                amount = String.valueOf(500 * (progress + 1));
                amountView.setText(amount);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // When this changes the progress from 0, the listener runs with fromUser false and sets
        // amount to 1000, so borrow has a value even if the user never drags the bar.
        amountBar.setProgress(1);
        // 借款天数: the thumb snaps to the middle (7 days) or the end (14 days)
        YSeekBar.measuredHeight = (int) (48 * getResources().getDisplayMetrics().density);
        ((YSeekBar) root.findViewById(R.id.ysb_home_term)).setSeekResultListener(new YSeekBar.SeekResultListener() {
            @Override
            public void onSnapped(int status) {
                // Status 2 gives 14 days; any other status falls back to 7.
                setTerm(status == 2 ? "14" : "7");
            }
        });
        // The default term matches the 7-day fallback, so term is set before any snap happens.
        setTerm("7");
        root.findViewById(R.id.tv_home_borrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borrow();
            }
        });
    }

    private void setTerm(String days) {
        term = days;
        // term keeps only the bare number for UserInfo, while the view adds the 天 suffix.
        termView.setText(days + "天");
    }

    /**
     * Logged out: the login screen. Otherwise the choice goes to UserInfo and the verification hub
     * opens; it goes on to the loan confirmation once every step is done.
     */
    private void borrow() {
        // This is checked first, so a logged-out tap leaves UserInfo and the preferences
        // untouched.
        if (!BaseAplication.getInstance().getLoggedIn()) {
            startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        UserInfo.getInstance().setAmount(amount);
        UserInfo.getInstance().setTime(term);
        // Records in the local_tel_info preferences that this flow started from the home screen.
        new PreferenceStore().putString("local_tel_info", "from", "home");
        startActivity(new Intent(activity, AllNewVerifyActivity.class));
    }

    @Override
    protected void initData() {

    }
}
