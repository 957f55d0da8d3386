// Stand-in for the AndEngine engine (written from the project's callers): a font drawn with an outline.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class StrokeFont extends Font {
    private final float mStrokeWidth;
    private final int mStrokeColor;

    public StrokeFont(FontManager pFontManager, ITexture pTexture, Typeface pTypeface, float pSize,
            boolean pAntiAlias, int pColor, float pStrokeWidth, int pStrokeColor) {
        super(pFontManager, pTexture, pTypeface, pSize, pAntiAlias, pColor);
        mStrokeWidth = pStrokeWidth;
        mStrokeColor = pStrokeColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }
}
