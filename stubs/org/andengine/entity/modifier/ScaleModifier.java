// Stand-in for the AndEngine engine (written from the project's callers): uniform scale, or X and Y apart.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class ScaleModifier extends EntityModifier {
    private final boolean mUniform;
    private final float mFromScaleX;
    private final float mToScaleX;
    private final float mFromScaleY;
    private final float mToScaleY;

    public ScaleModifier(float pDuration, float pFromScale, float pToScale) {
        this(pDuration, pFromScale, pToScale, null, null);
    }

    public ScaleModifier(float pDuration, float pFromScale, float pToScale, IEaseFunction pEaseFunction) {
        this(pDuration, pFromScale, pToScale, null, pEaseFunction);
    }

    public ScaleModifier(float pDuration, float pFromScale, float pToScale,
            IEntityModifierListener pEntityModifierListener) {
        this(pDuration, pFromScale, pToScale, pEntityModifierListener, null);
    }

    public ScaleModifier(float pDuration, float pFromScale, float pToScale,
            IEntityModifierListener pEntityModifierListener, IEaseFunction pEaseFunction) {
        this(true, pDuration, pFromScale, pToScale, pFromScale, pToScale, pEntityModifierListener, pEaseFunction);
    }

    public ScaleModifier(float pDuration, float pFromScaleX, float pToScaleX, float pFromScaleY, float pToScaleY) {
        this(pDuration, pFromScaleX, pToScaleX, pFromScaleY, pToScaleY, null);
    }

    public ScaleModifier(float pDuration, float pFromScaleX, float pToScaleX, float pFromScaleY, float pToScaleY,
            IEntityModifierListener pEntityModifierListener) {
        this(false, pDuration, pFromScaleX, pToScaleX, pFromScaleY, pToScaleY, pEntityModifierListener, null);
    }

    private ScaleModifier(boolean pUniform, float pDuration, float pFromScaleX, float pToScaleX,
            float pFromScaleY, float pToScaleY, IEntityModifierListener pEntityModifierListener,
            IEaseFunction pEaseFunction) {
        super(pDuration, pEntityModifierListener, pEaseFunction);
        mUniform = pUniform;
        mFromScaleX = pFromScaleX;
        mToScaleX = pToScaleX;
        mFromScaleY = pFromScaleY;
        mToScaleY = pToScaleY;
    }

    @Override
    protected void onSetValue(IEntity pItem, float pPercentage) {
        if (mUniform) {
            pItem.setScale(span(mFromScaleX, mToScaleX, pPercentage));
        } else {
            pItem.setScale(span(mFromScaleX, mToScaleX, pPercentage), span(mFromScaleY, mToScaleY, pPercentage));
        }
    }
}
