/*
 * Robolectric tests of the Pikachu tile-matching screen, driven by taps on the AndEngine scene.
 * setUp seats the local player as id 7 and installs a fresh PikachuGame in GameData, feeding it a
 * create-table message before any screen exists. Each test then calls startMatch, which opens
 * PikachuGameActivity, feeds message code 1108 and runs the main looper, then reads the board
 * logic from the static PikachuGameActivity.game. Assertions read static state
 * (PikachuGameLogic.removedNodePairCount, Info.startNode, ResourcesManager.select1), so each
 * screen is destroyed in tearDown.
 */
package com.tv.xeeng.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tv.xeeng.dataLayer.game.PikachuGame;
import com.tv.xeeng.dataLayer.logic.Node;
import com.tv.xeeng.dataLayer.logic.PikachuGameLogic;
import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.game.pika.CardPika;
import com.tv.xeeng.game.pika.Constants;
import com.tv.xeeng.game.pika.Info;
import com.tv.xeeng.game.pika.ResourcesManager;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.Player;

import org.andengine.input.touch.TouchEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PikachuGameActivityTest {
    /**
     * Separator placed between the fields of a message body, as in the create-table message below.
     */
    private static final String E = NetworkUtils.ELEMENT_SEPERATOR;

    private PikachuGame game;
    private ActivityController<PikachuGameActivity> screen;

    @Before
    public void setUp() {
        // The shared GameData player is changed in place, so its id and character persist for code
        // that looks the player up later.
        Player myself = GameData.shareData().getMyself();
        myself.id = 7;
        myself.character = "Nam";
        game = new PikachuGame();
        GameData.shareData().setGame(game);
        // The body is the three fields 55, 100 and 2500 joined by E. It is processed before
        // startMatch builds the activity, which then opens over this game.
        game.processMessage(NetworkUtils.MSG_CREATE_TABLE, "55" + E + "100" + E + "2500", true);
    }

    /** Leaving the screen stops its receivers, so the next test's match is the only one. */
    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    /** Taps the card at the centre of its cell, as a finger on the screen would. */
    private static boolean tap(Node node) {
        // Cards are positioned in their parent's space, so the local centre (width/2, height/2) is
        // converted to scene coordinates, which is what the scene's touch handler takes.
        float[] point = node.card.convertLocalCoordinatesToSceneCoordinates(node.card.getWidth() / 2,
                node.card.getHeight() / 2, new float[2]);
        // Only ACTION_DOWN is sent; the result is whether the scene handled the touch.
        return BaseXeengGame.mScene.onSceneTouchEvent(TouchEvent.obtain(point[0], point[1], TouchEvent.ACTION_DOWN));
    }

    /** Opens the screen and starts a match the way the server's start message does. */
    private PikachuGameLogic startMatch() {
        screen = Robolectric.buildActivity(PikachuGameActivity.class).setup();
        game.processSpecificMessage(1108, "", true);
        // Advances the looper clock by a second so tasks posted with delays up to that long run
        // before the board is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return PikachuGameActivity.game;
    }

    @Test
    public void tappingTwoMatchingTilesJoinedByAPathRemovesBoth() {
        PikachuGameLogic logic = startMatch();
        // The hint path runs from the first tile to the second; any entries between them are the
        // route.
        ArrayList<Node> path = logic.hint();
        assertNotNull("a new board always has a pair to join", path);
        // The board's own nodes are looked up by the path's coordinates rather than by using the
        // path entries.
        Node start = logic.nodes[path.get(0).x][path.get(0).y];
        Node end = logic.nodes[path.get(path.size() - 1).x][path.get(path.size() - 1).y];
        assertEquals(start.value, end.value);

        assertTrue(tap(start));
        assertTrue(tap(end));
        // Two seconds of looper time let any delayed removal run before the board is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // A value of -1 marks a cell whose tile has been removed.
        assertEquals(-1, logic.nodes[path.get(0).x][path.get(0).y].value);
        assertEquals(-1, logic.nodes[path.get(path.size() - 1).x][path.get(path.size() - 1).y].value);
        assertEquals(1, PikachuGameLogic.removedNodePairCount);
        // Passes if the card is either detached from the scene or hidden.
        assertFalse(start.card.hasParent() && start.card.isVisible());
    }

    @Test
    public void shuffledTilesStayOnTheirCellCentres() {
        PikachuGameLogic logic = startMatch();
        // What the board does when no pair can be joined any more.
        logic.shuffle();
        // Called after shuffle and before card positions are read.
        CardPika.makeSureResolvePika();

        Node node = logic.nodes[1][1];
        // Cards sit at cell centres: for node (1,1) and BASE_SIZE B, the expected x is 1.5 × B. A
        // tolerance of 0 requires exact float equality.
        assertEquals((node.x + 0.5f) * Constants.BASE_SIZE, node.card.getX(), 0);
        assertEquals((node.y + 0.5f) * Constants.BASE_SIZE, node.card.getY(), 0);
    }

    @Test
    public void aSecondTileOfAnotherValueBecomesTheFirstPick() {
        PikachuGameLogic logic = startMatch();
        Node first = logic.nodes[1][1];
        Node other = null;
        // Scans row 2 from column 1 and stops at the first cell whose value differs from first's;
        // there is no upper bound on x.
        for (int x = 1; other == null; x++) {
            if (logic.nodes[x][2].value != first.value) {
                other = logic.nodes[x][2];
            }
        }

        tap(first);
        tap(other);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(first.value != -1 && other.value != -1);
        assertEquals(0, PikachuGameLogic.removedNodePairCount);
        // The mismatched second tap leaves both tiles in place and makes other the selected tile,
        // with the select1 marker moved to its x.
        assertSame(other, Info.startNode);
        assertTrue(ResourcesManager.select1.isVisible());
        assertEquals(other.card.getX(), ResourcesManager.select1.getX(), 0);
    }

    @Test
    public void aBoardWhoseCellsDoNotSplitEvenlyDealsEveryValueInPairs() {
        startMatch();
        // 112 cells, three pairs a value: 18 values, and 112 is no multiple of 18.
        PikachuGameLogic logic = new PikachuGameLogic(8, 14, 3, PikachuGameLogic.STATIC_MODE);
        logic.initGame();
        // Indexed by tile value, so every dealt value must lie in 0..17.
        int[] counts = new int[18];
        for (Node[] column : logic.nodes) {
            for (Node node : column) {
                if (node.value != Node.EMPTY_NODE) {
                    counts[node.value]++;
                }
            }
        }
        for (int count : counts) {
            // An odd count would leave a tile with no partner.
            assertEquals(0, count % 2);
        }
    }
}
