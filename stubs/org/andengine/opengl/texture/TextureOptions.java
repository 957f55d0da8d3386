// Stand-in for the AndEngine engine (written from the project's callers): texture filtering, kept as a value.
package org.andengine.opengl.texture;

public class TextureOptions {
    public static final TextureOptions NEAREST = new TextureOptions(false, false);
    public static final TextureOptions BILINEAR = new TextureOptions(true, false);
    public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(true, true);

    private final boolean mBilinear;
    private final boolean mPreMultiplyAlpha;

    private TextureOptions(boolean pBilinear, boolean pPreMultiplyAlpha) {
        mBilinear = pBilinear;
        mPreMultiplyAlpha = pPreMultiplyAlpha;
    }

    public boolean isBilinear() {
        return mBilinear;
    }

    public boolean isPreMultiplyAlpha() {
        return mPreMultiplyAlpha;
    }
}
