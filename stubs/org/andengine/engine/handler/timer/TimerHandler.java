// Stand-in for the AndEngine engine (written from the project's callers): a one-shot or repeating timer.
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
    private float mTimerSeconds;
    private float mSecondsPassed;
    private boolean mTimerCallbackTriggered;
    private final boolean mAutoReset;
    private final ITimerCallback mTimerCallback;

    public TimerHandler(float pTimerSeconds, ITimerCallback pTimerCallback) {
        this(pTimerSeconds, false, pTimerCallback);
    }

    /**
     * This constructor accepts a period of zero or less without any check; AndEngine's
     * TimerHandler throws an exception for such a period instead.
     */
    public TimerHandler(float pTimerSeconds, boolean pAutoReset, ITimerCallback pTimerCallback) {
        mTimerSeconds = pTimerSeconds;
        mAutoReset = pAutoReset;
        mTimerCallback = pTimerCallback;
    }

    public void setTimerSeconds(float pTimerSeconds) {
        mTimerSeconds = pTimerSeconds;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (mAutoReset) {
            mSecondsPassed += pSecondsElapsed;
            // one call per period that has passed; a period of zero fires once a tick
            while (mSecondsPassed >= mTimerSeconds) {
                mSecondsPassed = mTimerSeconds > 0 ? mSecondsPassed - mTimerSeconds : 0;
                mTimerCallback.onTimePassed(this);
                if (mTimerSeconds <= 0) {
                    break;
                }
            }
        } else if (!mTimerCallbackTriggered) {
            mSecondsPassed += pSecondsElapsed;
            if (mSecondsPassed >= mTimerSeconds) {
                mTimerCallbackTriggered = true;
                mTimerCallback.onTimePassed(this);
            }
        }
    }

    @Override
    public void reset() {
        mTimerCallbackTriggered = false;
        mSecondsPassed = 0;
    }
}
