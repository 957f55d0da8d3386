// Stand-in for the AndEngine engine (written from the project's callers): rotation in degrees, clockwise.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationModifier extends EntityModifier {
    private final float mFromRotation;
    private final float mToRotation;

    public RotationModifier(float pDuration, float pFromRotation, float pToRotation) {
        super(pDuration, null, null);
        mFromRotation = pFromRotation;
        mToRotation = pToRotation;
    }

    @Override
    protected void onSetValue(IEntity pItem, float pPercentage) {
        pItem.setRotation(span(mFromRotation, mToRotation, pPercentage));
    }
}
