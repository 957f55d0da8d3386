/*
 * Builds a seat from one frame texture whose size becomes the entity size. The name and cash texts
 * sit at two thirds and one third of the height, a 4-pixel ProgressTimer lies along the bottom,
 * and the ready and table-master icons are anchored in the top right and top left corners.
 * update() derives the texts, icons and timer from a Player, or from null for an empty seat. The
 * startTimer() overloads all lead to the three-argument form, which shows the bar and restarts it,
 * while stopTimer() halts and hides it.
 */
package com.tv.xeeng.game.elements.common;

import com.tv.xeeng.CommonUtils;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.gamedata.entity.Player;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A seat's avatar: the frame with the player's name above the cash, a countdown bar along its
 * bottom edge, and the ready and table-master icons in its top corners. An empty seat shows only
 * the frame.
 */
public class PlayerSprite extends Entity {
    /**
     * The seats around the table, clockwise from the bottom; toValue() gives that order.
     */
    public enum PlayerLocation {
        /**
         * The constant order is the seat order, so reordering the constants changes every
         * toValue() result.
         */
        BOTTOM, BOTTOM_LEFT, LEFT_BOTTOM, LEFT, LEFT_TOP, TOP_LEFT, TOP, TOP_RIGHT, RIGHT_TOP, RIGHT, RIGHT_BOTTOM;

        public int toValue() {
            return ordinal();
        }
    }

    private static final int DEFAULT_TIME_OUT = 20;
    private static final int NAME_LENGTH = 12;

    public Sprite sIconTableMaster;
    private final Sprite mIconReady;
    private final XeengText mNameText;
    private final XeengText mCashText;
    private final ProgressTimer mTimer;
    /**
     * This value is read when the bar is built and by the no-argument startTimer(); setTimeOut()
     * affects only later starts.
     */
    private int mTimeOut = DEFAULT_TIME_OUT;

    public PlayerSprite(float pX, float pY) {
        super(pX, pY);
        VertexBufferObjectManager vbom = BaseXeengGame.INSTANCE.getVertexBufferObjectManager();
        ITextureRegion frameTR = BaseXeengGame.avatarFrameTR;
        setSize(frameTR.getWidth(), frameTR.getHeight());
        attachChild(new Sprite(getWidth() / 2, getHeight() / 2, frameTR, vbom));

        // NAME_LENGTH caps how many characters the name text can hold, matching the truncation in
        // update().
        mNameText = new XeengText(getWidth() / 2, getHeight() * 2 / 3, BaseXeengGame.smallRegularFont, "",
                NAME_LENGTH, vbom);
        attachChild(mNameText);
        mCashText = new XeengText(getWidth() / 2, getHeight() / 3, BaseXeengGame.smallRegularFont, "", 20, vbom);
        attachChild(mCashText);

        // The bar is centred at y 2 with height 4, so its bottom edge lies on the frame's bottom
        // edge.
        mTimer = new ProgressTimer(getWidth() / 2, 2, getWidth(), 4, mTimeOut);
        mTimer.setVisible(false);
        attachChild(mTimer);

        ITextureRegion readyTR = BaseXeengGame.iconReadyTR;
        mIconReady = new Sprite(getWidth() - readyTR.getWidth() / 2, getHeight() - readyTR.getHeight() / 2,
                readyTR, vbom);
        mIconReady.setVisible(false);
        attachChild(mIconReady);
        ITextureRegion masterTR = BaseXeengGame.iconTableMasterTR;
        sIconTableMaster = new Sprite(masterTR.getWidth() / 2, getHeight() - masterTR.getHeight() / 2, masterTR, vbom);
        sIconTableMaster.setVisible(false);
        attachChild(sIconTableMaster);
    }

    /**
     * Shows the seated player, or an empty seat for null.
     */
    public void update(Player pPlayer) {
        boolean seated = pPlayer != null;
        // A seated player with no character name shows an empty name.
        String name = seated && pPlayer.character != null ? pPlayer.character : "";
        // Names are cut to NAME_LENGTH characters. For example, with 12, a 15-character name keeps
        // its first 12.
        mNameText.setText(name.length() > NAME_LENGTH ? name.substring(0, NAME_LENGTH) : name);
        mNameText.setVisible(seated);
        mCashText.setVisible(seated);
        if (seated) {
            // The cash text is refreshed only for a seated player; for an empty seat it is hidden,
            // so its old value stays but is not shown.
            updateCash(pPlayer.cash, false);
        }
        sIconTableMaster.setVisible(seated && pPlayer.isTableMaster);
        // update() shows the ready icon only for a player who is not the table master, so it never
        // shows both top icons together.
        setIconReadyVisible(seated && !pPlayer.isTableMaster && pPlayer.isReady);
        // Leaving a seat halts and hides any running countdown, while a seated player's timer is
        // left as it is.
        if (!seated) {
            stopTimer();
        }
    }

    public void updateCash(long pCash, boolean pAnimated) {
        mCashText.setText(CommonUtils.formatCash(pCash));
    }

    public void setIconReadyVisible(boolean pVisible) {
        mIconReady.setVisible(pVisible);
    }

    /**
     * The seconds startTimer() counts.
     */
    public void setTimeOut(int pSeconds) {
        mTimeOut = pSeconds;
    }

    public void startTimer() {
        startTimer(mTimeOut);
    }

    public void startTimer(int pSeconds) {
        startTimer(pSeconds, 0, null);
    }

    public void startTimer(int pSeconds, int pLowTimeSeconds, ProgressTimer.OnProgressTimerListener pListener) {
        // The bar is made visible before start() resets it to full width and green.
        mTimer.setVisible(true);
        mTimer.start(pSeconds, pLowTimeSeconds, pListener);
    }

    public void stopTimer() {
        mTimer.stop();
        mTimer.setVisible(false);
    }
}
