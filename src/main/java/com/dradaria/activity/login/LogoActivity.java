package com.dradaria.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.l;
import com.bumptech.glide.load.resource.b.b_2;
import com.bumptech.glide.request.b.m;
import com.dradaria.NewMainActivity;
import com.dradaria.R;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.PreferenceStore;
import com.zhy.http.okhttp.b.d;

import okhttp3.e;
import okhttp3.y;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LogoActivity extends SwipeBackActivity implements CountdownView.a_2 {

    @ViewInject(R.id.image_logo)
    ImageView logoImage;

    @ViewInject(R.id.ll_coutdown)
    private LinearLayout adLayout;

    private CountdownView skipCountdown;
    private CountdownView adCountdown;
    boolean countdownFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        x.view().inject(this);

        skipCountdown = (CountdownView) findViewById(R.id.tv_countdown);
        skipCountdown.setOnCountdownEndListener(this);
        adCountdown = (CountdownView) findViewById(R.id.tv_adver_countdown);
        adCountdown.setOnCountdownEndListener(this);
        adCountdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LogoActivity.this, NewMainActivity.class));
            }
        });
        adLayout.getBackground().setAlpha(100);
        startLogoAnimation();


    }

    /**
     *  Logo 动画
     */
    private void startLogoAnimation(){

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(2000);
        logoImage.setAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (!"yes".equals(PreferenceStore.getInstance().getString2 ("local_shared_file", "show_guide",""))) {
                    /**
                     * 如果从未进入过该应用，则跳转到引导页面
                     */

                    PreferenceStore.getInstance().putString("local_shared_file",  "show_guide","yes");
                    startActivity(new Intent(LogoActivity.this, GuidancePageActivity.class));
                    LogoActivity.this.finish();
                } else {
                    /**
                     *  请求广告数据
                     */
                    skipCountdown.setTag("1");
                    skipCountdown.a(3000);
                    loadAdvert();
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    private void loadAdvert() {
        String adUrl = AppConfig.serviceUrlAlt + UrlPaths.appAd;
        com.zhy.http.okhttp.b_2
                .g()
                .a(adUrl)
                .a()
                .b(new d() {
                    @Override
                    public void a(e call, Exception e, int i) {
                        skipCountdown.a();
                        startActivity(new Intent(LogoActivity.this, NewMainActivity.class));
                        //关闭灵动页面
                        finish();
                    }
                    @Override
                    public void a(String s, int i) {
                        skipCountdown.a();
                        try {
                            final JSONObject json = new JSONObject(s);
                            if ("10000".equals(json.getString("code"))) {
                                if(!countdownFinished){
                                    l.a(LogoActivity.this)
                                            .a(json.getJSONObject("data").getString("android_ad"))
                                            .c(R.anim.item_alpha_in)
                                            .a(new com.bumptech.glide.request.e<String, b_2>() {
                                                @Override
                                                public boolean a(Exception e, String s, m<b_2> target, boolean isFirstResource) {
                                                    startActivity(new Intent(LogoActivity.this, NewMainActivity.class));
                                                    //关闭灵动页面
                                                    finish();
                                                    return false;
                                                }
                                                @Override
                                                public boolean a(b_2 bGifDrawable, String s, m<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                    try {
                                                        adLayout.setVisibility(View.VISIBLE);
                                                        int time = Integer.parseInt(json.getJSONObject("data").getString("ad_time"))*1000;
                                                        adCountdown.setTag("2");
                                                        adCountdown.a(time);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    return false;
                                                }
                                            })
                                            .a(logoImage);
                                }
                            }else{
                                startActivity(new Intent(LogoActivity.this, NewMainActivity.class));
                                LogoActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void a(float progress, long total, int id) {
                        super.a(progress, total, id);
                    }
                    @Override
                    public void a(y response, int id) {
                        super.a(response, id);
                    }
                });

    }
    @Override
    public void a(CountdownView cv) {
        countdownFinished = true;
        if("activity.login.LogoActivity".equals(BaseAplication.getInstance().getCurrentActivity().getLocalClassName())){
            startActivity(new Intent(LogoActivity.this, NewMainActivity.class));
            finish();
        }
    }
}
