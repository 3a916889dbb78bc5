/*
 * Shows an image code decoded from a Base64 string, with a loading overlay on top whose frame
 * animation runs only while the view is visible. A click handler installed through ImageCodeHost
 * shows the overlay and passes this label to the host. The host then hands the new image string to
 * showCodeImage, which hides the overlay again.
 */
package com.bravirel.app.crawler.operator;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ImageCodeLabel extends FrameLayout{

    private ImageView loadView;
    private AnimationDrawable animationDrawable;
    public ImageView codeImage;
    public RelativeLayout loadingView;

    public ImageCodeLabel(Context context) {
        super(context);
        initViews();
    }

    public ImageCodeLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ImageCodeLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public Bitmap decodeBitmap(String imageString){
        Bitmap bitmap = null;
        try {
            if(!TextUtils.isEmpty(imageString)){
                byte[] imageByte = Base64.decode(imageString,Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(imageByte,0,imageByte.length);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }

    public void showCodeImage(String rawImage){
        // The overlay is hidden even when decoding fails, and in that case the previous image
        // stays on screen.
        loadingView.setVisibility(GONE);
        if(!TextUtils.isEmpty(rawImage)){
            Bitmap showMap = decodeBitmap(rawImage);
            if(showMap != null){
                codeImage.setImageBitmap(showMap);
            }
        }
    }

    public void showLoading(){
        loadingView.setVisibility(VISIBLE);
    }

    public void setImgCodeClickListener(OnClickListener listener){
        codeImage.setOnClickListener(listener);
    }

    /**
     * Shows the overlay before calling the host, so the spinner stays up until showCodeImage is
     * called with the result.
     */
    public void setImgCodeClickListener(final ImageCodeHost.ImageCodeClickHandler imgCodeClickHandler){
        codeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                imgCodeClickHandler.onImageCodeClick(ImageCodeLabel.this);
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            if (animationDrawable == null && loadView != null) {
                animationDrawable = (AnimationDrawable) loadView.getDrawable();
            }
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        } else if (animationDrawable != null) {
            // The drawable reference is cleared after stopping, so the next visible change reads
            // it from loadView again.
            animationDrawable.stop();
            animationDrawable = null;
        }
    }

    private void initViews() {
        // Inflated with attachToRoot false and then added, so the layout's root becomes the single
        // child of this frame.
        View contentView = LayoutInflater.from(getContext()).inflate(crawler.res.AppResources.LayoutIds.aar_image_code_label,this,false);
        addView(contentView);
        loadingView = (RelativeLayout)findViewById(crawler.res.AppResources.ViewIds.loading_view);
        loadView = (ImageView) findViewById(crawler.res.AppResources.ViewIds.loadView);
        animationDrawable = (AnimationDrawable) loadView.getDrawable();
        codeImage = (ImageView)findViewById(crawler.res.AppResources.ViewIds.code_img);
    }
}
