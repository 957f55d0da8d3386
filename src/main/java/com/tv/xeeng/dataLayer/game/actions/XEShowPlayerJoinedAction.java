/*
 * Carries the id of a joined player, queued by PikachuGame when the game view cannot show the join
 * yet.
 */
package com.tv.xeeng.dataLayer.game.actions;

public class XEShowPlayerJoinedAction extends BaseXEGameAction {

    private long userId;

    private XEShowPlayerJoinedAction(int t) {
        super(203);
    }

    public XEShowPlayerJoinedAction(long userId) {
        // Registers under type code 203.
        super(203);
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
