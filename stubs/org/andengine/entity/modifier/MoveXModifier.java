// Stand-in for the AndEngine engine (written from the project's callers): moves along X only.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MoveXModifier extends EntityModifier {
    private final float mFromX;
    private final float mToX;

    public MoveXModifier(float pDuration, float pFromX, float pToX) {
        this(pDuration, pFromX, pToX, null, null);
    }

    public MoveXModifier(float pDuration, float pFromX, float pToX, IEaseFunction pEaseFunction) {
        this(pDuration, pFromX, pToX, null, pEaseFunction);
    }

    public MoveXModifier(float pDuration, float pFromX, float pToX,
            IEntityModifierListener pEntityModifierListener, IEaseFunction pEaseFunction) {
        super(pDuration, pEntityModifierListener, pEaseFunction);
        mFromX = pFromX;
        mToX = pToX;
    }

    @Override
    protected void onSetValue(IEntity pItem, float pPercentage) {
        pItem.setX(span(mFromX, mToX, pPercentage));
    }
}
