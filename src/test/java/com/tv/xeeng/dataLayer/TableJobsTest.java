/*
 * Joins a Ba Cay table as master or as a plain player, then plays table actions through touches on
 * the AndEngine scene and clicks on dialogs. Each test reads the requests the client sent from the
 * server's log and waits for the scripted answers to change GameData or the screen. joinTable does
 * the setup, tap converts scene points to view touches, and runFrames and click advance the main
 * looper so posted work runs before the next step.
 */
package com.tv.xeeng.dataLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prinonex.R;
import com.tv.xeeng.dataLayer.game.BaCayGame;
import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.elements.player.BasePlayerHolder;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.CardGameTable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * What every table offers, played through a Ba Cay table joined from the game server stand-in.
 */
public class TableJobsTest extends ServerTestCase {
    /**
     * I (id 1) join table 7 with Binh (id 2); the first listed player is the master.
     */
    private BaseXeengGame joinTable(boolean master, String... script) throws Exception {
        GameData.shareData().getMyself().id = 1;
        final BaCayGame game = new BaCayGame();
        GameData.shareData().setGame(game);
        CardGameTable table = new CardGameTable(3);
        // The table is filled before the join, with the game's player limit and a bet of 1000.
        table.update(0, 1, game.getMaxPlayers(), 0, 1000);
        game.setCurrentTable(table);
        String me = "1|An|0|100000|0|0|0", binh = "2|Binh|0|100000|0|0|0";
        String[] lines = new String[script.length + 1];
        // As master, the line lists me first and ends with ~1; otherwise Binh comes first and it
        // ends with ~2.
        lines[0] = "MSG_JOIN_MATCH 1 7|1000|0~" + (master ? me + "^" + binh + "~1" : binh + "^" + me + "~2");
        System.arraycopy(script, 0, lines, 1, script.length);
        start(lines);
        waitUntil(() -> game.getPlayerList().size() == 2 && game.getMainPlayer() != null);
        // The screen class comes from the game, so the same helper would open the screen for
        // another game type.
        mController = Robolectric.buildActivity(game.activityClass.asSubclass(BaseXeengGame.class)).setup();
        // A second of frames lets the screen seat the players before the first tap.
        runFrames();
        return mController.get();
    }

    private static void runFrames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * A finger on the screen at that point of the 650 x 340 scene (y up).
     */
    private static void tap(BaseXeengGame screen, float x, float y) {
        View view = screen.getWindow().getDecorView();
        // Scales scene coordinates to view pixels and flips y. With the 650 x 340 scene, y = 319
        // gives (1 - 319/340) x height, about 6% below the view's top edge.
        float viewX = x / BaseXeengGame.CAMERA_WIDTH * view.getWidth();
        float viewY = (1 - y / BaseXeengGame.CAMERA_HEIGHT) * view.getHeight();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at the same point make one tap; the frames that follow let the
            // scene handle it.
            screen.onTouchEvent(MotionEvent.obtain(0, 0, action, viewX, viewY, 0));
        }
        runFrames();
    }

    private static void click(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        // Idling runs what the click posted, such as the request it sends or the dialog it opens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMasterStartsTheMatchAndTheOthersGetReady() throws Exception {
        BaseXeengGame screen = joinTable(true);
        tap(screen, BaseXeengGame.CENTER_X, BaseXeengGame.CENTER_Y);
        // A master's tap on the centre starts the match with request 1108 for table 7.
        assertTrue(printedOnce("<- 1108").contains("<- 1108 1 7"));
        // The first table is torn down fully before joining again, because start replaces the
        // server and the service.
        mController.pause().stop().destroy();
        server.stop();
        service.destroy();

        screen = joinTable(false, "on MSG_READY MSG_READY 1 1");
        tap(screen, BaseXeengGame.CENTER_X, BaseXeengGame.CENTER_Y);
        // A plain player's tap sends MSG_READY 1107, and the scripted echo marks player 1 ready.
        assertTrue(printedOnce("-> MSG_READY").contains("<- MSG_READY 1107 1 7"));
        waitUntil(() -> GameData.shareData().getGame().getPlayer(1).isReady);
        assertTrue(GameData.shareData().getGame().getPlayer(1).isReady);
    }

    @Test
    public void anEmotionIsSentAsChatAndTheEchoShowsAboveTheSeat() throws Exception {
        BaseXeengGame screen = joinTable(true, "on MSG_CHAT MSG_CHAT 1 1|Chào cả nhà!");
        // The first tap opens the emotions near the right edge, and the second picks one, which is
        // sent as chat text.
        tap(screen, BaseXeengGame.RIGHT - 29, 20);
        tap(screen, 570, 145);
        assertTrue(printedOnce("-> MSG_CHAT").contains("<- MSG_CHAT 1115 1 7|Chào cả nhà!"));
        // The echo reaches the screen on the network thread, then shows on the next frame.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen.getMainPlayerHolder().chatBox.isVisible();
        });
        assertTrue(screen.getMainPlayerHolder().chatBox.isVisible());
    }

    @Test
    public void aSeatTapShowsTheProfileFromWhichTheMasterKicks() throws Exception {
        BaseXeengGame screen = joinTable(true);
        BasePlayerHolder binh = screen.getPlayer(2);
        // Tapping Binh's seat opens his profile, whose positive button asks to kick player 2 with
        // request 1106.
        tap(screen, binh.playerSprite.getX(), binh.playerSprite.getY());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog profile = ShadowDialog.getLatestDialog();
        assertEquals("Binh", ((TextView) profile.findViewById(R.id.dialog_title)).getText().toString());
        click(profile, R.id.dialog_positive);
        assertTrue(printedOnce("<- MSG_KICK_OUT").contains("<- MSG_KICK_OUT 1106 1 7|2"));
    }

    @Test
    public void backAsksAndThenLeavesTheTableOnceTheServerLetsGo() throws Exception {
        // The two leave answers are used in order: the first refuses with a message, the second
        // lets the player go.
        BaseXeengGame screen = joinTable(false, "on MSG_LEAVE_MATCH MSG_LEAVE_MATCH_FAILED 0 Bạn đang chơi",
                "on MSG_LEAVE_MATCH MSG_LEAVE_MATCH 1 1");
        screen.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.dialog_positive);
        assertTrue(printedOnce("-> MSG_LEAVE_MATCH_FAILED").contains("<- MSG_LEAVE_MATCH 1105 1 7"));
        waitUntil(() -> "Bạn đang chơi".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Bạn đang chơi", ShadowToast.getTextOfLatestToast());
        // On the refusal the message is shown as a toast and the screen stays open.
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.dialog_positive);
        waitUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aMatchTheMasterStartsAloneIsATrainingMatch() throws Exception {
        BaseXeengGame screen = joinTable(true);
        GameData.shareData().getGame().processMessage(NetworkUtils.MSG_LEAVE_MATCH, "2", true);
        runFrames();
        tap(screen, BaseXeengGame.CENTER_X, BaseXeengGame.CENTER_Y);
        printedOnce("<- 1108");
        // A match started with no other player is flagged as training.
        assertTrue(GameData.shareData().getGame().isTrainingMode);
    }

    @Test
    public void theRuleButtonShowsTheGamesRules() throws Exception {
        BaseXeengGame screen = joinTable(false);
        // The rules button near the top right shows a dialog titled with the game's name.
        tap(screen, 625, 319);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ba Cây", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
    }

    @Test
    public void theMasterSetsTheBetOfTheTable() throws Exception {
        BaseXeengGame screen = joinTable(true, "on MSG_SETTING_MATCH MSG_SETTING_MATCH 1 2000|6");
        tap(screen, 580, 319);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) settings.findViewById(R.id.dialog_content)).getChildAt(1)).setText("2000");
        click(settings, R.id.dialog_positive);
        // The request carries table 7, bet 2000 and 6; the scripted echo of the same values
        // updates the table's current bet.
        assertTrue(printedOnce("-> MSG_SETTING_MATCH").contains("<- MSG_SETTING_MATCH 1111 1 7|2000|6"));
        waitUntil(() -> GameData.shareData().getGame().getCurrentTable().getCurrentBet() == 2000);
        assertEquals(2000, GameData.shareData().getGame().getCurrentTable().getCurrentBet());
    }
}
