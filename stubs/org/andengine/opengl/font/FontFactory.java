// Stand-in for the AndEngine engine (written from the project's callers): makes fonts on a texture of their own.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class FontFactory {
    public static Font create(FontManager pFontManager, TextureManager pTextureManager, int pTextureWidth,
            int pTextureHeight, TextureOptions pTextureOptions, Typeface pTypeface, float pSize, boolean pAntiAlias,
            int pColor) {
        return new Font(pFontManager, new BitmapTextureAtlas(pTextureManager, pTextureWidth, pTextureHeight,
                pTextureOptions), pTypeface, pSize, pAntiAlias, pColor);
    }

    /** The outline is not drawn, so a stroke font is a plain font. */
    public static Font createStroke(FontManager pFontManager, TextureManager pTextureManager,
            int pTextureWidth, int pTextureHeight, TextureOptions pTextureOptions, Typeface pTypeface, float pSize,
            int pColor, float pStrokeWidth, int pStrokeColor) {
        return create(pFontManager, pTextureManager, pTextureWidth, pTextureHeight, pTextureOptions, pTypeface, pSize,
                true, pColor);
    }
}
