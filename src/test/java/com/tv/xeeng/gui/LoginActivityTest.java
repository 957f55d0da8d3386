/*
 * End-to-end tests of login, game pick and table join, run through a Start host against a scripted
 * GameServer. start gives the server its script lines and sends its printed log to printed, then
 * opens the launcher activity. Assertions search that log for request lines, which begin with "<-
 * ", and read the login_message text and the opened screen.
 */
package com.tv.xeeng.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.prinonex.R;
import com.tv.xeeng.game.BaCayGameActivity;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Reply script for a successful login as An; the 7 in it matches the getPlayer(7) checks.
     */
    static final String LOGIN = "on MSG_LOGIN MSG_LOGIN 1 7|An|50000|0|1";

    /**
     * Collects everything the server prints, including each request it receives.
     */
    final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * Holds the server, service and activities for one test; tearDown releases them through host.
     */
    final Start host = new Start();

    Activity start(String... script) throws Exception {
        host.startServer(Arrays.asList(script), new PrintStream(printed, true, "UTF-8"));
        return host.launch();
    }

    String message(Activity activity) {
        return ((TextView) activity.findViewById(R.id.login_message)).getText().toString();
    }

    @Test
    public void emptyNameIsRefusedAndSendsNothing() throws Exception {
        Activity activity = start(LOGIN);

        // A name that is only a space is refused: the login_empty text appears and no service is
        // started.
        host.logIn(" ", "secret");
        assertEquals(activity.getString(R.string.login_empty), message(activity));
        assertNull(host.service);

        // Once a filled-in login is answered, the server has had no login with the empty name.
        host.logIn("An", "secret");
        String requests = printed.toString("UTF-8");
        // A request line gives the message, its code and its body, with fields separated by "|".
        assertTrue(requests, requests.contains("<- MSG_LOGIN 1001 1 An|secret"));
        // No login with an empty name field ever reached the server.
        assertFalse(requests, requests.contains("<- MSG_LOGIN 1001 1 |"));
    }

    @Test
    public void loginPickOfBaCayAndJoinOpenTheBaCayScreenWithTheSeats() throws Exception {
        // The join reply lists two seated players, 7 (An) and 8 (Binh), which the screen is
        // expected to seat.
        Activity activity = start(LOGIN, "on MSG_JOIN_MATCH MSG_JOIN_MATCH 1 12|1000|0~7|An|0|50000|0|0|1^8|Binh|0|30000|1|0|0~8");

        host.logIn("An", "secret");
        // The lobby becomes visible only after a successful login.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lobby).getVisibility());
        host.pickGame("BA CÂY ONLINE");
        host.joinTable("3");
        Activity screen = host.openScreen();

        // The join request carries the game name and table number separated by "|".
        assertTrue(printed.toString("UTF-8").contains("<- MSG_JOIN_MATCH 1102 1 BA CÂY ONLINE|3"));
        assertTrue(screen instanceof BaCayGameActivity);
        assertNotNull(((BaseXeengGame) screen).getPlayer(7));
        assertNotNull(((BaseXeengGame) screen).getPlayer(8));
    }

    @Test
    public void createdTableOpensTheScreenWithTheUserSeated() throws Exception {
        start(LOGIN, "on MSG_CREATE_TABLE MSG_CREATE_TABLE 1 21|500|50000");

        host.logIn("An", "secret");
        host.pickGame("BA CÂY ONLINE");
        host.joinTable("new");
        Activity screen = host.openScreen();

        // Creating a table sends table number 0.
        assertTrue(printed.toString("UTF-8").contains("<- MSG_CREATE_TABLE 1101 1 BA CÂY ONLINE|0"));
        assertTrue(screen instanceof BaCayGameActivity);
        assertNotNull(((BaseXeengGame) screen).getPlayer(7));
    }

    @Test
    public void refusedLoginAndJoinShowTheServersText() throws Exception {
        // The first login is refused with the first script line's text; the retry succeeds with
        // LOGIN.
        Activity activity = start("on MSG_LOGIN MSG_LOGIN 0 Sai mật khẩu", LOGIN, "on MSG_JOIN_MATCH MSG_JOIN_MATCH 0 Bàn đã đầy");

        host.logIn("An", "wrong");
        assertEquals("Sai mật khẩu", message(activity));
        // The lobby stays hidden after a refused login.
        assertEquals(View.GONE, activity.findViewById(R.id.lobby).getVisibility());
        host.logIn("An", "secret");
        host.pickGame("BA CÂY ONLINE");
        // An eleven-digit number, beyond int range, yields the table_empty text.
        host.joinTable("99999999999");
        assertEquals(activity.getString(R.string.table_empty), message(activity));
        host.joinTable("3");

        assertEquals("Bàn đã đầy", message(activity));
        // A refused join starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @After
    public void tearDown() throws Exception {
        host.tearDown();
    }
}
