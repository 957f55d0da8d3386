/*
 * Carries the message text shown when leaving a match fails, under type code 208.
 */
package com.tv.xeeng.dataLayer.game.actions;

public class XEShowLeaveMatchFailedAction extends BaseXEGameAction {

    private String message;

    public XEShowLeaveMatchFailedAction(String message) {
        super(208);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
