package com.zalvania.outof.grocerylistapp.helper;

import android.os.SystemClock;
import android.view.View;

/**
 * A second click on the view within DOUBLE_CLICK_INTERVAL of the first is a double click; any other
 * click is a single click.
 */
public abstract class DoubleClickListener implements View.OnClickListener {
    private static final long DOUBLE_CLICK_INTERVAL = 300;
    private long lastClickTime = -DOUBLE_CLICK_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime < DOUBLE_CLICK_INTERVAL) {
            lastClickTime = -DOUBLE_CLICK_INTERVAL;
            onDoubleClick(v);
        } else {
            lastClickTime = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);
}
