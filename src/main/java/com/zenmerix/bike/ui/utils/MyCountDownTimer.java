/*
 * Counts down a fixed span, calling the subclass's onTick at steady intervals and onFinish at the
 * end, driven by messages sent to a Handler. start fixes the end time on the elapsed-realtime
 * clock and posts the first message. Each handled message works out the time left, may tick, and
 * posts the next message. cancel drops any pending message. Both the handler body and start lock
 * on the timer object itself.
 */
package com.zenmerix.bike.ui.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class MyCountDownTimer {

    /**
     * 毫秒为单位的 结束时间，即为总时间
     */
    private final long mMillisInFuture;

    /**
     * 毫秒为单位的 下一个结束间隔时间
     */
    private final long mCountdownInterval;

    /**
     * 毫秒为单位的 系统停止的时间
     */
    private long mStopTimeInFuture;

    /**
     * boolean representing if the timer was cancelled
     */
    private boolean mCancelled = false;

    private static final int MSG = 1;

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that creates the
     * timer; onTick and onFinish run on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            synchronized (MyCountDownTimer.this) {
                //停止的时间 -- 系统运行的时间  == 还剩多少时间，如果这个时间小于0，那就是结束了
                final long millisLeft = mStopTimeInFuture
                        - SystemClock.elapsedRealtime();

                // At or past the end time, onFinish runs once and nothing more is posted, which
                // ends the loop.
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < mCountdownInterval) {
                    // 小于下一个间隔时间，那就发送修正之后剩余的时间，以达到整个倒计时都很完美
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                }else {
                    // Taken before onTick so the next delay subtracts however long onTick ran. If
                    // onTick overruns, the loop adds whole intervals: with interval 1000 and an
                    // onTick of 2500 ms, the delay goes -1500, -500, then 500, and missed ticks
                    // are skipped.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // 进行下一次循环，最好保证一个间隔，那也避免了一些系统的运行时间操作导致的误差
                    long delay = lastTickStart + mCountdownInterval
                            - SystemClock.elapsedRealtime();
                    // 避免负值的存在 直接修正
                    while (delay < 0) delay += mCountdownInterval;
                    // cancel called from inside onTick removes messages before this send, so the
                    // flag is what stops the next message.
                    if(!mCancelled)
                        sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * 取消该定时器
     */
    public final void cancel() {
        mHandler.removeMessages(MSG);
        mCancelled = true;
    }

    /**
     * 开始运行
     */
    public synchronized final MyCountDownTimer start() {
        // A zero or negative span calls onFinish at once on the calling thread, with no onTick and
        // no message.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        // Cleared so that a timer cancelled earlier ticks again after a restart.
        mCancelled = false;
        return this;
    }

    /**
     * 结束之后的处理
     */
    public abstract void onFinish();

    /**
     * 每隔间隔时间后的处理
     *
     * @param millisUntilFinished 剩余时间
     */
    public abstract void onTick(long millisUntilFinished);
}
