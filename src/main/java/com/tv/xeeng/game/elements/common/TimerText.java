package com.tv.xeeng.game.elements.common;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

/**
 * A countdown showing the seconds left. It counts once a second while started and tells its
 * listener when it reaches 0. A FOCUS timer turns red for its last seconds.
 */
public class TimerText extends XeengText {
    public interface OnTimerTextListener {
        void onTimeOut();
    }

    public enum TimerType {
        NORMAL, FOCUS
    }

    private static final int FOCUS_SECONDS = 5;

    private final Color mTextColor;
    private int mCurrentTime;
    private int mSetupTime;
    private TimerType mType = TimerType.NORMAL;
    private OnTimerTextListener mListener;
    private final TimerHandler mSecondTimer = new TimerHandler(1, true, new ITimerCallback() {
        @Override
        public void onTimePassed(TimerHandler pTimerHandler) {
            if (mCurrentTime > 0) {
                showTime(mCurrentTime - 1);
            }
            if (mCurrentTime <= 0) {
                stop();
                if (mListener != null) {
                    mListener.onTimeOut();
                }
            }
        }
    });

    public TimerText(float pX, float pY, Font pFont, String pText, int pCharactersMaximum, TextOptions pTextOptions,
            VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pFont, pText, pCharactersMaximum, pTextOptions, Color.WHITE, null, pVertexBufferObjectManager);
    }

    /**
     * The background, when given, is drawn behind the digits and sets the size of the timer.
     */
    public TimerText(float pX, float pY, Font pFont, String pText, int pCharactersMaximum, TextOptions pTextOptions,
            Color pTextColor, ITextureRegion pBackground, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pFont, pText, pCharactersMaximum, pTextOptions, pVertexBufferObjectManager);
        mTextColor = pTextColor;
        setColor(pTextColor);
        if (pBackground != null) {
            Sprite background = new Sprite(0, 0, pBackground, pVertexBufferObjectManager);
            setSize(background.getWidth(), background.getHeight());
            background.setPosition(getWidth() / 2, getHeight() / 2);
            background.setZIndex(-1);
            attachChild(background);
        }
    }

    public void setupTimer(int pSeconds) {
        stop();
        mSetupTime = pSeconds;
        showTime(pSeconds);
    }

    /**
     * Counts down from the set-up time, each time it is started.
     */
    public void start() {
        showTime(mSetupTime);
        unregisterUpdateHandler(mSecondTimer);
        mSecondTimer.reset();
        registerUpdateHandler(mSecondTimer);
    }

    public void stop() {
        unregisterUpdateHandler(mSecondTimer);
    }

    /**
     * Moves the count by the given seconds (added time from a help); it never goes below 0.
     */
    public void seek(int pSeconds) {
        showTime(Math.max(0, mCurrentTime + pSeconds));
    }

    public int getCurrentTime() {
        return mCurrentTime;
    }

    public void setType(TimerType pType) {
        mType = pType;
        showTime(mCurrentTime);
    }

    public void setOnTimerListener(OnTimerTextListener pListener) {
        mListener = pListener;
    }

    private void showTime(int pSeconds) {
        mCurrentTime = pSeconds;
        setText(String.valueOf(pSeconds));
        setColor(mType == TimerType.FOCUS && pSeconds <= FOCUS_SECONDS ? Color.RED : mTextColor);
    }
}
