/*
 * Turns touches on a sprite into a press-and-release click. A down touch records the current scale
 * and enlarges the sprite. An up touch while pressed restores that scale and then calls onClick().
 * release() is shared by the up path and the disabled-or-hidden path, so the next touch on a
 * disabled or hidden button also returns it to its size.
 */
package com.tv.xeeng.game.elements.common;

import com.tv.xeeng.game.BaseXeengGame;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * A button that grows while it is pressed and runs onClick() when it is released, if it is
 * enabled. A hidden or disabled button does not react.
 */
public abstract class BaseGrowButton extends Sprite {
    private static final float GROW_SCALE = 1.1f;

    public boolean mIsEnabled = true;
    private boolean mIsPressed;
    /**
     * This is the scale before the press, so release() returns to it rather than to 1. For
     * example, a button scaled 0.8 grows to 0.88 and returns to 0.8.
     */
    private float mScaleBeforePress;

    public BaseGrowButton(float pX, float pY, ITextureRegion pTextureRegion) {
        super(pX, pY, pTextureRegion, BaseXeengGame.INSTANCE.getVertexBufferObjectManager());
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (!mIsEnabled || !isVisible()) {
            release();
            return false;
        }
        // The !mIsPressed check stops a second down touch from compounding the growth to 1.1 ×
        // 1.1.
        if (pSceneTouchEvent.isActionDown() && !mIsPressed) {
            mIsPressed = true;
            mScaleBeforePress = getScaleX();
            setScale(mScaleBeforePress * GROW_SCALE);
        } else if (pSceneTouchEvent.isActionUp() && mIsPressed) {
            // The size is restored before onClick(), so the click handler sees the button at its
            // normal scale.
            release();
            onClick();
        }
        return true;
    }

    private void release() {
        if (mIsPressed) {
            mIsPressed = false;
            setScale(mScaleBeforePress);
        }
    }

    public abstract void onClick();
}
