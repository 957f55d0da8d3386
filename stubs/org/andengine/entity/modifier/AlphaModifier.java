// Stand-in for the AndEngine engine (written from the project's callers).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends EntityModifier {
    private final float mFromAlpha;
    private final float mToAlpha;

    public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha) {
        super(pDuration, null, null);
        mFromAlpha = pFromAlpha;
        mToAlpha = pToAlpha;
    }

    @Override
    protected void onSetValue(IEntity pItem, float pPercentage) {
        pItem.setAlpha(span(mFromAlpha, mToAlpha, pPercentage));
    }
}
