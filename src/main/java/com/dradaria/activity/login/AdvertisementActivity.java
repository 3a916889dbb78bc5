/*
 * Shows a splash advertisement fetched from the server, then moves on to NewMainActivity. onCreate
 * injects the views, registers this activity as the countdown's end listener and makes the
 * countdown layout a skip control, then loadAdvertisement posts to the ad endpoint. A success code
 * makes Glide load the returned image URL, and only once that image is ready does the countdown
 * layout appear and count down from the server's ad_time. A request error, a non-success code, an
 * image failure, a tap on the skip layout and the countdown end each start NewMainActivity and
 * finish this activity, so it does not stay on the back stack.
 */
package com.dradaria.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dradaria.NewMainActivity;
import com.dradaria.R;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.config.AppConfig;
import com.dradaria.config.ResultCodes;
import com.dradaria.config.UrlPaths;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 广告页
 */
public class AdvertisementActivity extends SwipeBackActivity implements CountdownView.OnCountdownEndListener {

    /**
     * Filled by xUtils injection in onCreate and null until x.view().inject(this) has run.
     */
    @ViewInject(R.id.image_advertisement)
    private ImageView advertisementImage;

    @ViewInject(R.id.ll_coutdown)
    private LinearLayout countdownLayout;

    /**
     * Looked up with findViewById rather than injected; it is started only after the ad image is
     * ready.
     */
    private CountdownView countdownView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        // Injection has to follow setContentView and come before the listener setup below, because
        // countdownLayout is null until it runs.
        x.view().inject(this);

        countdownView = (CountdownView) findViewById(R.id.tv_adver_countdown);
        // Makes onEnd fire when the countdown reaches zero, which is what moves the user on after
        // the ad time.
        countdownView.setOnCountdownEndListener(this);
        // Tapping the countdown area skips the rest of the ad at once.
        countdownLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdvertisementActivity.this, NewMainActivity.class));
                finish();
            }
        });
        // An alpha of 100 out of 255 makes the skip background roughly 40% opaque.
        countdownLayout.getBackground().setAlpha(100);
        loadAdvertisement();
    }

    /**
     * Posts to the ad endpoint without body parameters and decides from the reply whether to show
     * an ad or go straight to the main screen.
     */
    private void loadAdvertisement() {
        String url = AppConfig.serviceUrlAlt + UrlPaths.appAd;
        OkHttpUtils.post().url(url).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network or HTTP failure leaves no ad to show, so the main screen opens
                // directly.
                startActivity(new Intent(AdvertisementActivity.this, NewMainActivity.class));
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    final JSONObject json = new JSONObject(response);
                    // Expects a JSON reply with a code and a data object holding android_ad (the
                    // image URL) and ad_time (seconds, as a string).
                    if (ResultCodes.successCode.equals(json.getString("code"))) {
                        Glide.with(AdvertisementActivity.this)
                                .load(json.getJSONObject("data").getString("android_ad"))
                                .animate(R.anim.item_alpha_in)
                                .listener(new RequestListener<String, GlideDrawable>() {

                                    @Override
                                    public boolean onException(Exception e, String model,
                                                     Target<GlideDrawable> target, boolean isFirstResource) {
                                        startActivity(new Intent(AdvertisementActivity.this, NewMainActivity.class));
                                        finish();
                                        // Returning false lets Glide still put the error drawable
                                        // into the ImageView while this activity finishes.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model,
                                                     Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        try {
                                            // The skip control stays hidden until a real image is
                                            // shown, so the timer never runs over the placeholder.
                                            countdownLayout.setVisibility(View.VISIBLE);
                                            // 倒计时按毫秒设置
                                            int time = Integer.parseInt(json.getJSONObject("data").getString("ad_time")) * 1000;
                                            // For example, an ad_time of "5" becomes 5 * 1000 =
                                            // 5000 ms before the countdown starts.
                                            countdownView.start(time);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Returning false lets Glide go on to display the drawable
                                        // with the fade-in animation.
                                        return false;
                                    }
                                })
                                .placeholder(R.drawable.logo_1080)
                                .error(R.drawable.logo_1080)
                                .into(advertisementImage);
                    } else {
                        startActivity(new Intent(AdvertisementActivity.this, NewMainActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // These overrides only delegate to the superclass and add no behaviour.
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

    /**
     * The ad has run for its full time, so continue to the main screen.
     */
    @Override
    public void onEnd(CountdownView cv) {
        startActivity(new Intent(this, NewMainActivity.class));
        finish();
    }
}
