/*
 * Every showFloatText overload sends its text or icon to one shared FloatText, then moves that
 * label to rewardPosition and applies a scale. The label is built on the first show, attached to
 * the scene current at that moment with a fixed z-index, and the scene is re-sorted. hideFloatText
 * does nothing before that first show. getBackCardIndex picks the seat's card back from the seated
 * player's vipId.
 */
package com.tv.xeeng.game.elements.player;

import com.tv.xeeng.CommonUtils;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.elements.card.CardHolderSprite;
import com.tv.xeeng.game.elements.common.PlayerSprite;
import com.tv.xeeng.gamedata.entity.Player;

import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * A seat of a card game: it adds the seat's card back and the reward label, drawn at
 * rewardPosition and rewardScale.
 */
public abstract class CardGamePlayerHolder extends BasePlayerHolder {
    /** The first card back on the card sheet, after the 52 faces. */
    private static final int FIRST_BACK_INDEX = 52;
    /**
     * The z-index is only honoured because the scene's children are sorted right after the label
     * is attached.
     */
    private static final int REWARD_Z_INDEX = 150;

    protected CardHolderSprite cardHand;
    private FloatText mFloatText;

    public CardGamePlayerHolder(PlayerSprite.PlayerLocation pLocation) {
        super(pLocation);
    }

    /**
     * The card back of the seated player, by VIP level.
     */
    public int getBackCardIndex() {
        Player player = isAvailable() ? null : getPlayerData();
        // An empty seat gives 52; a player with vipId 2 gives 54.
        return FIRST_BACK_INDEX + (player != null ? player.vipId : 0);
    }

    public void showFloatText(long pCash, boolean pIsWin) {
        showFloatText(pCash, null, pIsWin);
    }

    public void showFloatText(long pCash, TimerHandler pHideTimer, boolean pIsWin) {
        getFloatText().show(CommonUtils.formatRewardCash(pCash), pHideTimer, pIsWin);
        // FloatText.show resets the scale to 1 for text-only labels, so rewardScale has to be
        // applied after it.
        placeFloatText(rewardScale);
    }

    public void showFloatText(String pTitle, long pCash, boolean pIsWin) {
        showFloatText(pTitle, pCash, null, pIsWin);
    }

    public void showFloatText(String pTitle, long pCash, TimerHandler pHideTimer, boolean pIsWin) {
        // Title and cash go on two lines, but FloatText cuts the whole string at 40 characters, so
        // a long title can push the cash out.
        getFloatText().show(pTitle + "\n" + CommonUtils.formatRewardCash(pCash), pHideTimer, pIsWin);
        placeFloatText(rewardScale);
    }

    public void showFloatText(ITextureRegion pIcon, long pCash, boolean pIsWin) {
        showFloatText(pIcon, pCash, null, rewardScale, pIsWin);
    }

    public void showFloatText(ITextureRegion pIcon, long pCash, TimerHandler pHideTimer, boolean pIsWin) {
        showFloatText(pIcon, pCash, pHideTimer, rewardScale, pIsWin);
    }

    public void showFloatText(ITextureRegion pIcon, long pCash, TimerHandler pHideTimer, float pScale,
            boolean pIsWin) {
        getFloatText().show(pIcon, pCash, pHideTimer, pScale, pIsWin);
        placeFloatText(pScale);
    }

    public void hideFloatText() {
        if (mFloatText != null) {
            mFloatText.hide();
        }
    }

    private FloatText getFloatText() {
        if (mFloatText == null) {
            // -1 is the plain label style. The starting position is only provisional:
            // placeFloatText re-reads rewardPosition on every show, so a later change to it still
            // takes effect.
            mFloatText = new FloatText(rewardPosition[0], rewardPosition[1], -1);
            mFloatText.setZIndex(REWARD_Z_INDEX);
            BaseXeengGame.INSTANCE.getCurrentScene().attachChild(mFloatText);
            BaseXeengGame.INSTANCE.getCurrentScene().sortChildren();
        }
        return mFloatText;
    }

    private void placeFloatText(float pScale) {
        mFloatText.setPosition(rewardPosition[0], rewardPosition[1]);
        mFloatText.setScale(pScale);
    }
}
