/*
 * Card that adds taken and locked flags; only the server-value constructor sets them explicitly,
 * and the copy constructor does not copy them itself.
 */
package com.tv.xeeng.gamedata.entity;

public class PhomCard extends Card {
    public boolean isTakenCard;
    public boolean isLock;

    public PhomCard(int pServerValue) {
        super(pServerValue);
        isTakenCard = false;
        isLock = false;
    }

    public PhomCard(int pValue, int pType) {
        super(pValue, pType);
    }

    public PhomCard(PhomCard pCard) {
        super(pCard);
    }

}
