// Stand-in for the AndEngine engine (written from the project's callers): nothing is uploaded, so loading a
// texture keeps nothing.
package org.andengine.opengl.texture;

public class TextureManager {
    public void loadTexture(ITexture pTexture) {
    }

    public void unloadTexture(ITexture pTexture) {
    }
}
