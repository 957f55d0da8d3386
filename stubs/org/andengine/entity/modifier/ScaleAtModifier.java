// Stand-in for the AndEngine engine (written from the project's callers): scales about a given centre (0..1 of the size).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class ScaleAtModifier extends ScaleModifier {
    private final float mScaleCenterX;
    private final float mScaleCenterY;

    public ScaleAtModifier(float pDuration, float pFromScale, float pToScale, float pScaleCenterX,
            float pScaleCenterY) {
        this(pDuration, pFromScale, pToScale, pScaleCenterX, pScaleCenterY, null);
    }

    public ScaleAtModifier(float pDuration, float pFromScale, float pToScale, float pScaleCenterX,
            float pScaleCenterY, IEaseFunction pEaseFunction) {
        super(pDuration, pFromScale, pToScale, pEaseFunction);
        mScaleCenterX = pScaleCenterX;
        mScaleCenterY = pScaleCenterY;
    }

    @Override
    protected void onModifierStarted(IEntity pItem) {
        pItem.setScaleCenter(mScaleCenterX, mScaleCenterY);
    }
}
