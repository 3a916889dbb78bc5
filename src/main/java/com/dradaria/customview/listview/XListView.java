/*
 * Adds a text header and a text footer to a ListView and drives both itself. onTouchEvent tracks
 * how far the user drags down while the list is at its top, shows the header during the drag, and
 * calls onRefresh on release if the drag passed the header's height; tapping the footer calls
 * onLoadMore. The refreshing and loading flags block repeat calls until stopRefresh or
 * stopLoadMore clears them. Pull refresh starts enabled and load more disabled.
 */
package com.dradaria.customview.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaria.R;

/**
 * A ListView with pull-down refresh (a header shown while pulling from the top) and a
 * "load more" footer. The listener hears each; stopRefresh and stopLoadMore end them.
 */
public class XListView extends ListView {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private XListViewListener listener;
    private TextView headerText;
    private TextView footerText;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 between gestures, so a move that arrives without a prior down counts as no movement.
     */
    private float lastY = -1;
    /**
     * Net downward drag in raw pixels since the gesture began, never below zero.
     */
    private float pulled;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        headerText = addBar(context, true);
        footerText = addBar(context, false);
        // Only a tap starts loading; scrolling to the end does not.
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    /** A bar inside a wrapper, so that hiding the bar leaves no gap. */
    private TextView addBar(Context context, boolean header) {
        LinearLayout wrapper = new LinearLayout(context);
        TextView text = new TextView(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        text.setVisibility(GONE);
        wrapper.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (header) {
            // Added as non-selectable and with no data, so they don't act as list items, though
            // they still take the first and last positions.
            addHeaderView(wrapper, null, false);
        } else {
            addFooterView(wrapper, null, false);
        }
        return text;
    }

    public void setXListViewListener(XListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            headerText.setVisibility(GONE);
        }
    }

    /**
     * Also clears loading and resets the footer text, so re-enabling never leaves the footer stuck
     * on the loading label.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        loading = false;
        footerText.setText(R.string.core_load_more);
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        headerText.setVisibility(GONE);
    }

    /**
     * Leaves the footer visible; only setPullLoadEnable(false) hides it.
     */
    public void stopLoadMore() {
        loading = false;
        footerText.setText(R.string.core_load_more);
    }

    private void startLoadMore() {
        // The loading flag keeps repeated taps from starting a second load before stopLoadMore.
        if (pullLoadEnabled && !loading && listener != null) {
            loading = true;
            footerText.setText(R.string.core_loading);
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Also runs while already pulled, so moving back up shrinks pulled, and a drag
                // down then partly up can end below the threshold.
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || pulled > 0)) {
                    pulled = Math.max(0, pulled + dy);
                    headerText.setText(R.string.core_pull_to_refresh);
                    headerText.setVisibility(pulled > 0 ? VISIBLE : GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // Example: with a 48 px header, a 30 px drag hides it on release and a 60 px drag
                // calls onRefresh, leaving the header shown until stopRefresh. pulled only grows
                // while pull refresh is on and no refresh runs, so this can't fire otherwise.
                if (pulled > headerText.getHeight() && listener != null) {
                    refreshing = true;
                    headerText.setText(R.string.core_loading);
                    listener.onRefresh();
                } else if (!refreshing) {
                    headerText.setVisibility(GONE);
                }
                pulled = 0;
                break;
            default:
                break;
        }
        // Always passes the event to ListView, so scrolling and item clicks still work.
        return super.onTouchEvent(ev);
    }
}
