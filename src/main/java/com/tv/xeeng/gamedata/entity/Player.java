package com.tv.xeeng.gamedata.entity;

/**
 * A seat at a table, or the logged-in user (GameData.getMyself()).
 */
public class Player {
    public enum PlayerState {
        WAITING, PLAYING, OBSERVING, RESULT, FAIL, BET
    }

    public long id;
    public String character;
    public long cash;
    public long avatarId;
    public int vipId;
    public boolean isReady;
    public boolean isTableMaster;
    public PlayerState state = PlayerState.WAITING;
    public long rewardCash;
    public boolean isOut;
    public boolean isBankrupt;
    public String displayStr;

    public Player() {
    }

    public Player(long id, String name, long cash, boolean isTableMaster) {
        this.id = id;
        this.character = name;
        this.cash = cash;
        this.isTableMaster = isTableMaster;
    }

    /**
     * Clears the previous match's result: reward, out and bankrupt flags.
     */
    public void prepareForNewMatch() {
        rewardCash = 0;
        isOut = false;
        isBankrupt = false;
    }
}
