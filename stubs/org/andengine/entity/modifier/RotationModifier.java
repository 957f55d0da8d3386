// Stand-in for the AndEngine engine (written from the project's callers): rotation in degrees, clockwise.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationModifier extends SingleValueSpanEntityModifier {
    public RotationModifier(float pDuration, float pFromRotation, float pToRotation) {
        super(pDuration, pFromRotation, pToRotation, null, null);
    }

    @Override
    protected void onSetValue(IEntity pItem, float pPercentage, float pRotation) {
        pItem.setRotation(pRotation);
    }
}
