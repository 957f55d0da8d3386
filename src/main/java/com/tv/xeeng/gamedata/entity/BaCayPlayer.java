/*
 * Player state for a three-card game: a card list, a bet amount and a point value, where -1 is the
 * value after either reset. resetForNewMatch clears only cards and point, while reset also drops
 * the ready and table-master flags.
 */
package com.tv.xeeng.gamedata.entity;

import java.util.Vector;

public class BaCayPlayer extends BaseCardGamePlayer {
    public long betCash;
    public int point;

    public BaCayPlayer(long id, String name, long cash, boolean isTableMaster) {
        super(id, name, cash, isTableMaster);
        cardList = new Vector<Card>();
        point = -1;
    }

    /**
     * Unlike the four-argument constructor, this one sets numHand to 3 and leaves point at 0.
     */
    public BaCayPlayer() {
        super();
        cardList = new Vector<Card>();
        numHand = 3;
    }

    @Override
    public void resetForNewMatch(){
        cardList.clear();
        point = -1;
    }
    @Override
    public void reset() {
        isReady = false;
        isTableMaster = false;
        cardList.clear();
        point = -1;
    }

    @Override
    public Vector<Card> getCardList() {
        return (Vector<Card>) cardList;
    }
}
