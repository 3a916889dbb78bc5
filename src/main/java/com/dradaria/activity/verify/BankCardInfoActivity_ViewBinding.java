package com.dradaria.activity.verify;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradaria.R;
import com.dradaria.customview.listview.XListView;

/**
 * Holds the activity's bound views from construction until unbind(). After unbind() the instance
 * cannot be reused.
 */
public class BankCardInfoActivity_ViewBinding implements Unbinder {
  private BankCardInfoActivity target;

  private View viewLeftOption;

  @UiThread
  public BankCardInfoActivity_ViewBinding(BankCardInfoActivity target) {
    // Binds against the window's decor view, so every id below must exist in the content already
    // set on that window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BankCardInfoActivity_ViewBinding(final BankCardInfoActivity target, View source) {
    this.target = target;

    View view;
    target.none_bg = Utils.findRequiredViewAsType(source, R.id.none_bg, "field 'none_bg'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_home_page_left_option, "field 'tvHomePageLeftOption' and method 'onViewClicked'");
    target.tvHomePageLeftOption = Utils.castView(view, R.id.tv_home_page_left_option, "field 'tvHomePageLeftOption'", TextView.class);
    // Kept only so unbind() can detach the click listener after the target's field has been
    // nulled.
    viewLeftOption = view;
    // Clicks on the left title option are passed to the activity's onViewClicked with the clicked
    // view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvHomePageCeterOption = Utils.findRequiredViewAsType(source, R.id.tv_home_page_ceter_option, "field 'tvHomePageCeterOption'", TextView.class);
    target.ivUserIdcardTextIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_idcard_text_icon, "field 'ivUserIdcardTextIcon'", ImageView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.llRedpacRules = Utils.findRequiredViewAsType(source, R.id.ll_redpac_rules, "field 'llRedpacRules'", LinearLayout.class);
    target.tvUnuseRedpacket = Utils.findRequiredViewAsType(source, R.id.tv_unuse_redpacket, "field 'tvUnuseRedpacket'", TextView.class);
    target.tvRightStep = Utils.findRequiredViewAsType(source, R.id.tv_right_step, "field 'tvRightStep'", TextView.class);
    target.llMoreMessageNoticeTitle = Utils.findRequiredViewAsType(source, R.id.ll_more_message_notice_title, "field 'llMoreMessageNoticeTitle'", LinearLayout.class);
    target.lvBankinfo = Utils.findRequiredViewAsType(source, R.id.lv_bankinfo, "field 'lvBankinfo'", XListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BankCardInfoActivity target = this.target;
    // A second unbind() throws here instead of silently running the clears again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.none_bg = null;
    target.tvHomePageLeftOption = null;
    target.tvHomePageCeterOption = null;
    target.ivUserIdcardTextIcon = null;
    target.tvInfo = null;
    target.llRedpacRules = null;
    target.tvUnuseRedpacket = null;
    target.tvRightStep = null;
    target.llMoreMessageNoticeTitle = null;
    target.lvBankinfo = null;

    // viewLeftOption is always set by the constructor, so it is non-null here on the first
    // unbind().
    viewLeftOption.setOnClickListener(null);
    viewLeftOption = null;
  }
}
