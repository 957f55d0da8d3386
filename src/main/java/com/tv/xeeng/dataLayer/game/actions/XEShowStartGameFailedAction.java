/*
 * Carries the message text shown when starting a game fails, under type code 206.
 */
package com.tv.xeeng.dataLayer.game.actions;

public class XEShowStartGameFailedAction extends BaseXEGameAction {

    private String message;

    public XEShowStartGameFailedAction(String message) {
        super(206);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
