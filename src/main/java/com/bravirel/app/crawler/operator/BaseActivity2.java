/*
 * Wraps every subclass screen in a shared frame holding a title bar and a content area, handles
 * title bar clicks, and shows loading and message dialogs. onCreate must run first: it installs
 * the frame and looks up the views. Only after that may the overridden setContentView methods
 * place a subclass layout inside the content area. Title bar clicks go through one listener that
 * either goes back or calls the onTitleRightClick hook. Every dialog method reuses a single
 * DialogHelper, calling reset before applying new settings, so only one configuration is active at
 * a time.
 */
package com.bravirel.app.crawler.operator;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses get the title bar, the loading dialog and the dialog helpers by extending this class
 * and calling setContentView after super.onCreate.
 */
public class BaseActivity2 extends FragmentActivity implements View.OnClickListener {
    protected Context context;
    protected ImageView backButton;
    protected TextView rightLabel;
    /**
     * Set to true by onBackPressed, including when the title bar back button is clicked; it is
     * never reset here.
     */
    protected boolean backPressed = false;
    /*
     * 标题栏、标题、内容区 容器
     */
    protected RelativeLayout titleBar = null;
    private TextView titleView = null;
    private FrameLayout contentLayout = null;

    protected Map<String, String> params = new HashMap<String, String>();
    /**
     * Holds the loading dialog only while it is shown; hideLoadingDialog sets it back to null, so
     * showLoadingDialog creates a new instance each time.
     */
    protected LoadingDialog loadingDialog;
    private ImageView rightIcon;
    private CommonDialog.DialogHelper dialogHelper;
    private View titleDivider;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = BaseActivity2.this;
        super.onCreate(savedInstanceState);
        // Calls super.setContentView on purpose, because this class's own overrides add to
        // contentLayout, which is still null at this point.
        super.setContentView(crawler.res.AppResources.LayoutIds.aar_pi_activity_base);
        titleBar = (RelativeLayout) findViewById(crawler.res.AppResources.ViewIds.common_title_bar);
        contentLayout = (FrameLayout) findViewById(crawler.res.AppResources.ViewIds.root_content);
        rightIcon = (ImageView)findViewById(crawler.res.AppResources.ViewIds.right_icon);
        rightLabel = (TextView)findViewById(crawler.res.AppResources.ViewIds.right_label);
        titleDivider = (View) findViewById(crawler.res.AppResources.ViewIds.title_devide);
        backButton = (ImageView) titleBar.findViewById(crawler.res.AppResources.ViewIds.btn_back);
        // titleClickListener is a field initializer, so it already exists when onCreate runs.
        backButton.setOnClickListener(this.titleClickListener);
        rightLabel.setOnClickListener(titleClickListener);
        rightIcon.setOnClickListener(titleClickListener);
        View rightBtn = titleBar.findViewById(crawler.res.AppResources.ViewIds.btn_right);
        // The title bar's right button starts hidden; a subclass must make it visible to use
        // onTitleRightClick through it.
        rightBtn.setVisibility(View.GONE);
        rightBtn.setOnClickListener(titleClickListener);
        titleView = (TextView) titleBar.findViewById(crawler.res.AppResources.ViewIds.tv_title);
        dialogHelper = new CommonDialog.DialogHelper(this);

    }

    /**
     * Has no effect when the title bar is hidden or onCreate has not run yet, so the title must be
     * set again after the bar is shown.
     */
    public void setTitleText(String title) {
        if (titleBar != null) {
            if (titleBar.getVisibility() == View.VISIBLE) {
                titleView.setText(title);
            }
        }
    }


    @Override
    public void setContentView(int layoutResID) {
        // Inflates the layout straight into the content area below the title bar, not in place of
        // the whole window.
        LayoutInflater.from(this).inflate(layoutResID, contentLayout);
    }

    @Override
    public void setContentView(View view) {
        contentLayout.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentLayout.addView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        contentLayout.addView(view, params);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Only works after showLoadingDialog has created a dialog, and the listener is lost once
     * hideLoadingDialog drops that instance.
     */
    public void setLoadingListener(final LoadingDialog.LoadingDialogListener loadingDialogListener) {
        loadingDialog.setLoadingListener(loadingDialogListener);
    }

    public void showLoading() {
        this.showLoadingDialog(true);
    }

    /**
     * If a dialog is already showing, nothing happens and the existing dialog keeps its cancel
     * mode.
     */
    public void showLoadingDialog(boolean cancel) {
        if (null == loadingDialog || false == loadingDialog.isLoadingShown()) {
            loadingDialog = new LoadingDialog(BaseActivity2.this);
            loadingDialog.setCancelMode(cancel);
            loadingDialog.showLoading();
        }
    }

    /**
     * When a dialog is already showing, its text is not updated, so a second call with a new
     * message does nothing; null or empty info becomes an empty text.
     */
    public void showLoadingDialogWithText(String info, boolean cancel) {
        if (null == loadingDialog || false == loadingDialog.isLoadingShown()) {
            this.showLoadingDialog(cancel);
            if (TextUtils.isEmpty(info)) {
                loadingDialog.setLoadingText("");
            } else {
                loadingDialog.setLoadingText(info);
            }
        }
    }

    public void showLoadingWithMessage(String message) {
        this.showLoadingDialogWithText(message, true);
    }

    /**
     * Drops the reference after dismissing it, so the next show call builds a fresh dialog instead
     * of reusing the old one.
     */
    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isLoadingShown()) {
            loadingDialog.dismissLoading();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        backPressed = true;
        super.onBackPressed();
    }

    /**
     * Shared by the back button and the three right-side views, and branches on the clicked view's
     * id.
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int i = v.getId();
            if (i == crawler.res.AppResources.ViewIds.btn_back) {
                // Goes through onBackPressed so the backPressed flag is set just as it is for the
                // hardware back key.
                onBackPressed();

            } else if (i == crawler.res.AppResources.ViewIds.btn_right || i == crawler.res.AppResources.ViewIds.right_label || i == crawler.res.AppResources.ViewIds.right_icon) {
                onTitleRightClick();
            }
        }
    };


    /**
     * 点击标题上的按钮
     */
    protected void onTitleRightClick() {

    }

    /**
     * Empty on purpose; subclasses that register this activity as a click listener override it.
     */
    @Override
    public void onClick(View v) {
    }

    public void showMessageDialog(String message, DialogInterface.OnClickListener onClickListener) {
        // Reset first because the helper is shared, otherwise icon, buttons or style from an
        // earlier dialog would carry over.
        dialogHelper.reset();
        dialogHelper.setTitle("");
        dialogHelper.setIconVisibility(View.VISIBLE);
        dialogHelper.setIcon(crawler.res.AppResources.DrawableIds.aar_icon_changgui);
        // A null listener is replaced by one that only dismisses, so the single button always
        // closes the dialog.
        if (null == onClickListener) {
            onClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
        dialogHelper.setMessage(message);
        dialogHelper.setPositiveButton("我知道了", onClickListener);
        dialogHelper.show();
    }

    public void showConfirmDialog(String message, DialogInterface.OnClickListener onClickListener) {
        dialogHelper.reset();
        dialogHelper.setTitle("");
        // Unlike showMessageDialog, this applies the confirm style instead of making the icon
        // visible, but it still shows one fixed positive button.
        dialogHelper.applyConfirmStyle();
        dialogHelper.setIcon(crawler.res.AppResources.DrawableIds.aar_icon_changgui);
        if (null == onClickListener) {
            onClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
        dialogHelper.setMessage(message);
        dialogHelper.setPositiveButton("我知道了", onClickListener);
        dialogHelper.show();
    }

    public void showRetryLoginDialog(String message, DialogInterface.OnClickListener firstButtonListerner, DialogInterface.OnClickListener secondButtonListener) {
        dialogHelper.reset();
        dialogHelper.setTitle("");
        dialogHelper.setIconVisibility(View.VISIBLE);
        dialogHelper.setIcon(crawler.res.AppResources.DrawableIds.aar_icon_changgui);
        // Each null button listener is replaced separately with a plain dismiss, so callers may
        // pass only one of the two listeners.
        if (null == firstButtonListerner) {
            firstButtonListerner = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
        if (null == secondButtonListener) {
            secondButtonListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
        dialogHelper.setMessage(message);
        dialogHelper.setPositiveButton("找回密码", firstButtonListerner);
        dialogHelper.setNegativeButton("重新登录", secondButtonListener);
        dialogHelper.show();
    }

    /**
     * 万能dialog
     */
    public void showCustomDialog(int icon, String title, String message, String buttonName, DialogInterface.OnClickListener onClickListener) {
        dialogHelper.reset();
        // An icon of 0 skips the icon calls, so the icon keeps whatever state reset leaves it in.
        if(icon !=0){
            dialogHelper.setIconVisibility(View.VISIBLE);
            dialogHelper.setIcon(icon);
        }
        dialogHelper.setTitle(title);
        dialogHelper.setMessage(message);
        // The listener is passed on unchanged, so unlike the fixed dialogs a null listener is not
        // replaced with a dismiss here.
        dialogHelper.setPositiveButton(buttonName, onClickListener);
        dialogHelper.show();
    }

    /**
     * 万能dialog
     */
    public void showCustomDialogTwoButtons(int icon, String title, String message,
                                           String leftButtonName, DialogInterface.OnClickListener leftButtonListener,String rightButtonName,
                                           DialogInterface.OnClickListener rightButtonListener) {
        dialogHelper.reset();
        if(icon !=0){
            dialogHelper.setIconVisibility(View.VISIBLE);
            dialogHelper.setIcon(icon);
        }
        dialogHelper.setTitle(title);
        dialogHelper.setMessage(message);
        // The left button is set as the positive button and the right one as the negative button.
        dialogHelper.setPositiveButton(leftButtonName, leftButtonListener);
        dialogHelper.setNegativeButton(rightButtonName, rightButtonListener);
        dialogHelper.show();
    }

}
