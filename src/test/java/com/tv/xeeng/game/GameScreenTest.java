package com.tv.xeeng.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.time.Duration;

import com.tv.xeeng.dataLayer.game.ALTPGame;
import com.tv.xeeng.dataLayer.game.BaCayGame;
import com.tv.xeeng.dataLayer.game.BaseGame;
import com.tv.xeeng.dataLayer.game.BauCuaGame;
import com.tv.xeeng.dataLayer.game.MauBinhGame;
import com.tv.xeeng.dataLayer.game.PhomGame;
import com.tv.xeeng.dataLayer.game.PikachuGame;
import com.tv.xeeng.dataLayer.game.SamGame;
import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.game.elements.common.StartGameButton;
import com.tv.xeeng.game.elements.common.TickerText;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.CardGameTable;

import org.andengine.entity.IEntity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    private static final String E = NetworkUtils.ELEMENT_SEPERATOR;

    private ActivityController<? extends BaseXeengGame> mController;

    /**
     * As the lobby does it: the game is chosen, the table set and the server's join answer taken
     * by the game.
     */
    private static BaseGame join(BaseGame game) {
        return join(game, "0");
    }

    private static BaseGame join(BaseGame game, String playing) {
        GameData.shareData().getMyself().id = 1;
        GameData.shareData().minBetCash = 1000;
        GameData.shareData().setGame(game);
        CardGameTable table = new CardGameTable(3);
        table.update(0, 1, game.getMaxPlayers(), 0, 1000);
        game.setCurrentTable(table);
        // Match 7, bet 5000, playing or not; two players (me first, the master); Ba Cay names the
        // master last.
        game.processMessage(NetworkUtils.MSG_JOIN_MATCH, "7" + E + "5000" + E + playing + E + "0" + E + "0"
                + NetworkUtils.DIFF_ARRAY_SEPERATOR + "1" + E + "An" + E + "1000" + E + "1000" + E + "0" + E + "0" + E + "0"
                + NetworkUtils.ARRAY_SEPERATOR + "2" + E + "Binh" + E + "1000" + E + "1000" + E + "0" + E + "0" + E + "0"
                + NetworkUtils.DIFF_ARRAY_SEPERATOR + "1", true);
        return game;
    }

    /**
     * Then the lobby opens the game's screen.
     */
    private BaseXeengGame start(BaseGame game) {
        mController = Robolectric.buildActivity(game.activityClass.asSubclass(BaseXeengGame.class)).setup();
        // A second of engine frames runs what the screen posted to its update thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return mController.get();
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        GameData.shareData().setGame(null);
    }

    private void assertSeated(BaseXeengGame screen) {
        assertTrue(screen.isReadyShow());
        assertEquals(1, screen.getMainPlayerHolder().playerId);
        assertNotNull(screen.getPlayer(2));
        assertNull(screen.getPlayer(3));
    }

    @Test
    public void phomScreenSeatsTheJoinedPlayers() {
        assertSeated(start(join(new PhomGame())));
    }

    @Test
    public void baCayScreenSeatsTheJoinedPlayers() {
        assertSeated(start(join(new BaCayGame())));
    }

    @Test
    public void bauCuaScreenSeatsTheJoinedPlayers() {
        assertSeated(start(join(new BauCuaGame())));
    }

    @Test
    public void mauBinhScreenSeatsTheJoinedPlayers() {
        assertSeated(start(join(new MauBinhGame())));
    }

    @Test
    public void samScreenSeatsTheJoinedPlayers() {
        assertSeated(start(join(new SamGame())));
    }

    @Test
    public void altpScreenSeatsTheJoinedPlayers() {
        assertSeated(start(join(new ALTPGame())));
    }

    @Test
    public void pikachuScreenSeatsTheJoinedPlayers() {
        assertSeated(start(join(new PikachuGame())));
    }

    @Test
    public void kickQueuedBeforeTheScreenIsReadyClosesItOnceItIs() {
        BaseGame game = join(new BauCuaGame());
        game.processMessage(NetworkUtils.MSG_KICK_OUT, "1" + E + "0" + E + "Chủ bàn mời bạn ra", true);
        assertEquals(1, game.getQueueLength());
        BaseXeengGame screen = start(game);
        assertEquals(0, game.getQueueLength());
        assertTrue(screen.isFinishing());
    }

    /**
     * Whether the scene shows an entity of that type.
     */
    private static boolean shows(Class<?> type) {
        for (int i = 0; i < BaseXeengGame.mScene.getChildCount(); i++) {
            IEntity child = BaseXeengGame.mScene.getChildByIndex(i);
            if (type.isInstance(child) && child.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void joiningAMatchInPlayShowsTheObserverBanner() {
        start(join(new PikachuGame(), "1"));
        assertTrue(shows(TickerText.class));
    }

    @Test
    public void bauCuaStakesOfTheNextMatchWaitTheirWholeTime() {
        BaseGame game = join(new BauCuaGame());
        BauCuaGameActivity screen = (BauCuaGameActivity) start(game);
        game.processMessage(1108, "7", true);
        // Match 1 ends at once (dice 1 2 3, Binh the new master) and the table is cleaned.
        game.processMessage(NetworkUtils.MSG_END_MATCH, "2" + E + "1#2#3" + NetworkUtils.DIFF_ARRAY_SEPERATOR
                + "1" + E + "0" + E + "1000" + E + "0" + NetworkUtils.ARRAY_SEPERATOR + "2" + E + "0" + E + "1000" + E + "0", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        game.processMessage(1108, "7", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(screen.betButton.isVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(screen.betButton.isVisible());
    }

    @Test
    public void resultsGoAwayAfterTheirTimerAndTheTableWaitsAgain() {
        BaseGame game = join(new BaCayGame());
        start(game);
        // No new master; my 7 points win 500 from Binh's 3.
        game.processMessage(NetworkUtils.MSG_END_MATCH, "0" + NetworkUtils.DIFF_ARRAY_SEPERATOR
                + "1" + E + "500" + E + "100500" + E + "7" + E + "1#2#4" + E + "0" + E + "0" + NetworkUtils.ARRAY_SEPERATOR
                + "2" + E + "-500" + E + "99500" + E + "3" + E + "14#15#16" + E + "0" + E + "0", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BaseGame.GameState.RESULT, game.getState());
        assertFalse(shows(StartGameButton.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(BaseXeengGame.RESULT_TIMEOUT));
        assertEquals(BaseGame.GameState.WAITING, game.getState());
        assertTrue(shows(StartGameButton.class));
    }
}
