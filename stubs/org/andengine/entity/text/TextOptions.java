// Stand-in for the AndEngine engine (written from the project's callers): how a text is wrapped and aligned.
package org.andengine.entity.text;

import org.andengine.util.adt.align.HorizontalAlign;

public class TextOptions {
    protected AutoWrap mAutoWrap;
    protected float mAutoWrapWidth;

    public TextOptions() {
        this(AutoWrap.NONE, 0, HorizontalAlign.LEFT);
    }

    public TextOptions(HorizontalAlign pHorizontalAlign) {
        this(AutoWrap.NONE, 0, pHorizontalAlign);
    }

    public TextOptions(AutoWrap pAutoWrap, float pAutoWrapWidth, HorizontalAlign pHorizontalAlign) {
        mAutoWrap = pAutoWrap;
        mAutoWrapWidth = pAutoWrapWidth;
    }

    public AutoWrap getAutoWrap() {
        return mAutoWrap;
    }

    public float getAutoWrapWidth() {
        return mAutoWrapWidth;
    }
}
