/*
 * Carries the reason and message shown when the own player is kicked, under type code 205; no user
 * id is stored.
 */
package com.tv.xeeng.dataLayer.game.actions;

import com.tv.xeeng.dataLayer.game.BaseGame;

public class XEShowMainPlayerIsKickedAction extends BaseXEGameAction {

    private BaseGame.KickOutReason reason;
    private String message;

    public XEShowMainPlayerIsKickedAction(BaseGame.KickOutReason reason,String message) {
        super(205);
        this.reason = reason;
        this.message = message;
    }

    public BaseGame.KickOutReason getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }
}
