// Stand-in for the AndEngine engine (written from the project's callers): a typeface at a size; its
// metrics come from Android's Paint, nothing is rendered.
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class Font {
    private final FontManager mFontManager;
    private final ITexture mTexture;
    private final Paint mPaint = new Paint();

    public Font(FontManager pFontManager, ITexture pTexture, Typeface pTypeface, float pSize, boolean pAntiAlias,
            int pColor) {
        mFontManager = pFontManager;
        mTexture = pTexture;
        mPaint.setTypeface(pTypeface);
        mPaint.setTextSize(pSize);
        mPaint.setAntiAlias(pAntiAlias);
    }

    public float getLineHeight() {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        return lineHeight > 0 ? lineHeight : mPaint.getTextSize();
    }

    /** The width the text takes on one line. */
    public float measureText(CharSequence pText) {
        float width = mPaint.measureText(pText, 0, pText.length());
        return width > 0 || pText.length() == 0 ? width : pText.length() * mPaint.getTextSize() / 2;
    }

    public void load() {
        mTexture.load();
        mFontManager.loadFont(this);
    }

    public void unload() {
        mTexture.unload();
        mFontManager.unloadFont(this);
    }
}
