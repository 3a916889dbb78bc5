package com.bravirel.app.crawler.operator;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The waiting dialog of the module's screens. */
public class LoadingDialog extends Dialog {
    private final TextView textView;
    private boolean cancelMode;
    private LoadingDialogListener listener;

    public LoadingDialog(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setPadding(48, 48, 48, 48);
        textView.setGravity(Gravity.CENTER);
        textView.setText("加载中...");
        setContentView(textView);
        setCanceledOnTouchOutside(false);
    }

    public void setCancelMode(boolean cancel) {
        cancelMode = cancel;
    }

    public void setLoadingText(String text) {
        textView.setText(text);
    }

    public void setLoadingListener(LoadingDialogListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        show();
    }

    public boolean isLoadingShown() {
        return isShowing();
    }

    public void dismissLoading() {
        dismiss();
    }

    /** A back press goes to the listener; the dialog closes itself only in cancel mode. */
    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onBackPress();
        }
        if (cancelMode) {
            dismiss();
        }
    }

    public interface LoadingDialogListener {
        void onBackPress();
    }

    public interface BackPressListener extends LoadingDialogListener {
    }
}
