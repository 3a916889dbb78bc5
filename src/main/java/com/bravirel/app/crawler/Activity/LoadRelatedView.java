/*
 * A frame layout that inflates one layout and uses an integer mode to switch its children between
 * hidden, loading, failure, empty and loading-with-toast states. Taps on the failure image and on
 * the failure text both go to one retry listener set by the caller. The spinner is the
 * AnimationDrawable of the loading image, and it starts or stops with the mode.
 */
package com.bravirel.app.crawler.Activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import crawler.res.AppResources.DrawableIds;
import crawler.res.AppResources.LayoutIds;
import crawler.res.AppResources.ViewIds;

import com.bravirel.app.crawler.util.CrawlerUtil;

public class LoadRelatedView extends FrameLayout {

    private TextView toastView;
    private ImageView loadingView;
    private ImageView failureImageView;
    private TextView failureTextView;
    private ImageView basePathView;
    /**
     * May be null, in which case taps on the failure views do nothing.
     */
    private OnClickListener retryListener;

    private AnimationDrawable loadingAnimation;
    /**
     * The last value passed to setLoadingMode, 0 at first, and what getMode returns.
     */
    private int mode = 0;

    public LoadRelatedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public LoadRelatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LoadRelatedView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Every constructor calls this. The layout is inflated without attaching and then added, and
     * the loading image's drawable must be an AnimationDrawable or the cast throws
     * ClassCastException.
     */
    private void initViews() {
        setClickable(false);
        addView(LayoutInflater.from(getContext()).inflate(LayoutIds.aar_loan_load_failure_view, this, false));
        toastView = (TextView) findViewById(ViewIds.tv_toast);
        basePathView = (ImageView) findViewById(ViewIds.base_path);
        loadingView = (ImageView) findViewById(ViewIds.load_failure_loading_view);
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
        failureImageView = (ImageView) findViewById(ViewIds.load_failure_image_view);
        failureImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
        failureTextView = (TextView) findViewById(ViewIds.load_failure_text_view);
        failureTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
    }

    public void setHintText(CharSequence hintText) {
        failureTextView.setText(hintText);
    }

    public void setFailureImage(int drawableId) {
        failureImageView.setImageResource(drawableId);
    }

    public void setFailureOnClickListener(OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    // 0: hidden, 1: loading, 2: failure, 3: empty, 4: loading with toast
    public void setLoadingMode(int mode) {
        // Only modes 1 and 4 set toastView, so in modes 2 and 3 the toast keeps whatever
        // visibility it had before; in mode 0 the whole view is gone anyway.
        this.mode = mode;
        switch (mode) {
            case 1:
                startLoadingAnimation();
                loadingView.setVisibility(VISIBLE);
                basePathView.setVisibility(VISIBLE);
                failureImageView.setVisibility(GONE);
                failureTextView.setVisibility(GONE);
                toastView.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case 2:
                stopLoadingAnimation();
                loadingView.setVisibility(GONE);
                basePathView.setVisibility(GONE);
                failureImageView.setVisibility(VISIBLE);
                failureImageView.setImageResource(DrawableIds.aar_rong360_error_view_img);
                // Failure mode enables the image and text so taps reach the retry listener; empty
                // mode (3) disables them so taps do nothing.
                failureImageView.setEnabled(true);
                failureTextView.setVisibility(VISIBLE);
                failureTextView.setText("点击重新加载");
                failureTextView.setEnabled(true);
                setVisibility(VISIBLE);
                break;
            case 3:
                stopLoadingAnimation();
                loadingView.setVisibility(GONE);
                basePathView.setVisibility(GONE);
                failureImageView.setVisibility(VISIBLE);
                failureImageView.setImageResource(DrawableIds.aar_empty_view_img);
                failureImageView.setEnabled(false);
                failureTextView.setVisibility(VISIBLE);
                failureTextView.setText("您的随身金融专家");
                failureTextView.setEnabled(false);
                setVisibility(VISIBLE);
                break;
            case 0:
                loadingView.setVisibility(GONE);
                basePathView.setVisibility(GONE);
                stopLoadingAnimation();
                failureImageView.setVisibility(GONE);
                failureTextView.setVisibility(GONE);
                setVisibility(GONE);
                break;
            case 4:
                startLoadingAnimation();
                loadingView.setVisibility(VISIBLE);
                basePathView.setVisibility(VISIBLE);
                failureImageView.setVisibility(GONE);
                failureTextView.setVisibility(GONE);
                toastView.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
                break;
            // An unknown mode throws only in debug builds; otherwise it is stored in mode and no
            // view changes.
            default:
                if (CrawlerUtil.debug) {
                    throw new IllegalArgumentException();
                }
        }
    }

    /**
     * Gets the drawable again when the reference is null, because stopLoadingAnimation clears it,
     * so calling start after stop works.
     */
    private void startLoadingAnimation() {
        if (loadingAnimation == null && loadingView != null) {
            if (loadingAnimation == null) {
                loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
            }
        }
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    /**
     * Clears the reference after stopping, so the next start has to read the drawable from
     * loadingView again.
     */
    private void stopLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
            loadingAnimation = null;
        }
    }

    /**
     * A null string is ignored and keeps the old text; the toast becomes visible only through mode
     * 4.
     */
    public void setToast(String str){
        if (str != null){
            toastView.setText(str);
        }
    }

    public int getMode() {
        return mode;
    }

}
