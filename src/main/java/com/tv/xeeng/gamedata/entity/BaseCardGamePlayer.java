package com.tv.xeeng.gamedata.entity;

import java.util.Vector;

public abstract class BaseCardGamePlayer extends Player {
    /**
     * Starts empty; most subclasses replace it with their own typed Vector.
     */
    public Vector<? extends Card> cardList = new Vector<Card>();
    public int numHand;

    public BaseCardGamePlayer() {
        super();
    }

    public BaseCardGamePlayer(long id, String name, long cash, boolean isTableMaster) {
        super(id, name, cash, isTableMaster);
    }

    public abstract Vector<? extends Card> getCardList();

    public abstract void resetForNewMatch();

    public abstract void reset();

    /**
     * The hand's own Card objects with the server values of the given cards, or null when the hand
     * lacks any of them.
     */
    public Vector<Card> getCardFromList(Vector<Card> cards) {
        Vector<Card> result = new Vector<Card>();
        for (Card card : cards) {
            int index = cardList.indexOf(card);
            if (index < 0) {
                return null;
            }
            result.add(cardList.get(index));
        }
        return result;
    }
}
