package com.tv.xeeng.game;

import static org.junit.Assert.assertEquals;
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
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.CardGameTable;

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
        GameData.shareData().getMyself().id = 1;
        GameData.shareData().minBetCash = 1000;
        GameData.shareData().setGame(game);
        CardGameTable table = new CardGameTable(3);
        table.update(0, 1, game.getMaxPlayers(), 0, 1000);
        game.setCurrentTable(table);
        // Match 7, bet 5000, waiting; two players (me first, the master); Ba Cay names the master last.
        game.processMessage(NetworkUtils.MSG_JOIN_MATCH, "7" + E + "5000" + E + "0" + E + "0" + E + "0"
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
}
