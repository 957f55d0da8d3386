// Stand-in for the AndEngine engine (written from the project's callers): a region made of tiles.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
    int getTileCount();

    ITextureRegion getTextureRegion(int pTileIndex);

    float getWidth(int pTileIndex);

    float getHeight(int pTileIndex);
}
