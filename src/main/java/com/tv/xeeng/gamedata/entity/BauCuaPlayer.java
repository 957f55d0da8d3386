/*
 * Player type whose reset and card-parsing methods have empty bodies and whose getCardList returns
 * null, so it carries only the state set by the inherited constructors.
 */
package com.tv.xeeng.gamedata.entity;

import java.util.Vector;

public class BauCuaPlayer extends BaseCardGamePlayer {
    public BauCuaPlayer() {
        reset();
    }

    public BauCuaPlayer(long id, String name, long cash, boolean isTableMaster) {
        super(id, name, cash, isTableMaster);
        reset();
    }

    public void parsePlayerCards(String string1, String string2, String string3){

    }

    @Override
    public void resetForNewMatch() {
        reset();
    }

    @Override
    public void reset() {

    }

    @Override
    public Vector<? extends Card> getCardList() {
        return null;
    }
}
