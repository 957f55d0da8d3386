/*
 * Holds a table's lobby data in protected fields that subclasses such as CardGameTable fill. Other
 * code reads only the seat limit, server id, bets and active-player count through the getters.
 */
package com.tv.xeeng.gamedata.entity;

/**
 * A table of a room: number, server id, bets and seats.
 */
public class GameTable {
    protected int order;
    protected long tableId;
    protected long minBet;
    protected long currentBet;
    protected int activePlayer;
    protected int maxPlayer;
    protected String title;
    protected float percent;
    protected String fraction;

    public int getMaxPlayer() {
        return maxPlayer;
    }

    public long getId() {
        return tableId;
    }

    public long getMinBetCash() {
        return minBet;
    }

    public long getCurrentBet() {
        return currentBet;
    }

    public int getActivePlayer() {
        return activePlayer;
    }
}
