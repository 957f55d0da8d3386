// Stand-in for the AndEngine engine (written from the project's callers): records which textures are loaded.
package org.andengine.opengl.texture;

import java.util.ArrayList;

public class TextureManager {
    private final ArrayList<ITexture> mTexturesLoaded = new ArrayList<ITexture>();

    public void loadTexture(ITexture pTexture) {
        if (!mTexturesLoaded.contains(pTexture)) {
            mTexturesLoaded.add(pTexture);
        }
    }

    public void unloadTexture(ITexture pTexture) {
        mTexturesLoaded.remove(pTexture);
    }

    public boolean isTextureLoaded(ITexture pTexture) {
        return mTexturesLoaded.contains(pTexture);
    }
}
