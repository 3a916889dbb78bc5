/*
 * Splash screen that fades the logo in over two seconds. On the first launch it marks show_guide
 * as "yes" and opens GuidancePageActivity. On later launches it starts a 3-second countdown and
 * posts for advert data. A "10000" response that arrives before that countdown ends loads the
 * android_ad image into the logo view with Glide and starts a second countdown of ad_time seconds.
 * Errors, other codes and image failures go straight to NewMainActivity. Both countdowns share
 * onEnd, which sets countdownFinished and navigates only while this activity is the current one.
 */
package com.dradaria.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dradaria.NewMainActivity;
import com.dradaria.R;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.PreferenceStore;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LogoActivity extends SwipeBackActivity implements CountdownView.OnCountdownEndListener {

    @ViewInject(R.id.image_logo)
    ImageView logoImage;

    @ViewInject(R.id.ll_coutdown)
    private LinearLayout adLayout;

    private CountdownView skipCountdown;
    private CountdownView adCountdown;
    /**
     * Set by whichever countdown ends; the advert response checks it so that no image loads after
     * the skip countdown has already run out.
     */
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
        // Tapping the advert countdown opens NewMainActivity without finishing this activity or
        // stopping the countdown.
        adCountdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LogoActivity.this, NewMainActivity.class));
            }
        });
        // An alpha of 100 out of 255 makes the advert bar background partly see-through.
        adLayout.getBackground().setAlpha(100);
        startLogoAnimation();


    }

    /**
     *  Logo 动画
     */
    private void startLogoAnimation(){

        // Fades from fully transparent to opaque over 2000 ms, and the next step is chosen in
        // onAnimationEnd.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(2000);
        logoImage.setAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The default is "", so a missing key counts as the first launch, and the flag is
                // written before the guide opens so the guide shows only once.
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
                    // If the advert request takes longer than 3000 ms, onEnd fires first, sets
                    // countdownFinished and may navigate.
                    skipCountdown.start(3000);
                    loadAdvert();
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    private void loadAdvert() {
        String adUrl = AppConfig.serviceUrlAlt + UrlPaths.appAd;
        OkHttpUtils
                .post()
                .url(adUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // The skip countdown is stopped on both the error and the response path,
                        // so its onEnd cannot navigate a second time.
                        skipCountdown.stop();
                        startActivity(new Intent(LogoActivity.this, NewMainActivity.class));
                        //关闭灵动页面
                        finish();
                    }
                    @Override
                    public void onResponse(String s, int i) {
                        skipCountdown.stop();
                        try {
                            final JSONObject json = new JSONObject(s);
                            if ("10000".equals(json.getString("code"))) {
                                // When countdownFinished is already true, nothing else happens
                                // here, because onEnd has taken care of navigation.
                                if(!countdownFinished){
                                    Glide.with(LogoActivity.this)
                                            .load(json.getJSONObject("data").getString("android_ad"))
                                            .animate(R.anim.item_alpha_in)
                                            .listener(new RequestListener<String, GlideDrawable>() {
                                                @Override
                                                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
                                                    startActivity(new Intent(LogoActivity.this, NewMainActivity.class));
                                                    //关闭灵动页面
                                                    finish();
                                                    // Returning false lets Glide carry on with its
                                                    // default error handling after the navigation.
                                                    return false;
                                                }
                                                @Override
                                                public boolean onResourceReady(GlideDrawable bGifDrawable, String s, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                    try {
                                                        adLayout.setVisibility(View.VISIBLE);
                                                        // ad_time is read as a string of seconds; for
                                                        // example, "5" gives a 5000 ms countdown, and this
                                                        // countdown's onEnd leaves the splash.
                                                        int time = Integer.parseInt(json.getJSONObject("data").getString("ad_time"))*1000;
                                                        adCountdown.setTag("2");
                                                        adCountdown.start(time);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    return false;
                                                }
                                            })
                                            .into(logoImage);
                                }
                            }else{
                                // Any code other than "10000" skips the advert and goes straight
                                // to the main screen.
                                startActivity(new Intent(LogoActivity.this, NewMainActivity.class));
                                LogoActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }
                    @Override
                    public void onBefore(Request response, int id) {
                        super.onBefore(response, id);
                    }
                });

    }
    @Override
    public void onEnd(CountdownView cv) {
        countdownFinished = true;
        // getLocalClassName is relative to the app package, so this is true only while
        // BaseAplication reports this splash as the current activity.
        if("activity.login.LogoActivity".equals(BaseAplication.getInstance().getCurrentActivity().getLocalClassName())){
            startActivity(new Intent(LogoActivity.this, NewMainActivity.class));
            finish();
        }
    }
}
