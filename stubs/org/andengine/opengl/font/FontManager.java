// Stand-in for the AndEngine engine (written from the project's callers): nothing is uploaded, so loading a
// font keeps nothing.
package org.andengine.opengl.font;

public class FontManager {
    public void loadFont(Font pFont) {
    }

    public void unloadFont(Font pFont) {
    }
}
