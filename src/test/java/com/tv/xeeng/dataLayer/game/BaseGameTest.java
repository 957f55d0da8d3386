/*
 * Drives a BauCuaGame directly through processMessage with hand-built server records and checks
 * the shared GameData and the game's own state, with no screen attached. setUp makes the local
 * player id 7 and registers a local broadcast receiver that collects every join-match intent into
 * joins. Records are built from NetworkUtils separators: fields joined by E, the players of one
 * list by ARRAY_SEPERATOR, and the header and the player list by DIFF_ARRAY_SEPERATOR. Messages
 * that no screen takes are expected to stay in the game's queue until they are dequeued.
 */
package com.tv.xeeng.dataLayer.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.tv.xeeng.dataLayer.MessageService;
import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.Card;
import com.tv.xeeng.gamedata.entity.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseGameTest {
    private static final String E = NetworkUtils.ELEMENT_SEPERATOR;

    private BauCuaGame game;
    /**
     * Filled on the main looper by the receiver registered in setUp, so it only grows after the
     * looper is idled.
     */
    private final List<Intent> joins = new ArrayList<Intent>();

    @Before
    public void setUp() {
        Player myself = GameData.shareData().getMyself();
        // Id 7 matches the second record that join sends, so that record has to become the main
        // player.
        myself.id = 7;
        myself.character = "Nam";
        game = new BauCuaGame();
        GameData.shareData().setGame(game);
        // Zeroed so that the later asserts of 100 prove the create or join message set it.
        GameData.shareData().minBetCash = 0;
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                joins.add(intent);
            }
        }, new IntentFilter(MessageService.INTENT_JOIN_MATCH));
    }

    // id, name, avatar, cash, ready, observer, vip
    private static String player(long id, String name, long cash) {
        // The avatar, ready, observer and vip fields are all "0"; for example player(3, "An",
        // 5000) gives 3, An, 0, 5000, 0, 0, 0 between the separators.
        return id + E + name + E + "0" + E + cash + E + "0" + E + "0" + E + "0";
    }

    private void join(boolean playing) {
        // The header is match 55, bet 100 and the playing flag; then come player 3 with 5000 and
        // player 7, the local player, with 900.
        game.processMessage(NetworkUtils.MSG_JOIN_MATCH, "55" + E + "100" + E + (playing ? "1" : "0")
                + NetworkUtils.DIFF_ARRAY_SEPERATOR + player(3, "An", 5000)
                + NetworkUtils.ARRAY_SEPERATOR + player(7, "Nam", 900), true);
    }

    @Test
    public void createdTableHasTheCreatorAsMasterAndIsAnnounced() {
        game.processMessage(NetworkUtils.MSG_CREATE_TABLE, "55" + E + "100" + E + "2500", true);
        // LocalBroadcastManager delivers through a main-thread handler, so without this idle joins
        // would still be empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(55, game.getMatchId());
        assertEquals(100, game.getCurrentTable().getCurrentBet());
        assertEquals(100, GameData.shareData().minBetCash);
        assertEquals(2500, GameData.shareData().getMyself().cash);
        assertTrue(game.getMainPlayer().isTableMaster);
        assertEquals(1, joins.size());
        // The status extra has to be true for a successful create.
        assertTrue(joins.get(0).getBooleanExtra(NetworkUtils.MESSAGE_STATUS, false));
    }

    @Test
    public void sharedMessagesUpdateTheTableAndQueueForAnAbsentScreen() {
        join(false);
        assertEquals(100, GameData.shareData().minBetCash);
        // Player 7 gets ready, player 9 joins and is kicked, then player 3 leaves and names 7, as
        // the isTableMaster assert expects of the second field.
        game.processMessage(NetworkUtils.MSG_READY, "7", true);
        game.processMessage(NetworkUtils.MSG_JOINED_MATCH, "9" + E + "Binh" + E + "0" + E + "800" + E + "0", true);
        game.processMessage(NetworkUtils.MSG_KICK_OUT, "9" + E + "0" + E + "Mời ra", true);
        game.processMessage(NetworkUtils.MSG_LEAVE_MATCH, "3" + E + "7", true);

        assertSame(game.getPlayer(7), game.getMainPlayer());
        assertTrue(game.getMainPlayer().isReady);
        assertTrue(game.getMainPlayer().isTableMaster);
        // Only player 7 is left: player 9 was kicked, and player 3 left while the table was not
        // playing.
        assertEquals(1, game.getPlayerList().size());
        int[] types = {204, 203, 201, 200};
        // Each of the four messages left one queued entry; they must come out with these types in
        // this order, and the queue is then empty.
        for (int type : types) {
            assertEquals(type, game.dequeue().getType());
        }
        assertEquals(0, game.getQueueLength());
    }

    @Test
    public void playerWhoLeavesAMatchKeepsHisSeatUntilItEnds() {
        join(true);
        // No master field is sent; because the match is in play the leaver stays seated.
        game.processMessage(NetworkUtils.MSG_LEAVE_MATCH, "3", true);

        assertEquals(2, game.getPlayerList().size());
        // The first call drops the player marked by the leave and reports that it removed someone.
        assertTrue(game.removePlayerIsKickIfHave());
        assertEquals(1, game.getPlayerList().size());
        // Even when marked out, the main player is expected not to be removed, so the call reports
        // false.
        game.getMainPlayer().isOut = true;
        assertFalse(game.removePlayerIsKickIfHave());
    }

    @Test
    public void cardStringRoundTrips() {
        // Parsing then building gives back the same string with # between server values, and an
        // empty list builds a string that parses to no cards.
        assertEquals("12#25#3", BaseCardGame.buildCardStr(game.parseCardsArray("12#25#3")));
        assertEquals(0, game.parseCardsArray(BaseCardGame.buildCardStr(new ArrayList<Card>())).size());
    }
}
