package com.tv.xeeng.game.elements.common;

import com.tv.xeeng.game.BaseXeengGame;

import java.util.HashMap;

import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * The images of the common elements (gfx/common/), each in its own atlas sized to the image. They
 * are loaded once per game screen, on first use.
 */
final class CommonTextures {
    private static final String BASE_PATH = "gfx/common/";

    private static BaseXeengGame sGame;
    private static final HashMap<String, ITextureRegion> sRegions = new HashMap<String, ITextureRegion>();

    private CommonTextures() {
    }

    static synchronized ITextureRegion get(String pFileName) {
        if (sGame != BaseXeengGame.INSTANCE) {
            sGame = BaseXeengGame.INSTANCE;
            sRegions.clear();
        }
        ITextureRegion region = sRegions.get(pFileName);
        if (region == null) {
            // The base path is global, so it is set again before every load.
            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(BASE_PATH);
            IBitmapTextureAtlasSource source = AssetBitmapTextureAtlasSource.create(sGame.getAssets(),
                    BASE_PATH + pFileName);
            BitmapTextureAtlas atlas = new BitmapTextureAtlas(sGame.getTextureManager(), source.getTextureWidth(),
                    source.getTextureHeight(), TextureOptions.BILINEAR);
            region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, sGame, pFileName, 0, 0);
            atlas.load();
            sRegions.put(pFileName, region);
        }
        return region;
    }
}
