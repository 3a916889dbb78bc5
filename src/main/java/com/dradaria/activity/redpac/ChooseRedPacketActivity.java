/*
 * Lets the user pick one red packet and hands the choice back to the calling activity through
 * setResult. initView injects the views and requests valid vouchers using the day and amount
 * stored in UserInfo. onSuccess2 parses the reply with Gson into redPackets and binds it to the
 * list. Every exit returns RESULT_OK with a "choose" extra of "no", "clear" or "yes": the back
 * key, the left title option, the unuse option, a list tap, or the dialog shown for a failed
 * reply. Only "yes" also carries "id" and "content".
 */
package com.dradaria.activity.redpac;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradaria.R;
import com.dradaria.adapter.RedPacketAdapter;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.RedPacketBean;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChooseRedPacketActivity extends SwipeBackActivity implements RequestHelper2.ResponseCallback {

    private RedPacketAdapter adapter;
    private HashMap<String, String> params;
    /**
     * Filled only by onSuccess2. The item click listener indexes into it by adapter position, so
     * the adapter must show exactly this list in this order.
     */
    private List<RedPacketBean.dataEntity.dataList> redPackets;

    @ViewInject(R.id.lv_choose_redpacket)
    private ListView listView;

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionView;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleView;
    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout titleLayout;
    @ViewInject(R.id.tv_unuse_redpacket)
    private TextView unuseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_ed_packet);
        // initView must run before addClick, because x.view().inject there fills leftOptionView,
        // unuseView and listView, which addClick dereferences.
        initView();
        addClick();
    }

    /**
     * Shared by the left title option and the unuse view. Both return RESULT_OK rather than
     * RESULT_CANCELED, so the caller can tell them apart only by the "choose" extra.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.tv_home_page_left_option:
                    intent.putExtra("choose", "no");
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

                case R.id.tv_unuse_redpacket:
                    intent.putExtra("choose", "clear");
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    private void addClick() {
        leftOptionView.setOnClickListener(clickListener);
        unuseView.setOnClickListener(clickListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("choose", "yes");
                intent.putExtra("id", redPackets.get(i).getId());
                // A type of "0" means a money amount shown with a ¥ prefix; any other type shows
                // interest-free days. For example, money "20" gives "¥20" and an interest-free
                // value of "7" gives "7天免息".
                if ("0".equals(redPackets.get(i).getType())) {
                    intent.putExtra("content", "¥"+redPackets.get(i).getHongbao_money());
                } else {
                    intent.putExtra("content", redPackets.get(i).getHongbao_interest_free()+"天免息");
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        // The page name "RedEnvelopes" must match the onPageEnd call in onPause so the analytics
        // page start and end pair up.
        MobclickAgent.onPageStart("RedEnvelopes");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("RedEnvelopes");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        x.view().inject(this);
        setStatusBarColor(R.color.transparent);
        BaseAplication.getInstance().setCurrentActivity(this);

        initTitleBar(titleLayout);
        titleView.setText("选择红包");

        unuseView.setVisibility(View.VISIBLE);

        params = new HashMap<>();
        // The time and amount are read from the UserInfo singleton here, so they must be set
        // before this activity starts. The "url" key travels in the same map as the request
        // fields, and request id 0 is what onSuccess2 receives back.
        params.put("day", UserInfo.getInstance().getTime());
        params.put("money", UserInfo.getInstance().getAmount());
        params.put("url", AppConfig.serviceUrlAlt + UrlPaths.validVoucher);
        RequestHelper2.askData(params, 0, this);
    }

    @Override
    public void onError(okhttp3.Call call, Exception e, int id) {
        // Only a toast is shown, so redPackets stays null and the list stays empty.
        ToastUtils.showToast("网络连接失败,请稍后重试");
    }

    @Override
    public void onProgress(float progress, long total, int id) {

    }

    @Override
    public void onSuccess2(String response, int id) {
        System.out.println("---------------response="+response);
        try {
            JSONObject jsonObject = new JSONObject(response);

            // A missing "code" throws JSONException, which the catch below only prints, leaving
            // the list empty. The body is parsed twice: once here as a JSONObject to read the
            // code, and again by Gson into the bean.
            String code = jsonObject.getString("code");
            if ("10000".equals(code)) {
                RedPacketBean redPacketBean = new Gson().fromJson(response, RedPacketBean.class);
                redPackets = redPacketBean.getData().getList();
                adapter = new RedPacketAdapter(this, redPackets, "0");
                listView.setAdapter(adapter);
            } else {
                // For any code other than "10000", the server's "msg" is shown, and the dialog's
                // button ends the screen with "no", the same as pressing back.
                ProcessDialogs.showOneButtonDialog(jsonObject.getString("msg"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("choose", "no");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(okhttp3.Request response, int id) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super runs for every key. Only the back key sets the "no" result and finishes, and false
        // is returned in every case.
        super.onKeyDown(keyCode, event);
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("choose", "no");
            setResult(RESULT_OK, intent);
            finish();
        }
        return false;
    }
}
