/* Stand-in for an obfuscated bottom popup helper whose real library is unknown (it keeps its shrunk
 * name): a PopupWindow that holds the given content and shows it along the bottom of the screen. */
package com.e.a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class c extends PopupWindow {

    public c(Context context, View content) {
        super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showPopup(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /** Closes the popup. */
    public void b() {
        dismiss();
    }
}
