/*
 * Shows the failure-reason screen with three actions in the title bar and body. The right option
 * opens AllWebViewActivity with "from" set to "2", which that activity loads as the help center,
 * and the left option finishes. The check-again view starts NewMainActivity without finishing this
 * screen. The title height is adjusted on older API levels as in ConsultActivity.
 */
package com.dradaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaria.NewMainActivity;
import com.dradaria.R;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.utils.CommonUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 失败原因页面
 *
 */
public class FailedReasonActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Public constant action name for the review-state-change broadcast, available to other
     * classes.
     */
    public static final String ACTION_STATE_CHECK = "broadcast_state_check";//审核状态变更广播

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.ll_more_message_notice_title)
    private View titleLayout;

    @ViewInject(R.id.tv_home_page_right)
    private View rightOption;

    @ViewInject(R.id.check_again_view)
    private View checkAgainView;
    @ViewInject(R.id.failed_reason_textView)
    private TextView reasonText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failed_reason);
        // Injection must precede setTitleHeight and the listener registration, which use the
        // injected views.
        x.view().inject(this);
        setTitleHeight(titleLayout);

        rightOption.setOnClickListener(this);
        leftOption.setOnClickListener(this);
        checkAgainView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public void setTitleHeight(final View titleLayout) {
        // Works on the inherited titleBarView; below API 19 its height is set to the
        // low_title_height dimension.
        if (!CommonUtils.isEmptyObjectStrict(titleBarView)) {
            if (android.os.Build.VERSION.SDK_INT < 19) {
                ViewGroup.LayoutParams layoutParams = titleBarView
                        .getLayoutParams();
                layoutParams.height = (int) getResources().getDimension(R.dimen.low_title_height);
                titleBarView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home_page_right:
                //帮助中心
                Intent intent=new Intent(this,AllWebViewActivity.class);
                intent.putExtra("from", "2");//2为帮助中心
                startActivity(intent);
                break;
            case R.id.tv_home_page_left_option:
                finish();
                break;
            case R.id.check_again_view:
                // This activity is not finished here, so it stays on the back stack beneath the
                // home screen.
                Intent homeIntent=new Intent(this,NewMainActivity.class);
                startActivity(homeIntent);
                break;
        }
    }
}
