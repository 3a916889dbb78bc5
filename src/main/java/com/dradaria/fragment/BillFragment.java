/*
 * Hosts four bill tabs in one container and switches between them with a row of radio buttons.
 * onCreateView injects the views, binds the four buttons, shows tab 0 through showTab and only
 * then attaches the click listener. That order matters because showTab needs fragmentManager and
 * highlightTab needs radioButtons, and both are set in setupTabs. Each tap calls showTab, which in
 * one transaction hides every child that exists and then shows or lazily adds the chosen one.
 * highlightTab then recolours the row, and the selection fields are updated. Each child fragment
 * is created at most once and kept, so its state survives tab switches.
 */
package com.dradaria.fragment;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradaria.R;
import com.dradaria.base.BaseFragment;
import com.dradaria.fragment.bill.AllBillFragment;
import com.dradaria.fragment.bill.LoanIngBillFragment;
import com.dradaria.fragment.bill.NotRepaymentBillFragment;
import com.dradaria.fragment.bill.RepaymentEdBillFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 账单Fragment
 */

public class BillFragment extends BaseFragment
{
    /**
     * Inflated once in onCreateView and returned as this fragment's view.
     */
    private View rootView;

    /**
     * Filled by x.view().inject in onCreateView; init reads it, so injection has to run first.
     */
    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout titleLayout;

    private RadioGroup radioGroup;
    private RadioButton allRadio, loaningRadio, notRepaymentRadio, repaymentEdRadio;
    private RadioButton selectedRadio = null;//当前被选中的RadioButton
    private int selectedIndex;//当前被选中的RadioButton的索引

    /**
     * Each child stays null until its tab is first shown; showTab and hideAllFragments both treat
     * null as "not added yet".
     */
    private AllBillFragment allBillFragment;
    private LoanIngBillFragment loanIngBillFragment;
    private NotRepaymentBillFragment notRepaymentBillFragment;
    private RepaymentEdBillFragment repaymentEdBillFragment;

    private FragmentManager fragmentManager;
    /**
     * The order of this list gives the index that highlightTab compares against, and it matches
     * showTab: 0 all, 1 loaning, 2 not repaid, 3 repaid.
     */
    private ArrayList<RadioButton> radioButtons;


    //***********************************生命周期*************************************
    //***********************************生命周期*************************************
    //***********************************生命周期*************************************
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        rootView = inflater.inflate(R.layout.fragment_bill, null);
        // Must run before init, which uses the injected titleLayout.
        x.view().inject(this, rootView);
        init(rootView);
        setupTabs();
        addClick();

        return rootView;
    }

    /**
     * 初始化
     *
     * @param view
     */
    private void init(View view)
    {
        adjustTitleBarHeight(titleLayout);
        //动态设置沉浸状态栏
        applyTransparentStatus(R.color.transparent);

        allRadio = (RadioButton) view.findViewById(R.id.rb_all);
        loaningRadio = (RadioButton) view.findViewById(R.id.rb_loaning);
        notRepaymentRadio = (RadioButton) view.findViewById(R.id.rb_not_repayment);
        repaymentEdRadio = (RadioButton) view.findViewById(R.id.rb_repayment_ed);
    }

    /**
     * 初始化tabs
     */
    private void setupTabs()
    {
        // Assigned before showTab(0), because showTab begins its transaction on this manager.
        fragmentManager = getFragmentManager();
        // On this first call every child is null, so AllBillFragment is added. highlightTab is not
        // called, so the first button colours come from the layout.
        showTab(0);
        // A double-brace anonymous ArrayList subclass; its four entries must stay in this order to
        // match the showTab indexes.
        radioButtons = new ArrayList<RadioButton>()
        {{
            add(allRadio);
            add(loaningRadio);
            add(notRepaymentRadio);
            add(repaymentEdRadio);
        }};

        selectedRadio = allRadio;
        selectedIndex = 0;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so time is only counted while
        // the fragment is resumed.
        MobclickAgent.onPageStart("Bill");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("Bill");
    }

    /**
     * 添加点击事件
     */
    private void addClick()
    {
        allRadio.setOnClickListener(tabClickListener);
        loaningRadio.setOnClickListener(tabClickListener);
        notRepaymentRadio.setOnClickListener(tabClickListener);
        repaymentEdRadio.setOnClickListener(tabClickListener);
    }

    /**
     * 显示对应tab
     *
     * @param index 索引
     */
    public void showTab(int index)
    {
        // One transaction per switch: hide everything, then show or add the chosen child, then
        // commit once, so two children are never shown together.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideAllFragments(fragmentTransaction);

        // An index outside 0..3 matches no case, so the transaction only hides and the container
        // is left empty.
        switch (index)
        {
            case 0:
                // A later visit re-shows the kept instance; only the first visit adds it to
                // R.id.fl_bill_fragment. For example, the first tap on tab 1 adds
                // LoanIngBillFragment, and later taps show it.
                if (allBillFragment != null)
                {
                    fragmentTransaction.show(allBillFragment);
                } else
                {
                    allBillFragment = new AllBillFragment();
                    fragmentTransaction.add(R.id.fl_bill_fragment, allBillFragment);
                }
                break;
            case 1:
                if (loanIngBillFragment != null)
                {
                    fragmentTransaction.show(loanIngBillFragment);
                } else
                {
                    loanIngBillFragment = new LoanIngBillFragment();
                    fragmentTransaction.add(R.id.fl_bill_fragment, loanIngBillFragment);
                }
                break;
            case 2:
                if (notRepaymentBillFragment != null)
                {
                    fragmentTransaction.show(notRepaymentBillFragment);
                } else
                {
                    notRepaymentBillFragment = new NotRepaymentBillFragment();
                    fragmentTransaction.add(R.id.fl_bill_fragment, notRepaymentBillFragment);
                }
                break;
            case 3:
                if (repaymentEdBillFragment != null)
                {
                    fragmentTransaction.show(repaymentEdBillFragment);
                } else
                {
                    repaymentEdBillFragment = new RepaymentEdBillFragment();
                    fragmentTransaction.add(R.id.fl_bill_fragment, repaymentEdBillFragment);
                }
                break;
        }

        // commit schedules the change on the main thread rather than applying it at once.
        fragmentTransaction.commit();
    }

    /**
     * 隐藏所有fragment
     *
     * @param transaction
     */
    public void hideAllFragments(FragmentTransaction transaction)
    {
        // Hides only the instances already created. A child made later in the same showTab call is
        // created after this runs, so it is never hidden here.
        if (allBillFragment != null)
            transaction.hide(allBillFragment);
        if (loanIngBillFragment != null)
            transaction.hide(loanIngBillFragment);
        if (notRepaymentBillFragment != null)
            transaction.hide(notRepaymentBillFragment);
        if (repaymentEdBillFragment != null)
            transaction.hide(repaymentEdBillFragment);
    }

    /**
     * 高亮tab
     */
    protected void highlightTab(RadioButton tappedRadio, int index)
    {
        // Index i is compared with the given index. For index 2, the third button gets the
        // highlight colour and drawable, and the other three get grey text on a transparent
        // background.
        for (int i = 0; i < radioButtons.size(); i++)
        {
            if (i == index)
            {
                radioButtons.get(i).setTextColor(Color.parseColor("#34A8FF"));
                radioButtons.get(i).setBackgroundResource(R.drawable.home_page_choose);
            } else
            {
                radioButtons.get(i).setTextColor(Color.parseColor("#646464"));
                radioButtons.get(i).setBackgroundResource(R.color.transparent);
            }
        }
    }

    /**
     * 动态设置沉浸状态栏
     *
     * @param color 颜色
     */
    public void applyTransparentStatus(int color)
    {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= 19)
            setTranslucentStatus(true);
    }

    /**
     * 设置透明状态栏
     *
     * @param on 开启透明
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on)
    {
        // Changes the host activity's window, so the effect covers the whole activity, and the
        // fragment must be attached or getActivity returns null.
        Window win = getActivity().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on)
        {
            // OR sets only this bit and keeps the other flags; the AND with the complement below
            // clears only this bit.
            winParams.flags |= bits;
        } else
        {
            winParams.flags &= ~bits;
        }
        // The changed flags take effect only when written back with setAttributes.
        win.setAttributes(winParams);
    }

    //***********************************事件处理*************************************
    //***********************************事件处理*************************************
    //***********************************事件处理*************************************
    //tab点击
    private View.OnClickListener tabClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Every case runs the same steps for its own index: switch the content with showTab,
            // recolour with highlightTab, then record the selection.
            switch (v.getId())
            {
                case R.id.rb_all:
                    showTab(0);
                    highlightTab(allRadio, 0);
                    selectedRadio = allRadio;
                    selectedIndex = 0;
                    break;
                case R.id.rb_loaning:
                    showTab(1);
                    highlightTab(loaningRadio, 1);
                    selectedRadio = loaningRadio;
                    selectedIndex = 1;
                    break;
                case R.id.rb_not_repayment:
                    showTab(2);
                    highlightTab(notRepaymentRadio, 2);
                    selectedRadio = notRepaymentRadio;
                    selectedIndex = 2;
                    break;
                case R.id.rb_repayment_ed:
                    showTab(3);
                    highlightTab(repaymentEdRadio, 3);
                    selectedRadio = repaymentEdRadio;
                    selectedIndex = 3;
                    break;
            }

        }
    };
}
