package com.tv.xeeng.gamedata.entity;

public class CardGameTable extends GameTable {

    public CardGameTable(int tableNumber) {
        order = tableNumber;
    }

    public void update(long matchId, int activePlayer, int maxPlayer, long currentBet, long minBet) {
        this.tableId = matchId;
        this.activePlayer = activePlayer;
        this.maxPlayer = maxPlayer;
        this.currentBet = currentBet;
        this.minBet = minBet;
    }

    /**
     * The table master's new settings: the bet and the limit that goes with it.
     */
    public void changeSetting(long minCash, int max) {
        currentBet = minCash;
        maxPlayer = max;
    }
}
