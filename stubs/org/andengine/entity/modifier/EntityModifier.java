// Stand-in for the AndEngine engine (written from the project's callers): a modifier that runs for a
// duration, tells its listener when it starts and ends, and sets its value through the entity's setters.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class EntityModifier implements IEntityModifier {
    private final float mDuration;
    private final IEntityModifierListener mModifierListener;
    private final IEaseFunction mEaseFunction;
    private float mSecondsElapsed;
    private boolean mStarted;
    private boolean mFinished;

    protected EntityModifier(float pDuration, IEntityModifierListener pModifierListener,
            IEaseFunction pEaseFunction) {
        mDuration = pDuration;
        mModifierListener = pModifierListener;
        mEaseFunction = pEaseFunction;
    }

    @Override
    public float onUpdate(float pSecondsElapsed, IEntity pItem) {
        if (mFinished) {
            return 0;
        }
        if (!mStarted) {
            mStarted = true;
            onModifierStarted(pItem);
            if (mModifierListener != null) {
                mModifierListener.onModifierStarted(this, pItem);
            }
        }
        float used = Math.max(0, Math.min(pSecondsElapsed, mDuration - mSecondsElapsed));
        mSecondsElapsed += used;
        if (mSecondsElapsed >= mDuration) {
            mFinished = true;
            onSetValue(pItem, 1);
            if (mModifierListener != null) {
                mModifierListener.onModifierFinished(this, pItem);
            }
        } else {
            onSetValue(pItem, mEaseFunction == null ? mSecondsElapsed / mDuration
                    : mEaseFunction.getPercentage(mSecondsElapsed, mDuration));
        }
        return used;
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }

    @Override
    public void reset() {
        mSecondsElapsed = 0;
        mStarted = false;
        mFinished = false;
    }

    protected void onModifierStarted(IEntity pItem) {
    }

    /** Sets the value for the share of the way done (exactly 1 at the end). */
    protected abstract void onSetValue(IEntity pItem, float pPercentage);

    protected static float span(float pFrom, float pTo, float pPercentage) {
        return pPercentage >= 1 ? pTo : pFrom + (pTo - pFrom) * pPercentage;
    }
}
