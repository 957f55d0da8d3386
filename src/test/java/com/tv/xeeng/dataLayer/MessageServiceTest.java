package com.tv.xeeng.dataLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tv.xeeng.dataLayer.game.BaseGame;
import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.Player;

import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MessageServiceTest extends ServerTestCase {

    /** The current game: records the messages that its handlers get. */
    static class RecordingGame extends BaseGame {
        final BlockingQueue<String> handled = new LinkedBlockingQueue<String>();

        RecordingGame(long matchId) {
            this.matchId = matchId;
        }

        @Override
        public void processSpecificMessage(int mId, String msg, boolean status) {
            handled.add(mId + " " + status + " " + msg);
        }

        @Override
        public void processReconnectionMessage(String msg, boolean status) {
            handled.add("reconnection " + status + " " + msg);
        }

        @Override
        protected void createNewTable(String msg) {
        }

        @Override
        public void processJoinedMatchMessage(String msg, boolean status) {
        }

        @Override
        public void processEndMatchMessage(String msg, boolean status) {
        }

        @Override
        public Player addPlayerToList(long id, String name, long cash, boolean isTableMaster) {
            return null;
        }

        @Override
        protected void prepareForNewMatch() {
        }

        @Override
        public int getMaxPlayers() {
            return 6;
        }
    }

    static final String E = NetworkUtils.ELEMENT_SEPERATOR;

    @Test
    public void scriptMessageReachesTheCurrentGamesHandler() throws Exception {
        RecordingGame game = new RecordingGame(12);
        GameData.shareData().setGame(game);
        start("2000 1 100|0|2500|0|0|50");

        assertEquals("2000 true 100" + E + "0" + E + "2500" + E + "0" + E + "0" + E + "50", game.handled.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void lostConnectionIsMadeAgainAndAsksForTheTablesState() throws Exception {
        RecordingGame game = new RecordingGame(12);
        GameData.shareData().setGame(game);
        GameData.shareData().getMyself().id = 7;
        start();
        printedOnce("client connected");
        int port = server.getPort();
        server.stop();

        startServer(port, "on MSG_RECONNECTION MSG_RECONNECTION 1 1000|1");

        assertEquals("reconnection true 1000" + E + "1", game.handled.poll(10, TimeUnit.SECONDS));
        assertTrue(printedOnce("<- MSG_RECONNECTION").contains("<- MSG_RECONNECTION 1114 1 7|12"));
    }
}
