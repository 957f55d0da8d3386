/*
 * Carries a card, the id of the user receiving it and a target group id for a card-game step, with
 * the previous and current player ids.
 */
package com.tv.xeeng.dataLayer.game.actions;

import com.tv.xeeng.gamedata.entity.PhomCard;

public class XEPhomShowGuiCardAction extends BaseXECardGameAction {

    private long receiveUserId;
    private int phomId;
    private PhomCard card;

    public XEPhomShowGuiCardAction(long ruId,int pId,PhomCard c,long prevPlayerId,long currentPlayerId) {
        // Type code 102; the receiving user id and the group id are stored separately from the two
        // player ids.
        super(102,prevPlayerId,currentPlayerId);
        receiveUserId = ruId;
        phomId = pId;
        card = c;
    }

    public long getReceiveUserId() {
        return receiveUserId;
    }

    public void setReceiveUserId(long receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public int getPhomId() {
        return phomId;
    }

    public void setPhomId(int phomId) {
        this.phomId = phomId;
    }

    public PhomCard getCard() {
        return card;
    }

    public void setCard(PhomCard card) {
        this.card = card;
    }
}
