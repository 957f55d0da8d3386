// Stand-in for the AndEngine engine (written from the project's callers): runs its modifiers one after another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier implements IEntityModifier {
    private final IEntityModifier[] mModifiers;
    private int mCurrentIndex;

    /**
     * An empty list gives a sequence that is finished from the start in this stub; AndEngine's
     * constructor throws IllegalArgumentException for an empty list.
     */
    public SequenceEntityModifier(IEntityModifier... pEntityModifiers) {
        mModifiers = pEntityModifiers;
    }

    @Override
    public float onUpdate(float pSecondsElapsed, IEntity pItem) {
        float left = pSecondsElapsed;
        while (mCurrentIndex < mModifiers.length) {
            IEntityModifier current = mModifiers[mCurrentIndex];
            left -= current.onUpdate(left, pItem);
            if (!current.isFinished()) {
                break;
            }
            mCurrentIndex++;
        }
        return pSecondsElapsed - left;
    }

    @Override
    public boolean isFinished() {
        return mCurrentIndex >= mModifiers.length;
    }

    @Override
    public void reset() {
        mCurrentIndex = 0;
        for (IEntityModifier modifier : mModifiers) {
            modifier.reset();
        }
    }
}
