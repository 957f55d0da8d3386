/*
 * Tracks a Bầu Cua table on the client from server messages and passes the outcomes to
 * BauCuaGameActivity. Join and joined messages fill the shared list of BauCuaPlayer entries. The
 * end-of-match handler later looks those entries up by id to apply rewards and cash. Only two
 * game-specific ids are handled, and only on success: one starts the match and one reports six
 * betting totals. At match end the game returns to WAITING, the table master may change, and the
 * activity gets the roulette result when one is sent.
 */
package com.tv.xeeng.dataLayer.game;

import android.content.Intent;
import android.util.Log;

import com.tv.xeeng.dataLayer.MessageService;
import com.tv.xeeng.dataLayer.game.actions.XEShowPlayerJoinedAction;
import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.BauCuaGameActivity;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.BauCuaPlayer;
import com.tv.xeeng.gamedata.entity.Player;

import java.util.Vector;

public class BauCuaGame extends BaseCardGame {

    public BauCuaGame() {
        super();
        activityClass = BauCuaGameActivity.class;
        gameName = "BẦU CUA";
    }
    
    /**
     * The last field of the message is taken as the local user's cash and stored in GameData
     * before the user is seated alone as table master.
     */
    @Override
    protected void createNewTable(String msg) {
        prepareForNewGame();
        
        String[] gameTableParams = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
        GameData.shareData().getMyself().cash = Long.parseLong(gameTableParams[gameTableParams.length - 1]);
        mainPlayer = addPlayerToList(GameData.shareData().getMyself().id, GameData.shareData().getMyself().character, GameData.shareData().getMyself().cash, true);
        
        logPlayerList();
    }
    
    /**
     * The base handler is not called here; failed messages and ids other than 1108 and 2000 are
     * ignored.
     */
    @Override
    public void processSpecificMessage(int mId, String msg, boolean status) {
        if (status) {
            if (mId == 1108) {
                changeStatePlaying();
                getGameActivity().showGameStart();
            } else if (mId == 2000) {
                processFinishPutMoney(msg, status);
            }
        }
    }
    
    /**
     * Reads exactly six totals from the first six fields; a shorter message throws while parsing,
     * and any extra fields are ignored.
     */
    private void processFinishPutMoney(String msg, boolean status) {
        if (status) {
            long[] bets = new long[6];
            
            String[] betInfos = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
            
            for (int i = 0; i < bets.length; i++) 
                bets[i] = Long.parseLong(betInfos[i]);
            
            getGameActivity().showFinishPutMoney(bets);
        }
    }
    
    /**
     * The header is match id, bet and playing flag; then each player entry holds id, name, avatar,
     * cash, ready, observer and VIP id, plus three card fields while a match is running.
     */
    @Override
    public void processJoinMatchMessage(String msg, boolean status) {
        super.processJoinMatchMessage(msg, status);
        
        Intent intent = new Intent(MessageService.INTENT_JOIN_MATCH);
        intent.putExtra(NetworkUtils.MESSAGE_STATUS, status);
        
        if (status == true) {
            prepareForNewGame();
            
            String[] infos = NetworkUtils.stringSplit(msg, NetworkUtils.DIFF_ARRAY_SEPERATOR);
            String[] gameInfo = NetworkUtils.stringSplit(infos[0], NetworkUtils.ELEMENT_SEPERATOR);
            matchId = Long.parseLong(gameInfo[0]);
            currentBetCash = Long.parseLong(gameInfo[1]);
            boolean isPlaying = "1".equalsIgnoreCase(gameInfo[2]);
            if (isPlaying) {
                state = GameState.PLAYING;
            } else {
                state = GameState.WAITING;
            }

            String[] playersStr = NetworkUtils.stringSplit(infos[1], NetworkUtils.ARRAY_SEPERATOR);

            for (int i = 0; i < playersStr.length; i++) {
                String[] playerParams = NetworkUtils.stringSplit(playersStr[i], NetworkUtils.ELEMENT_SEPERATOR);
                BauCuaPlayer player = new BauCuaPlayer();
                long id = Long.parseLong(playerParams[0]);
                player.id = Long.parseLong(playerParams[0]);
                player.character = playerParams[1];
                player.avatarId = Integer.parseInt(playerParams[2]);
                player.cash = Long.parseLong(playerParams[3]);
                player.isReady = "1".equalsIgnoreCase(playerParams[4]);
                boolean isObserver = "1".equalsIgnoreCase(playerParams[5]);
                player.vipId = Integer.parseInt(playerParams[6]);
                // The first listed player is taken as table master with its ready flag cleared; at
                // a waiting table, the ready check below sets the flag again if the server marked
                // that player ready.
                if (i == 0) {
                    player.isTableMaster = true;
                    player.isReady = false;
                } else {
                    player.isTableMaster = false;
                }

                boolean isReady = "1".equalsIgnoreCase(playerParams[4]);
                
                // During a match the local user waits, observers observe and the rest play;
                // between matches everyone waits, keeping their ready flag.
                if (isPlaying) {
                    if (id == GameData.shareData().getMyself().id) 
                        player.state = Player.PlayerState.WAITING;
                     else {
                        if(isObserver)
                            player.state = Player.PlayerState.OBSERVING;
                        else
                            player.state = Player.PlayerState.PLAYING;
                    }
                } else {
                    if (isReady)
                        player.isReady = true;
                    player.state = Player.PlayerState.WAITING;
                }

                // Cards are parsed only when the entry has more than seven fields and a match is
                // running, reading fields 7 to 9.
                if (playerParams.length > 7 && state == GameState.PLAYING) 
                    player.parsePlayerCards(playerParams[7], playerParams[8], playerParams[9]);

                // Cập nhật player vào danh sách
                getPlayerList().add(player);

                // Update main player
                if (player.id == GameData.shareData().getMyself().id) 
                    mainPlayer = player;

            }
        } else {
            // On failure the server's text travels with the intent so the receiver can show it.
            intent.putExtra(NetworkUtils.MESSAGE_INFO, msg);
        }

        mLocalBroadcastManager.sendBroadcast(intent);
    }
    
    @Override
    public BauCuaGameActivity getGameActivity() {
        return (BauCuaGameActivity) super.getGameActivity();
    }

    /**
     * Each entry holds id, name, avatar, cash and VIP id; newcomers are never master, start
     * WAITING and not ready, and are shown now or queued until the screen can show them.
     */
    @Override
    public void processJoinedMatchMessage(String msg, boolean status) {
        if (status) {
            Log.d("BauCuaGame", "Played joined: " + msg);
            
            String[] joinedUsers = NetworkUtils.stringSplit(msg, NetworkUtils.ARRAY_SEPERATOR);
            for (int i = 0; i < joinedUsers.length; i++) {
                String[] params = NetworkUtils.stringSplit(joinedUsers[i], NetworkUtils.ELEMENT_SEPERATOR);
                BauCuaPlayer player = new BauCuaPlayer();
                player.isTableMaster = false;
                player.id = Long.parseLong(params[0]);
                player.character = params[1];
                player.avatarId = Integer.parseInt(params[2]);
                player.cash = Long.parseLong(params[3]);
                player.vipId = Integer.parseInt(params[4]);
                player.state = Player.PlayerState.WAITING;
                player.isReady = false;

                getPlayerList().add(player);
                if (BaseXeengGame.INSTANCE != null && BaseXeengGame.INSTANCE.isReadyShow()) {
                    BaseXeengGame.INSTANCE.showPlayerJoined(player.id);
                } else
                    this.enqueue(new XEShowPlayerJoinedAction(player.id));
                
            }

            this.logPlayerList();
        }
    }

    /**
     * The first section holds the new master id and, when present, the roulette result; the second
     * lists id, reward, new cash and out flag for each player.
     */
    @Override
    public void processEndMatchMessage(String msg, boolean status) {
        // The game goes straight back to WAITING; players who took part are marked RESULT and the
        // rest WAITING.
        state = GameState.WAITING;

        for (BauCuaPlayer p : this.getPlayerList()) {
            if (p.state == Player.PlayerState.PLAYING) {
                p.state = Player.PlayerState.RESULT;
            } else {
                p.state = Player.PlayerState.WAITING;
            }
        }

        String[] results = msg.split(NetworkUtils.DIFF_ARRAY_SEPERATOR);

        /**
         * get new table master
         */
        String masterResult = results[0];
        long newTableMaster = Long.parseLong(NetworkUtils.stringSplit(masterResult, NetworkUtils.ELEMENT_SEPERATOR)[0]);
        // A master id of zero or less leaves the current master in place.
        if (newTableMaster > 0) {
            updateTableMaster(newTableMaster);
        }

        String res1 = results[0];
        String res2 = results[1];
        String[] separateRes = res2.split(NetworkUtils.ARRAY_SEPERATOR);

        String[] rouletteRs = res1.split(NetworkUtils.ELEMENT_SEPERATOR);

        String reString = null;
        // A roulette result exists only when the first section has a second field.
        if (rouletteRs.length > 1) {
            reString = rouletteRs[1];
            
            for (int i = 0; i < separateRes.length; i++) {
                String[] values = separateRes[i].split(NetworkUtils.ELEMENT_SEPERATOR);

                for (int j = 0; j < values.length; j++) {
                    BauCuaPlayer player = (BauCuaPlayer)getPlayer(Long.parseLong(values[0]));
                    player.rewardCash = Long.parseLong(values[1]);
                    player.cash = Long.parseLong(values[2]);
                    player.isReady = false;
                    player.isOut = values[3].equalsIgnoreCase("1") ? true : false;
                    if (player.id == GameData.shareData().getMyself().id) {
                        updateMainPlayer();
                    }
                }
            }
        }
        
        // Player updates are applied in both branches; only when a roulette result exists is the
        // activity asked to show it, together with the raw per-player entries.
        if (reString != null) {
            getGameActivity().showRouletteResult(reString, separateRes);
        } else {
            for (int i = 0; i < separateRes.length; i++) {
                String[] values = separateRes[i].split(NetworkUtils.ELEMENT_SEPERATOR);

                for (int j = 0; j < values.length; j++) {
                    BauCuaPlayer player = (BauCuaPlayer)getPlayer(Long.parseLong(values[0]));
                    player.rewardCash = Long.parseLong(values[1]);
                    player.cash = Long.parseLong(values[2]);
                    player.isReady = false;
                    player.isOut = values[3].equalsIgnoreCase("1") ? true : false;
                    if (player.id == GameData.shareData().getMyself().id) {
                        updateMainPlayer();
                    }
                }
            }
        }

    }
    
    /**
     * Reconnection messages are not acted on in this game.
     */
    @Override
    public void processReconnectionMessage(String msg, boolean status) {
    }
    
    /**
     * Creates a BauCuaPlayer, so players added here satisfy the cast in getPlayerList.
     */
    @Override
    public Player addPlayerToList(long id, String name, long cash, boolean istablemaster) {
        BauCuaPlayer player = new BauCuaPlayer(id, name, cash, istablemaster);
        getPlayerList().add(player);
        return player;
    }

    @Override
    public BauCuaPlayer getMainPlayer() {
        return (BauCuaPlayer) mainPlayer;
    }
    
    @Override
    public Vector<BauCuaPlayer> getPlayerList() {
        return (Vector<BauCuaPlayer>)playerList;
    }

    /**
     * Resets each player's per-match data through BauCuaPlayer.resetForNewMatch.
     */
    @Override
    protected void prepareForNewMatch() {
        for (BauCuaPlayer pd : getPlayerList()) {
            pd.resetForNewMatch();
        }
    }

    /**
     * Replaces the list after the base reset, so the new game starts with no players.
     */
    @Override
    public void prepareForNewGame() {
        super.prepareForNewGame();
        playerList = new Vector<Player>();
    }

    /**
     * This game uses a capacity of six seats.
     */
    @Override
    public int getMaxPlayers() {
        return 6;
    }
    
}
