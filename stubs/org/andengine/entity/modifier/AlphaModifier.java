// Stand-in for the AndEngine engine (written from the project's callers).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends SingleValueSpanEntityModifier {
    public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha) {
        super(pDuration, pFromAlpha, pToAlpha, null, null);
    }

    @Override
    protected void onSetValue(IEntity pItem, float pPercentage, float pAlpha) {
        pItem.setAlpha(pAlpha);
    }
}
