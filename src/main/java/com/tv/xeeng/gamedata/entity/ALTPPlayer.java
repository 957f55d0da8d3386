/*
 * Holds one quiz player's per-match state and reports the count of correct questions as the score,
 * out of a fixed maximum of 15. reset returns every field, including the inherited ready flag, to
 * its starting value.
 */
package com.tv.xeeng.gamedata.entity;

public class ALTPPlayer extends MiniGamePlayer {
    public int currentAnswerIndex = -1;
    public int correctedQuestion = -1;
    public int rank = -1;
    public boolean isOutCurrentMatch = false;

    public ALTPPlayer(long id, String name, long cash, boolean isTableMaster) {
        super(id, name, cash, isTableMaster);
    }

    public void reset() {
        isReady = false;
        currentAnswerIndex = -1;
        correctedQuestion = -1;
        rank = -1;
        isOutCurrentMatch = false;
    }

    public int getCurrentAnswerIndex() {
        return currentAnswerIndex;
    }

    public void setCurrentAnswerIndex(int currentAnswerIndex) {
        this.currentAnswerIndex = currentAnswerIndex;
    }

    @Override
    public int getScore() {
        return correctedQuestion;
    }

    @Override
    public float getMaximumScores() {
        return 15.0f;
    }
}
