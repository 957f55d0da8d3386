// Stand-in for the AndEngine engine (written from the project's callers): a texture of a given size whose
// load and unload go to its TextureManager.
package org.andengine.opengl.texture;

public abstract class Texture implements ITexture {
    private final TextureManager mTextureManager;
    private final int mWidth;
    private final int mHeight;

    protected Texture(TextureManager pTextureManager, int pWidth, int pHeight) {
        mTextureManager = pTextureManager;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void load() {
        mTextureManager.loadTexture(this);
    }

    @Override
    public void unload() {
        mTextureManager.unloadTexture(this);
    }
}
