/*
 * Shows two fragments, a personal-messages tab and a notice tab, in one container and switches
 * between them by hiding both and then showing or adding the chosen one in a single transaction.
 * Each fragment is created the first time its tab is opened and then reused. The personalShown and
 * noticeShown flags record which tab is visible, so the title's left option and the hardware back
 * key can call handleBack on that fragment. When AppConfig.isUpdating is set, the next switch
 * drops the cached fragments and builds a new one.
 */
package com.dradaria.activity.setting;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.config.AppConfig;
import com.dradaria.fragment.info.NoticeFragment;
import com.dradaria.fragment.info.PersonalInfoFragment;
import com.dradaria.utils.CommonUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
 * 消息中心页面
 */
public class InfoCenterActivity extends SwipeBackActivity {
    @ViewInject(R.id.ll_more_message_notice_title)
    private RelativeLayout titleLayout;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_getall_info)
    private TextView allInfoView;
    /**
     * Assigned in initPage before the first showFragment call, because showFragment begins its
     * transaction on it.
     */
    private FragmentManager fragmentManager;
    /**
     * Null until tab 0 is first shown, and set back to null when AppConfig.isUpdating is consumed.
     */
    private PersonalInfoFragment personalInfoFragment;
    private NoticeFragment noticeFragment;
    @ViewInject(R.id.tv_choose_left)
    private TextView leftChoose;
    @ViewInject(R.id.tv_choose_right)
    private TextView rightChoose;
    /**
     * showFragment clears both flags, so each caller sets the flag for the tab it just showed.
     * After any switch at most one flag is true.
     */
    private boolean personalShown, noticeShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_center);
        // Injection must run before initPage and addClick, because both read the injected views.
        x.view().inject(this);
        initPage();
        addClick();

    }

    private void addClick() {
        leftChoose.setOnClickListener(clickListener);
        rightChoose.setOnClickListener(clickListener);
        leftOption.setOnClickListener(clickListener);
        allInfoView.setOnClickListener(clickListener);
    }

    private void initPage() {
        // 4.4以下机型进行标题栏高度调整
        adjustTitleHeight(titleLayout);
        BaseAplication.getInstance().setCurrentActivity(this);
        fragmentManager = getFragmentManager();
        // Opens the personal tab by default. The flag is set after the call because showFragment
        // resets both flags.
        showFragment(0);
        personalShown = true;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 防止重复点击
            if (CommonUtils.isFastClick()) {
                // Taps that isFastClick reports as too quick are dropped before any tab switch.
                return;
            } else {
                switch (v.getId()) {
                    case R.id.tv_choose_left:
                        showFragment(0);
                        personalShown = true;
                        // Swaps the tab styling: the chosen tab gets a transparent background and
                        // the other tab gets its drawable and the other text color. The right-tab
                        // case mirrors this.
                        leftChoose.setBackgroundResource(R.color.transparent);
                        leftChoose.setTextColor(Color.parseColor("#1986d7"));
                        rightChoose.setBackgroundResource(R.drawable.info_right);
                        rightChoose.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case R.id.tv_choose_right:
                        showFragment(1);
                        noticeShown = true;
                        leftChoose.setBackgroundResource(R.drawable.info_left);
                        leftChoose.setTextColor(Color.parseColor("#ffffff"));
                        rightChoose.setBackgroundResource(R.color.transparent);
                        rightChoose.setTextColor(Color.parseColor("#1986d7"));
                        break;
                    case R.id.tv_home_page_left_option:
                        // The flag is only set after showFragment has created the matching
                        // fragment, so the reference is non-null whenever its flag is true.
                        if (personalShown) {
                            personalInfoFragment.handleBack();
                        }
                        if (noticeShown) {
                            noticeFragment.handleBack();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    //手机back键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass runs first and its result is ignored. The method always returns false, so
        // the key event is reported as not consumed.
        super.onKeyDown(keyCode, event);
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (personalShown) {
                personalInfoFragment.handleBack();
            }
            if (noticeShown) {
                noticeFragment.handleBack();
            }
        }
        return false;
    }

    public void showFragment(int position) {
        FragmentTransaction transaction = null;
        transaction = fragmentManager.beginTransaction();
        // Hides every fragment that already exists before the requested one is shown. This runs
        // before the isUpdating check, so fragments about to be dropped are hidden first.
        hideFragments(transaction);
        personalShown = false;
        noticeShown = false;
        // After an update the requested fragment is rebuilt and added again. Resetting the flag
        // here limits the rebuild to one switch per update.
        if (AppConfig.isUpdating) {
            personalInfoFragment = null;
            noticeFragment = null;
            AppConfig.isUpdating = false;
        }
        switch (position) {
            case 0:
                if (personalInfoFragment != null) {
                    transaction.show(personalInfoFragment);
                } else {
                    personalInfoFragment = new PersonalInfoFragment();
                    transaction.add(R.id.fl_info_fragment, personalInfoFragment);

                }
                break;
            case 1:
                if (noticeFragment != null) {
                    transaction.show(noticeFragment);
                } else {
                    noticeFragment = new NoticeFragment();
                    transaction.add(R.id.fl_info_fragment, noticeFragment);
                }
                break;
            default:
                break;
        }
        // The hide, show and add steps become visible together when the transaction is committed.
        transaction.commit();
    }

    // 用来处理Fragment的显示逻辑
    public void hideFragments(FragmentTransaction transaction) {
        // A tab that has never been opened has no fragment yet, so there is nothing to hide.
        if (personalInfoFragment != null) {
            transaction.hide(personalInfoFragment);
        }
        if (noticeFragment != null) {
            transaction.hide(noticeFragment);
        }

    }

    /**
     * 调整标题栏的高度
     *
     * @param landscapeTitleLayout 标题栏对应的布局
     */
    public void adjustTitleHeight(RelativeLayout landscapeTitleLayout) {
        if (!CommonUtils.isEmptyObjectStrict(landscapeTitleLayout)) {

            // Below KitKat the layout height is replaced with R.dimen.low_title_height. On newer
            // versions the layout keeps its XML height.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // 4.4以下版本状态栏不透明，使用较低的标题栏高度
                ViewGroup.LayoutParams layoutParams = landscapeTitleLayout.getLayoutParams();
                layoutParams.height = (int) getResources().getDimension(R.dimen.low_title_height);
                landscapeTitleLayout.setLayoutParams(layoutParams);
            }

        }
    }
}
