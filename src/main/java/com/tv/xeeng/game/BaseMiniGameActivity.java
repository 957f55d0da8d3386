package com.tv.xeeng.game;

import java.io.IOException;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

/**
 * A mini game (quiz, tile matching): no cards, and a result board ranks the players.
 */
public abstract class BaseMiniGameActivity extends BaseXeengGame {

    /** The result board: its background, the progress bar and its fill, the rank badges. */
    public static ITextureRegion bg_scoreRG, rankRg, rankIndicator;
    public static ITiledTextureRegion rankTTR;

    private BuildableBitmapTextureAtlas mResultAtlas;

    /**
     * The secondary art is loaded after the table is built; mLoadResourceComplete tells when it is
     * there.
     */
    @Override
    protected void onGFXReady() {
        super.onGFXReady();
        onLoadAdditionalResource();
        mLoadResourceComplete = true;
    }

    protected void onLoadAdditionalResource() {
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/common/");
        mResultAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 1024, 512, mNormalTextureOption);
        bg_scoreRG = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mResultAtlas, this, "result_bg.png");
        rankRg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mResultAtlas, this, "progress_bg.png");
        rankIndicator = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mResultAtlas, this, "progress.png");
        rankTTR = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mResultAtlas, this, "rank.png", 4, 1);
        buildAndLoad(mResultAtlas);
    }

    protected void onUnLoadAdditionalResource() {
        mResultAtlas.unload();
    }

    @Override
    public void onDestroyResources() throws IOException {
        onUnLoadAdditionalResource();
        super.onDestroyResources();
    }
}
