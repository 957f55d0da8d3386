/*
 * Keeps the client's view of one table: match id, bet, players, main player and game state.
 * processMessage routes each message by id, handling the shared ids here and passing any other id
 * to processSpecificMessage. Handlers split the message on the separators, update the players and
 * table, then either call the game screen when isScreenReady holds or enqueue an action that the
 * screen later takes with dequeue. Subclasses supply table creation, join, end and reconnect
 * parsing, player creation and the per-match reset. changeStatePlaying, removePlayerIsKickIfHave
 * and prepareForNextMatch move the state from WAITING to PLAYING and back.
 */
package com.tv.xeeng.dataLayer.game;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tv.xeeng.CustomApplication;
import com.tv.xeeng.dataLayer.MessageService;
import com.tv.xeeng.dataLayer.game.actions.BaseXEGameAction;
import com.tv.xeeng.dataLayer.game.actions.XEPlayerKickedAction;
import com.tv.xeeng.dataLayer.game.actions.XEPlayerLeftAction;
import com.tv.xeeng.dataLayer.game.actions.XEShowLeaveMatchFailedAction;
import com.tv.xeeng.dataLayer.game.actions.XEShowMainPlayerIsKickedAction;
import com.tv.xeeng.dataLayer.game.actions.XEShowPlayerReadyAction;
import com.tv.xeeng.dataLayer.game.actions.XEShowStartGameFailedAction;
import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.CardGameTable;
import com.tv.xeeng.gamedata.entity.GameTable;
import com.tv.xeeng.gamedata.entity.Player;
import com.tv.xeeng.manager.Logger;

import java.util.Iterator;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Client-side state of the current table. It sees every server message of the game first, handles
 * the ones all games share and hands the rest to processSpecificMessage. UI steps that arrive while
 * the screen cannot show them are queued as actions (or runnables) for the screen to replay.
 */
public abstract class BaseGame {

    /**
     * changeStatePlaying and prepareForNextMatch switch between WAITING and PLAYING; RESULT is not
     * set in this class, and SamGame sets it at match end.
     */
    public enum GameState {
        WAITING, PLAYING, RESULT
    }

    /**
     * The kick message carries this enum's ordinal, so the constant order must match the server's
     * numbering: 0 is BY_TABLE_MASTER and 1 is NOT_ENOUGH_CASH.
     */
    public enum KickOutReason {
        BY_TABLE_MASTER, NOT_ENOUGH_CASH
    }

    public Class<?> activityClass;
    public String gameName;
    public GameState state = GameState.WAITING;
    public boolean isTrainingMode;
    public boolean isRejectConfirmStopTraining;
    /**
     * Screen calls queued by subclasses when no action object fits them; prepareForNewGame clears
     * it together with the action queue.
     */
    public Queue<Runnable> runnableQueue = new ConcurrentLinkedQueue<Runnable>();

    /**
     * The local user's entry in playerList, set by subclasses; it stays null until a table is
     * created or joined.
     */
    protected Player mainPlayer;
    /**
     * Set back to 0 when the local player leaves or is kicked.
     */
    protected long matchId;
    protected long currentBetCash;
    /**
     * Wildcard type: subclasses replace the vector with one of their own Player subtype and cast
     * it in getPlayerList, which is where players are added.
     */
    protected Vector<? extends Player> playerList = new Vector<Player>();
    protected GameTable currentTable;
    protected LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Filled from the network receive thread and drained by the screen through dequeue; the
     * concurrent queue lets both threads use it without locking.
     */
    private Queue<BaseXEGameAction> mActionQueue = new ConcurrentLinkedQueue<BaseXEGameAction>();

    public BaseGame() {
        // Needs the application object to exist before any game is built.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(CustomApplication.shareApplication());
    }

    /**
     * Entry of every message of this game, called in order on the network receive thread.
     */
    public void processMessage(int mId, String msg, boolean status) {
        // Only ids not listed here fall through to processSpecificMessage, so a subclass cannot
        // take over a shared id there.
        switch (mId) {
            case NetworkUtils.MSG_CREATE_TABLE:
                processCreateTableMessage(msg, status);
                break;
            case NetworkUtils.MSG_JOIN_MATCH:
                if (status) {
                    // Every game's join answer gives the table's bet second: the least bet there.
                    GameData.shareData().minBetCash = Long.parseLong(NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR)[1]);
                }
                processJoinMatchMessage(msg, status);
                break;
            case NetworkUtils.MSG_JOINED_MATCH:
                processJoinedMatchMessage(msg, status);
                break;
            case NetworkUtils.MSG_LEAVE_MATCH:
                processLeaveMatchMessage(msg, status);
                break;
            case NetworkUtils.MSG_KICK_OUT:
                processKickOutMessage(msg, status);
                break;
            case NetworkUtils.MSG_READY:
                processReadyMessage(msg, status);
                break;
            case NetworkUtils.MSG_START_GAME_FAILED:
                // When the screen can show it, the failure is shown now; otherwise it is queued as
                // an action for the screen to replay.
                if (isScreenReady()) {
                    getGameActivity().showStartGameFailed(msg);
                } else {
                    enqueue(new XEShowStartGameFailedAction(msg));
                }
                break;
            case NetworkUtils.MSG_LEAVE_MATCH_FAILED:
                if (isScreenReady()) {
                    getGameActivity().showLeaveMatchFailed(msg);
                } else {
                    enqueue(new XEShowLeaveMatchFailedAction(msg));
                }
                break;
            case NetworkUtils.MSG_CHAT:
                // Chat is dropped, not queued, when no game screen exists; params[0] is the sender
                // id and params[1] the text.
                if (status && BaseXeengGame.INSTANCE != null) {
                    String[] params = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
                    getGameActivity().showChat(Long.parseLong(params[0]), params[1]);
                }
                break;
            case NetworkUtils.MSG_SETTING_MATCH:
                processSettingMatchMessage(msg, status);
                break;
            case NetworkUtils.MSG_END_MATCH:
                processEndMatchMessage(msg, status);
                break;
            case NetworkUtils.MSG_RECONNECTION:
                processReconnectionMessage(msg, status);
                break;
            default:
                processSpecificMessage(mId, msg, status);
                break;
        }
    }

    /**
     * Game-specific ids. The shared ids are handled by processMessage and never arrive here.
     */
    public void processSpecificMessage(int mId, String msg, boolean status) {
    }

    /**
     * The table the local user created: matchId and bet come first. The lobby hears of it as a
     * join.
     */
    private void processCreateTableMessage(String msg, boolean status) {
        // On failure the server text is attached as MESSAGE_INFO; success sends only the status.
        Intent intent = new Intent(MessageService.INTENT_JOIN_MATCH);
        intent.putExtra(NetworkUtils.MESSAGE_STATUS, status);
        if (status) {
            String[] params = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
            matchId = Long.parseLong(params[0]);
            currentBetCash = Long.parseLong(params[1]);
            // The creator's bet becomes the table's least bet, so update gets the same value twice
            // here.
            GameData.shareData().minBetCash = currentBetCash;
            CardGameTable table = new CardGameTable(GameData.shareData().currentTableNumber);
            table.update(matchId, 1, getMaxPlayers(), currentBetCash, GameData.shareData().minBetCash);
            setCurrentTable(table);
            // createNewTable runs after matchId, bet and currentTable are set, and the state is
            // forced to WAITING after it whatever the subclass left.
            createNewTable(msg);
            state = GameState.WAITING;
        } else {
            intent.putExtra(NetworkUtils.MESSAGE_INFO, msg);
        }
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    private void processLeaveMatchMessage(String msg, boolean status) {
        // params[0] is the leaving player, and an optional params[1] is the new table master; 0 or
        // less keeps the current master.
        if (status) {
            String[] params = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
            long id = Long.parseLong(params[0]);
            // During a match the player may stay seated with isOut set instead of being removed.
            dropPlayer(id);
            if (params.length > 1 && Long.parseLong(params[1]) > 0) {
                updateTableMaster(Long.parseLong(params[1]));
            }
            // Only the local player's own leave clears matchId and tells the lobby.
            if (id == GameData.shareData().getMyself().id) {
                matchId = 0;
                mLocalBroadcastManager.sendBroadcast(new Intent(MessageService.INTENT_LEAVE_MATCH));
            }
            // The list is already updated when the screen hears of the leave.
            if (isScreenReady()) {
                getGameActivity().showPlayerLeft(id);
            } else {
                enqueue(new XEPlayerLeftAction(id));
            }
        }
    }

    private void processKickOutMessage(String msg, boolean status) {
        if (status) {
            // The fields are id, KickOutReason ordinal and text; an ordinal outside the enum
            // throws ArrayIndexOutOfBoundsException.
            String[] params = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
            long id = Long.parseLong(params[0]);
            KickOutReason reason = KickOutReason.values()[Integer.parseInt(params[1])];
            String message = params[2];
            // The local player is not removed from the list, only matchId is cleared; other
            // players go through dropPlayer.
            if (id == GameData.shareData().getMyself().id) {
                matchId = 0;
                if (isScreenReady()) {
                    getGameActivity().showMainPlayerIsKicked(reason, message);
                } else {
                    enqueue(new XEShowMainPlayerIsKickedAction(reason, message));
                }
            } else {
                dropPlayer(id);
                if (isScreenReady()) {
                    getGameActivity().showPlayerKicked(id, reason, message);
                } else {
                    enqueue(new XEPlayerKickedAction(id, reason, message));
                }
            }
        }
    }

    private void processReadyMessage(String msg, boolean status) {
        if (status) {
            long id = Long.parseLong(NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR)[0]);
            Player player = getPlayer(id);
            // An id not seated still reaches the screen; only no ready flag is set.
            if (player != null) {
                player.isReady = true;
            }
            if (isScreenReady()) {
                getGameActivity().showPlayerReady(id);
            } else {
                enqueue(new XEShowPlayerReadyAction(id));
            }
        }
    }

    /**
     * A player who leaves a match he plays in keeps his seat, flagged out, until the match is over
     * (removePlayerIsKickIfHave); anyone else leaves the list at once.
     */
    private void dropPlayer(long id) {
        Player player = getPlayer(id);
        if (player != null) {
            // Both the table and the player must be playing, so an observer or a waiting player is
            // removed at once.
            if (state == GameState.PLAYING && player.state == Player.PlayerState.PLAYING) {
                player.isOut = true;
            } else {
                removePlayer(id);
            }
        }
    }

    protected boolean isScreenReady() {
        // INSTANCE is checked first because calling isReadyShow on null would throw.
        return BaseXeengGame.INSTANCE != null && BaseXeengGame.INSTANCE.isReadyShow();
    }

    /**
     * Called after matchId, bet and currentTable are set; it builds the player list with the
     * creator in it.
     */
    protected abstract void createNewTable(String msg);

    /**
     * Each game rebuilds its players from the message and broadcasts INTENT_JOIN_MATCH.
     */
    public void processJoinMatchMessage(String msg, boolean status) {
        // Only logs here; processMessage has already stored the least bet before this call.
        Logger.getInstance().info(this, "JOIN MATCH status: " + status);
    }

    public abstract void processJoinedMatchMessage(String msg, boolean status);

    /**
     * minCash then max; the players must get ready again under the new settings.
     */
    public void processSettingMatchMessage(String msg, boolean status) {
        if (status) {
            String[] settingInfo = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
            ((CardGameTable) currentTable).changeSetting(Long.parseLong(settingInfo[0]), Integer.parseInt(settingInfo[1]));
            setWaitForAllPlayer();
        }
        // Not queued: with no game screen the change is still applied but never shown.
        if (getGameActivity() != null) {
            getGameActivity().showSettingChanged(status, msg);
        }
    }

    public abstract void processEndMatchMessage(String msg, boolean status);

    public abstract void processReconnectionMessage(String msg, boolean status);

    public BaseXeengGame getGameActivity() {
        // May be null; the handlers check isScreenReady or INSTANCE before using it.
        return BaseXeengGame.INSTANCE;
    }

    /**
     * Must return the player it added, because callers go on to set its fields.
     */
    public abstract Player addPlayerToList(long id, String name, long cash, boolean isTableMaster);

    /**
     * Resets the table state. The players, the main player and the current table stay; each game
     * replaces its player list itself.
     */
    public void prepareForNewGame() {
        state = GameState.WAITING;
        // Queued actions and runnables belong to the old table, so both queues are emptied.
        resetActionQueue();
        runnableQueue.clear();
    }

    /**
     * Called by changeStatePlaying before the state becomes PLAYING, and by prepareForNextMatch
     * after the players are reset.
     */
    protected abstract void prepareForNewMatch();

    public abstract int getMaxPlayers();

    public Player getMainPlayer() {
        return mainPlayer;
    }

    public Vector<? extends Player> getPlayerList() {
        return playerList;
    }

    /**
     * Linear search; returns null when the id is not seated.
     */
    public Player getPlayer(long id) {
        for (Player player : playerList) {
            if (player.id == id) {
                return player;
            }
        }
        return null;
    }

    public int getPlayerIndex(long id) {
        for (int i = 0; i < playerList.size(); i++) {
            if (playerList.get(i).id == id) {
                return i;
            }
        }
        // -1 when the id is not seated.
        return -1;
    }

    public void removePlayer(long id) {
        // Removal goes through the iterator to avoid ConcurrentModificationException, and every
        // entry with the id is removed, duplicates included.
        Iterator<? extends Player> iter = playerList.iterator();
        while (iter.hasNext()) {
            if (iter.next().id == id) {
                iter.remove();
            }
        }
    }

    /**
     * Returns false while a match is being played. Otherwise every player but the observers plays,
     * the match is prepared and true is returned.
     */
    public boolean changeStatePlaying() {
        // A second start message within a match changes nothing, so prepareForNewMatch does not
        // run twice.
        if (state == GameState.PLAYING) {
            return false;
        }
        for (Player player : playerList) {
            // Observers stay observers; every other player becomes PLAYING.
            if (player.state != Player.PlayerState.OBSERVING) {
                player.state = Player.PlayerState.PLAYING;
            }
        }
        // prepareForNewMatch runs while the state is still not PLAYING.
        prepareForNewMatch();
        state = GameState.PLAYING;
        return true;
    }

    /**
     * After a match: drops the players flagged out. True while the local player still sits at the
     * table, so that the screen goes on to the next match.
     */
    public boolean removePlayerIsKickIfHave() {
        Iterator<? extends Player> iter = playerList.iterator();
        while (iter.hasNext()) {
            Player player = iter.next();
            // The main player is never removed, even when out; the false return reports that case.
            if (player.isOut && player != mainPlayer) {
                iter.remove();
            }
        }
        // Also false when mainPlayer is null, for example before any table is joined.
        return mainPlayer != null && !mainPlayer.isOut;
    }

    public void prepareForNextMatch() {
        state = GameState.WAITING;
        for (Player player : playerList) {
            // Every player, observers included, goes back to WAITING.
            player.state = Player.PlayerState.WAITING;
            player.prepareForNewMatch();
        }
        prepareForNewMatch();
    }

    public void setWaitForAllPlayer() {
        for (Player player : playerList) {
            // Used after a setting change, so each player must get ready again.
            player.isReady = false;
        }
    }

    public void updateTableMaster(long newMasterId) {
        for (Player player : playerList) {
            // Only players with newMasterId keep the flag; an id that is not seated leaves the
            // table with no master.
            player.isTableMaster = player.id == newMasterId;
        }
    }

    public Player getTableMaster() {
        for (Player player : playerList) {
            // Returns the first flagged player, or null when none is flagged.
            if (player.isTableMaster) {
                return player;
            }
        }
        return null;
    }

    /**
     * Copies the main player's new cash into the logged-in user's data.
     */
    public void updateMainPlayer() {
        if (mainPlayer != null) {
            // Only cash is copied; SamGame calls this after the results have set mainPlayer.cash.
            GameData.shareData().getMyself().cash = mainPlayer.cash;
        }
    }

    public void logPlayerList() {
        for (Player player : playerList) {
            Logger.getInstance().info(this, "Player " + player.id + " " + player.character + " cash: " + player.cash
                    + " master: " + player.isTableMaster + " ready: " + player.isReady + " state: " + player.state);
        }
    }

    public void enqueue(BaseXEGameAction action) {
        mActionQueue.offer(action);
    }

    /**
     * The oldest queued action, removed from the queue, or null; the screen replays it.
     */
    public BaseXEGameAction dequeue() {
        return mActionQueue.poll();
    }

    public int getQueueLength() {
        // size walks the whole ConcurrentLinkedQueue and is only a snapshot while the network
        // thread adds to it.
        return mActionQueue.size();
    }

    public void resetActionQueue() {
        mActionQueue.clear();
    }

    public GameState getState() {
        return state;
    }

    public GameTable getCurrentTable() {
        return currentTable;
    }

    public void setCurrentTable(GameTable table) {
        currentTable = table;
    }

    public long getMatchId() {
        return matchId;
    }

    public long getCurrentBetCash() {
        return currentBetCash;
    }
}
