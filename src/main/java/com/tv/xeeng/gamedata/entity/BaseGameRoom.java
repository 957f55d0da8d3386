package com.tv.xeeng.gamedata.entity;

/**
 * A room of the lobby: its id, bet and player count.
 */
public class BaseGameRoom {
    protected long roomId;
    protected long betCash;
    protected int numPlayer;

    public long getBetCash() {
        return betCash;
    }

    public long getRoomId() {
        return roomId;
    }
}
