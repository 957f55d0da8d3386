// Stand-in for the AndEngine engine (written from the project's callers): waits its duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class DelayModifier extends EntityModifier {
    public DelayModifier(float pDuration) {
        this(pDuration, null);
    }

    public DelayModifier(float pDuration, IEntityModifierListener pEntityModifierListener) {
        super(pDuration, pEntityModifierListener, null);
    }

    @Override
    protected void onSetValue(IEntity pItem, float pPercentage) {
    }
}
