/*
 * Plays one Sam round from the scripted server through SamGameActivity, checking the game model
 * and what the scene draws. Network answers change SamGame first, and the scene follows on later
 * engine frames. So each step waits for the model with waitUntil, then runs frames with
 * runFramesUntil before asserting on the tree under BaseXeengGame.mScene.
 */
package com.tv.xeeng.dataLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tv.xeeng.dataLayer.game.SamGame;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.SamGameActivity;
import com.tv.xeeng.game.elements.card.ClickableCard;
import com.tv.xeeng.game.elements.card.tlmn.FightingCardHolder;
import com.tv.xeeng.game.elements.common.ProgressTimer;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.CardGameTable;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SamMatchTest extends ServerTestCase {

    /**
     * The visible entities of a type in the tree below an entity.
     */
    private static <T> List<T> find(IEntity entity, Class<T> type) {
        // An invisible entity is skipped along with everything below it, so cards under a hidden
        // holder are not found.
        List<T> result = new ArrayList<T>();
        for (int i = 0; i < entity.getChildCount(); i++) {
            IEntity child = entity.getChildByIndex(i);
            if (child.isVisible()) {
                if (type.isInstance(child)) {
                    result.add(type.cast(child));
                }
                result.addAll(find(child, type));
            }
        }
        return result;
    }

    private static boolean isTimerRunning(SamGameActivity screen, long playerId) {
        // True when any visible ProgressTimer under the player's sprite is running, which marks
        // that player's turn.
        for (ProgressTimer timer : find(screen.getPlayer(playerId).playerSprite, ProgressTimer.class)) {
            if (timer.isRunning()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs engine frames until what the screen shows holds, ten seconds of frames at most.
     */
    private static void runFramesUntil(Callable<Boolean> condition) throws Exception {
        // Each round runs 100 ms of main-looper time and sleeps 10 ms so other threads can
        // progress. After 100 rounds it returns silently, and the following assertions report the
        // failure.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void dealPlayAndPassFromTheServerReachTheSamScreen() throws Exception {
        // As in the other server tests, my id and the game are set before the join line arrives,
        // so player 1 becomes the main player.
        GameData.shareData().getMyself().id = 1;
        final SamGame game = new SamGame();
        GameData.shareData().setGame(game);
        game.setCurrentTable(new CardGameTable(3));
        // I sit with Binh and lead; I play the pair of 3s and, urged on, Binh passes: the round ends.
        start("MSG_JOIN_MATCH 1 7|5000|0~1|An|0|100000|0|0|0^2|Binh|0|100000|1|0|0",
                "on 1108 1112 1 1|3#16#4#17#5#6#7#8#9#10|0",
                "on 1132 1133 1 1|0",
                "on 1131 1131 1 1|2|3#16|0",
                "on MSG_CHAT 1131 1 2|1||1");
        // The screen is built only after both players are known, so it seats them both.
        waitUntil(() -> game.getPlayerList().size() == 2);
        ActivityController<SamGameActivity> controller = Robolectric.buildActivity(SamGameActivity.class).setup();
        try {
            SamGameActivity screen = controller.get();
            // Start is sent only when the screen is ready to show the deal.
            runFramesUntil(() -> screen.isReadyShow());

            BusinessRequester.getInstance().startMatch(7);
            // The dealt ten cards reach the model first; the scene shows them on later frames.
            waitUntil(() -> game.getMainPlayer().cardList.size() == 10);
            runFramesUntil(() -> find(BaseXeengGame.mScene, ClickableCard.class).size() == 10);
            assertEquals(10, find(BaseXeengGame.mScene, ClickableCard.class).size());

            // Declining baoSam sends 1133, and the scripted answer gives me, player 1, the turn
            // and its timer.
            screen.baoSam(false);
            printedOnce("-> 1133");
            runFramesUntil(() -> isTimerRunning(screen, 1));
            BusinessRequester.getInstance().playSam(7, "3#16");
            waitUntil(() -> game.lastCards.size() == 1);
            // Playing the pair 3#16 leaves 10 - 2 = 8 cards in my hand.
            runFramesUntil(() -> game.getMainPlayer().cardList.size() == 8);
            List<FightingCardHolder> table = find(BaseXeengGame.mScene, FightingCardHolder.class);
            assertEquals(1, table.size());
            // One holder on the table holds the two cards of the pair, and the turn timer moves to
            // Binh.
            assertEquals(2, table.get(0).getChildCount());
            assertEquals(8, find(BaseXeengGame.mScene, ClickableCard.class).size());
            assertTrue(isTimerRunning(screen, 2));

            // The chat only triggers the script's answer in which Binh passes. That ends the
            // round, clears the played cards and gives the turn back to me.
            BusinessRequester.getInstance().chat(7, "Nhanh lên nào!");
            waitUntil(() -> game.lastCards.isEmpty());
            runFramesUntil(() -> isTimerRunning(screen, 1));
            assertTrue(find(BaseXeengGame.mScene, FightingCardHolder.class).isEmpty());
            assertFalse(isTimerRunning(screen, 2));
        } finally {
            // The controller is not kept in mController here, so it is destroyed in finally rather
            // than by tearDown.
            controller.pause().stop().destroy();
        }
    }
}
