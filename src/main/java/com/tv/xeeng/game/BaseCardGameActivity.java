/*
 * Loads and unloads the texture atlases that card tables share, and builds chair sprites for the
 * seats. onLoadSpecificGameResource runs the parent's loading first and then fills the static card
 * regions; unloadSpecificResources releases the parent's resources and then the card atlas.
 * Subclasses load the bet slider atlas separately, and loadBetSliderResources must run before
 * unloadBetSliderResources, because the unload reads the atlas field that the load sets. Each
 * chair takes its position from BasePlayerHolder and gets a CHAIR_TAG tag for its place.
 */
package com.tv.xeeng.game;

import com.tv.xeeng.game.elements.common.PlayerSprite;
import com.tv.xeeng.game.elements.player.BasePlayerHolder;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

/**
 * A table played with cards: the card sheet, the chairs, the action buttons and the bet slider.
 */
public abstract class BaseCardGameActivity extends BaseXeengGame {

    public static final float MARGIN_HORIZONTAL = 10;
    public static float MIN_CARD_SCALE = 0.5f;
    /** The card sheet has 13 columns: four rows of faces, then a row of backs. */
    public static final int CARD_SHEET_COLUMNS = 13, CARD_SHEET_ROWS = 5;

    /** Tile serverValue - 1 is that card's face; tiles from 52 on are the backs. */
    public static ITiledTextureRegion tiledCardsTTR;
    /**
     * These regions are static, so each load of the card atlas replaces them for every class that
     * reads them.
     */
    public static ITextureRegion samAlertTR, startedPlayerTR, iconWinTR, iconLoseTR;
    protected static ITextureRegion btnGameActionTR, sliderBackgroundTR, thumbTR, indicatorTR, cardPileNumberTR,
            chairTR;

    /**
     * mBetSliderAtlas is set only by loadBetSliderResources, and stays null until that has run.
     */
    private BuildableBitmapTextureAtlas mCardAtlas, mBetSliderAtlas;

    public static class CHAIR_TAG {
        public static final int TOP_LEFT_CHAIR = 1001, TOP_RIGHT_CHAIR = 1002, LEFT_CHAIR = 1003,
                RIGHT_CHAIR = 1004, BOTTOM_CHAIR = 1005;
    }

    /**
     * The card sheet and the card-table art come first, so the game's own loading can use them.
     */
    @Override
    protected void onLoadSpecificGameResource() {
        // The parent loads first, so the card regions below are built after its resources.
        super.onLoadSpecificGameResource();
        // The factory's base path is shared by all loaders, so it is set here before the asset
        // names below, which are relative to it.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/card/");
        mCardAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 1024, 1024, mNormalTextureOption);
        // 13 columns and 5 rows give 65 tiles of equal size cut from cards.png.
        tiledCardsTTR = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mCardAtlas, this, "cards.png",
                CARD_SHEET_COLUMNS, CARD_SHEET_ROWS);
        samAlertTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mCardAtlas, this, "icon_sam_alert.png");
        startedPlayerTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mCardAtlas, this, "icon_started.png");
        iconWinTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mCardAtlas, this, "icon_win.png");
        iconLoseTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mCardAtlas, this, "icon_lose.png");
        btnGameActionTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mCardAtlas, this, "btn_game_action.png");
        cardPileNumberTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mCardAtlas, this, "card_pile_number.png");
        chairTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mCardAtlas, this, "chair.png");
        buildAndLoad(mCardAtlas);
    }

    @Override
    protected void unloadSpecificResources() {
        super.unloadSpecificResources();
        // Only the card atlas is released here; the bet slider atlas is released by
        // unloadBetSliderResources.
        mCardAtlas.unload();
    }

    protected void loadBetSliderResources() {
        // The base path is set again because other loading may have changed the factory's shared
        // path since the card atlas was built.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/card/");
        mBetSliderAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), 512, 512, mNormalTextureOption);
        sliderBackgroundTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBetSliderAtlas, this, "slider_bg.png");
        thumbTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBetSliderAtlas, this, "slider_thumb.png");
        indicatorTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBetSliderAtlas, this, "slider_indicator.png");
        buildAndLoad(mBetSliderAtlas);
    }

    protected void unloadBetSliderResources() {
        mBetSliderAtlas.unload();
    }

    /**
     * The chair behind a seat, tagged by its place so that it can be found on the scene again.
     */
    protected Sprite getChairSprite(PlayerSprite.PlayerLocation pLocation) {
        float[] position = BasePlayerHolder.getSeatPosition(pLocation);
        // Index 0 of the seat position is x and index 1 is y, so the chair sits at the seat's own
        // position.
        Sprite chair = new Sprite(position[0], position[1], chairTR, getVertexBufferObjectManager());
        switch (pLocation) {
            case TOP_LEFT:
                chair.setTag(CHAIR_TAG.TOP_LEFT_CHAIR);
                break;
            case TOP_RIGHT:
                chair.setTag(CHAIR_TAG.TOP_RIGHT_CHAIR);
                break;
            case LEFT:
                chair.setTag(CHAIR_TAG.LEFT_CHAIR);
                break;
            case RIGHT:
                chair.setTag(CHAIR_TAG.RIGHT_CHAIR);
                break;
            case BOTTOM:
                chair.setTag(CHAIR_TAG.BOTTOM_CHAIR);
                break;
            // Any other location leaves the sprite with its default tag.
            default:
                break;
        }
        return chair;
    }
}
