package com.tv.xeeng.dataLayer;

import android.content.Context;

import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.Start;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.server.GameServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The game server stand-in with a script and MessageService connected to it, as the setting
 * points it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    GameServer server;
    ServiceController<MessageService> service;
    ActivityController<? extends BaseXeengGame> mController;

    void startServer(int port, String... script) throws Exception {
        server = new GameServer(port, Arrays.asList(script), new PrintStream(printed, true, "UTF-8"));
        server.start();
    }

    /** Drops the connection: the stand-in stops and comes back on its port with a new script. */
    void restartServer(String... script) throws Exception {
        int port = server.getPort();
        server.stop();
        startServer(port, script);
    }

    void start(String... script) throws Exception {
        startServer(0, script);
        RuntimeEnvironment.getApplication().getSharedPreferences(MessageService.SERVER_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putInt("port", server.getPort()).commit();
        service = Robolectric.buildService(MessageService.class).create();
    }

    /** Runs the main looper (local broadcasts) until the condition holds, ten seconds at most. */
    void waitUntil(Callable<Boolean> condition) throws Exception {
        Start.waitUntil(condition);
    }

    /** What the stand-in has printed once it has printed text (ten seconds at most). */
    String printedOnce(String text) throws Exception {
        waitUntil(() -> printed.toString("UTF-8").contains(text));
        return printed.toString("UTF-8");
    }

    @After
    public void tearDown() throws Exception {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        service.destroy();
        server.stop();
        GameData.shareData().setGame(null);
    }
}
