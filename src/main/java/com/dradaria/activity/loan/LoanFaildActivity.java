/*
 * Shows a fixed loan-failure screen, opened by ConfirmLoanInfoActivity when a submission returns
 * resultCode "0". Both the title back button and the failure text simply finish it, so the
 * confirmation screen, which stayed open beneath, is shown again.
 */
package com.dradaria.activity.loan;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.utils.CommonUtils;

import org.xutils.view.annotation.ViewInject;

/**
 * 借款失败
 */
public class LoanFaildActivity extends SwipeBackActivity {

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView backButton;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleView;
    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout titleBar;
    @ViewInject(R.id.tv_loan_faild)
    private TextView failedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loanfaild);
        org.xutils.x.view().inject(this);

        initView();
    }


    private void initView() {
        initTitleBar(titleBar);
        BaseAplication.getInstance().setCurrentActivity(this);
        titleView.setText("借款失败");

        backButton.setOnClickListener(clickListener);
        failedView.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps that isFastClick flags as too quick are ignored; both handled views close only
            // this screen.
            if (!CommonUtils.isFastClick()) {
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:
                        LoanFaildActivity.this.finish();
                        break;

                    case R.id.tv_loan_faild:
                        LoanFaildActivity.this.finish();
                        break;

                    default:
                        break;
                }
            }

        }
    };

}
