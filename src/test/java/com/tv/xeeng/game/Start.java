/*
 * Steps for driving the app end to end, sharing state through four public fields that each step
 * sets or reads. startServer must run before launch, because the port it writes into the server
 * preferences is what the app reads. logIn, pickGame and joinTable act on the activity held in
 * login, and openScreen builds whatever activity that login activity started. waitUntil pumps the
 * main looper between steps until the UI reacts. tearDown releases the fields in reverse order
 * (screen, login, service, server) and skips any that are null.
 */
package com.tv.xeeng.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinonex.R;
import com.tv.xeeng.dataLayer.MessageService;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.server.GameServer;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The README's start: the game server stand-in with a script file, then the launcher activity of
 * the manifest under Robolectric, driven as a user would (log in, pick a game, join a table), with
 * what each screen shows printed. Surefire runs it only when asked (-Dtest=Start); the tests use
 * its steps.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public GameServer server;
    public ServiceController<? extends Service> service;
    public ActivityController<? extends Activity> login;
    public ActivityController<? extends Activity> screen;

    @Test
    public void start() throws Exception {
        // Auto-flushing UTF-8 stream so non-ASCII text on screens prints intact.
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        // The script path comes from the start.script system property and is read as UTF-8 lines.
        startServer(Files.readAllLines(Paths.get(System.getProperty("start.script")), StandardCharsets.UTF_8), out);
        Activity activity = launch();
        print(out, activity);
        logIn(System.getProperty("start.user"), System.getProperty("start.password"));
        print(out, activity);
        pickGame(System.getProperty("start.game"));
        joinTable(System.getProperty("start.table"));
        Activity game = openScreen();
        // When no game screen was opened, openScreen returns null and the login activity is
        // printed again.
        print(out, game == null ? activity : game);
    }

    public void startServer(List<String> script, PrintStream out) throws Exception {
        // Constructed with port 0; the port that getPort reports once the server is started is the
        // one the app is given.
        server = new GameServer(0, script, out);
        server.start();
        // commit writes synchronously, so the port is stored before launch builds the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences(MessageService.SERVER_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putInt("port", server.getPort()).commit();
    }

    /** The activity that the manifest gives as the launcher. */
    public Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric resolves the launch intent from the manifest's launcher entry.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass fails with ClassCastException if the named class is not an Activity; setup
        // runs create, start and resume.
        login = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        return login.get();
    }

    /** Types the name and password, taps the button and starts the service the activity asks for. */
    public void logIn(String userName, String password) throws Exception {
        final Activity activity = login.get();
        ((EditText) activity.findViewById(R.id.login_username)).setText(userName);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        // getNextStartedService consumes the recorded intent. It is null when the click started no
        // service, for example when a name is refused.
        Intent intent = shadowOf(activity).getNextStartedService();
        // The service is built only once, so a second login in the same test reuses the running
        // service.
        if (intent != null && service == null) {
            service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                    .create().startCommand(0, 1);
        }
        final TextView message = (TextView) activity.findViewById(R.id.login_message);
        // Snapshot of the message text; waiting ends once the reply changes it. A reply that
        // leaves the text unchanged is waited out in full.
        final CharSequence before = message.getText().toString();
        waitUntil(() -> !message.getText().toString().equals(before));
    }

    public void pickGame(String gameName) {
        ListView games = (ListView) login.get().findViewById(R.id.game_list);
        for (int i = 0; i < games.getCount(); i++) {
            // Items are compared with equals against the name, so the list's items must equal the
            // given string exactly.
            if (games.getItemAtPosition(i).equals(gameName)) {
                // Clicking through the shadow invokes the list's item-click listener as a real tap
                // would.
                shadowOf(games).performItemClick(i);
                return;
            }
        }
        // Reached only when no item equals gameName.
        throw new IllegalArgumentException("no game " + gameName);
    }

    /** Joins table number (or creates one with "new") and waits for the answer. */
    public void joinTable(String number) throws Exception {
        final Activity activity = login.get();
        if ("new".equals(number)) {
            // Create and join use different buttons; only join reads the table_number field.
            activity.findViewById(R.id.create_table_button).performClick();
        } else {
            ((EditText) activity.findViewById(R.id.table_number)).setText(number);
            activity.findViewById(R.id.join_table_button).performClick();
        }
        final TextView message = (TextView) activity.findViewById(R.id.login_message);
        final CharSequence before = message.getText().toString();
        // Done when a started activity is pending or the message changes. peek does not consume
        // the intent, so openScreen can still take it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || !message.getText().toString().equals(before));
    }

    /** Starts the screen that the login activity opened, if it did, and runs it for a second. */
    public Activity openScreen() throws Exception {
        // Consumes the pending intent, so a second call returns null.
        Intent intent = shadowOf(login.get()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // Sixty 16 ms steps advance the looper about 960 ms, running tasks as they fall due, frame
        // by frame.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return screen.get();
    }

    /** Runs the main looper (local broadcasts) until the condition holds, ten seconds at most. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 1000 rounds of idle plus a 10 ms sleep, at least ten seconds in all. Running out
        // returns silently, leaving the failure to the caller's assertions. The real sleep gives
        // threads outside the looper time to deliver.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The texts of the visible views and, on a game screen, the scene's visible entities. */
    public static void print(PrintStream out, Activity activity) {
        out.println("== " + activity.getClass().getSimpleName());
        printView(out, activity.getWindow().getDecorView());
        // mScene is static on BaseXeengGame; a missing child scene is skipped by printEntity's
        // null check.
        if (activity instanceof BaseXeengGame) {
            printEntity(out, BaseXeengGame.mScene, "");
            printEntity(out, BaseXeengGame.mScene.getChildScene(), "");
            printEntity(out, ((BaseXeengGame) activity).hud, "");
        }
    }

    public static void printView(PrintStream out, View view) {
        // An invisible view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checked before ViewGroup, so EditText and Button print as text.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Prints the text if it is non-empty, otherwise the hint in parentheses, otherwise
            // nothing. An empty field with hint Name prints "EditText: (Name)", with " [off]"
            // added when disabled.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? null : "(" + text.getHint() + ")";
            if (shown != null) {
                out.println(view.getClass().getSimpleName() + (view.isEnabled() ? "" : " [off]") + ": " + shown);
            }
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                // Only a ListView reports checked items; other adapter views always show "( )".
                boolean checked = list instanceof ListView && ((ListView) list).isItemChecked(i);
                out.println((checked ? "(*) " : "( ) ") + list.getItemAtPosition(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printView(out, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static void printEntity(PrintStream out, IEntity entity, String indent) {
        if (entity == null || !entity.isVisible()) {
            return;
        }
        Class<?> type = entity.getClass();
        // Anonymous classes have an empty simple name, so the first named superclass is printed
        // instead.
        while (type.getSimpleName().isEmpty()) {
            type = type.getSuperclass();
        }
        String text = entity instanceof Text ? " \"" + ((Text) entity).getText() + "\"" : "";
        // Prints position and size rounded to whole pixels, for example "Sprite 100,50 52x67".
        out.println(indent + type.getSimpleName() + " " + Math.round(entity.getX()) + "," + Math.round(entity.getY()) + " "
                + Math.round(entity.getWidth()) + "x" + Math.round(entity.getHeight()) + text);
        // Each level of children is indented two more spaces.
        for (int i = 0; i < entity.getChildCount(); i++) {
            printEntity(out, entity.getChildByIndex(i), indent + "  ");
        }
    }

    @After
    public void tearDown() throws Exception {
        // Each release is guarded because a test may stop before a step has run.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (login != null) {
            login.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        if (server != null) {
            server.stop();
        }
        // Clears the shared game so the next test does not inherit it.
        GameData.shareData().setGame(null);
    }
}
