/*
 * Carries a card and a flag for a card-game step, along with the previous and current player ids.
 */
package com.tv.xeeng.dataLayer.game.actions;

import com.tv.xeeng.gamedata.entity.PhomCard;

public class XEPhomShowAnBaiAction extends BaseXECardGameAction {

    private PhomCard card;
    private boolean isChot;


    public XEPhomShowAnBaiAction(PhomCard card,boolean isChot,long prevPlayerId,long currentPlayerId) {
        // Type code 100 and both player ids are handed to the base card-game action.
        super(100,prevPlayerId,currentPlayerId);
        this.card = card;
        this.isChot = isChot;
    }

    public PhomCard getCard() {
        return card;
    }

    public void setCard(PhomCard card) {
        this.card = card;
    }

    public boolean isChot() {
        return isChot;
    }

    public void setChot(boolean isChot) {
        this.isChot = isChot;
    }
}
