/*
 * Counts down by frame time. start() fills the bar, turns it green and arms the counter. While
 * running, each onManagedUpdate() subtracts the elapsed seconds and shrinks the bar in proportion.
 * stop() only freezes the counter, so the bar keeps its width and colour.
 */
package com.tv.xeeng.game.elements.common;

import com.tv.xeeng.game.BaseXeengGame;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.util.adt.color.Color;

/**
 * A countdown bar that empties from right to left. When the time left reaches the low-time mark
 * the bar turns red and the listener hears onLowTime(); at the end it hears onTimeout().
 */
public class ProgressTimer extends Entity {
    public interface OnProgressTimerListener {
        void onTimeout();

        void onLowTime();
    }

    private final Rectangle mBar;
    private float mTotalSeconds;
    private float mSecondsLeft;
    private float mLowTimeSeconds;
    private boolean mIsRunning;
    private boolean mIsLowTime;
    private OnProgressTimerListener mListener;

    public ProgressTimer(float pX, float pY, float pWidth, float pHeight, int pSeconds) {
        super(pX, pY, pWidth, pHeight);
        mTotalSeconds = pSeconds;
        mBar = new Rectangle(0, pHeight / 2, pWidth, pHeight, BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
        // Anchoring the left edge at x 0 keeps the bar pinned on the left as setWidth() shrinks
        // it, so it empties from right to left.
        mBar.setAnchorCenterX(0);
        mBar.setColor(Color.GREEN);
        attachChild(mBar);
    }

    public void start() {
        // This reuses the last total. A low-time mark of 0 means the bar turns red only at the
        // end, in the same frame as the timeout.
        start((int) mTotalSeconds, 0, null);
    }

    public void start(int pSeconds, int pLowTimeSeconds, OnProgressTimerListener pListener) {
        mTotalSeconds = pSeconds;
        mSecondsLeft = pSeconds;
        mLowTimeSeconds = pLowTimeSeconds;
        mListener = pListener;
        mIsLowTime = false;
        mIsRunning = true;
        mBar.setColor(Color.GREEN);
        mBar.setWidth(getWidth());
    }

    public void stop() {
        mIsRunning = false;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (!mIsRunning) {
            return;
        }
        // The time left is clamped at 0 so a long frame cannot make the width negative.
        mSecondsLeft = Math.max(0, mSecondsLeft - pSecondsElapsed);
        // For example, width 100, total 20 and 5 seconds left give a bar 25 wide. A total of 0
        // shows an empty bar.
        mBar.setWidth(mTotalSeconds > 0 ? getWidth() * mSecondsLeft / mTotalSeconds : 0);
        // mIsLowTime makes onLowTime() fire once per start, and it fires before onTimeout() when
        // both marks are reached in the same frame.
        if (!mIsLowTime && mSecondsLeft <= mLowTimeSeconds) {
            mIsLowTime = true;
            mBar.setColor(Color.RED);
            if (mListener != null) {
                mListener.onLowTime();
            }
        }
        if (mSecondsLeft <= 0) {
            // The running flag is cleared before the listener runs, so a listener that calls
            // start() again leaves the timer running.
            mIsRunning = false;
            if (mListener != null) {
                mListener.onTimeout();
            }
        }
    }
}
