package com.tv.xeeng.game.elements.common;

import android.content.Context;

/**
 * A countdown bar on its own, such as the window for declaring sâm.
 */
public class RoundedRectProgressTimer extends ProgressTimer {

    public RoundedRectProgressTimer(float pX, float pY, float pWidth, float pHeight, int pSeconds, Context pContext) {
        super(pX, pY, pWidth, pHeight, pSeconds);
    }
}
