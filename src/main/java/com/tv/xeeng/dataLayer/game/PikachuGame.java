/*
 * Keeps the client-side state of a Pikachu match in step with server messages. Each process method
 * splits a message with NetworkUtils separators, updates the player list, match state, ids, cash
 * or scores, then sends a local broadcast intent carrying the status flag. prepareForNewGame must
 * run before a table is filled, because it swaps in a fresh Vector that getPlayerList later casts
 * to PikachuPlayer. End-of-match results and ranking work on the activity's own playerLists rather
 * than on this class's list.
 */
package com.tv.xeeng.dataLayer.game;

import android.content.Intent;

import com.tv.xeeng.dataLayer.MessageService;
import com.tv.xeeng.dataLayer.game.actions.XEShowPlayerJoinedAction;
import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.PikachuGameActivity;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.CardGameTable;
import com.tv.xeeng.gamedata.entity.PikachuPlayer;
import com.tv.xeeng.gamedata.entity.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class PikachuGame extends BaseCardGame {

    public PikachuGame() {
        activityClass = PikachuGameActivity.class;
        gameName = "PIKACHU ONLINE";
    }

    @Override
    protected void createNewTable(String msg) {
        // Clears the previous table first, so the own player becomes the only entry and is added
        // as table master.
        prepareForNewGame();
        String tableInfo[] = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
        // The last field of the message is the player's cash, whatever the number of fields before
        // it.
        GameData.shareData().getMyself().cash = Long.parseLong(tableInfo[tableInfo.length - 1]);

        mainPlayer = addPlayerToList(GameData.shareData().getMyself().id,GameData.shareData().getMyself().character,
                GameData.shareData().getMyself().cash,true);
        logPlayerList();
    }

    @Override
    public void processJoinMatchMessage(String msg, boolean status) {
        super.processJoinMatchMessage(msg, status);
        Intent i = new Intent(MessageService.INTENT_JOIN_MATCH);
        i.putExtra(NetworkUtils.MESSAGE_STATUS, status);
        if (status) {
            // Must come before the loop: it replaces playerList, so players from an earlier table
            // are dropped.
            prepareForNewGame();
            // The first group carries the table info (match id, bet cash, playing flag); the
            // second group lists the players.
            String arraygame[] = NetworkUtils.stringSplit(msg, NetworkUtils.DIFF_ARRAY_SEPERATOR);
            String infoTable[] = NetworkUtils.stringSplit(arraygame[0], NetworkUtils.ELEMENT_SEPERATOR);
            // Only the string "1", case ignored, marks a match under way; any other value means
            // waiting.
            state = "1".equalsIgnoreCase(infoTable[2]) ? GameState.PLAYING : GameState.WAITING;
            matchId = Long.parseLong(infoTable[0]);
            currentBetCash = Long.parseLong(infoTable[1]);
            String players[] = NetworkUtils.stringSplit(arraygame[1], NetworkUtils.ARRAY_SEPERATOR);
            // Table limits are updated only when the current table is a card-game table; otherwise
            // the table object is left as it is.
            if (GameData.shareData().getGame().getCurrentTable() instanceof CardGameTable) {
                CardGameTable gameTable = (CardGameTable) GameData.shareData().getGame().getCurrentTable();
                gameTable.update(matchId, 1, gameTable.getMaxPlayer(), currentBetCash, GameData.shareData().minBetCash);
            }
            for (int j = 0; j < players.length; j++) {
                // Each player record holds id, name, avatar, cash, ready flag, observer flag and
                // vip id, with an optional score in the eighth field.
                String des[] = NetworkUtils.stringSplit(players[j], NetworkUtils.ELEMENT_SEPERATOR);
                long id = Long.parseLong(des[0]);
                String name = des[1];
                int avatarId = Integer.parseInt(des[2]);
                long cash = Long.parseLong(des[3]);
                boolean isReady = "1".equalsIgnoreCase(des[4]);
                boolean isObserve = "1".equalsIgnoreCase(des[5]);
                int vipId = Integer.parseInt(des[6]);
                boolean ismaster = false;
                // The first listed player is taken as table master.
                if (j == 0)
                    ismaster = true;

                PikachuPlayer player = new PikachuPlayer(id, name, cash, ismaster);
                player.avatarId = avatarId;
                player.isReady = isReady;
                player.vipId = vipId;
                // A ready player counts as playing only while the match runs; the observer flag
                // then overrides both cases.
                if (player.isReady && state == GameState.PLAYING) {
                    player.state = Player.PlayerState.PLAYING;
                }else
                    player.state = Player.PlayerState.WAITING;
                if(isObserve)
                    player.state = Player.PlayerState.OBSERVING;

                // Records with only seven fields leave the score unset here.
                if(des.length >7 )
                    player.setScore(Integer.parseInt(des[7]));

                // If no record matches the own id, mainPlayer is not assigned in this loop.
                if (id == GameData.shareData().getMyself().id) {
                    mainPlayer = player;
                }
                getPlayerList().add(player);
            }
            logPlayerList();
        } else
            i.putExtra(NetworkUtils.MESSAGE_INFO, msg);

        // Sent on success and failure alike; on failure the raw message travels as MESSAGE_INFO,
        // so receivers check MESSAGE_STATUS first.
        mLocalBroadcastManager.sendBroadcast(i);
    }

    @Override
    public void processJoinedMatchMessage(String msg, boolean status) {
        if (status) {
            String tempString[] = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
            long id = Long.parseLong(tempString[0]);
            // The own join is skipped, since this player was already added by createNewTable or by
            // the join-match list.
            if (id != GameData.shareData().getMyself().id) {
                long cash = Long.parseLong(tempString[3]);
                long avatarid = Long.parseLong(tempString[2]);
                String name = tempString[1];
                PikachuPlayer pikachuPlayer = addPlayerToList(id, name, cash, false);
                pikachuPlayer.avatarId = avatarid;
                pikachuPlayer.vipId = Integer.parseInt(tempString[4]);
                pikachuPlayer.isReady = false;
                logPlayerList();
                // Shows the join at once when the game view is ready; otherwise an action is
                // queued so the join can be shown later.
                if (BaseXeengGame.INSTANCE != null && BaseXeengGame.INSTANCE.isReadyShow())
                    BaseXeengGame.INSTANCE.showPlayerJoined(pikachuPlayer.id);
                else
                    enqueue(new XEShowPlayerJoinedAction(pikachuPlayer.id));
            }
        }
    }

    @Override
    public void processEndMatchMessage(String msg, boolean status) {
        Intent i = new Intent(MessageService.INTENT_END_MATCH);
        i.putExtra(NetworkUtils.MESSAGE_STATUS, status);
        if (status) {
            // Only the second group, the winner list, is read; the first group is not used.
            String players[] = NetworkUtils.stringSplit(msg, NetworkUtils.DIFF_ARRAY_SEPERATOR);
            state = GameState.RESULT;
            String winnerList[] = NetworkUtils.stringSplit(players[1], NetworkUtils.ARRAY_SEPERATOR);
            for (String winner : winnerList) {
                String winData[] = NetworkUtils.stringSplit(winner, NetworkUtils.ELEMENT_SEPERATOR);
                // Each winner record is user id, reward cash and the resulting total cash.
                long winUserId = Long.parseLong(winData[0]);
                long rewardCash = Long.parseLong(winData[1]);
                long totalCash = Long.parseLong(winData[2]);
                // Updates go to the activity's playerLists, not to getPlayerList; a winner id
                // missing from that list is ignored.
                for (int j = 0; j < getGameActivity().playerLists.size(); j++) {
                    if (winUserId == getGameActivity().playerLists.get(j).id) {
                        getGameActivity().playerLists.get(j).cash = totalCash;
                        getGameActivity().playerLists.get(j).rewardCash = rewardCash;
                    }
                }
            }
            // Winners first, then higher score, then higher cash
            Collections.sort(getGameActivity().playerLists, new Comparator<PikachuPlayer>() {
                @Override
                public int compare(PikachuPlayer lhs, PikachuPlayer rhs) {
                    if (lhs.isWin() && !rhs.isWin())
                        return -1;
                    else if (!lhs.isWin() && rhs.isWin())
                        return 1;
                    else {
                        if (lhs.getScore() > rhs.getScore())
                            return -1;
                        else if (lhs.getScore() < rhs.getScore())
                            return 1;
                        else {
                            if (lhs.cash > rhs.cash)
                                return -1;
                            else if (lhs.cash < rhs.cash)
                                return 1;
                            else
                                return 0;
                        }
                    }
                }
            });

            // Ranks follow the sorted order starting at 1: winners scoring 50 and 30 plus a
            // non-winner scoring 80 get ranks 1, 2 and 3.
            for (int j = 0; j < getGameActivity().playerLists.size(); j++) {
                getGameActivity().playerLists.get(j).setRank(j + 1);
            }
            updateMainPlayer();
        } else {

            i.putExtra(NetworkUtils.MESSAGE_INFO, msg);
        }
        mLocalBroadcastManager.sendBroadcast(i);

    }

    @Override
    public void processSpecificMessage(int mId, String msg, boolean status) {
        // Message id 1108 goes to start-game handling and 1600 to score progress; any other id is
        // ignored.
        switch (mId) {
            case 1108:{
                processStartGameMessage(msg,status);
            }
            break;
            case 1600:{
                processPlayerProgressMessage(msg,status);
            }
            break;
            default:
                break;
        }

    }

    @Override
    public void processReconnectionMessage(String msg, boolean status) {
        getGameActivity().showReconnection(status);
    }

    private void processStartGameMessage(String msg,boolean status){
        Intent i = new Intent(MessageService.INTENT_GAME_START);
        i.putExtra(NetworkUtils.MESSAGE_STATUS, status);
        if (status) {
            // Every listed player, observers included, is reset for the match and set to playing,
            // and ready flags are cleared.
            for (PikachuPlayer player : getPlayerList()) {
                player.prepareForNewMatch();
                player.state = Player.PlayerState.PLAYING;
                player.isReady = false;
            }
            state = GameState.PLAYING;
        } else {
            i.putExtra(NetworkUtils.MESSAGE_INFO, msg);
        }
        mLocalBroadcastManager.sendBroadcast(i);
    }

    private void processPlayerProgressMessage(String msg,boolean status){
        Intent i = new Intent(MessageService.INTENT_PROGRESS_PIKACHU);
        i.putExtra(NetworkUtils.MESSAGE_STATUS, status);
        if (status) {
            // The message is the user id followed by the score.
            String info []= NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
            long userId = Long.parseLong(info[0]);
            int score = Integer.parseInt(info[1]);
            PikachuPlayer player = getPlayer(userId);
            // An unknown user id leaves the intent with the status only and no MESSAGE_INFO.
            if(player != null)
            {
                player.setScore(score);
                // The user id is put as a long, so receivers must read it back as a long.
                i.putExtra(NetworkUtils.MESSAGE_INFO, userId);
            }
        } else {
            i.putExtra(NetworkUtils.MESSAGE_INFO, msg);
        }
        mLocalBroadcastManager.sendBroadcast(i);
    }

    @Override
    public PikachuPlayer addPlayerToList(long id, String name, long cash, boolean istablemaster) {
        // Adds without checking for an existing id, so two calls for one user give two entries.
        PikachuPlayer pp = new PikachuPlayer(id, name, cash, istablemaster);
        getPlayerList().add(pp);
        return pp;
    }

    @Override
    public PikachuPlayer getMainPlayer() {
        return (PikachuPlayer) mainPlayer;
    }

    @Override
    public Vector<PikachuPlayer> getPlayerList() {
        // Unchecked cast; it holds once prepareForNewGame has assigned a Vector of PikachuPlayer.
        return (Vector<PikachuPlayer>) playerList;
    }

    @Override
    public PikachuPlayer getPlayer(long id) {
        return (PikachuPlayer) super.getPlayer(id);
    }

    @Override
    protected void prepareForNewMatch() {

    }

    @Override
    public void prepareForNewGame() {
        super.prepareForNewGame();
        // Replaced after the base reset so the list holds PikachuPlayer entries for the casts in
        // getPlayerList.
        playerList = new Vector<PikachuPlayer>();
    }

    @Override
    public PikachuGameActivity getGameActivity() {
        return (PikachuGameActivity) super.getGameActivity();
    }

    /**
     * Sorts the activity's playerLists in place and returns that same list, highest score first.
     */
    public ArrayList<PikachuPlayer> rankingPlayer() {
        ArrayList<PikachuPlayer> list = getGameActivity().playerLists;
        Collections.sort(list, new Comparator<PikachuPlayer>() {
            @Override
            public int compare(PikachuPlayer o1, PikachuPlayer o2) {
                // Ascending by score; the reverse below makes it descending, e.g. scores 10, 40,
                // 20 end as 40, 20, 10, and equal scores end in the reverse of their earlier
                // order.
                return Double.compare(o1.getScore(), o2.getScore());
            }
        });
        Collections.reverse(list);

        return list;
    }

    @Override
    public int getMaxPlayers() {
        // A Pikachu table holds at most four players.
        return 4;
    }
}
