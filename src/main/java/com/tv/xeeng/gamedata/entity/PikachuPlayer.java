/*
 * Mini-game player whose score is set from outside and measured against a fixed maximum of 72,
 * along with a win flag and a rank. prepareForNewMatch zeroes score and rank after the inherited
 * preparation but leaves the win flag as it was.
 */
package com.tv.xeeng.gamedata.entity;

public class PikachuPlayer extends MiniGamePlayer {
    private int mScore = 0;
    private boolean mWin;
    private int mRank = 0;

    public PikachuPlayer(long pId, String pName, long pCash, boolean pTableMaster) {
        super(pId, pName, pCash, pTableMaster);
    }

    public void setScore(int score){
        this.mScore = score;
    }

    public boolean isWin() {
        return mWin;
    }

    public void setWin(boolean pIsWin) {
        mWin = pIsWin;
    }

    public int getRank() {
        return mRank;
    }

    public void setRank(int rank) {
        this.mRank = rank;
    }

    @Override
    public void prepareForNewMatch() {
        super.prepareForNewMatch();
        mScore = 0;
        mRank =0;
    }

    @Override
    public int getScore() {
        return mScore;
    }

    @Override
    public float getMaximumScores() {
        return 72f;
    }
}
