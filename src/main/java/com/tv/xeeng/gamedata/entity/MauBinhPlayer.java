/*
 * Holds one player's thirteen-card hand state: arranging status, hand ranks from the two
 * evaluators, and hand counts. Both constructors set the same starting values, with both ranks at
 * NONE. resetForNewMatch clears ranks, cards and counts but keeps the lost-all and done-arranging
 * flags, while reset clears those too; neither touches isStartedPlayer.
 */
package com.tv.xeeng.gamedata.entity;

import com.tv.xeeng.dataLayer.logic.MauBinhHandEvaluator;
import com.tv.xeeng.dataLayer.logic.PokerHandEvaluator;

import java.util.Vector;

public class MauBinhPlayer extends BaseCardGamePlayer {
    /**
     * Not set by the constructors, so it starts false by the Java default.
     */
    private boolean isDoneArranging;
    private boolean isStartedPlayer;
    private MauBinhHandEvaluator.MauBinhRank mauBinhRank;
    private PokerHandEvaluator.PokerRank pokerRank;
    private int currentHandCount;
    /**
     * Running sum of every value passed to setCurrentHandCount since the last reset.
     */
    private int totalHandCount;
    private boolean isLostAllHand;

    public MauBinhPlayer() {
        super();
        numHand = 13;
        isStartedPlayer = false;
        mauBinhRank = MauBinhHandEvaluator.MauBinhRank.NONE;
        pokerRank = PokerHandEvaluator.PokerRank.NONE;
        cardList = new Vector<Card>();
        currentHandCount = 0;
        totalHandCount = 0;
        isLostAllHand = false;
    }

    public MauBinhPlayer(long id, String name, long cash, boolean isTableMaster) {
        super(id, name, cash, isTableMaster);
        numHand = 13;
        isStartedPlayer = false;
        mauBinhRank = MauBinhHandEvaluator.MauBinhRank.NONE;
        pokerRank = PokerHandEvaluator.PokerRank.NONE;
        cardList = new Vector<Card>();
        currentHandCount = 0;
        totalHandCount = 0;
        isLostAllHand = false;
    }

    public boolean isDoneArranging() {
        return isDoneArranging;
    }

    public void setDoneArranging(boolean isDoneArranging) {
        this.isDoneArranging = isDoneArranging;
    }

    public boolean isLostAllHand() {
        return isLostAllHand;
    }

    public void setLostAllHand(boolean isLostAllHand) {
        this.isLostAllHand = isLostAllHand;
    }

    public int getCurrentHandCount() {
        return currentHandCount;
    }

    public int getTotalHandCount() {
        return totalHandCount;
    }

    /**
     * Each call also adds the new value to the total instead of replacing it: calls with 2 then -1
     * leave currentHandCount at -1 and totalHandCount at 1. Calling twice with the same value
     * counts it twice.
     */
    public void setCurrentHandCount(int currentHandCount) {
        this.currentHandCount = currentHandCount;
        totalHandCount += currentHandCount;
    }

    public boolean isStartedPlayer() {
        return isStartedPlayer;
    }

    public void setStartedPlayer(boolean isStartedPlayer) {
        this.isStartedPlayer = isStartedPlayer;
    }

    public PokerHandEvaluator.PokerRank getPokerRank() {
        return pokerRank;
    }

    public void setPokerRank(PokerHandEvaluator.PokerRank pokerRank) {
        this.pokerRank = pokerRank;
    }

    public MauBinhHandEvaluator.MauBinhRank getMauBinhRank() {
        return mauBinhRank;
    }

    public void setMauBinhRank(MauBinhHandEvaluator.MauBinhRank mauBinhRank) {
        this.mauBinhRank = mauBinhRank;
    }

    @Override
    public void resetForNewMatch() {
        mauBinhRank = MauBinhHandEvaluator.MauBinhRank.NONE;
        pokerRank = PokerHandEvaluator.PokerRank.NONE;
        // A new Vector replaces the list rather than clearing it, so a reference held elsewhere to
        // the old hand keeps its cards.
        cardList = new Vector<Card>();
        currentHandCount = 0;
        totalHandCount = 0;
    }

    @Override
    public void reset() {
        mauBinhRank = MauBinhHandEvaluator.MauBinhRank.NONE;
        pokerRank = PokerHandEvaluator.PokerRank.NONE;
        cardList = new Vector<Card>();
        currentHandCount = 0;
        totalHandCount = 0;
        isLostAllHand = false;
        isDoneArranging = false;
    }

    @Override
    public Vector<? extends Card> getCardList() {
        return cardList;
    }
}
