package com.tv.xeeng.dataLayer.game.actions;

/**
 * Queued card-game action that also holds the previous and current player ids.
 */
public class BaseXECardGameAction extends BaseXEGameAction {

    private long prevPlayerId;
    private long currentPlayerId;

    public BaseXECardGameAction(int type, long prevPlayerId, long currentPlayerId) {
        super(type);
        this.prevPlayerId = prevPlayerId;
        this.currentPlayerId = currentPlayerId;
    }

    public long getPrevPlayerId() {
        return prevPlayerId;
    }

    public long getCurrentPlayerId() {
        return currentPlayerId;
    }
}
