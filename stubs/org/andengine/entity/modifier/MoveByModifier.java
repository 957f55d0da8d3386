// Stand-in for the AndEngine engine (written from the project's callers): moves by (dx, dy) from wherever the entity is.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveByModifier extends EntityModifier {
    private final float mX;
    private final float mY;
    private float mPercentageDone;

    public MoveByModifier(float pDuration, float pX, float pY, IEntityModifierListener pEntityModifierListener) {
        super(pDuration, pEntityModifierListener, null);
        mX = pX;
        mY = pY;
    }

    @Override
    protected void onModifierStarted(IEntity pItem) {
        mPercentageDone = 0;
    }

    @Override
    protected void onSetValue(IEntity pItem, float pPercentage) {
        float step = pPercentage - mPercentageDone;
        mPercentageDone = pPercentage;
        pItem.setPosition(pItem.getX() + mX * step, pItem.getY() + mY * step);
    }
}
