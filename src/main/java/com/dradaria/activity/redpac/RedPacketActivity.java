/*
 * Hosts three tabbed fragments, UnUseFragment, UseEdFragment and OverTimeFragment, plus a link to
 * a rules web page. All tab clicks go through one listener that calls showFragment to swap the
 * visible fragment and highlightTab to recolor the tabs. Each fragment is created on its first
 * selection and afterwards only hidden and shown in the same container, so its instance persists
 * while the activity lives. initView shows tab 0 before radioButtons exists, so highlightTab
 * cannot be called until initView has finished.
 */
package com.dradaria.activity.redpac;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.activity.AllWebViewActivity;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.fragment.redpac.OverTimeFragment;
import com.dradaria.fragment.redpac.UnUseFragment;
import com.dradaria.fragment.redpac.UseEdFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tourguide.tourguide.TourGuide;

/**
 * @desc 红包主界面
 */
public class RedPacketActivity extends SwipeBackActivity {

    private RadioButton unUseRadio, usedRadio, overTimeRadio;
    private FragmentManager fragmentManager;
    private UnUseFragment unUseFragment;
    private UseEdFragment useEdFragment;
    private OverTimeFragment overTimeFragment;
    private ArrayList<RadioButton> radioButtons;
    /**
     * selectedRadio and selectedIndex mirror the current tab. They are set both in the click
     * listener and at the end of initView.
     */
    private RadioButton selectedRadio;
    private int selectedIndex;
    public TourGuide tourGuide;

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionView;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleView;
    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout titleLayout;
    @ViewInject(R.id.ll_redpac_rules)
    private LinearLayout rulesLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet);
        initView();
        addClick();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_home_page_left_option:
                    // Finishes without setting a result.
                    finish();
                    break;

                case R.id.rb_unuse:
                    // Each tab case follows the same order: swap the fragment, recolor the tabs by
                    // index, then record the selection. The index passed to showFragment and
                    // highlightTab must be the same.
                    showFragment(0);
                    highlightTab(unUseRadio,0);
                    selectedRadio = unUseRadio;
                    selectedIndex = 0;
                    break;

                case R.id.rb_used:
                    showFragment(1);
                    highlightTab(usedRadio,1);
                    selectedRadio = usedRadio;
                    selectedIndex = 1;
                    break;

                case R.id.rb_overtime:
                    showFragment(2);
                    highlightTab(overTimeRadio,2);
                    selectedRadio = overTimeRadio;
                    selectedIndex = 2;
                    break;
                case R.id.ll_redpac_rules:
                    // rulesLayout is made visible in initView. Clicking it starts the web view on
                    // top of this activity without finishing it.
                    Intent intent = new Intent(RedPacketActivity.this, AllWebViewActivity.class);
                    intent.putExtra("from", "1");
                    startActivity(intent);
                    break;
            }
        }
    };

    private void addClick() {
        leftOptionView.setOnClickListener(clickListener);
        unUseRadio.setOnClickListener(clickListener);
        usedRadio.setOnClickListener(clickListener);
        overTimeRadio.setOnClickListener(clickListener);
        rulesLayout.setOnClickListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 切换fragment
     */
    public void showFragment(int i) {
        // Every switch opens a fresh transaction from the activity's android.app FragmentManager.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Hiding every existing fragment first keeps only the selected one visible. Without this
        // step, previously shown fragments would stay stacked in fl_redpac_fragment.
        hideFragments(transaction);

        // An index outside 0 to 2 commits a transaction that only hides fragments, leaving the
        // container blank.
        switch (i) {
            case 0:
                if (null != unUseFragment) {
                    transaction.show(unUseFragment);
                } else {
                    // Created once and kept in the field, so later selections show this same
                    // instance instead of rebuilding it.
                    unUseFragment = new UnUseFragment();
                    transaction.add(R.id.fl_redpac_fragment, unUseFragment);
                }
                break;
            case 1:
                if (null != useEdFragment) {
                    transaction.show(useEdFragment);
                } else {
                    useEdFragment = new UseEdFragment();
                    transaction.add(R.id.fl_redpac_fragment, useEdFragment);
                }
                break;
            case 2:
                if (null != overTimeFragment) {
                    transaction.show(overTimeFragment);
                } else {
                    overTimeFragment = new OverTimeFragment();
                    transaction.add(R.id.fl_redpac_fragment, overTimeFragment);
                }
                break;
        }
        // commit schedules the transaction, so the change appears on the main thread after the
        // current callback returns, not immediately.
        transaction.commit();
    }

    /**
     * The null checks skip fragments that have not been created yet. On the first call from
     * initView, nothing is hidden.
     */
    public void hideFragments(FragmentTransaction transaction) {
        if (null != unUseFragment) {
            transaction.hide(unUseFragment);
        }
        if (null != useEdFragment) {
            transaction.hide(useEdFragment);
        }
        if (null != overTimeFragment) {
            transaction.hide(overTimeFragment);
        }
    }

    /**
     * Which tab is highlighted depends only on the index compared against positions in
     * radioButtons. That list's order (unUseRadio, usedRadio, overTimeRadio) must match the
     * indices used in showFragment. For example, selected 1 colors usedRadio #34a8ff with the
     * redpacket_line background and turns the other two #666666 on a transparent background.
     */
    protected void highlightTab(RadioButton selectedRadio, int selected) {

        for (int i = 0; i < radioButtons.size(); i++) {
            if (i == selected) {
                radioButtons.get(i).setTextColor(Color.parseColor("#34a8ff"));
                radioButtons.get(i).setBackgroundResource(R.drawable.redpacket_line);
            } else {
                radioButtons.get(i).setTextColor(Color.parseColor("#666666"));
                radioButtons.get(i).setBackgroundResource(R.color.transparent);
            }
        }
    }

    private void initView() {
        x.view().inject(this);
        setStatusBarColor(R.color.transparent);
        BaseAplication.getInstance().setCurrentActivity(this);

        initTitleBar(titleLayout);
        titleView.setText("红包");

        // The radio buttons are looked up with findViewById rather than injection. This must
        // happen before addClick registers listeners on them and before radioButtons is built.
        unUseRadio = (RadioButton) findViewById(R.id.rb_unuse);
        usedRadio = (RadioButton) findViewById(R.id.rb_used);
        overTimeRadio = (RadioButton) findViewById(R.id.rb_overtime);

        rulesLayout.setVisibility(View.VISIBLE);


        fragmentManager = getFragmentManager();

        // The first tab is shown here without any call to highlightTab, so the initial tab colors
        // are whatever the views start with.
        showFragment(0);

        // The double-brace initializer creates an anonymous ArrayList subclass. Its insertion
        // order sets the index of each tab.
        radioButtons = new ArrayList<RadioButton>() {
            {
                add(unUseRadio);
                add(usedRadio);
                add(overTimeRadio);
            }
        };
        selectedRadio = unUseRadio;
        selectedIndex = 0;
    }

}
