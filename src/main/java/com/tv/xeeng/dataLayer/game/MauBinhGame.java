/*
 * Keeps the client-side state of a Mau Binh card table by parsing server messages, split with the
 * NetworkUtils separators, into MauBinhPlayer entries, the inherited GameState and a separate
 * numeric playState. Messages arrive through processSpecificMessage and the overridden join,
 * joined, reconnection and end-match handlers. Each handler updates the shared player list and
 * mainPlayer first, then either broadcasts an Intent or schedules a Runnable on
 * MauBinhGameActivity. When BaseXeengGame.INSTANCE is null or not ready to show, such Runnables
 * are put on runnableQueue instead of running at once. Hand checks delegate to one
 * MauBinhHandEvaluator, and isHandValid compares the three hands of a 13-card arrangement.
 */
package com.tv.xeeng.dataLayer.game;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tv.xeeng.dataLayer.MessageService;
import com.tv.xeeng.dataLayer.logic.MauBinhHandEvaluator;
import com.tv.xeeng.dataLayer.logic.PokerHandEvaluator;
import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.MauBinhGameActivity;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.Card;
import com.tv.xeeng.gamedata.entity.CardGameTable;
import com.tv.xeeng.gamedata.entity.MauBinhPlayer;
import com.tv.xeeng.gamedata.entity.Player;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MauBinhGame extends BaseCardGame {
    /**
     * Values for playState: a match moves from BEGIN to PREFLOP when cards are dealt, then through
     * the showdown stages to END; processReconnectionMessage remaps the server's codes into this
     * range.
     */
    public static final int GAME_STATE_BEGIN = 1;
    public static final int GAME_STATE_PREFLOP = 2;
    public static final int GAME_STATE_SHOWDOWN_1 = 3;
    public static final int GAME_STATE_SHOWDOWN_2 = 4;
    public static final int GAME_STATE_SHOWDOWN_3 = 5;
    public static final int GAME_STATE_SHOWDOWN_SPECIAL = 6;
    public static final int GAME_STATE_END = 7;

    /**
     * Holds one of the GAME_STATE_* values as set by the latest message; it is kept separately
     * from the inherited state field, which only tracks waiting, playing or result.
     */
    private int playState;

    private MauBinhHandEvaluator evaluator;

    public MauBinhGame() {
        this.gameName = "MẬU BINH";
        this.activityClass = MauBinhGameActivity.class;
        evaluator = MauBinhHandEvaluator.getMauBinhInstance();
        playState = GAME_STATE_BEGIN;
    }

    public int getPlayState() {
        return playState;
    }

    @Override
    public void processSpecificMessage(int mId, String msg, boolean status) {
        // The superclass handles the common message ids first; this switch then routes the three
        // Mau Binh ids to their handlers and ignores every other id.
        super.processSpecificMessage(mId, msg, status);
        switch (mId) {
            case 1112:
                processGetPokerMessage(msg, status);
                break;
            case 8060:
                processShowdownMessage(msg, status);
                break;
            case 8064:
                processFinishCardArranging(msg, status);
                break;
            default: break;
        }
    }

    @Override
    public void processEndMatchMessage(String msg, boolean status) {
        // On success the message holds an info part and a player part; each player record is id,
        // reward, cash, out flag, lost-all flag, started flag and card list, in that order. Only
        // players still PLAYING move to RESULT, so observers keep their state.
        if (status) {
            String[] array = NetworkUtils.stringSplit(msg, NetworkUtils.DIFF_ARRAY_SEPERATOR);
            String[] infos = NetworkUtils.stringSplit(array[0], NetworkUtils.ELEMENT_SEPERATOR);
            String[] playerInfos = NetworkUtils.stringSplit(array[1], NetworkUtils.ARRAY_SEPERATOR);
            for (String str : playerInfos) {
                String[] values = NetworkUtils.stringSplit(str, NetworkUtils.ELEMENT_SEPERATOR);
                long id = Long.parseLong(values[0]);
                MauBinhPlayer player = (MauBinhPlayer) getPlayer(id);
                if (player.state == Player.PlayerState.PLAYING) {
                    player.state = Player.PlayerState.RESULT;
                }
                player.isReady = false;
                player.rewardCash = Long.parseLong(values[1]);
                player.cash = Long.parseLong(values[2]);
                player.isOut = "1".equalsIgnoreCase(values[3]);
                // Keeps the main player's out flag in step with the list entry for the same id.
                if (id == mainPlayer.id) {
                    mainPlayer.isOut = "1".equalsIgnoreCase(values[3]);
                }
                player.setLostAllHand("1".equalsIgnoreCase(values[4]));
                player.setStartedPlayer("1".equalsIgnoreCase(values[5]));

                // The card list sent at match end replaces whatever cards the player held during
                // showdown.
                Vector<? extends Card> cards = parseCardsArray(values[6]);
                player.cardList = cards;
            }
            state = GameState.RESULT;

            // The table master id is optional and sits at info index 1; a value of zero or less
            // leaves the current master unchanged.
            if (infos.length > 1) {
                long tablemaster = Long.parseLong(infos[1]);
                if (tablemaster > 0) {
                    updateTableMaster(tablemaster);
                }
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    getGameActivity().showEndMatch(false);
                }
            };
            // If the game screen cannot show yet, the end-match display waits in runnableQueue;
            // otherwise it runs on the activity's update thread.
            if (BaseXeengGame.INSTANCE != null && BaseXeengGame.INSTANCE.isReadyShow()) {
                getGameActivity().runOnUpdateThread(runnable);
            } else {
                runnableQueue.offer(runnable);
            }
        }
    }

    private void processShowdownMessage(String msg, boolean status) {
        if (status){
            // The first part is the showdown stage, which becomes playState; each record in the
            // second part is id, cards, hand count, cash (index 3), reward (index 4), broken flag
            // and special code.
            String[] array = NetworkUtils.stringSplit(msg, NetworkUtils.DIFF_ARRAY_SEPERATOR);
            final int gameState = Integer.parseInt(array[0]);
            playState = gameState;
            String[] values = NetworkUtils.stringSplit(array[1], NetworkUtils.ARRAY_SEPERATOR);
            for (String str : values) {
                String[] elements = NetworkUtils.stringSplit(str, NetworkUtils.ELEMENT_SEPERATOR);
                MauBinhPlayer player = (MauBinhPlayer) getPlayer(Long.parseLong(elements[0]));
                player.setDoneArranging(true);
                // The first showdown and the special showdown start from an empty list, so later
                // stages append: after a stage that left 5 cards, a stage sending 5 more leaves
                // the player with 10.
                if (gameState == GAME_STATE_SHOWDOWN_1 || gameState == GAME_STATE_SHOWDOWN_SPECIAL) {
                    player.cardList = new Vector<Card>();
                }
                // Builds a new Vector<Card> from the current cards, appends the parsed ones and
                // then replaces the field, so the earlier list object is not changed.
                Vector<Card> cards = new Vector<Card>(player.cardList);
                cards.addAll(parseCardsArray(elements[1]));
                player.cardList = cards;
                player.setCurrentHandCount(Integer.parseInt(elements[2]));
                player.rewardCash = Long.parseLong(elements[4]);
                player.cash = Long.parseLong(elements[3]);

                // A broken flag of "1" sets BROKEN; a special code of 11 to 14 then overrides it
                // with the matching special rank, and any other code leaves the rank as it is.
                if (elements[5].equalsIgnoreCase("1")) {
                    player.setMauBinhRank(MauBinhHandEvaluator.MauBinhRank.BROKEN);
                }
                switch(Integer.parseInt(elements[6])) {
                    case 11: player.setMauBinhRank(MauBinhHandEvaluator.MauBinhRank.SIX_PAIRS); break;
                    case 12: player.setMauBinhRank(MauBinhHandEvaluator.MauBinhRank.FULL_STRAIGHT); break;
                    case 13: player.setMauBinhRank(MauBinhHandEvaluator.MauBinhRank.FULL_FLUSH); break;
                    case 14: player.setMauBinhRank(MauBinhHandEvaluator.MauBinhRank.THIRTEEN_CARD_STRAIGHT); break;
                }
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    getGameActivity().showdown(gameState);
                }
            };
            if (BaseXeengGame.INSTANCE != null && BaseXeengGame.INSTANCE.isReadyShow()) {
                BaseXeengGame.INSTANCE.runOnUpdateThread(runnable);
            } else {
                runnableQueue.offer(runnable);
            }
        }
    }

    private void processFinishCardArranging(String msg, boolean status) {
        if (status) {
            // The player id is read from index 1; an unknown id skips the done flag, but the
            // display call is still made with that id.
            String[] values = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
            final long id = Long.parseLong(values[1]);
            MauBinhPlayer player = (MauBinhPlayer) getPlayer(id);
            if (player != null) {
                player.setDoneArranging(true);
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    getGameActivity().showFinishCardArranging(id);
                }
            };
            if (BaseXeengGame.INSTANCE != null && BaseXeengGame.INSTANCE.isReadyShow()) {
                getGameActivity().runOnUpdateThread(runnable);
            } else {
                runnableQueue.offer(runnable);
            }
        }
    }

    @Override
    public void processJoinMatchMessage(String msg, boolean status) {
        // The join Intent is always broadcast: with only the status on success, or with the
        // server's message added on failure.
        super.processJoinMatchMessage(msg, status);

        Intent intent = new Intent(MessageService.INTENT_JOIN_MATCH);
        intent.putExtra(NetworkUtils.MESSAGE_STATUS, status);

        if (status) {
            // Resets to a fresh player list and GAME_STATE_BEGIN before the joined table is
            // rebuilt from the message.
            prepareForNewGame();
            String[] array = NetworkUtils.stringSplit(msg, NetworkUtils.DIFF_ARRAY_SEPERATOR);
            // Header fields are match id, bet, playing flag (index 2) and playState (index 3).
            String[] params = NetworkUtils.stringSplit(array[0], NetworkUtils.ELEMENT_SEPERATOR);
            matchId = Long.parseLong(params[0]);
            currentBetCash = Long.parseLong(params[1]);

            CardGameTable tbl = new CardGameTable(GameData.shareData().currentTableNumber);
            // The table is created for the current table number with room for getMaxPlayers(),
            // that is 4 players.
            tbl.update(matchId, 1, getMaxPlayers(), currentBetCash, GameData.shareData().minBetCash);
            setCurrentTable(tbl);

            playState = Integer.parseInt(params[3]);

            boolean isPlaying = "1".equalsIgnoreCase(params[2]);
            if (isPlaying) {
                state = GameState.PLAYING;
            } else {
                state = GameState.WAITING;
            }

            String[] playerStr = NetworkUtils.stringSplit(array[1], NetworkUtils.ARRAY_SEPERATOR);
            // Each player record is id, name, cash, ready flag, observer flag, started flag, vip
            // id and an optional hand count.
            for (int i = 0; i < playerStr.length; i++) {
                String[] playerParams = NetworkUtils.stringSplit(playerStr[i], NetworkUtils.ELEMENT_SEPERATOR);
                MauBinhPlayer player = new MauBinhPlayer();
                player.id = Long.parseLong(playerParams[0]);
                player.character = playerParams[1];
                player.cash = Long.parseLong(playerParams[2]);
                player.isReady = "1".equalsIgnoreCase(playerParams[3]);
                boolean isObserver = "1".equalsIgnoreCase(playerParams[4]);
                player.setStartedPlayer("1".equalsIgnoreCase(playerParams[5]));
                player.vipId = Integer.parseInt(playerParams[6]);
                // The first record is taken as table master and is always marked not ready,
                // whatever its ready flag says.
                if(i == 0) {
                    player.isTableMaster = true;
                    player.isReady = false;
                } else
                    player.isTableMaster = false;
                // The observer flag only matters when a match is in progress; otherwise every
                // player waits.
                if (isPlaying) {
                    if (isObserver)
                        player.state = Player.PlayerState.OBSERVING;
                    else
                        player.state = Player.PlayerState.PLAYING;
                } else {
                    player.state = Player.PlayerState.WAITING;
                }
                // Hand count is read only when an eighth field exists and is not empty, so shorter
                // records keep the default numHand.
                if(playerParams.length > 7 && !TextUtils.isEmpty(playerParams[7])) {
                    player.numHand = Integer.parseInt(playerParams[7]);
                }
                getPlayerList().add(player);
                // The entry whose id matches the local user becomes mainPlayer.
                if(player.id == GameData.shareData().getMyself().id) {
                    mainPlayer = player;
                }
            }
            logPlayerList();
        } else {
            intent.putExtra(NetworkUtils.MESSAGE_INFO, msg);
        }
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void processJoinedMatchMessage(String msg, boolean status) {
        if(status) {
            // Each record is id, name, avatar id, cash and vip id; a new player always starts
            // WAITING, not ready and not table master.
            String[] joinedUsers = NetworkUtils.stringSplit(msg, NetworkUtils.ARRAY_SEPERATOR);
            for (int i = 0; i < joinedUsers.length; i++) {
                String[] userParams = NetworkUtils.stringSplit(joinedUsers[i], NetworkUtils.ELEMENT_SEPERATOR);
                final MauBinhPlayer player = new MauBinhPlayer();
                // An existing entry with the same id is removed first, so a player who joins again
                // is not listed twice.
                if(getPlayer(Long.parseLong(userParams[0])) != null) {
                    removePlayer(Long.parseLong(userParams[0]));
                }
                player.isTableMaster = false;
                player.id = Long.parseLong(userParams[0]);
                player.character = userParams[1];
                player.avatarId = Integer.parseInt(userParams[2]);
                player.cash = Long.parseLong(userParams[3]);
                player.vipId = Integer.parseInt(userParams[4]);
                player.state = Player.PlayerState.WAITING;
                player.isReady = false;

                Log.d("MauBinhGame", "Show player joined");
                getPlayerList().add(player);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        getGameActivity().showPlayerJoined(player.id);
                    }
                };
                if(BaseXeengGame.INSTANCE != null && BaseXeengGame.INSTANCE.isReadyShow()) {
                    Log.d("MauBinhGame", "Show player joined called");
                    // Unlike the other handlers, the ready case runs the display call directly on
                    // the calling thread.
                    runnable.run();
                } else {
                    Log.d("MauBinhGame", "Show player joined enqueued");
                    runnableQueue.offer(runnable);
                }
            }
            logPlayerList();
        }
    }

    @Override
    public void processReconnectionMessage(String msg, final boolean status) {
        if (status) {
            // Calls only the superclass reset so the current player list survives; entries are
            // reused below and the old main hand can serve as a fallback. The full reset runs only
            // when there is no list yet.
            super.prepareForNewGame();
            if (playerList == null) {
                prepareForNewGame();
            }
            String[] array = NetworkUtils.stringSplit(msg, NetworkUtils.DIFF_ARRAY_SEPERATOR);
            // 1 = bat dau van
            // 2 = tung 5 la
            // 3 = bao sam hang 1
            // 4 = bao sam hang 2
            // 5 = bao sam hang 3
            // 6 = bao sam soat
            // 7 = ket thuc
            String[] infos = NetworkUtils.stringSplit(array[0], NetworkUtils.ELEMENT_SEPERATOR);
            String[] players = NetworkUtils.stringSplit(array[1], NetworkUtils.ARRAY_SEPERATOR);
            currentBetCash = Long.parseLong(infos[0]);
            playState = Integer.parseInt(infos[1]);
            // Maps server codes to playState: 2 stays 2, 6 becomes 2, 7 becomes 5, and any other
            // value drops by one, so a server 4 becomes 3 (GAME_STATE_SHOWDOWN_1) and a server 1
            // becomes 0.
            switch (playState) {
                case 2: {
                    break;
                }
                case 6: {
                    playState = 2;
                    break;
                }
                case 7: {
                    playState = 5;
                    break;
                }
                default: {
                    playState--;
                }
            }

            // A playState of 0 or 1 means no match is running, so the table waits; any higher
            // stage counts as playing.
            if (playState <= 1) {
                state = GameState.WAITING;
            } else {
                state = GameState.PLAYING;
            }
            // The local user's hand comes from info index 3; if parsing throws, the list stays
            // null and the old main hand is used further down.
            Vector<? extends Card> cardList = null;
            try {
                cardList = parseCardsArray(infos[3]);
            } catch (Exception ex){
                ex.printStackTrace();
            }
            matchId = Long.parseLong(infos[4]);
            GameData.shareData().currentTableNumber = (int) matchId;
            // Maximum players comes from the current table when one exists, otherwise from
            // getMaxPlayers(); table number and minimum bet fall back to 0 without a table.
            int maxPlayer = currentTable == null ? getMaxPlayers() : currentTable.getMaxPlayer();

            GameData.shareData().currentTableNumber = currentTable == null ? 0 : (int) currentTable.getId();
            GameData.shareData().minBetCash = currentTable == null ? 0 : currentTable.getMinBetCash();

            CardGameTable tbl = new CardGameTable(GameData.shareData().currentTableNumber);
            tbl.update(matchId, 1, maxPlayer, currentBetCash, GameData.shareData().minBetCash);
            setCurrentTable(tbl);

            // Records are read by index: id 0, name 1, cash 3, reward 4, ready 5, observer 6, done
            // arranging 7, broken 8, cards 9, special code 10 and vip id 11; an existing entry is
            // updated in place.
            for (String str : players) {
                String[] userParams = NetworkUtils.stringSplit(str, NetworkUtils.ELEMENT_SEPERATOR);
                MauBinhPlayer player = (MauBinhPlayer) getPlayer(Long.parseLong(userParams[0]));
                if (player == null) {
                    player = new MauBinhPlayer();
                }
                player.id = Long.parseLong(userParams[0]);
                player.character = userParams[1];
                player.cash = Long.parseLong(userParams[3]);
                player.rewardCash = Long.parseLong(userParams[4]);
                player.isReady = "1".equalsIgnoreCase(userParams[5]);
                player.setDoneArranging("1".equalsIgnoreCase(userParams[7]));
                if (state == GameState.WAITING) {
                    player.state = Player.PlayerState.WAITING;
                } else {
                    if ("1".equalsIgnoreCase(userParams[6])) {
                        player.state = Player.PlayerState.OBSERVING;
                    } else {
                        player.state = Player.PlayerState.PLAYING;
                    }
                }
                // The rank is reset on each reconnect, so a rank from before the disconnect cannot
                // carry over.
                player.setMauBinhRank(MauBinhHandEvaluator.MauBinhRank.NONE);
                if ("1".equalsIgnoreCase(userParams[8])) {
                    player.setMauBinhRank(MauBinhHandEvaluator.MauBinhRank.BROKEN);
                }
                // Only cards of stages already shown are kept: (playState - 2) * 5 cards, limited
                // to the list size and never below 0. For example, at playState 4 with 13 cards
                // parsed, min(13, 10) keeps 10, and at playState 2 none remain.
                if (player.state == Player.PlayerState.PLAYING) {
                    if (userParams.length > 9) {
                        player.cardList = parseCardsArray(userParams[9]);
                        int cardcount = player.cardList.size();
                        cardcount = Math.min(cardcount, (playState - GAME_STATE_PREFLOP) * 5);
                        if (cardcount < 0) {
                            cardcount = 0;
                        }
                        if (player.cardList.size() > 0) {
                            player.cardList = new Vector<Card>(player.cardList.subList(0, cardcount));
                        }
                    }
                }
                // The local user's entry then gets the full private hand instead of the trimmed
                // list, or keeps the previous main player's cards when none was parsed, and
                // becomes mainPlayer.
                if (player.id == GameData.shareData().getMyself().id) {
                    if (cardList != null) {
                        player.cardList = cardList;
                    } else if (mainPlayer != null) {
                        player.cardList = ((MauBinhPlayer) mainPlayer).cardList;
                    }
                    mainPlayer = player;
                }
                if (userParams.length > 10) {
                    switch(Integer.parseInt(userParams[10])) {
                        case 11: player.setMauBinhRank(MauBinhHandEvaluator.MauBinhRank.SIX_PAIRS); break;
                        case 12: player.setMauBinhRank(MauBinhHandEvaluator.MauBinhRank.FULL_STRAIGHT); break;
                        case 13: player.setMauBinhRank(MauBinhHandEvaluator.MauBinhRank.FULL_FLUSH); break;
                        case 14: player.setMauBinhRank(MauBinhHandEvaluator.MauBinhRank.THIRTEEN_CARD_STRAIGHT); break;
                    }
                }
                player.vipId = Integer.parseInt(userParams[11]);
                // Only players not already in the list are added, so reused entries are not
                // duplicated.
                if (getPlayer(player.id) == null) {
                    getPlayerList().add(player);
                }
            }
            logPlayerList();
            // The Intent is sent only when no game screen instance exists; with one, the screen is
            // told directly below, even when status is false.
            if (BaseXeengGame.INSTANCE == null) {
                Intent intent = new Intent(MessageService.INTENT_RECONNECTION);
                intent.putExtra(NetworkUtils.MESSAGE_INFO, msg);
                intent.putExtra(NetworkUtils.MESSAGE_STATUS, status);

                mLocalBroadcastManager.sendBroadcast(intent);
            }
        }
        if (BaseXeengGame.INSTANCE != null) {
            getGameActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getGameActivity().showReconnection(status);
                }
            });

        }
    }

    @Override
    protected void createNewTable(String msg) {
        prepareForNewGame();
        // The last field of the message is the local user's cash, which is stored before the user
        // is added as table master of the new table.
        String[] params = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
        GameData.shareData().getMyself().cash = Long.parseLong(params[params.length - 1]);
        mainPlayer = addPlayerToList(GameData.shareData().getMyself().id, GameData.shareData().getMyself().character,
                GameData.shareData().getMyself().cash, true);
        logPlayerList();
    }

    @Override
    public void prepareForNewGame() {
        super.prepareForNewGame();
        // A new list drops every player from the previous table; the superclass reset does not do
        // this.
        playerList = new Vector<Player>();
        playState = GAME_STATE_BEGIN;
    }

    @Override
    public Player addPlayerToList(long id, String character, long cash, boolean isTableMaster) {
        MauBinhPlayer player = new MauBinhPlayer(id, character, cash, isTableMaster);
        getPlayerList().add(player);
        return player;
    }

    @Override
    public MauBinhPlayer getMainPlayer() {
        return (MauBinhPlayer) mainPlayer;
    }

    @Override
    public Vector<MauBinhPlayer> getPlayerList() {
        // The cast is unchecked; each add made in this class puts a MauBinhPlayer into the list.
        return (Vector<MauBinhPlayer>) playerList;
    }

    @Override
    protected void prepareForNewMatch() {
    }

    @Override
    public int getMaxPlayers() {
        return 4;
    }

    @Override
    public MauBinhGameActivity getGameActivity() {
        return (MauBinhGameActivity) super.getGameActivity();
    }

    /**
     * On success the main player is marked ready and the stage moves to PREFLOP. values[0] is the
     * starting player's id, and values[1] holds only the main player's cards.
     */
    public void processGetPokerMessage(String msg, boolean status) {
        if(status) {
            getMainPlayer().isReady = true;
            playState = GAME_STATE_PREFLOP;
            changeStatePlaying();
            String[] values = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
            for (MauBinhPlayer player : getPlayerList()) {
                // Exactly the player whose id matches values[0] is flagged as starter, and all
                // others have the flag cleared.
                player.setStartedPlayer(Long.parseLong(values[0]) == player.id);
            }
            final Vector<? extends Card> cardList = parseCardsArray(values[1]);
            getMainPlayer().cardList = cardList;

            // Every listed player, observers included, is set to 13 cards in hand.
            for (MauBinhPlayer player : getPlayerList()) {
                player.numHand = 13;
            }
            Log.d("MauBinhGame", "ShowGetPocker");
            Runnable showPocker = new Runnable() {
                @Override
                public void run() {
                    getGameActivity().showGetPocker(cardList);
                }
            };
            // The deal is shown on the update thread when the screen is ready, or queued in
            // runnableQueue until it is.
            if(BaseXeengGame.INSTANCE != null && BaseXeengGame.INSTANCE.isReadyShow()) {
                Log.d("MauBinhGame", "ShowGetPocker called");
                BaseXeengGame.INSTANCE.runOnUpdateThread(showPocker);
            } else {
                Log.d("MauBinhGame", "ShowGetPocker enqueued");
                runnableQueue.offer(showPocker);
            }
        }
    }

    /**
     * This method and the ones after it pass their arguments unchanged to the shared evaluator and
     * return its result.
     */
    public PokerHandEvaluator.PokerRank evaluateHand(List<Card> cards) {
        return evaluator.evaluate(cards);
    }

    public int evaluateHandUnique(List<Card> cards) {
        return evaluator.evaluateUnique(cards);
    }

    public PokerHandEvaluator.PokerRank convertToPokerRank(int unique) {
        return evaluator.convertToPokerRank(unique);
    }

    public PokerHandEvaluator.PokerRank convertThirdHandToPokerRank(int unique) {
        return evaluator.convertThirdHandToPokerRank(unique);
    }

    public int compareThirdHand(List<Card> thirdHand, List<Card> secondHand) {
        return evaluator.compareHand(thirdHand, secondHand);
    }

    public MauBinhHandEvaluator.MauBinhRank evaluateHandForMauBinh(List<Card> cards) {
        return evaluator.evaluateAllHands(cards);
    }

    public MauBinhHandEvaluator.MauBinhRank evaluateFirstHand(List<Card> front) {
        return evaluator.evaluateFirstHand(front);
    }

    public MauBinhHandEvaluator.MauBinhRank evaluateSecondHand(List<Card> middle) {
        return evaluator.evaluateSecondHand(middle);
    }

    public MauBinhHandEvaluator.MauBinhRank evaluateThirdHand(List<Card> back) {
        return evaluator.evaluateThirdHand(back);
    }

    public boolean isHandValid(List<Card> cards) {
        // Needs at least 13 cards, or subList throws IndexOutOfBoundsException; indices 0 to 4
        // form the front hand, 5 to 9 the middle hand and 10 to 12 the three-card back hand.
        List<Card> front = cards.subList(0, 5);
        List<Card> middle = cards.subList(5, 10);
        List<Card> back = cards.subList(10, 13);
        // The arrangement is accepted only when the front hand's unique value is at most the
        // middle hand's and compareHand ranks the back hand at or below the middle hand.
        return evaluator.evaluateUnique(front) <= evaluator.evaluateUnique(middle) &&
                evaluator.compareHand(back, middle) <= 0;
    }
}
