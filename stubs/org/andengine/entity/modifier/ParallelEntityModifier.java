// Stand-in for the AndEngine engine (written from the project's callers): runs its modifiers together.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ParallelEntityModifier implements IEntityModifier {
    private final IEntityModifier[] mModifiers;

    /**
     * An empty list counts as finished at once here; AndEngine's parallel modifier throws
     * IllegalArgumentException for it.
     */
    public ParallelEntityModifier(IEntityModifier... pEntityModifiers) {
        mModifiers = pEntityModifiers;
    }

    @Override
    public float onUpdate(float pSecondsElapsed, IEntity pItem) {
        float used = 0;
        for (IEntityModifier modifier : mModifiers) {
            used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pItem));
        }
        return used;
    }

    @Override
    public boolean isFinished() {
        for (IEntityModifier modifier : mModifiers) {
            if (!modifier.isFinished()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void reset() {
        for (IEntityModifier modifier : mModifiers) {
            modifier.reset();
        }
    }
}
