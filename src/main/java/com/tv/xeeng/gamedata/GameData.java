package com.tv.xeeng.gamedata;

import com.tv.xeeng.dataLayer.game.BaseGame;
import com.tv.xeeng.gamedata.entity.Player;

/**
 * The client's model root: the logged-in user, the current game and the table picked in the
 * lobby.
 */
public class GameData {
    private static GameData instance;

    private Player mMyself = new Player();
    private BaseGame mGame;

    public long minBetCash;
    public int currentTableNumber;

    public static synchronized GameData shareData() {
        if (instance == null) {
            instance = new GameData();
        }
        return instance;
    }

    public Player getMyself() {
        return mMyself;
    }

    public BaseGame getGame() {
        return mGame;
    }

    /**
     * Set by the lobby before it asks to create or join a table, so the server's answer reaches
     * this game.
     */
    public void setGame(BaseGame game) {
        mGame = game;
    }
}
