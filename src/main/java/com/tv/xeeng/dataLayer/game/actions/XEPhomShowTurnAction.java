/*
 * Carries the played card for a card-game turn, with the previous and current player ids.
 */
package com.tv.xeeng.dataLayer.game.actions;

import com.tv.xeeng.gamedata.entity.PhomCard;

public class XEPhomShowTurnAction extends BaseXECardGameAction {

    private PhomCard playedCard;

    public XEPhomShowTurnAction(PhomCard pCard, long prevPlayerId, long currentPlayerId) {
        // Registers under type code 104.
        super(104, prevPlayerId, currentPlayerId);
        setPlayedCard(pCard);
    }

    public PhomCard getPlayedCard() {
        return playedCard;
    }

    public void setPlayedCard(PhomCard playedCard) {
        this.playedCard = playedCard;
    }
}
