package com.tv.xeeng.game.elements.common;

import com.tv.xeeng.game.BaseXeengGame;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

/**
 * A game action button: a grow button with an optional label centred on it. The label given at
 * construction sets how many characters the label can hold. A disabled button is drawn dimmed.
 */
public abstract class ActionButton extends BaseGrowButton {
    private static final float DISABLED_ALPHA = 0.5f;

    private XeengText mText;

    public ActionButton(float pX, float pY, ITextureRegion pTextureRegion) {
        super(pX, pY, pTextureRegion);
    }

    public ActionButton(float pX, float pY, ITextureRegion pTextureRegion, Font pFont, CharSequence pText) {
        super(pX, pY, pTextureRegion);
        mText = new XeengText(getWidth() / 2, getHeight() / 2, pFont, pText,
                BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
        attachChild(mText);
    }

    public ActionButton(float pX, float pY, ITiledTextureRegion pTiledTextureRegion) {
        this(pX, pY, (ITextureRegion) pTiledTextureRegion);
    }

    public ActionButton(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, Font pFont, CharSequence pText) {
        this(pX, pY, (ITextureRegion) pTiledTextureRegion, pFont, pText);
    }

    /**
     * Does nothing on a button built without a label.
     */
    public void setText(CharSequence pText) {
        if (mText != null) {
            mText.setText(pText);
        }
    }

    public void setEnabled(boolean pEnabled) {
        mIsEnabled = pEnabled;
        setAlpha(pEnabled ? 1 : DISABLED_ALPHA);
    }
}
