/*
 * Tests MessageService against the scripted GameServer set up by ServerTestCase. Each test makes
 * me player 1, puts a game in GameData and joins table 7 through the script's first line. It then
 * sends requests through BusinessRequester, or restarts the server to drop the connection.
 * Assertions read the server's log, where "->" marks what it sent and "<-" what it received, and
 * the AndEngine tree under BaseXeengGame.mScene. A script line starting with "on" answers the
 * request it names.
 */
package com.tv.xeeng.dataLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tv.xeeng.CommonUtils;
import com.tv.xeeng.dataLayer.game.BaseGame;
import com.tv.xeeng.dataLayer.game.BauCuaGame;
import com.tv.xeeng.dataLayer.game.PhomGame;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.BauCuaGameActivity;
import com.tv.xeeng.game.PhomGameActivity;
import com.tv.xeeng.game.elements.card.phom.PhomClickableCard;
import com.tv.xeeng.game.elements.baucua.BauCuaIcons;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.CardGameTable;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MessageServiceTest extends ServerTestCase {
    /**
     * I (id 1) join table 7 with Binh, waiting, from the stand-in's first script line.
     */
    private <T extends BaseGame> T join(final T game, String... script) throws Exception {
        // My id is set before the join line is processed, so the player with id 1 in that line
        // becomes the main player.
        GameData.shareData().getMyself().id = 1;
        GameData.shareData().setGame(game);
        game.setCurrentTable(new CardGameTable(3));
        // The join line goes first, so the caller's script lines only answer requests made once
        // the table is joined.
        String[] lines = new String[script.length + 1];
        lines[0] = "MSG_JOIN_MATCH 1 7|1000|0|0|0~1|An|0|100000|0|0|0^2|Binh|0|100000|0|0|0";
        System.arraycopy(script, 0, lines, 1, script.length);
        start(lines);
        // Joining is asynchronous; the game is returned only when the main player exists.
        waitUntil(() -> game.getMainPlayer() != null);
        return game;
    }

    private BauCuaGame joinBauCua(String... script) throws Exception {
        return join(new BauCuaGame(), script);
    }

    /**
     * At a Phom table with its screen in front, the stand-in drops the connection and comes back
     * with the reconnection's answer.
     */
    private PhomGameActivity phomReconnects(String answer) throws Exception {
        // Joins with no further script, opens the Phom screen and runs a second of main-looper
        // time so the screen is built before the connection drops.
        join(new PhomGame());
        ActivityController<PhomGameActivity> controller = Robolectric.buildActivity(PhomGameActivity.class).setup();
        // Stored in mController so tearDown destroys the screen after the test.
        mController = controller;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The restarted server's only line answers MSG_RECONNECTION with the caller's answer, and
        // the method returns once that answer has been sent.
        restartServer("on MSG_RECONNECTION MSG_RECONNECTION " + answer);
        printedOnce("-> MSG_RECONNECTION");
        return controller.get();
    }

    /** The cards of the hand that the scene shows. */
    private static int handShown(IEntity entity) {
        // Counts visible PhomClickableCard entities at any depth. It recurses into every child,
        // even an invisible one, so a visible card under a hidden parent still counts.
        int count = 0;
        for (int i = 0; i < entity.getChildCount(); i++) {
            IEntity child = entity.getChildByIndex(i);
            if (child instanceof PhomClickableCard && child.isVisible()) {
                count++;
            }
            count += handShown(child);
        }
        return count;
    }

    /** The texts below an entity, in the order of the tree. */
    private static List<String> texts(IEntity entity) {
        // Pre-order walk: a Text is listed before the texts below it.
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < entity.getChildCount(); i++) {
            IEntity child = entity.getChildByIndex(i);
            if (child instanceof Text) {
                result.add(((Text) child).getText().toString());
            }
            result.addAll(texts(child));
        }
        return result;
    }

    /**
     * Reads only the first BauCuaIcons directly under the scene. It returns null when there is
     * none, which never equals the expected list, so waitUntil keeps waiting.
     */
    private static List<String> stakesShown() {
        for (int i = 0; i < BaseXeengGame.mScene.getChildCount(); i++) {
            if (BaseXeengGame.mScene.getChildByIndex(i) instanceof BauCuaIcons) {
                return texts(BaseXeengGame.mScene.getChildByIndex(i));
            }
        }
        return null;
    }

    @Test
    public void bauCuaStakesAnsweringTheBetReachTheGameAndItsScreen() throws Exception {
        // The answer to bet request 2000 carries six stakes, including 2500 that was not in the
        // bet sent. The screen should show the answer's stakes, each formatted as formatGold does.
        joinBauCua("on 2000 2000 1 100|0|2500|0|0|50");
        mController = Robolectric.buildActivity(BauCuaGameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> expected = new ArrayList<String>();
        for (long stake : new long[] {100, 0, 2500, 0, 0, 50}) {
            expected.add(CommonUtils.formatGold(stake));
        }

        // Bets 100 and 50 in the first and last of six slots; the log line below shows how the
        // request is written.
        BusinessRequester.getInstance().betCashBauCua(new long[] {100, 0, 0, 0, 0, 50}, 12, 7);

        waitUntil(() -> expected.equals(stakesShown()));
        assertEquals(expected, stakesShown());
        assertTrue(printed.toString("UTF-8").contains("<- 2000 1 7|12|100|0|0|0|0|50"));
    }

    @Test
    public void lostConnectionIsMadeAgainAndAsksForTheTablesState() throws Exception {
        joinBauCua();
        // Waits until the join was sent, so the restart drops an established connection.
        printedOnce("-> MSG_JOIN_MATCH");

        restartServer();

        // After the drop the service reconnects on its own and asks for the table's state with
        // request 1114, naming table 7.
        assertTrue(printedOnce("<- MSG_RECONNECTION").contains("<- MSG_RECONNECTION 1114 1 1|7"));
    }

    @Test
    public void phomReconnectionWhileTheScreenIsInFrontDealsTheHandAgain() throws Exception {
        // Playing, Binh to act, 20 cards left, my nine cards, no card played, match 7.
        phomReconnects("1 1000|1|0|0|2|20|5#6#22#15#29#37#43#51#13||7~1|An|0|100000|1|0|0^2|Binh|0|100000|1|0|0");

        // The hand comes from the reconnection answer's nine cards, so the scene should show nine
        // visible cards again.
        waitUntil(() -> handShown(BaseXeengGame.mScene) == 9);
        assertEquals(9, handShown(BaseXeengGame.mScene));
    }

    @Test
    public void phomReconnectionOnMyFirstTurnBeforeAnyCardIsPlayedDealsTheHandAgain() throws Exception {
        // As above, but I am to act and nobody has played a card yet.
        phomReconnects("1 1000|1|0|0|1|20|5#6#22#15#29#37#43#51#13||7~1|An|0|100000|1|0|0^2|Binh|0|100000|1|0|0");

        waitUntil(() -> handShown(BaseXeengGame.mScene) == 9);
        assertEquals(9, handShown(BaseXeengGame.mScene));
    }

    @Test
    public void refusedReconnectionLeavesThePhomTableAndClosesItsScreen() throws Exception {
        // A reconnection answer starting with 0 is refused: the client leaves table 7 with request
        // 1105 and the screen finishes.
        PhomGameActivity screen = phomReconnects("0 ");

        assertTrue(printedOnce("<- MSG_LEAVE_MATCH").contains("<- MSG_LEAVE_MATCH 1105 1 7"));
        waitUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noReconnectionIsAskedAfterLeavingTheTable() throws Exception {
        BauCuaGame game = joinBauCua("MSG_LEAVE_MATCH 1 1");
        // The server's leave message resets the match id to 0, so the client is no longer at a
        // table when the connection drops.
        waitUntil(() -> game.getMatchId() == 0);

        restartServer();
        // Waits for the second "client connected" in the log, the reconnect after the restart. The
        // sleep then gives any reconnection request time to arrive before the chat.
        waitUntil(() -> printed.toString("UTF-8").split("client connected").length > 2);
        Thread.sleep(200);
        BusinessRequester.getInstance().chat(7, "Chào");

        // The log up to the chat holds no reconnection request, because no table was left to
        // reconnect to.
        assertFalse(printedOnce("<- MSG_CHAT").contains("MSG_RECONNECTION"));
    }
}
