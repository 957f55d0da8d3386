/*
 * Carries the id of a player who left, under type code 200.
 */
package com.tv.xeeng.dataLayer.game.actions;

public class XEPlayerLeftAction extends BaseXEGameAction {

    private long userId;

    private XEPlayerLeftAction(int type) {
        super(200);
    }

    public XEPlayerLeftAction(long userId) {
        super(200);
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
