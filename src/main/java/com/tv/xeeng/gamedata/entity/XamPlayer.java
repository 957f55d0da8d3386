/*
 * Extends the TLMNPlayer state with a ten-card hand size, turn flags, a sort direction and
 * announcement fields. init restores hand size, turn flags and sort direction and empties the card
 * list; reset also clears the ready and table-master flags before calling it. resetForNewMatch
 * does nothing, and neither reset path touches cai, isStartedPlayer, stateInfo or baoSam.
 */
package com.tv.xeeng.gamedata.entity;

import java.util.Vector;

public class XamPlayer extends TLMNPlayer {
    public static enum SortType{
        HORIZONTAL,
        VERTICAL
    }
    public Card cai;
    public boolean isSkipThisTurn;
    public boolean isTasked;
    public SortType sortType;
    public boolean isStartedPlayer;
    public String stateInfo;
    public boolean baoSam;
    public XamPlayer() {
        super();
        numHand = 10;
        isSkipThisTurn = false;
        isTasked = false;
        sortType = SortType.HORIZONTAL;
        isStartedPlayer = false;
        baoSam = false;
    }

    public XamPlayer(long id, String name, long cash, boolean isMasterOfTable) {
        super(id, name, cash, isMasterOfTable);
        numHand = 10;
        isSkipThisTurn = false;
        isTasked = false;
        sortType = SortType.HORIZONTAL;
        isStartedPlayer = false;
        baoSam = false;
    }

    public void init(){
        numHand = 10;
        isSkipThisTurn = false;
        isTasked = false;
        // Clears the existing list in place, so cardList must already be non-null.
        cardList.clear();
        sortType = SortType.HORIZONTAL;
    }

    @Override
    public void resetForNewMatch() {

    }

    @Override
    public void reset() {
        isReady = false;
        isTableMaster = false;
        init();
    }

    @Override
    public Vector<Card> getCardList() {
        return (Vector<Card>) cardList;
    }
}
