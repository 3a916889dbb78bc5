/*
 * Inflates one prize item whose overlay view covers it while it is not selected: focusing hides
 * the overlay, and unfocusing shows it again.
 */
package com.dradaria.turntablelottery;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dradaria.R;

public class PanelItemView extends FrameLayout implements Focusable {
    private View overlay;

    public PanelItemView(Context context) {
        this(context, null);
    }

    public PanelItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.turntable_view_panel_item, this);
        overlay = findViewById(R.id.overlay);
    }

    @Override
    public void setFocus(boolean focused) {
        // If the layout has no overlay id, findViewById returns null, and focus changes then have
        // no visible effect.
        if (overlay != null)
            overlay.setVisibility(focused ? INVISIBLE : VISIBLE);
    }
}
