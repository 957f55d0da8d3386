/*
 * Carries the id of a player who was kicked, the kick reason and a message, under type code 201.
 */
package com.tv.xeeng.dataLayer.game.actions;

import com.tv.xeeng.dataLayer.game.BaseGame;

public class XEPlayerKickedAction extends BaseXEGameAction {

    private long userId;
    private BaseGame.KickOutReason reason;
    private String message;

    public XEPlayerKickedAction(long userId,BaseGame.KickOutReason reason,String message) {
        // Unlike the card actions, no player-turn ids are passed; only the type code.
        super(201);
        this.userId = userId;
        this.reason = reason;
        this.message = message;
    }

    public long getUserId() {
        return userId;
    }

    public BaseGame.KickOutReason getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }
}
