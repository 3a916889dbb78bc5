/*
 * One spinner dialog is kept in a static field, and every show, dismiss and message call goes
 * through ContextUtils.runOnMain, so that field is only touched on the main thread. Opening a
 * one-button dialog first dismisses the spinner, while the two-button dialogs leave it showing and
 * use the activity passed in. showTwoButtonDialogC only forwards to showTwoButtonDialog.
 */
package com.dradaria.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.dradaria.R;
import com.dradaria.base.BaseAplication;

/**
 * The process spinner and the message dialogs. The spinner and the one-button dialog open on
 * BaseAplication's current activity. A button dismisses its dialog, then runs its listener (null
 * only dismisses). Calls from any thread run on the main thread.
 */
public class ProcessDialogs {

    /**
     * The spinner now shown, or null; set by showProcessDialog and cleared by dismiss.
     */
    private static Dialog processDialog;

    public static void showProcessDialog() {
        ContextUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = currentActivity();
                // Does nothing when there is no live current activity, or when the spinner already
                // shows on that same activity; a spinner left on another activity is dismissed and
                // replaced.
                if (activity == null || (processDialog != null && processDialog.isShowing()
                        && processDialog.getOwnerActivity() == activity)) {
                    return;
                }
                dismiss();
                processDialog = new Dialog(activity);
                processDialog.setContentView(R.layout.core_dialog_process);
                // Not cancelable, so the back key does not close it; only dismissProcessDialog, a
                // new spinner or a one-button dialog removes it.
                processDialog.setCancelable(false);
                processDialog.setOwnerActivity(activity);
                processDialog.show();
            }
        });
    }

    public static void dismissProcessDialog() {
        ContextUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void dismiss() {
        if (processDialog != null) {
            try {
                processDialog.dismiss();
            } catch (RuntimeException ignored) {
                // its window is gone with its activity
            }
            // The field is cleared even when dismiss threw, so the next show builds a fresh
            // dialog.
            processDialog = null;
        }
    }

    public static void showOneButtonDialog(final String msg, final View.OnClickListener listener) {
        ContextUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
                Activity activity = currentActivity();
                if (activity != null) {
                    show(activity, msg, listener, null, false);
                }
            }
        });
    }

    public static void showTwoButtonDialog(final Activity activity, final String msg,
                                           final View.OnClickListener confirm, final View.OnClickListener cancel) {
        ContextUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                show(activity, msg, confirm, cancel, true);
            }
        });
    }

    public static void showTwoButtonDialogC(Activity activity, String msg,
                                            View.OnClickListener confirm, View.OnClickListener cancel) {
        showTwoButtonDialog(activity, msg, confirm, cancel);
    }

    private static Activity currentActivity() {
        BaseAplication app = BaseAplication.getInstance();
        Activity activity = app == null ? null : app.getCurrentActivity();
        // A finishing activity is treated as none, so no dialog is opened on an activity that is
        // going away.
        return activity == null || activity.isFinishing() ? null : activity;
    }

    private static void show(Activity activity, String msg, View.OnClickListener confirm,
                             View.OnClickListener cancel, boolean twoButtons) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The buttons get null listeners here and their real ones after show through bind, because
        // AlertDialog.getButton returns null before the dialog is shown. A listener set on the
        // button view replaces the stock handler, so the dialog no longer dismisses itself on a
        // tap.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.core_ok, null);
        if (twoButtons) {
            builder.setNegativeButton(R.string.core_cancel, null);
        }
        AlertDialog dialog = builder.show();
        bind(dialog, DialogInterface.BUTTON_POSITIVE, confirm);
        if (twoButtons) {
            bind(dialog, DialogInterface.BUTTON_NEGATIVE, cancel);
        }
    }

    private static void bind(final AlertDialog dialog, int which, final View.OnClickListener listener) {
        dialog.getButton(which).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the listener runs, so a listener that opens another dialog
                // finds this one already closed.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
