package com.tv.xeeng.game.elements.player;

import com.tv.xeeng.CommonUtils;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.elements.common.XeengText;
import com.tv.xeeng.game.elements.common.XeengTextOptions;

import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

/**
 * The label over a seat at the end of a hand or match: an image (a rank, "thắng", "thua"...)
 * and/or a text such as the cash won, yellow for a win and grey otherwise. A hide timer handed to
 * show() runs on the label itself and is replaced by the next one.
 */
public class FloatText extends Entity {
    private static final int TEXT_LENGTH = 40;
    private static final float ICON_SPACING = 2;

    private final XeengText mText;
    private Sprite mIcon;
    private TimerHandler mHideTimer;

    /**
     * pStyle is -1 for the plain label, the only one there is.
     */
    public FloatText(float pX, float pY, int pStyle) {
        super(pX, pY);
        mText = new XeengText(0, 0, BaseXeengGame.mediumRegularFont, "", TEXT_LENGTH,
                new XeengTextOptions(HorizontalAlign.CENTER), BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
        attachChild(mText);
    }

    public void show(ITextureRegion pIcon, long pCash, TimerHandler pHideTimer, float pScale, boolean pIsWin) {
        show(pIcon, CommonUtils.formatRewardCash(pCash), pHideTimer, pScale, pIsWin);
    }

    public void show(ITextureRegion pIcon, long pCash, boolean pIsWin) {
        show(pIcon, pCash, null, 1, pIsWin);
    }

    public void show(ITextureRegion pIcon, TimerHandler pHideTimer, float pScale, boolean pIsWin) {
        show(pIcon, "", pHideTimer, pScale, pIsWin);
    }

    public void show(String pText, TimerHandler pHideTimer, boolean pIsWin) {
        show(null, pText, pHideTimer, 1, pIsWin);
    }

    /**
     * The image sits above the text; either may be missing. Without an image, the one shown stays
     * until hide().
     */
    private void show(ITextureRegion pIcon, String pText, TimerHandler pHideTimer, float pScale, boolean pIsWin) {
        mText.setText(pText.length() > TEXT_LENGTH ? pText.substring(0, TEXT_LENGTH) : pText);
        mText.setColor(pIsWin ? Color.YELLOW : new Color(0.8f, 0.8f, 0.8f));
        if (pIcon != null) {
            dropIcon();
            mIcon = new Sprite(0, 0, pIcon, BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
            mIcon.setPosition(0, mText.getHeight() / 2 + ICON_SPACING + mIcon.getHeight() / 2);
            attachChild(mIcon);
        }
        setScale(pScale);
        setIgnoreUpdate(false);
        setVisible(true);
        if (mHideTimer != null) {
            unregisterUpdateHandler(mHideTimer);
        }
        mHideTimer = pHideTimer;
        if (pHideTimer != null) {
            registerUpdateHandler(pHideTimer);
        }
    }

    public void hide() {
        setVisible(false);
        dropIcon();
    }

    private void dropIcon() {
        if (mIcon != null) {
            mIcon.detachSelf();
            mIcon = null;
        }
    }
}
