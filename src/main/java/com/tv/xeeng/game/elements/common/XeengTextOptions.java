/*
 * Subclasses AndEngine's TextOptions with the same two constructors, passing alignment and, in the
 * second, the wrap mode and wrap width straight to the parent.
 */
package com.tv.xeeng.game.elements.common;

import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.adt.align.HorizontalAlign;

/**
 * Alignment and wrapping of a XeengText.
 */
public class XeengTextOptions extends TextOptions {

    public XeengTextOptions(HorizontalAlign pHorizontalAlign) {
        super(pHorizontalAlign);
    }

    /**
     * pAutoWrapWidth is the width at which lines are broken when pAutoWrap asks for wrapping.
     */
    public XeengTextOptions(AutoWrap pAutoWrap, float pAutoWrapWidth, HorizontalAlign pHorizontalAlign) {
        super(pAutoWrap, pAutoWrapWidth, pHorizontalAlign);
    }
}
