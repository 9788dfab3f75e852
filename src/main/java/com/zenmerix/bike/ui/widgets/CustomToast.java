/*
 * Toast that shows at most once per ten-second window and hides itself after one second instead of
 * using the standard toast durations.
 */
package com.zenmerix.bike.ui.widgets;

import android.content.Context;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class CustomToast extends Toast {
    private long lastTime = 0;
    private long showSpace = 10 * 1000;
    private long showDuration = 1 * 1000;
    private Timer timer;

    public CustomToast(Context context) {
        super(context);
    }


    @Override
    public void show() {
        long currentTime = System.currentTimeMillis();
        // Calls inside the window are dropped, not queued. A show at 0 ms displays, one at 5000 ms
        // is ignored and one at 10001 ms displays. Since lastTime starts at 0, the first call
        // shows.
        if (currentTime - lastTime > showSpace) {
            super.show();
            // A timer per show hides the toast after showDuration, then ends its thread.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CustomToast.this.cancel();
                    timer.cancel();
                }
            }, showDuration);
            lastTime = currentTime;
        }
    }


}
