// Stand-in for the AndEngine engine (written from the project's callers): records which fonts are loaded.
package org.andengine.opengl.font;

import java.util.ArrayList;

public class FontManager {
    private final ArrayList<Font> mFontsLoaded = new ArrayList<Font>();

    public void loadFont(Font pFont) {
        if (!mFontsLoaded.contains(pFont)) {
            mFontsLoaded.add(pFont);
        }
    }

    public void unloadFont(Font pFont) {
        mFontsLoaded.remove(pFont);
    }

    public boolean isFontLoaded(Font pFont) {
        return mFontsLoaded.contains(pFont);
    }
}
