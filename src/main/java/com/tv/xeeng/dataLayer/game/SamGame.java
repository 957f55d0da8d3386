package com.tv.xeeng.dataLayer.game;

import android.content.Intent;
import android.util.Log;

import com.tv.xeeng.dataLayer.MessageService;
import com.tv.xeeng.dataLayer.game.actions.BaseXEGameAction;
import com.tv.xeeng.dataLayer.game.actions.XETLMNShowTurnAction;
import com.tv.xeeng.dataLayer.game.actions.XEShowPlayerJoinedAction;
import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.game.BaseXeengGame;
import com.tv.xeeng.game.SamGameActivity;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.Card;
import com.tv.xeeng.gamedata.entity.CardGameTable;
import com.tv.xeeng.gamedata.entity.Player;
import com.tv.xeeng.gamedata.entity.XamPlayer;

import java.util.HashMap;
import java.util.Vector;

/**
 * Client-side state for a Sâm table: five seats, ten cards each. It parses the Sâm server
 * messages, keeps the XamPlayer entries and passes each event on to SamGameActivity, or queues it
 * until the scene can show it.
 */
public class SamGame extends TLMNGame {

    /**
     * How the match was won. The server sends the ordinal; every type but NORMAL is an instant win
     * ("thắng trắng").
     */
    public enum WinType {
        NORMAL("thắng thường"), DONG_HOA("10 lá đồng màu"), TU_QUY_HAI("tứ quý heo"),
        DOI_THONG_5("5 đôi"), SANH_RONG("sảnh rồng"), BA_SAM("3 sám");

        private String mName;

        WinType(String pName) {
            mName = pName;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    public WinType mWinType = WinType.NORMAL;

    public long mWinPlayerId = -1;

    public SamGame() {
        super();
        activityClass = SamGameActivity.class;
        gameName = "SÂM ONLINE";
    }

    /**
     * Sâm's sets are those of its rule text (SamGameActivity.updateRuleGameDialog): single, pair,
     * three and four of a kind and straight; there are no consecutive pairs, so only fours of a kind
     * chop.
     */
    @Override
    protected boolean hasConsecutivePairs() {
        return false;
    }

    @Override
    public void processSpecificMessage(int mId, String msg, boolean status) {
        super.processSpecificMessage(mId, msg, status);
        switch (mId) {
            case 1112:
                processGetPokerMessage(msg, status);
                break;
            case 1130:
                processDrawStartedCardMessage(msg, status);
                break;
            case 1131:
                processTurnMessage(msg, status);
                break;
            case 1132:
                processBaoSamMessage(msg, status);
                break;
            case 1133:
                processSamMessage(msg, status);
                break;
            default:
                break;
        }
    }

    @Override
    protected void createNewTable(String msg) {
        prepareForNewGame();
        String[] params = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
        GameData.shareData().getMyself().cash = Long.parseLong(params[params.length - 1]);
        mainPlayer = addPlayerToList(GameData.shareData().getMyself().id,
                GameData.shareData().getMyself().character, GameData.shareData().getMyself().cash, true);
        state = GameState.WAITING;
        logPlayerList();
    }

    /**
     * gameInfo holds matchId, bet, the playing flag and, while playing, the player to act. Each
     * player entry is id, name, avatar, cash, ready, observer, vip and, while playing, the count of
     * cards in hand. The first entry is the table master.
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
            state = "1".equalsIgnoreCase(gameInfo[2]) ? GameState.PLAYING : GameState.WAITING;
            if (state == GameState.PLAYING) {
                mNextPlayerId = Long.parseLong(gameInfo[3]);
            }
            CardGameTable table = new CardGameTable(GameData.shareData().currentTableNumber);
            table.update(matchId, 1, getMaxPlayers(), currentBetCash, GameData.shareData().minBetCash);
            setCurrentTable(table);
            parsePlayers(infos[1]);
            getPlayerList().get(0).isReady = false;
        } else {
            intent.putExtra(NetworkUtils.MESSAGE_INFO, msg);
        }
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Each joined entry is id, name, avatar, cash and vip. New players wait, not ready.
     */
    @Override
    public void processJoinedMatchMessage(String msg, boolean status) {
        if (status) {
            String[] joinedUsers = NetworkUtils.stringSplit(msg, NetworkUtils.ARRAY_SEPERATOR);
            for (String joinedUser : joinedUsers) {
                String[] params = NetworkUtils.stringSplit(joinedUser, NetworkUtils.ELEMENT_SEPERATOR);
                XamPlayer player = (XamPlayer) addPlayerToList(Long.parseLong(params[0]), params[1],
                        Long.parseLong(params[3]), false);
                player.avatarId = Long.parseLong(params[2]);
                player.vipId = Integer.parseInt(params[4]);
                player.state = Player.PlayerState.WAITING;
                if (isScreenReady()) {
                    BaseXeengGame.INSTANCE.showPlayerJoined(player.id);
                } else {
                    enqueue(new XEShowPlayerJoinedAction(player.id));
                }
            }
            logPlayerList();
        }
    }

    /**
     * The draw for the first player: the first section is the id of the player who drew the
     * highest card, the second lists each player's id and drawn card. The match has started.
     */
    public void processDrawStartedCardMessage(String msg, boolean status) {
        if (status) {
            changeStatePlaying();
            String[] values = NetworkUtils.stringSplit(msg, NetworkUtils.DIFF_ARRAY_SEPERATOR);
            long startedPlayerId = Long.parseLong(values[0]);
            for (String drawn : NetworkUtils.stringSplit(values[1], NetworkUtils.ARRAY_SEPERATOR)) {
                String[] params = NetworkUtils.stringSplit(drawn, NetworkUtils.ELEMENT_SEPERATOR);
                XamPlayer player = (XamPlayer) getPlayer(Long.parseLong(params[0]));
                if (player != null) {
                    player.cai = new Card(Integer.parseInt(params[1]));
                }
            }
            setStartedPlayer(startedPlayerId);
            showOrQueue(new Runnable() {
                @Override
                public void run() {
                    getGameActivity().drawStartedCard();
                }
            });
        }
    }

    /**
     * values[0] is the player who acts first, [1] the main player's cards (empty for an observer)
     * and [2] the WinType ordinal of the main player's hand.
     */
    public void processGetPokerMessage(String msg, boolean status) {
        if (status) {
            changeStatePlaying();
            String[] values = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
            mNextPlayerId = Long.parseLong(values[0]);
            setStartedPlayer(mNextPlayerId);
            getMainPlayer().cardList = parseCardsArray(values[1]);
            mWinType = WinType.values()[Integer.parseInt(values[2])];
            showOrQueue(new Runnable() {
                @Override
                public void run() {
                    getGameActivity().showGetPocker();
                }
            }, new BaseXEGameAction(107));
        }
    }

    /**
     * values[0] is the player and [1] is 1 when that player declared Sâm.
     */
    public void processBaoSamMessage(String msg, boolean status) {
        if (status) {
            String[] values = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
            final XamPlayer player = (XamPlayer) getPlayer(Long.parseLong(values[0]));
            if (player != null && "1".equalsIgnoreCase(values[1])) {
                player.baoSam = true;
                showOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        getGameActivity().drawSamIcon((int) player.id);
                    }
                });
            }
        }
    }

    /**
     * The declarations are over: values[0] is the player who plays first and [1] is 1 when that
     * player declared Sâm.
     */
    public void processSamMessage(String msg, boolean status) {
        if (status) {
            String[] values = NetworkUtils.stringSplit(msg, NetworkUtils.ELEMENT_SEPERATOR);
            final long startedPlayerId = Long.parseLong(values[0]);
            final boolean isBaoSam = "1".equalsIgnoreCase(values[1]);
            mNextPlayerId = startedPlayerId;
            setStartedPlayer(startedPlayerId);
            showOrQueue(new Runnable() {
                @Override
                public void run() {
                    getGameActivity().sam((int) startedPlayerId, isBaoSam);
                }
            });
        }
    }

    /**
     * The first section is the player who moved, the next player, the set played (empty for a
     * pass) and 1 when this pass ends the round. An optional second section is a chop: the
     * FightCardType value, the chopping player and the money they win, the chopped player and the
     * money they lose, then, when an earlier chop is covered, that chopped player and the money
     * given back.
     */
    public void processTurnMessage(String msg, boolean status) {
        if (status) {
            String[] values = NetworkUtils.stringSplit(msg, NetworkUtils.DIFF_ARRAY_SEPERATOR);
            String[] turn = NetworkUtils.stringSplit(values[0], NetworkUtils.ELEMENT_SEPERATOR);
            prevPlayerId = Long.parseLong(turn[0]);
            mNextPlayerId = Long.parseLong(turn[1]);
            boolean isSkip = turn[2].length() == 0;
            boolean isNewRound = "1".equalsIgnoreCase(turn[3]);
            Vector<Card> playedCards = null;
            if (isNewRound) {
                lastCards.clear();
            }
            if (!isSkip) {
                playedCards = parseCardsArray(turn[2]);
                lastCards.add(playedCards);
                XamPlayer player = (XamPlayer) getPlayer(prevPlayerId);
                if (player != null) {
                    player.numHand -= playedCards.size();
                }
            }
            HashMap<String, Long> fightCase = null;
            FightCardType fightType = FightCardType.NONE;
            if (values.length > 1) {
                String[] fight = NetworkUtils.stringSplit(values[1], NetworkUtils.ELEMENT_SEPERATOR);
                fightType = FightCardType.fromValue(Integer.parseInt(fight[0]));
                fightCase = new HashMap<String, Long>();
                fightCase.put("fight_id", Long.parseLong(fight[1]));
                fightCase.put("lost_money", Long.parseLong(fight[2]));
                fightCase.put("be_Fighten_Id", Long.parseLong(fight[3]));
                fightCase.put("gain_money", Long.parseLong(fight[4]));
                if (fight.length > 6) {
                    fightCase.put("pre_be_fighten_id", Long.parseLong(fight[5]));
                    fightCase.put("oldMoney", Long.parseLong(fight[6]));
                }
            }
            final XETLMNShowTurnAction action = new XETLMNShowTurnAction(isNewRound, isSkip, fightCase, fightType,
                    prevPlayerId, mNextPlayerId, playedCards);
            showOrQueue(new Runnable() {
                @Override
                public void run() {
                    getGameActivity().showTurn(action.isNewRound(), action.isSkip(), action.getFightMaps(),
                            action.getFightType(), action.getPrevPlayerId(), action.getCurrentPlayerId(),
                            action.getLastCard());
                }
            }, action);
        }
    }

    /**
     * first holds the winner, the WinType ordinal and the new table master (0 or less keeps the
     * master). Each result entry is id, reward, cash, cards left, out and bankrupt.
     */
    @Override
    public void processEndMatchMessage(String msg, boolean status) {
        state = GameState.RESULT;
        if (status) {
            String[] values = NetworkUtils.stringSplit(msg, NetworkUtils.DIFF_ARRAY_SEPERATOR);
            String[] first = NetworkUtils.stringSplit(values[0], NetworkUtils.ELEMENT_SEPERATOR);
            mWinPlayerId = Long.parseLong(first[0]);
            mWinType = WinType.values()[Integer.parseInt(first[1])];
            mNextPlayerId = -1;
            long newTableMasterId = Long.parseLong(first[2]);
            if (newTableMasterId > 0) {
                updateTableMaster(newTableMasterId);
            }
            for (String result : NetworkUtils.stringSplit(values[1], NetworkUtils.ARRAY_SEPERATOR)) {
                String[] resultParams = NetworkUtils.stringSplit(result, NetworkUtils.ELEMENT_SEPERATOR);
                XamPlayer player = (XamPlayer) getPlayer(Long.parseLong(resultParams[0]));
                if (player != null) {
                    player.rewardCash = Long.parseLong(resultParams[1]);
                    player.cash = Long.parseLong(resultParams[2]);
                    player.cardList = parseCardsArray(resultParams[3]);
                    player.numHand = player.cardList.size();
                    player.isOut = "1".equalsIgnoreCase(resultParams[4]);
                    player.isBankrupt = "1".equalsIgnoreCase(resultParams[5]);
                    player.isReady = false;
                    player.state = Player.PlayerState.RESULT;
                }
            }
            updateMainPlayer();
            if (!isScreenReady()) {
                // the end of the match is the next thing shown
                resetActionQueue();
                runnableQueue.clear();
            }
            showOrQueue(new Runnable() {
                @Override
                public void run() {
                    getGameActivity().showEndMatch(true);
                }
            }, new BaseXEGameAction(202));
        }
    }

    /**
     * first holds the bet, the playing flag, the player to act, the main player's cards, the match
     * id and, when a set is on the table, that set. Player entries are as on joining.
     */
    @Override
    public void processReconnectionMessage(String msg, final boolean status) {
        if (status) {
            prepareForNewGame();
            String[] values = NetworkUtils.stringSplit(msg, NetworkUtils.DIFF_ARRAY_SEPERATOR);
            String[] first = NetworkUtils.stringSplit(values[0], NetworkUtils.ELEMENT_SEPERATOR);
            currentBetCash = Long.parseLong(first[0]);
            state = "1".equalsIgnoreCase(first[1]) ? GameState.PLAYING : GameState.WAITING;
            mNextPlayerId = Long.parseLong(first[2]);
            matchId = Long.parseLong(first[4]);
            CardGameTable table = new CardGameTable(GameData.shareData().currentTableNumber);
            table.update(matchId, 1, getMaxPlayers(), currentBetCash, GameData.shareData().minBetCash);
            setCurrentTable(table);
            parsePlayers(values[1]);
            getMainPlayer().cardList = parseCardsArray(first[3]);
            if (first.length > 5 && first[5].length() > 0) {
                lastCards.add(parseCardsArray(first[5]));
            }
        }
        if (BaseXeengGame.INSTANCE != null) {
            BaseXeengGame.INSTANCE.runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    getGameActivity().showReconnection(status);
                }
            });
        } else {
            Intent intent = new Intent(MessageService.INTENT_RECONNECTION);
            intent.putExtra(NetworkUtils.MESSAGE_STATUS, status);
            intent.putExtra(NetworkUtils.MESSAGE_INFO, msg);
            mLocalBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Entries are id, name, avatar, cash, ready, observer, vip and, while playing, the count of
     * cards in hand. The first entry is the table master.
     */
    private void parsePlayers(String playersStr) {
        String[] players = NetworkUtils.stringSplit(playersStr, NetworkUtils.ARRAY_SEPERATOR);
        for (int i = 0; i < players.length; i++) {
            String[] params = NetworkUtils.stringSplit(players[i], NetworkUtils.ELEMENT_SEPERATOR);
            XamPlayer player = (XamPlayer) addPlayerToList(Long.parseLong(params[0]), params[1],
                    Long.parseLong(params[3]), i == 0);
            player.avatarId = Long.parseLong(params[2]);
            player.isReady = "1".equalsIgnoreCase(params[4]);
            player.vipId = Integer.parseInt(params[6]);
            if ("1".equalsIgnoreCase(params[5])) {
                player.state = Player.PlayerState.OBSERVING;
            } else if (state == GameState.PLAYING) {
                player.state = Player.PlayerState.PLAYING;
                player.numHand = Integer.parseInt(params[7]);
            } else {
                player.state = Player.PlayerState.WAITING;
            }
            if (player.id == GameData.shareData().getMyself().id) {
                mainPlayer = player;
            }
        }
        logPlayerList();
    }

    /**
     * Marks the player who plays first in this match.
     */
    private void setStartedPlayer(long id) {
        for (XamPlayer player : getPlayerList()) {
            player.isStartedPlayer = player.id == id;
        }
    }

    private void showOrQueue(Runnable runnable) {
        showOrQueue(runnable, null);
    }

    /**
     * Runs the screen call on the update thread when the scene can show it. Otherwise the action is
     * queued for the screen to replay or, without one, the call itself.
     */
    private void showOrQueue(Runnable runnable, BaseXEGameAction action) {
        if (isScreenReady()) {
            BaseXeengGame.INSTANCE.runOnUpdateThread(runnable);
        } else if (action != null) {
            Log.d("SamGame", "Screen not ready, action " + action.getType() + " queued");
            enqueue(action);
        } else {
            Log.d("SamGame", "Screen not ready, queued");
            runnableQueue.offer(runnable);
        }
    }

    @Override
    public SamGameActivity getGameActivity() {
        return (SamGameActivity) super.getGameActivity();
    }

    @Override
    public Player addPlayerToList(long id, String name, long cash, boolean isTableMaster) {
        XamPlayer player = new XamPlayer(id, name, cash, isTableMaster);
        getPlayerList().add(player);
        return player;
    }

    @Override
    public XamPlayer getMainPlayer() {
        return (XamPlayer) mainPlayer;
    }

    @Override
    public Vector<XamPlayer> getPlayerList() {
        return (Vector<XamPlayer>) playerList;
    }

    @Override
    public void prepareForNewGame() {
        super.prepareForNewGame();
        playerList = new Vector<XamPlayer>();
        resetMatch();
    }

    /**
     * Keeps the players, clears each hand and the table.
     */
    @Override
    protected void prepareForNewMatch() {
        resetMatch();
        for (XamPlayer player : getPlayerList()) {
            player.init();
            player.baoSam = false;
        }
    }

    private void resetMatch() {
        lastCards.clear();
        mNextPlayerId = -1;
        prevPlayerId = -1;
        mWinPlayerId = -1;
        mWinType = WinType.NORMAL;
    }

    @Override
    public Vector<Card> parseCardsArray(String cardStr) {
        return (Vector<Card>) super.parseCardsArray(cardStr);
    }

    @Override
    public int getMaxPlayers() {
        return 5;
    }
}
