/*
 * Maps three states onto one ActionButton: START and READY swap the label between the two texts,
 * and HIDDEN keeps the last label but hides the button. It starts hidden with the ready label,
 * matching the initial HIDDEN state.
 */
package com.tv.xeeng.game.elements.common;

import com.tv.xeeng.game.BaseXeengGame;

/**
 * The start button of the table master, which others see as the ready button. HIDDEN hides it.
 */
public abstract class StartGameButton extends ActionButton {
    public enum StartGameState {
        HIDDEN, START, READY
    }

    private static final String START_TEXT = "Bắt đầu";
    private static final String READY_TEXT = "Sẵn sàng";

    private StartGameState mState = StartGameState.HIDDEN;

    public StartGameButton(float pX, float pY) {
        super(pX, pY, BaseXeengGame.btnStartGameTR, BaseXeengGame.mediumRegularFont, READY_TEXT);
        setVisible(false);
    }

    public void changeState(StartGameState pState) {
        mState = pState;
        if (pState == StartGameState.START) {
            setText(START_TEXT);
        } else if (pState == StartGameState.READY) {
            setText(READY_TEXT);
        }
        // Visibility is set for every state, so calling changeState() with the current state just
        // re-applies the same look.
        setVisible(pState != StartGameState.HIDDEN);
    }

    public StartGameState getState() {
        return mState;
    }
}
