package com.tv.xeeng.dataLayer.game.actions;

/**
 * A UI step queued by the game while its screen cannot show it; the screen replays it by type.
 */
public class BaseXEGameAction {

    private int type;

    public BaseXEGameAction(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
