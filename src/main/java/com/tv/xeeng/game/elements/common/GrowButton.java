package com.tv.xeeng.game.elements.common;

import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * A grow button showing only its image.
 */
public abstract class GrowButton extends BaseGrowButton {

    public GrowButton(float pX, float pY, ITextureRegion pTextureRegion) {
        super(pX, pY, pTextureRegion);
    }
}
