/*
 * Counts down whole seconds on a TextView, showing the stop text followed by the remaining seconds
 * and then the stop text alone, then notifying a callback. setTime must come before beginRun; each
 * tick reposts itself every second until the run flag is cleared by stopRun, pauseRun or reaching
 * zero.
 */
package com.renvanex.display.und.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.xutils.common.util.LogUtil;

/**
 * 倒计时Text
 */
public class ShowTimeTextView extends TextView implements Runnable {
    private int mTime;
    private String mStopText;
    private boolean mRun = false;
    private boolean mPause = false;
    private ShowTimeCallbacks mShowTimeCallbacks;

    public ShowTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowTimeTextView(Context context) {
        super(context);
    }


    /**
     * Once mTime reaches zero the run flag is cleared, so the already-posted next tick takes the
     * finishing branch. For example, setTime(3, "Skip") shows "Skip\t2s", "Skip\t1s", "Skip\t0s",
     * then "Skip" and the callback.
     */
    private void computeTime() {
        mTime--;
        if (mTime <= 0) {
            stopRun();
        }
    }

    private boolean isWindowVisible() {
        return getWindowVisibility() == View.VISIBLE;
    }

    public void beginRun() {
        // Clearing pending ticks first stops repeated calls from stacking two one-second chains; a
        // paused count resumes from the current mTime.
        removeCallbacks(this);
        mRun = true;
        mPause = false;
        run();
    }

    public boolean isRun() {
        return mRun;
    }

    public void pauseRun() {
        mRun = false;
        mPause = true;
    }

    @Override
    public void run() {
        if (mRun) {
            // While the window is hidden the count freezes but ticks keep being posted.
            if (isWindowVisible()) {
                computeTime();
                if (mTime < 0) {
                    setText(mStopText);
                } else {
                    // Only seconds within the minute are shown, so 75 displays "15s".
                    setText(mStopText + "\t" + mTime % 60 + "s");
                }
            }
            LogUtil.d("mStopText:" + mTime);
            postDelayed(this, 1000L); // 1s
        } else {
            if (!TextUtils.isEmpty(mStopText)) {
                if (mPause && mTime != 0) {
                    setText(mStopText + "\t" + mTime % 60 + "s");
                } else {
                    setText(mStopText);
                }
            }
            // Without a pause, the callback must already be set here.
            if (!mPause) {
                mShowTimeCallbacks.showTimeFinish();
                removeCallbacks(this);
            }
        }
    }

    public void setShowTimeCallbacks(ShowTimeCallbacks showTimeCallbacks) {
        this.mShowTimeCallbacks = showTimeCallbacks;
    }

    public void setTime(int time, String stopText) {
        this.mTime = time;
        this.mStopText = stopText;
    }

    public void stopRun() {
        mRun = false;
    }

    public interface ShowTimeCallbacks {
        void showTimeFinish();
    }

}
