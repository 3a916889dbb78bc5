/*
 * Shows one bank card's details fetched from the server. initView sends a single request with code
 * 1050 right after the views are injected. onSuccess2 fills the icon, bank name and card number
 * from the reply's data object, or toasts the server message and closes with a slide-out when the
 * code is not "10000". The icon is found at runtime from a drawable name built out of the reply.
 */
package com.dradaria.activity.loan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 银行卡管理
 */
public class MyBankCardActivity extends SwipeBackActivity implements RequestHelper2.ResponseCallback {
    RequestHelper2.ResponseCallback callback;
    private HashMap<String, String> params;

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView backButton;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleView;
    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout titleBar;

    @ViewInject(R.id.img_bank_icon)
    private ImageView bankIconView;
    @ViewInject(R.id.tv_bank_name)
    private TextView bankNameView;
    @ViewInject(R.id.tv_card_style)
    private TextView cardStyleView;
    @ViewInject(R.id.tv_card_num)
    private TextView cardNumView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        org.xutils.x.view().inject(this);

        initView();
    }

    private void initView() {
        initTitleBar(titleBar);
        BaseAplication.getInstance().setCurrentActivity(this);
        titleView.setText("银行卡");
        backButton.setOnClickListener(clickListener);

        callback = MyBankCardActivity.this;
        params = new HashMap<String, String>();
        // Only the url entry is sent; no parameter here selects a card.
        params.put("url", AppConfig.homeUrlAlias + UrlPaths.bankCardInfo);
        RequestHelper2.askData(params,
                1050, callback);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!CommonUtils.isFastClick()) {
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:
                        MyBankCardActivity.this.finish();
                        break;

                    default:
                        break;
                }
            }

        }
    };

    @Override
    public void onProgress(float progress, long total, int requestCode) {

    }

    @Override
    public void onResponse(okhttp3.Request response, int requestCode) {

    }

    @Override
    public void onError(Call call, Exception e, int requestCode) {
    }

    @Override
    public void onSuccess2(String response, int requestCode) {
        System.out.println("------------------银行卡返回=" + response);
        if (requestCode == 1050) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if ("10000".equals(jsonObject.getString("code"))) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    // The drawable name is "zd" plus data.bandCode; for example, a bandCode of
                    // "01" looks up a drawable named zd01.
                    bankIconView.setBackgroundResource(getDrawableId("zd" +
                            object.getString("bandCode")));
                    bankNameView.setText(object.getString("bandCard"));
                    // The card type is fixed text (savings card), not read from the reply.
                    cardStyleView.setText("储蓄卡");
                    cardNumView.setText(object.getString("card"));

                } else {
                    ToastUtils.showToast(jsonObject.getString("msg"));
                    finish();
                    // Replaces the default closing transition: no enter animation for the screen
                    // below, and base_slide_right_out for this one.
                    overridePendingTransition(0,R.anim.base_slide_right_out);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves a drawable by name in this app's package through getIdentifier, which returns 0
     * when no drawable has that name; passing 0 to setBackgroundResource then removes the
     * background.
     */
    public int getDrawableId(String name) {
        Context mContext = getBaseContext();
        return getResources().getIdentifier(name, "drawable",
                mContext.getPackageName());
    }
}
