package com.tv.xeeng.game.elements.common;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A text that shows its first characters at once and reveals the rest one character at a time.
 * With auto reset it starts over once the whole text is shown, so "Đang hỏi..." keeps counting
 * its dots.
 */
public class TickerText extends XeengText {
    private final String mFullText;
    private final float mSecondsPerCharacter;
    private final int mVisibleCharacters;
    private int mShownCharacters;
    private float mSecondsElapsed;
    private boolean mAutoReset;

    public TickerText(float pX, float pY, Font pFont, String pText, int pCharactersMaximum,
            CustomeTickerTextOptions pOptions, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pFont, pText, Math.max(pCharactersMaximum, pText.length()), pOptions,
                pVertexBufferObjectManager);
        mFullText = pText;
        mSecondsPerCharacter = pOptions.getSecondsPerCharacter();
        mVisibleCharacters = Math.min(pOptions.getVisibleCharacters(), pText.length());
        mShownCharacters = mVisibleCharacters;
        setText(mFullText.substring(0, mShownCharacters));
    }

    public void setAutoReset(boolean pAutoReset) {
        mAutoReset = pAutoReset;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        mSecondsElapsed += pSecondsElapsed;
        while (mSecondsElapsed >= mSecondsPerCharacter && mSecondsPerCharacter > 0) {
            mSecondsElapsed -= mSecondsPerCharacter;
            if (mShownCharacters < mFullText.length()) {
                mShownCharacters++;
            } else if (mAutoReset) {
                mShownCharacters = mVisibleCharacters;
            } else {
                return;
            }
            setText(mFullText.substring(0, mShownCharacters));
        }
    }
}
