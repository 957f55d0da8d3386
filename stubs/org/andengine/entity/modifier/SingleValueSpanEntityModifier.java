// Stand-in for the AndEngine engine (written from the project's callers): a modifier that takes one value
// from a start to an end.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class SingleValueSpanEntityModifier extends EntityModifier {
    private final float mFromValue;
    private final float mToValue;

    protected SingleValueSpanEntityModifier(float pDuration, float pFromValue, float pToValue,
            IEntityModifierListener pEntityModifierListener, IEaseFunction pEaseFunction) {
        super(pDuration, pEntityModifierListener, pEaseFunction);
        mFromValue = pFromValue;
        mToValue = pToValue;
    }

    @Override
    protected void onSetValue(IEntity pItem, float pPercentage) {
        onSetValue(pItem, pPercentage, span(mFromValue, mToValue, pPercentage));
    }

    protected abstract void onSetValue(IEntity pItem, float pPercentage, float pValue);
}
