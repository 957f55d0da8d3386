package com.tv.xeeng.gamedata.entity;

/**
 * A Tien Len player; the Sam player, XamPlayer, is one.
 */
public abstract class TLMNPlayer extends BaseCardGamePlayer {

    public TLMNPlayer() {
        super();
    }

    public TLMNPlayer(long id, String name, long cash, boolean isTableMaster) {
        super(id, name, cash, isTableMaster);
    }
}
