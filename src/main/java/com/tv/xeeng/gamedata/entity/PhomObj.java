/*
 * Groups a list of cards with a list type, an owning player id, a numeric id and an optional taken
 * card. The copy constructor builds a new Vector holding the same card objects and copies type,
 * player id and id, but not the taken card or the pair list.
 */
package com.tv.xeeng.gamedata.entity;

import com.tv.xeeng.dataLayer.logic.CardListType;

import java.util.Vector;

public class PhomObj {
    private Vector<PhomCard> mCardList;
    private PhomCard mTakenCard;
    private Vector<PhomPair> mPairList;
    private CardListType mType;
    private long mPlayerId;
    private int mId;

    public PhomObj(Vector<PhomCard> pCardList, CardListType pType) {
        mCardList = pCardList;
        mType = pType;
    }

    public PhomObj(PhomObj pPhom) {
        mCardList = new Vector<PhomCard>(pPhom.getCardList());
        mType = pPhom.getType();
        mPlayerId = pPhom.getPlayerId();
        mId = pPhom.getId();
    }

    public Vector<PhomCard> getCardList() {
        return mCardList;
    }

    public void setCardList(Vector<PhomCard> pCardList) {
        mCardList = pCardList;
    }

    public Vector<PhomPair> getPairList() {
        return mPairList;
    }

    /**
     * Returns the first element, and getMaxCard the last, which are the lowest and highest cards
     * only when the list is kept in ascending order; both throw NoSuchElementException on an empty
     * list.
     */
    public PhomCard getMinCard() {
        return mCardList.firstElement();
    }

    public PhomCard getMaxCard() {
        return mCardList.lastElement();
    }

    public CardListType getType() {
        return mType;
    }

    public void setType(CardListType type) {
        mType = type;
    }

    public PhomCard getTakenCard() {
        return mTakenCard;
    }

    public void setTakenCard(PhomCard pCard) {
        mTakenCard = pCard;
    }

    public long getPlayerId() {
        return mPlayerId;
    }

    public void setPlayerId(long pPlayerId) {
        mPlayerId = pPlayerId;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }
}
