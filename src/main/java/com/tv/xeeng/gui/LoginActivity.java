/*
 * Drives the launch flow through local broadcasts. The login button starts MessageService and
 * sends the login, and a successful answer fills GameData's own player and shows the game list.
 * Picking a game stores it in GameData and enables the create and join buttons. Join stores the
 * typed table number, sets up a provisional CardGameTable on the game and sends joinTable. A
 * successful join or reconnection broadcast then opens the current game's activityClass. The
 * receiver is registered in onCreate and unregistered only in onDestroy.
 */
package com.tv.xeeng.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinonex.R;
import com.tv.xeeng.dataLayer.BusinessRequester;
import com.tv.xeeng.dataLayer.MessageService;
import com.tv.xeeng.dataLayer.game.ALTPGame;
import com.tv.xeeng.dataLayer.game.BaCayGame;
import com.tv.xeeng.dataLayer.game.BaseGame;
import com.tv.xeeng.dataLayer.game.BauCuaGame;
import com.tv.xeeng.dataLayer.game.MauBinhGame;
import com.tv.xeeng.dataLayer.game.PhomGame;
import com.tv.xeeng.dataLayer.game.PikachuGame;
import com.tv.xeeng.dataLayer.game.SamGame;
import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.CardGameTable;
import com.tv.xeeng.gamedata.entity.Player;
import com.tv.xeeng.manager.Logger;

/**
 * The launcher: logs in, lists the games, creates or joins a table of the picked game and opens
 * its screen when the server answers the join.
 */
public class LoginActivity extends Activity {

    private EditText mUserName;
    private EditText mPassword;
    private EditText mTableNumber;
    private TextView mMessage;
    private BaseGame[] mGames;
    private LocalBroadcastManager mLocalBroadcastManager;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status extra reads as false, so such a broadcast is handled as a failure
            // and its info text is shown.
            boolean status = intent.getBooleanExtra(NetworkUtils.MESSAGE_STATUS, false);
            String info = intent.getStringExtra(NetworkUtils.MESSAGE_INFO);
            Logger.getInstance().info(LoginActivity.this, intent.getAction() + " " + status);
            // Only the three actions added to the filter arrive here, so any other action is a
            // join or a reconnection.
            if (MessageService.INTENT_LOGIN.equals(intent.getAction())) {
                if (status) {
                    showLobby(info);
                } else {
                    mMessage.setText(info);
                }
            } else if (status) {
                // Join or reconnection: the current game has taken the message, open its screen.
                startActivity(new Intent(LoginActivity.this, GameData.shareData().getGame().activityClass));
            } else {
                mMessage.setText(info);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mUserName = (EditText) findViewById(R.id.login_username);
        mPassword = (EditText) findViewById(R.id.login_password);
        mTableNumber = (EditText) findViewById(R.id.table_number);
        mMessage = (TextView) findViewById(R.id.login_message);

        IntentFilter filter = new IntentFilter(MessageService.INTENT_LOGIN);
        filter.addAction(MessageService.INTENT_JOIN_MATCH);
        filter.addAction(MessageService.INTENT_RECONNECTION);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver stays registered while the game screen is on top, so a later successful
        // join or reconnection starts the game screen again.
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mUserName.getText().toString().trim();
                String password = mPassword.getText().toString();
                // The name is trimmed, so a name of only spaces is rejected; the password is taken
                // as typed.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                    mMessage.setText(R.string.login_empty);
                    return;
                }
                // Pressing again calls startService again; for a running service Android just
                // delivers another start command.
                startService(new Intent(LoginActivity.this, MessageService.class));
                BusinessRequester.getInstance().login(name, password);
            }
        });
        findViewById(R.id.create_table_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessRequester.getInstance().createTable(GameData.shareData().minBetCash);
            }
        });
        findViewById(R.id.join_table_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // currentTableNumber changes only when parsing succeeds. A failed entry keeps
                    // the previous number, while a signed value such as "-3" parses and is
                    // accepted.
                    GameData.shareData().currentTableNumber = Integer.parseInt(mTableNumber.getText().toString());
                } catch (NumberFormatException e) {
                    // empty, or too long for a table number
                    mMessage.setText(R.string.table_empty);
                    return;
                }
                // Ba Cay and ALTP update the current table with the join's match id and bet.
                BaseGame game = GameData.shareData().getGame();
                CardGameTable table = new CardGameTable(GameData.shareData().currentTableNumber);
                // The starting values are match id 0, one active player, the picked game's seat
                // limit, current bet 0 and the lobby's minimum bet.
                table.update(0, 1, game.getMaxPlayers(), 0, GameData.shareData().minBetCash);
                game.setCurrentTable(table);
                BusinessRequester.getInstance().joinTable(GameData.shareData().currentTableNumber);
            }
        });
    }

    /**
     * The login answer is id, name, cash, avatar, vip.
     */
    private void showLobby(String msg) {
        // Fewer than five fields throws ArrayIndexOutOfBoundsException, and a non-numeric id,
        // cash, avatar or vip throws NumberFormatException; neither is caught here.
        String[] fields = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
        Player myself = GameData.shareData().getMyself();
        myself.id = Long.parseLong(fields[0]);
        myself.character = fields[1];
        myself.cash = Long.parseLong(fields[2]);
        myself.avatarId = Long.parseLong(fields[3]);
        myself.vipId = Integer.parseInt(fields[4]);

        // Fresh game objects are built on each successful login, and a list position indexes
        // straight into this array.
        mGames = new BaseGame[] { new PhomGame(), new BaCayGame(), new BauCuaGame(), new MauBinhGame(),
                new SamGame(), new ALTPGame(), new PikachuGame() };
        String[] names = new String[mGames.length];
        for (int i = 0; i < mGames.length; i++) {
            names[i] = mGames[i].gameName;
        }
        ListView gameList = (ListView) findViewById(R.id.game_list);
        gameList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        gameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The game must be set before create or join is sent, so that the server's answer
                // is handled by it.
                GameData.shareData().setGame(mGames[position]);
                findViewById(R.id.create_table_button).setEnabled(true);
                findViewById(R.id.join_table_button).setEnabled(true);
            }
        });
        // R.string.choose_game is formatted with the user's character name.
        mMessage.setText(getString(R.string.choose_game, myself.character));
        findViewById(R.id.login_form).setVisibility(View.GONE);
        findViewById(R.id.lobby).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // This unregistration matches the registration in onCreate; until it runs, broadcasts
        // still reach this activity.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
