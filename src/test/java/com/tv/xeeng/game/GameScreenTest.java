package com.tv.xeeng.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.time.Duration;

import com.tv.xeeng.CommonUtils;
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
import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    private static final String E = NetworkUtils.ELEMENT_SEPERATOR, A = NetworkUtils.ARRAY_SEPERATOR,
            D = NetworkUtils.DIFF_ARRAY_SEPERATOR;

    private ActivityController<? extends BaseXeengGame> mController;

    /**
     * As the lobby does it: the game is chosen, the table set and the server's join answer taken
     * by the game.
     */
    private static BaseGame join(BaseGame game) {
        return join(game, "0", "1");
    }

    private static BaseGame join(BaseGame game, String playing, String baCayMaster) {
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
                + NetworkUtils.DIFF_ARRAY_SEPERATOR + baCayMaster, true);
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
        start(join(new PikachuGame(), "1", "1"));
        assertTrue(shows(TickerText.class));
    }

    @Test
    public void resultsGoAwayAfterTheirTimerAndTheTableWaitsAgain() {
        BaseGame game = join(new BaCayGame());
        BaseXeengGame screen = start(game);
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
        assertTrue(showsText(screen.getMainPlayerHolder().playerSprite, CommonUtils.formatCash(100500)));
    }

    private static boolean showsText(IEntity entity, String text) {
        for (int i = 0; i < entity.getChildCount(); i++) {
            IEntity child = entity.getChildByIndex(i);
            if (child instanceof Text && child.isVisible() && text.equals(((Text) child).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void samStartButtonShowsOnlyWhileTheTableWaits() {
        BaseGame game = join(new SamGame());
        start(game);
        assertTrue(shows(StartGameButton.class));
        // The draw for the first player (Binh's 5 beats my 3), then the deal.
        game.processMessage(1130, "2" + D + "1" + E + "3" + A + "2" + E + "5", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shows(StartGameButton.class));
        game.processMessage(1112, "2" + E + "1#2#3#4#5#6#7#8#9#10" + E + "4", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // I win at once with sảnh rồng, no new master.
        game.processMessage(NetworkUtils.MSG_END_MATCH, "1" + E + "4" + E + "0" + D + "1" + E + "500" + E + "1500" + E
                + "1#2#3" + E + "0" + E + "0" + A + "2" + E + "-500" + E + "500" + E + "4#5" + E + "0" + E + "0", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shows(StartGameButton.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(BaseXeengGame.RESULT_TIMEOUT));
        assertEquals(BaseGame.GameState.WAITING, game.getState());
        assertTrue(shows(StartGameButton.class));
    }

    @Test
    public void aNewTableMasterGetsTheSettingsButton() {
        BaseGame game = join(new BaCayGame(), "0", "2");
        BaseXeengGame screen = start(game);
        assertFalse(screen.mSettingBtn.isVisible());
        game.processMessage(NetworkUtils.MSG_LEAVE_MATCH, "2" + E + "1", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.mSettingBtn.isVisible());
    }
}
