// Stand-in for the AndEngine engine (written from the project's callers): moves from (fromX, fromY) to (toX, toY).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MoveModifier extends EntityModifier {
    private final float mFromX;
    private final float mFromY;
    private final float mToX;
    private final float mToY;

    public MoveModifier(float pDuration, float pFromX, float pFromY, float pToX, float pToY) {
        this(pDuration, pFromX, pFromY, pToX, pToY, null, null);
    }

    public MoveModifier(float pDuration, float pFromX, float pFromY, float pToX, float pToY,
            IEaseFunction pEaseFunction) {
        this(pDuration, pFromX, pFromY, pToX, pToY, null, pEaseFunction);
    }

    public MoveModifier(float pDuration, float pFromX, float pFromY, float pToX, float pToY,
            IEntityModifierListener pEntityModifierListener) {
        this(pDuration, pFromX, pFromY, pToX, pToY, pEntityModifierListener, null);
    }

    public MoveModifier(float pDuration, float pFromX, float pFromY, float pToX, float pToY,
            IEntityModifierListener pEntityModifierListener, IEaseFunction pEaseFunction) {
        super(pDuration, pEntityModifierListener, pEaseFunction);
        mFromX = pFromX;
        mFromY = pFromY;
        mToX = pToX;
        mToY = pToY;
    }

    @Override
    protected void onSetValue(IEntity pItem, float pPercentage) {
        pItem.setPosition(span(mFromX, mToX, pPercentage), span(mFromY, mToY, pPercentage));
    }
}
