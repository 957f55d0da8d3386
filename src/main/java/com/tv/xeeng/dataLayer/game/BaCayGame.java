/*
 * Keeps the client's model of a Ba Cây card table in step with server messages and passes each
 * change to BaCayGameActivity. Each message is split with NetworkUtils separators into fields that
 * fill BaCayPlayer entries in the shared player list. The end-of-match, flip and deal handlers
 * later look those entries up by id. Game-specific ids are re-posted to the game's update thread,
 * while the join, setting and end-of-match handlers work where they are called. The game moves to
 * WAITING or PLAYING on join, to PLAYING on start or deal, and to RESULT at match end.
 */
package com.tv.xeeng.dataLayer.game;

import android.content.Intent;
import android.util.Log;

import com.tv.xeeng.dataLayer.MessageService;
import com.tv.xeeng.dataLayer.game.actions.BaseXEGameAction;
import com.tv.xeeng.dataLayer.game.actions.XEShowPlayerJoinedAction;
import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.game.BaCayGameActivity;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.BaCayPlayer;
import com.tv.xeeng.gamedata.entity.CardGameTable;
import com.tv.xeeng.gamedata.entity.Player;
import com.tv.xeeng.manager.Logger;

import java.util.Vector;

public class BaCayGame extends BaseCardGame {
    
    /**
     * Largest stake each non-master player can place, set at game start by splitting the table
     * master's cash evenly among the other players; it keeps its old value when the master is
     * alone.
     */
    public long maxBetCash;

    /**
     * Binds this game to BaCayGameActivity and sets the title text shown for it.
     */
    public BaCayGame() {
        super();
        activityClass = BaCayGameActivity.class;
        gameName = "BA CÂY ONLINE";
    }
    
    /**
     * The message fields are the minimum cash, then the maximum bet per round; they are applied to
     * the current table only on success, but the activity is told the outcome either way, along
     * with the raw message.
     */
    @Override
    public void processSettingMatchMessage(String msg, boolean status) {
        if (status) {
            String[] settingInfo = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
            final long minCash = Long.parseLong(settingInfo[0]);
            final int maxBetPerRound = Integer.parseInt(settingInfo[1]);
            ((CardGameTable)currentTable).changeSetting(minCash, maxBetPerRound);
        } 
        getGameActivity().showSettingChanged(status, msg);
    }
    
    /**
     * Lets the base class handle the message first on the caller's thread, then moves to the
     * game's update thread to send ids 1108, 1245 and 1112 to the start, flip and deal handlers;
     * other ids get no further handling here.
     */
    @Override
    public void processSpecificMessage(final int mId, final String msg, final boolean status) {
        super.processSpecificMessage(mId, msg, status);
        // With no game instance nothing is posted, so these three messages have no effect here.
        if (BaseXeengGame.INSTANCE != null)
            BaseXeengGame.INSTANCE.runOnUpdateThread(new Runnable() {
    
                @Override
                public void run() {
                    switch (mId) {
                        case 1108:
                            processGameStartMessage(msg, status);
                            break;
                            
                        case 1245:
                            processFlipOutMessage(msg, status);
                            break;
    
                        case 1112:
                            processGetPokerMessage(msg, status);
                            break;
                            
                        default:
                            break;
                    }
                }
            });
    }

    /**
     * Clears the table and seats only the local user, as table master, using the name and cash
     * stored in GameData; matchId and currentBetCash are logged as they currently stand.
     */
    @Override
    protected void createNewTable(String msg) {
        prepareForNewGame();
        mainPlayer = addPlayerToList(GameData.shareData().getMyself().id, GameData.shareData().getMyself().character, GameData.shareData().getMyself().cash, true);
        Logger.getInstance().info(this, "NEW GAME WITH ID: " + matchId + " MIN_BET: " + currentBetCash);
        logPlayerList();
    }
    
    /**
     * The layout is a header of match id, bet and playing flag, then the player list, with the
     * last section naming the table master; the join intent is broadcast only after the list is
     * rebuilt, or with the error text on failure.
     */
    @Override
    public void processJoinMatchMessage(String msg, boolean status) {
        super.processJoinMatchMessage(msg, status);
        Intent intent = new Intent(MessageService.INTENT_JOIN_MATCH);
        intent.putExtra(NetworkUtils.MESSAGE_STATUS, status);

        if (status) {
            prepareForNewGame();
            String[] infos = NetworkUtils.stringSplit(msg, NetworkUtils.DIFF_ARRAY_SEPERATOR);
            
            String[] gameInfo = NetworkUtils.stringSplit(infos[0], NetworkUtils.ELEMENT_SEPERATOR);
            matchId = Long.parseLong(gameInfo[0]);
            currentBetCash = Long.parseLong(gameInfo[1]);
            // A playing flag of 1 means a match is running; any other value leaves the game
            // waiting.
            int isPlaying = Integer.parseInt(gameInfo[2]);
            if (isPlaying == 1) {
                state = GameState.PLAYING;
            } else {
                state = GameState.WAITING;
            }

            // Refreshes the shared table record with the parsed match id and bet, keeping its
            // maximum player count and the global minimum bet.
            CardGameTable table = (CardGameTable) GameData.shareData().getGame().getCurrentTable();
            table.update(matchId, 1, table.getMaxPlayer(), currentBetCash, GameData.shareData().minBetCash);
            
            String[] listUsers = NetworkUtils.stringSplit(infos[1], NetworkUtils.ARRAY_SEPERATOR);

            for (int i = 0; i < listUsers.length; i++) {
                // Each entry holds id, name, avatar, cash, ready flag, observer flag and VIP id,
                // in that order.
                String[] userParams = NetworkUtils.stringSplit(listUsers[i], NetworkUtils.ELEMENT_SEPERATOR);
                BaCayPlayer user = new BaCayPlayer();

                user.id = Long.parseLong(userParams[0]);
                user.character = userParams[1];
                user.avatarId = Integer.parseInt(userParams[2]);
                user.cash = Long.parseLong(userParams[3]);
                user.isReady = ("1".equalsIgnoreCase(userParams[4])) ? true : false;
                boolean isObserver = userParams[5].equalsIgnoreCase("1") ? true : false;
                user.vipId = Integer.parseInt(userParams[6]);
                
                // Observers and the local user sit out a match already in progress, so they start
                // WAITING; every other listed player is marked PLAYING.
                if (isObserver || user.id == GameData.shareData().getMyself().id) 
                    user.state = Player.PlayerState.WAITING;
                else
                    user.state = Player.PlayerState.PLAYING;
                
                // The id text is compared as a string with the last message section, which names
                // the table master.
                if (userParams[0].equalsIgnoreCase(infos[infos.length - 1])) {
                    Logger.getInstance().info("BaCayGame", new StringBuffer(user.character).append(" is the table master").toString());
                    user.isTableMaster = true;
                } else {
                    user.isTableMaster = false;
                }
                
                getPlayerList().add(user);
                
                if (user.id == GameData.shareData().getMyself().id) 
                    mainPlayer = user;

            }
        } else {
            intent.putExtra(NetworkUtils.MESSAGE_INFO, msg);
        }
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void processJoinedMatchMessage(String msg, boolean status) {
        if (status) {
            String[] joinedUsers = NetworkUtils.stringSplit(msg, NetworkUtils.ARRAY_SEPERATOR);
            Logger.getInstance().info(this, "JOINED: " + joinedUsers.length);
            
            for (int i = 0; i < joinedUsers.length; i++) {
                String[] userParams = NetworkUtils.stringSplit(joinedUsers[i], NetworkUtils.ELEMENT_SEPERATOR);
                BaCayPlayer player = new BaCayPlayer();
                
                player.id = Long.parseLong(userParams[0]);
                player.character = userParams[1];
                player.avatarId = Integer.parseInt(userParams[2]);
                player.cash = Long.parseLong(userParams[3]);
                player.isReady = false;
                player.vipId = Integer.parseInt(userParams[4]);
                player.state = Player.PlayerState.WAITING;

                getPlayerList().add(player);
                
                if (BaseXeengGame.INSTANCE != null && BaseXeengGame.INSTANCE.isReadyShow()) {
                    BaseXeengGame.INSTANCE.showPlayerJoined(player.id);
                } else
                    this.enqueue(new XEShowPlayerJoinedAction(player.id));
                
            }
            
            logPlayerList();
        }
    }
    
    /**
     * Builds a BaCayPlayer, so players added here satisfy the cast in getPlayerList.
     */
    @Override
    public BaCayPlayer addPlayerToList(long id, String name, long cash, boolean istablemaster) {
        BaCayPlayer player = new BaCayPlayer(id, name, cash, istablemaster);
        getPlayerList().add(player);
        return player;
    }

    /**
     * Switches to PLAYING, empties every hand, then sets maxBetCash from the master's cash.
     */
    public void processGameStartMessage(String msg, boolean status) {
        if (status) {
            changeStatePlaying();
            for (BaCayPlayer p : getPlayerList()) {
                p.cardList.clear();
            }
            
            BaCayPlayer master = (BaCayPlayer)getTableMaster();
            if (master != null) {
                int numOfPlayers = getPlayerList().size();
                // With only the master present the divisor would be zero, so the error is logged
                // and maxBetCash keeps its previous value.
                if (numOfPlayers == 1) {
                    Log.e("BaCayGame", "Division by zero");
                } else {
                    // Example: master cash 10000 with five players gives 10000 / 4 = 2500; long
                    // division drops any remainder.
                    maxBetCash = ((master.cash) / (getPlayerList().size() - 1));
                }
            }
            
            getGameActivity().showMatchStart();
        }
    }

    /**
     * The message has two sections: the new master id, then per-player results of id, reward, new
     * cash, point, cards, out flag and bankrupt flag.
     */
    @Override
    public void processEndMatchMessage(String msg, boolean status) {
        if (status) {
            state = GameState.RESULT;
            
            // Players who were in the match move to BET for the next round; everyone else waits.
            for (BaCayPlayer p : getPlayerList()) {
                if (p.state == Player.PlayerState.PLAYING) {
                    p.state = Player.PlayerState.BET;
                } else {
                    p.state = Player.PlayerState.WAITING;
                }
            }
            
            logPlayerList();
            
            String[] results = NetworkUtils.stringSplit(msg, NetworkUtils.DIFF_ARRAY_SEPERATOR);

            /**
             * get new table master
             */
            long newTableMasterId = Long.parseLong(results[0]);
            // An id of zero or less keeps the current master; otherwise the flag moves, and if the
            // new id is not in the list, no one holds the master flag until a later update.
            if (newTableMasterId > 0) {
                BaCayPlayer oldMaster = (BaCayPlayer) getTableMaster();
                if (oldMaster != null) {
                    oldMaster.isTableMaster = false;
                }
                
                BaCayPlayer newMaster = (BaCayPlayer) getPlayer(newTableMasterId);
                if (newMaster == null) {
                    Log.e("BaCayPlayer", new StringBuffer("Cannot found new table master with playerId: ").append(newTableMasterId).toString());
                    logPlayerList();
                } else {
                    // Cập nhật chủ bàn mới
                    newMaster.isTableMaster = true;
                }
                
            }

            String[] changeParams = NetworkUtils.stringSplit(results[1], NetworkUtils.ARRAY_SEPERATOR);

            /**
             * get detail scores
             */
            for (int i = 0; i < changeParams.length; i++) {
                String[] userChange = NetworkUtils.stringSplit(changeParams[i], NetworkUtils.ELEMENT_SEPERATOR);
                BaCayPlayer player = (BaCayPlayer) getPlayer(Long.parseLong(userChange[0]));

                if (player != null) {
                    // A point of 11 is shown with the label Sáp instead of the number; any other
                    // value is shown as sent.
                    if (Integer.parseInt(userChange[3]) == 11) {
                        player.displayStr = "Sáp";
                        player.point = 11;
                    } else {
                        player.displayStr = userChange[3];
                        player.point = Integer.parseInt(userChange[3]);
                    }
                    player.rewardCash = Long.parseLong(userChange[1]);
                    player.cash = Long.parseLong(userChange[2]);
                    player.cardList = parseCardsArray(userChange[4]);
                    player.isOut = userChange[5].equalsIgnoreCase("1") ? true : false;
                    player.isBankrupt = userChange[6].equalsIgnoreCase("1") ? true : false;
                    player.isReady = false;
                    
                    // The local user's entry also refreshes the main player's state through
                    // updateMainPlayer.
                    if (player.id == GameData.shareData().getMyself().id)
                        updateMainPlayer();
                    
                }
            }

            // Show end match activity
            if (BaseXeengGame.INSTANCE != null && BaseXeengGame.INSTANCE.isReadyShow()) {
                // When the screen isn't ready, the result display is queued as action 202 instead
                // of being shown now.
                getGameActivity().showEndMatch(true);
            } else
                enqueue(new BaseXEGameAction(202));
        }
    }

    @Override
    public void processReconnectionMessage(String msg, boolean status) {
        getGameActivity().showReconnection(status);
    }
    
    /**
     * The message is a player id, then that player's cards; the activity is told of the flip even
     * when the id is not found locally.
     */
    public void processFlipOutMessage(String msg, boolean status) {
        if (status) {
            String[] params = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
            BaCayPlayer player = (BaCayPlayer) getPlayer(Long.parseLong(params[0]));
            
            if (player != null) {
                player.cardList = parseCardsArray(params[1]);
            }
            
            getGameActivity().showCardFlip(Long.parseLong(params[0]));
        }
    }
    
    /**
     * The first section holds the local player's cards; the second lists each player's id with an
     * optional bet.
     */
    public void processGetPokerMessage(String msg, boolean status) {
        if (status) {
            // changeStatePlaying returns false if the start message already set PLAYING, so a deal
            // that follows the start keeps the existing state.
            changeStatePlaying();
            
            String[] values = NetworkUtils.stringSplit(msg, NetworkUtils.DIFF_ARRAY_SEPERATOR);
            
            getMainPlayer().cardList = parseCardsArray(values[0]);
            
            String[] userBetInfo = NetworkUtils.stringSplit(values[1], NetworkUtils.ARRAY_SEPERATOR);
            
            for (int i = 0; i < userBetInfo.length; i++) {
                String[] userBetParams = NetworkUtils.stringSplit(userBetInfo[i], NetworkUtils.ELEMENT_SEPERATOR);
                
                BaCayPlayer player = (BaCayPlayer) getPlayer(Long.parseLong(userBetParams[0]));
                if (player != null) {
                    // A missing, zero or negative bet falls back to the table bet: with
                    // currentBetCash of 500, an entry holding only an id, or a bet of 0, gives
                    // that player a bet of 500.
                    if (userBetParams.length > 1) {
                        long betCash = Long.parseLong(userBetParams[1]);
                        if (betCash <= 0)
                            betCash = currentBetCash;
                        player.betCash = betCash;
                    } else
                        player.betCash = currentBetCash;
                }
            }
            
            getGameActivity().showGetPocker();
        }
    }
    
    /**
     * Returns false without changing anything when already PLAYING; otherwise it marks every
     * player PLAYING, runs prepareForNewMatch, sets the state and returns true.
     */
    @Override
    public boolean changeStatePlaying() {
        if (state == GameState.PLAYING)
            return false;
        else {
            for (Player pd : playerList) 
                pd.state = Player.PlayerState.PLAYING;

            if (state != GameState.PLAYING) {
                prepareForNewMatch();
                logPlayerList();
            }
            state = GameState.PLAYING;
    
            return true;
        }
    }
    
    @Override
    public BaCayPlayer getMainPlayer() {
        return (BaCayPlayer) mainPlayer;
    }
    
    /**
     * Unchecked cast; the players this class adds are all BaCayPlayer instances.
     */
    @Override
    public Vector<BaCayPlayer> getPlayerList() {
        return (Vector<BaCayPlayer>) playerList;
    }

    /**
     * Swaps in a fresh list after the base reset, so any reference to the previous list still sees
     * the old players.
     */
    @Override
    public void prepareForNewGame() {
        super.prepareForNewGame();
        playerList = new Vector<Player>();
    }
    
    /**
     * No per-player reset is done here; hands are cleared in processGameStartMessage.
     */
    @Override
    protected void prepareForNewMatch() {
    }
    
    @Override
    public BaCayGameActivity getGameActivity() {
        return (BaCayGameActivity) super.getGameActivity();
    }

    /**
     * This game uses a capacity of six seats.
     */
    @Override
    public int getMaxPlayers() {
        return 6;
    }
    
}
