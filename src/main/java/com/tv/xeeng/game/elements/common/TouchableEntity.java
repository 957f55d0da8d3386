package com.tv.xeeng.game.elements.common;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * An entity that reports a tap (a touch that goes down and comes up on it) to its listener. It
 * starts disabled: setEnabled(true) lets it take touches.
 */
public class TouchableEntity extends Entity {
    public interface OnClickListener {
        void onClick(TouchableEntity pTouchableEntity);
    }

    private OnClickListener mOnClickListener;
    private boolean mIsEnabled;
    private boolean mIsPressed;

    public TouchableEntity(float pX, float pY, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY);
    }

    public void setEnabled(boolean pEnabled) {
        mIsEnabled = pEnabled;
        if (!pEnabled) {
            mIsPressed = false;
        }
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setOnClickListener(OnClickListener pOnClickListener) {
        mOnClickListener = pOnClickListener;
    }

    /**
     * A disabled entity lets the touch through to the areas below it.
     */
    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (!mIsEnabled) {
            return false;
        }
        if (pSceneTouchEvent.isActionDown()) {
            mIsPressed = true;
        } else if (pSceneTouchEvent.isActionUp() && mIsPressed) {
            mIsPressed = false;
            handleTouchEvent();
        }
        return true;
    }

    /**
     * Runs on every completed tap; subclasses change their state first and call this last.
     */
    protected void handleTouchEvent() {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(this);
        }
    }
}
