/*
 * Carries a card value as an int for a card-game step, along with the previous and current player
 * ids.
 */
package com.tv.xeeng.dataLayer.game.actions;

public class XEPhomShowBocBaiAction extends BaseXECardGameAction {

    private int cardValue;

    public XEPhomShowBocBaiAction(int cValue,long prevPlayerId,long currentPlayerId) {
        // Registers under type code 103.
        super(103,prevPlayerId,currentPlayerId);
        setCardValue(cValue);
    }

    public int getCardValue() {
        return cardValue;
    }

    public void setCardValue(int cardValue) {
        this.cardValue = cardValue;
    }
}
