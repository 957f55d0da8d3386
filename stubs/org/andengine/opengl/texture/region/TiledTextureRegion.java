// Stand-in for the AndEngine engine (written from the project's callers): tiles of one texture; its own
// size is that of the first tile.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion implements ITiledTextureRegion {
    private final ITexture mTexture;
    private final ITextureRegion[] mTextureRegions;

    public TiledTextureRegion(ITexture pTexture, ITextureRegion... pTextureRegions) {
        mTexture = pTexture;
        mTextureRegions = pTextureRegions;
    }

    @Override
    public int getTileCount() {
        return mTextureRegions.length;
    }

    @Override
    public ITextureRegion getTextureRegion(int pTileIndex) {
        return mTextureRegions[pTileIndex];
    }

    @Override
    public float getWidth(int pTileIndex) {
        return mTextureRegions[pTileIndex].getWidth();
    }

    @Override
    public float getHeight(int pTileIndex) {
        return mTextureRegions[pTileIndex].getHeight();
    }

    @Override
    public float getWidth() {
        return getWidth(0);
    }

    @Override
    public float getHeight() {
        return getHeight(0);
    }

    @Override
    public ITexture getTexture() {
        return mTexture;
    }
}
