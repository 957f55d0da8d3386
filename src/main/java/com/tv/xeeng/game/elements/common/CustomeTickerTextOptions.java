package com.tv.xeeng.game.elements.common;

import org.andengine.util.adt.align.HorizontalAlign;

/**
 * Options of a TickerText: the seconds between two revealed characters, and how many characters
 * show from the start (the rest, such as trailing dots, is revealed one by one).
 */
public class CustomeTickerTextOptions extends XeengTextOptions {
    private final float mSecondsPerCharacter;
    private final int mVisibleCharacters;

    public CustomeTickerTextOptions(float pSecondsPerCharacter, int pVisibleCharacters) {
        super(HorizontalAlign.CENTER);
        mSecondsPerCharacter = pSecondsPerCharacter;
        mVisibleCharacters = pVisibleCharacters;
    }

    public float getSecondsPerCharacter() {
        return mSecondsPerCharacter;
    }

    public int getVisibleCharacters() {
        return mVisibleCharacters;
    }
}
