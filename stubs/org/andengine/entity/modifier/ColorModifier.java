// Stand-in for the AndEngine engine (written from the project's callers).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.adt.color.Color;

public class ColorModifier extends EntityModifier {
    private final Color mFromColor;
    private final Color mToColor;

    public ColorModifier(float pDuration, Color pFromColor, Color pToColor) {
        super(pDuration, null, null);
        mFromColor = pFromColor;
        mToColor = pToColor;
    }

    @Override
    protected void onSetValue(IEntity pItem, float pPercentage) {
        pItem.setColor(span(mFromColor.getRed(), mToColor.getRed(), pPercentage),
                span(mFromColor.getGreen(), mToColor.getGreen(), pPercentage),
                span(mFromColor.getBlue(), mToColor.getBlue(), pPercentage));
    }
}
