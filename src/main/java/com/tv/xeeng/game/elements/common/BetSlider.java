/*
 * Builds a vertical slider from the top down: the indicator sits at the top edge with the
 * current-bet text centred on it, the smaller max-bet text sits below it, and the track fills the
 * space down to the bottom with the thumb on it. The thumb's y within [mMinThumbY, mMaxThumbY] is
 * the only progress state. getProgress() and setProgress() map that y linearly to 0..1, and
 * touches move it and report the new progress to the listener. setProgress() does not call the
 * listener.
 */
package com.tv.xeeng.game.elements.common;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A vertical bet slider: the current bet on its indicator at the top, the maximum bet below it,
 * and a thumb dragged along the track beneath. Progress runs from 0 (thumb at the bottom) to 1
 * (at the top); the listener hears every change made by dragging.
 */
public class BetSlider extends Entity {
    public interface IOnProgressChangeListener {
        void onProgressChange(float progress);
    }

    private static final int TEXT_LENGTH = 20;
    private static final float TRACK_MARGIN = 10;

    private final Sprite mThumb;
    private final XeengText mCurrentBetText;
    private final XeengText mMaxBetText;
    private final float mMinThumbY;
    private final float mMaxThumbY;
    private final IOnProgressChangeListener mListener;

    public BetSlider(float pX, float pY, float pWidth, float pHeight, Font pFont, ITextureRegion pBackgroundTR,
            ITextureRegion pThumbTR, ITextureRegion pIndicatorTR, VertexBufferObjectManager pVertexBufferObjectManager,
            IOnProgressChangeListener pListener) {
        super(pX, pY, pWidth, pHeight);
        mListener = pListener;

        Sprite indicator = new Sprite(pWidth / 2, pHeight - pIndicatorTR.getHeight() / 2, pIndicatorTR,
                pVertexBufferObjectManager);
        attachChild(indicator);
        mCurrentBetText = new XeengText(indicator.getWidth() / 2, indicator.getHeight() / 2, pFont, "", TEXT_LENGTH,
                pVertexBufferObjectManager);
        indicator.attachChild(mCurrentBetText);

        // Centres the max text half a line below the indicator's bottom edge.
        float maxTextY = pHeight - pIndicatorTR.getHeight() - pFont.getLineHeight() / 2;
        mMaxBetText = new XeengText(pWidth / 2, maxTextY, pFont, "", TEXT_LENGTH, pVertexBufferObjectManager);
        mMaxBetText.setScale(0.7f);
        attachChild(mMaxBetText);

        // The track runs from y 0 up to trackTop, leaving half a line plus TRACK_MARGIN under the
        // max text. The track sprite is centred at trackTop / 2 with height trackTop.
        float trackTop = maxTextY - pFont.getLineHeight() / 2 - TRACK_MARGIN;
        Sprite track = new Sprite(pWidth / 2, trackTop / 2, pBackgroundTR.getWidth(), trackTop, pBackgroundTR,
                pVertexBufferObjectManager);
        attachChild(track);

        mMinThumbY = pThumbTR.getHeight() / 2;
        // On a slider too short for the thumb, both ends equal mMinThumbY, and getProgress() then
        // returns 0 instead of dividing by zero. For example, trackTop 200 and thumb height 40
        // give a range of 20..180.
        mMaxThumbY = Math.max(mMinThumbY, trackTop - pThumbTR.getHeight() / 2);
        mThumb = new Sprite(pWidth / 2, mMinThumbY, pThumbTR, pVertexBufferObjectManager);
        attachChild(mThumb);
    }

    public float getProgress() {
        if (mMaxThumbY <= mMinThumbY) {
            return 0;
        }
        // For example, a thumb at y 100 in the range 20..180 gives (100 - 20) / 160 = 0.5.
        return (mThumb.getY() - mMinThumbY) / (mMaxThumbY - mMinThumbY);
    }

    public void setProgress(float pProgress) {
        // Out-of-range values pin the thumb to the nearer end.
        float progress = Math.max(0, Math.min(1, pProgress));
        mThumb.setY(mMinThumbY + progress * (mMaxThumbY - mMinThumbY));
    }

    public void setCurrentBetText(String pText) {
        mCurrentBetText.setText(pText);
    }

    public void setMaxBetText(String pText) {
        mMaxBetText.setText(pText);
    }

    /**
     * Moves the thumb to the touch while the finger is down or dragging.
     */
    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (!isVisible()) {
            return false;
        }
        if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()) {
            // The local touch y is clamped to the thumb range, so dragging above or below the
            // track holds the thumb at an end.
            float y = Math.max(mMinThumbY, Math.min(mMaxThumbY, pTouchAreaLocalY));
            // The listener hears only real moves, so a drag held at an end sends nothing more.
            if (y != mThumb.getY()) {
                mThumb.setY(y);
                if (mListener != null) {
                    mListener.onProgressChange(getProgress());
                }
            }
        }
        // While visible, the slider consumes every touch on it, including up events and touches
        // that don't move the thumb.
        return true;
    }
}
