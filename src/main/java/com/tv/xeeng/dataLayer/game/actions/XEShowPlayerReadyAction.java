/*
 * Carries the id of a player shown as ready, under type code 204.
 */
package com.tv.xeeng.dataLayer.game.actions;

public class XEShowPlayerReadyAction extends BaseXEGameAction {

    private long playerId;

    public XEShowPlayerReadyAction(long playerId) {
        super(204);
        this.playerId = playerId;
    }

    public long getPlayerId() {
        return playerId;
    }
}
