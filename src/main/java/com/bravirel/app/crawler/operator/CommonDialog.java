/*
 * Builds AlertDialogs from parts collected on a reusable DialogHelper. Callers set the title,
 * message, icon and buttons, then call show(). reset() clears every part so a later dialog built
 * with the same helper carries nothing over.
 */
package com.bravirel.app.crawler.operator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/** The module's message dialogs. */
public class CommonDialog {
    /** Collects one dialog's parts; show() builds and shows it. */
    public static class DialogHelper {
        private final Activity activity;
        private String title;
        private String message;
        private int icon;
        private boolean iconVisible;
        /**
         * A new helper starts with cancelable false (the Java default), and only reset() sets it
         * true, so call reset() first if the dialog should be dismissable with back.
         */
        private boolean cancelable;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positive;
        private DialogInterface.OnClickListener negative;

        public DialogHelper(Activity activity) {
            this.activity = activity;
        }

        public void reset() {
            title = null;
            message = null;
            icon = 0;
            iconVisible = false;
            cancelable = true;
            positiveText = null;
            negativeText = null;
            positive = null;
            negative = null;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setIconVisibility(int visibility) {
            // Any value other than View.VISIBLE, INVISIBLE included, hides the icon.
            iconVisible = visibility == View.VISIBLE;
        }

        /** A confirmation: icon shown, only its button closes it. */
        public void applyConfirmStyle() {
            iconVisible = true;
            cancelable = false;
        }

        public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positive = listener;
        }

        public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negative = listener;
        }

        public void show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                    .setCancelable(cancelable);
            // The icon needs both visibility and a non-zero resource id, since 0 means no icon.
            if (iconVisible && icon != 0) builder.setIcon(icon);
            // A button appears only when its text is set; with a null listener the button still
            // shows and just closes the dialog.
            if (positiveText != null) builder.setPositiveButton(positiveText, positive);
            if (negativeText != null) builder.setNegativeButton(negativeText, negative);
            // Each show() builds a new dialog, and the helper keeps no reference to it.
            builder.show();
        }
    }
}
