// Stand-in for the AndEngine engine (written from the project's callers): regions sized by their asset image.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static String getAssetBasePath() {
        return sAssetBasePath;
    }

    private static AssetBitmapTextureAtlasSource source(Context pContext, String pAssetPath) {
        return AssetBitmapTextureAtlasSource.create(pContext.getAssets(), sAssetBasePath + pAssetPath);
    }

    public static TextureRegion createFromAsset(BitmapTextureAtlas pBitmapTextureAtlas, Context pContext,
            String pAssetPath, int pTextureX, int pTextureY) {
        AssetBitmapTextureAtlasSource source = source(pContext, pAssetPath);
        // AndEngine's createFromAsset also adds the image to the atlas at pTextureX, pTextureY;
        // this stub only reads the image's size and makes a region of that size, so the atlas
        // keeps nothing and overlapping positions are not noticed.
        return new TextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, source.getTextureWidth(),
                source.getTextureHeight());
    }

    public static TextureRegion createFromAsset(BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas,
            Context pContext, String pAssetPath) {
        AssetBitmapTextureAtlasSource source = source(pContext, pAssetPath);
        pBuildableBitmapTextureAtlas.addSource(source.getTextureWidth(), source.getTextureHeight());
        // In AndEngine the region gets its place on the atlas only when the atlas is built; here
        // it stays at 0, 0, and only the image's area is added to the atlas's total.
        return new TextureRegion(pBuildableBitmapTextureAtlas, 0, 0, source.getTextureWidth(),
                source.getTextureHeight());
    }

    /** The image cut into pTileColumns x pTileRows tiles of equal size, row by row. */
    public static TiledTextureRegion createTiledFromAsset(BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas,
            Context pContext, String pAssetPath, int pTileColumns, int pTileRows) {
        AssetBitmapTextureAtlasSource source = source(pContext, pAssetPath);
        pBuildableBitmapTextureAtlas.addSource(source.getTextureWidth(), source.getTextureHeight());
        ITexture texture = pBuildableBitmapTextureAtlas;
        float tileWidth = (float) source.getTextureWidth() / pTileColumns;
        float tileHeight = (float) source.getTextureHeight() / pTileRows;
        ITextureRegion[] tiles = new ITextureRegion[pTileColumns * pTileRows];
        for (int row = 0; row < pTileRows; row++) {
            for (int column = 0; column < pTileColumns; column++) {
                tiles[row * pTileColumns + column] = new TextureRegion(texture, column * tileWidth,
                        row * tileHeight, tileWidth, tileHeight);
            }
        }
        return new TiledTextureRegion(texture, tiles);
    }
}
