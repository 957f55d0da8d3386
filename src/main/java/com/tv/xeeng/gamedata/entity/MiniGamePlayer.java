/*
 * A Player for mini games, completed by each subclass with its current score and maximum.
 */
package com.tv.xeeng.gamedata.entity;

public abstract class MiniGamePlayer extends Player {

    public MiniGamePlayer(long id, String name, long cash, boolean isTableMaster) {
        super(id, name, cash, isTableMaster);
    }

    public abstract int getScore();

    public abstract float getMaximumScores();
}
