/*
 * Binds the views of a PersonalInfoNewActivity layout to the activity's fields and routes clicks
 * on four of them to its onViewClicked method, in the ButterKnife generated-binding style. The
 * constructor looks up each view by id under the given root, casts it to the field's type and
 * assigns it. The unbind method later nulls those same fields and detaches the click listeners.
 * The binding holds the target between the two calls, so unbind may run only once per binding.
 * Every view is required: a missing id or a wrong view class fails in the constructor instead of
 * leaving a null field.
 */
package com.dradaria.activity.verify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradaria.R;

public class PersonalInfoNewActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields receive the views; set by the constructor and cleared by unbind, which
     * uses null here as its already-unbound marker.
     */
    private PersonalInfoNewActivity target;

    /**
     * Views that were given click listeners, kept so unbind can remove those listeners after the
     * activity's own fields have been cleared.
     */
    private View leftOptionView;
    private View getFirstContactView;
    private View infoConfirmView;
    private View homeAdressCityView;

    /**
     * Form for an activity: uses the window's decor view as the search root, so any id in the
     * content layout can be found.
     */
    @UiThread
    public PersonalInfoNewActivity_ViewBinding(PersonalInfoNewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup passes a description naming the field, and the method when a click is wired;
     * ButterKnife puts it into its error message if the id is absent or the view has the wrong
     * class.
     */
    @UiThread
    public PersonalInfoNewActivity_ViewBinding(final PersonalInfoNewActivity target, View source) {
        this.target = target;

        View view;
        // For clickable views the plain View is fetched first and then cast for the field, so the
        // same reference can also be stored for unbind and given a listener.
        view = Utils.findRequiredView(source, R.id.tv_home_page_left_option, "field 'tvHomePageLeftOption' and method 'onViewClicked'");
        target.tvHomePageLeftOption = Utils.castView(view, R.id.tv_home_page_left_option, "field 'tvHomePageLeftOption'", TextView.class);
        leftOptionView = view;
        // DebouncingOnClickListener ignores further clicks until a re-enable posted after the
        // first one has run, so a quick double tap does not call onViewClicked twice. All four
        // click targets share that one handler, which must tell them apart by the id of v.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Display and input views only: found and cast in one call, with no listener attached.
        target.tvHomePageCeterOption = Utils.findRequiredViewAsType(source, R.id.tv_home_page_ceter_option, "field 'tvHomePageCeterOption'", TextView.class);
        target.ivUserIdcardTextIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_idcard_text_icon, "field 'ivUserIdcardTextIcon'", ImageView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
        target.llRedpacRules = Utils.findRequiredViewAsType(source, R.id.ll_redpac_rules, "field 'llRedpacRules'", LinearLayout.class);
        target.llCommonTitle = Utils.findRequiredViewAsType(source, R.id.ll_common_title, "field 'llCommonTitle'", LinearLayout.class);
        target.tvUnuseRedpacket = Utils.findRequiredViewAsType(source, R.id.tv_unuse_redpacket, "field 'tvUnuseRedpacket'", TextView.class);
        target.tvRightStep = Utils.findRequiredViewAsType(source, R.id.tv_right_step, "field 'tvRightStep'", TextView.class);
        target.etInfoFirstContactName = Utils.findRequiredViewAsType(source, R.id.et_info_first_contact_name, "field 'etInfoFirstContactName'", EditText.class);
        target.etInfoFirstContactTel = Utils.findRequiredViewAsType(source, R.id.et_info_first_contact_tel, "field 'etInfoFirstContactTel'", EditText.class);
        target.tvFirstCpntact = Utils.findRequiredViewAsType(source, R.id.tv_first_cpntact, "field 'tvFirstCpntact'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_get_first_contact, "field 'llGetFirstContact' and method 'onViewClicked'");
        target.llGetFirstContact = Utils.castView(view, R.id.ll_get_first_contact, "field 'llGetFirstContact'", LinearLayout.class);
        getFirstContactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rgFirstType = Utils.findRequiredViewAsType(source, R.id.rg_first_type, "field 'rgFirstType'", RadioGroup.class);
        target.rbNomarriage = Utils.findRequiredViewAsType(source, R.id.rb_nomarriage, "field 'rbNomarriage'", RadioButton.class);
        target.rbWorking = Utils.findRequiredViewAsType(source, R.id.rb_working, "field 'rbWorking'", RadioButton.class);
        target.rgMarriage = Utils.findRequiredViewAsType(source, R.id.rg_marriage, "field 'rgMarriage'", RadioGroup.class);
        target.detailLabel = Utils.findRequiredViewAsType(source, R.id.detail_label, "field 'detailLabel'", TextView.class);
        target.rgWorkState = Utils.findRequiredViewAsType(source, R.id.rg_work_state, "field 'rgWorkState'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.btn_info_confirm, "field 'btnInfoConfirm' and method 'onViewClicked'");
        target.btnInfoConfirm = Utils.castView(view, R.id.btn_info_confirm, "field 'btnInfoConfirm'", Button.class);
        infoConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etInfoHomeAdressStreet = Utils.findRequiredViewAsType(source, R.id.et_info_home_adress_street, "field 'etInfoHomeAdressStreet'", EditText.class);
        view = Utils.findRequiredView(source, R.id.ll_info_home_adress_city, "field 'llInfoHomeAdressCity' and method 'onViewClicked'");
        target.llInfoHomeAdressCity = Utils.castView(view, R.id.ll_info_home_adress_city, "field 'llInfoHomeAdressCity'", LinearLayout.class);
        homeAdressCityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvInfoHomeAdressCity = Utils.findRequiredViewAsType(source, R.id.tv_info_home_adress_city, "field 'tvInfoHomeAdressCity'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonalInfoNewActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding is unbound at most
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled so the activity no longer holds references to the views after
        // unbinding.
        target.tvHomePageLeftOption = null;
        target.tvHomePageCeterOption = null;
        target.ivUserIdcardTextIcon = null;
        target.tvInfo = null;
        target.llRedpacRules = null;
        target.llCommonTitle = null;
        target.tvUnuseRedpacket = null;
        target.tvRightStep = null;
        target.etInfoFirstContactName = null;
        target.etInfoFirstContactTel = null;
        target.tvFirstCpntact = null;
        target.llGetFirstContact = null;
        target.rgFirstType = null;
        target.rbNomarriage = null;
        target.rbWorking = null;
        target.rgMarriage = null;
        target.detailLabel = null;
        target.rgWorkState = null;
        target.btnInfoConfirm = null;
        target.etInfoHomeAdressStreet = null;
        target.llInfoHomeAdressCity = null;
        target.tvInfoHomeAdressCity = null;

        // Removing each listener detaches from the view the anonymous listener that captures the
        // target activity.
        leftOptionView.setOnClickListener(null);
        leftOptionView = null;
        getFirstContactView.setOnClickListener(null);
        getFirstContactView = null;
        infoConfirmView.setOnClickListener(null);
        infoConfirmView = null;
        homeAdressCityView.setOnClickListener(null);
        homeAdressCityView = null;
    }
}
