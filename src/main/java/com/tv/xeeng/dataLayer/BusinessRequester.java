package com.tv.xeeng.dataLayer;

import com.tv.xeeng.dataLayer.game.BaseCardGame;
import com.tv.xeeng.dataLayer.game.PhomGame;
import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.gamedata.GameData;
import com.tv.xeeng.gamedata.entity.PhomCard;
import com.tv.xeeng.gamedata.entity.PhomObj;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Sends the user's requests to the game server. Each request is one message on MessageService's
 * connection: an id and the fields joined by ELEMENT_SEPERATOR. Game requests use the id of the
 * message they are answered with; the calls without a match id take it from the current game.
 */
public class BusinessRequester {

    private static BusinessRequester instance;

    public static synchronized BusinessRequester getInstance() {
        if (instance == null) {
            instance = new BusinessRequester();
        }
        return instance;
    }

    private void send(int mId, Object... fields) {
        StringBuilder msg = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                msg.append(NetworkUtils.ELEMENT_SEPERATOR);
            }
            msg.append(fields[i]);
        }
        MessageService.send(mId, msg.toString());
    }

    private long currentMatchId() {
        return GameData.shareData().getGame().getMatchId();
    }

    public void login(String userName, String password) {
        send(NetworkUtils.MSG_LOGIN, userName, password);
    }

    /**
     * Creates a table of the current game; the answer reaches the game's createNewTable.
     */
    public void createTable(long betCash) {
        send(NetworkUtils.MSG_CREATE_TABLE, GameData.shareData().getGame().gameName, betCash);
    }

    /**
     * Joins table number tableNumber of the current game; the answer reaches processJoinMatchMessage.
     */
    public void joinTable(int tableNumber) {
        send(NetworkUtils.MSG_JOIN_MATCH, GameData.shareData().getGame().gameName, tableNumber);
    }

    public void ready(long matchId) {
        send(NetworkUtils.MSG_READY, matchId);
    }

    /**
     * Only the table master starts a match; it is answered by the game's start or deal message,
     * or by MSG_START_GAME_FAILED.
     */
    public void startMatch(long matchId) {
        send(1108, matchId);
    }

    /**
     * The settings are sent as the settings message carries them: minCash, max and the game's flags.
     */
    public void settingTable(long matchId, Object... settings) {
        Object[] fields = new Object[settings.length + 1];
        fields[0] = matchId;
        System.arraycopy(settings, 0, fields, 1, settings.length);
        send(NetworkUtils.MSG_SETTING_MATCH, fields);
    }

    public void kick(long matchId, long userId) {
        send(NetworkUtils.MSG_KICK_OUT, matchId, userId);
    }

    public void chat(long matchId, String message) {
        send(NetworkUtils.MSG_CHAT, matchId, message);
    }

    public void leaveGame(long matchId) {
        send(NetworkUtils.MSG_LEAVE_MATCH, matchId);
    }

    public void getDetailPikaTopic(String topicId) {
        send(NetworkUtils.MSG_PIKA_TOPIC_DETAIL, topicId);
    }

    public void phomTurn(PhomCard card) {
        send(1104, currentMatchId(), card.serverValue);
    }

    public void bocbai() {
        send(1125, currentMatchId());
    }

    public void anPhom() {
        send(1126, currentMatchId());
    }

    /**
     * The phoms go as card lists ("#") joined by ";"; (null, null, KHONG_U) lays no phom.
     */
    public void haPhom(Vector<PhomObj> phoms, PhomCard uCard, PhomGame.U_TYPE uType) {
        StringBuilder phomStr = new StringBuilder();
        if (phoms != null) {
            for (PhomObj phom : phoms) {
                if (phomStr.length() > 0) {
                    phomStr.append(";");
                }
                phomStr.append(BaseCardGame.buildCardStr(phom.getCardList()));
            }
        }
        send(1127, currentMatchId(), phomStr, uCard == null ? 0 : uCard.serverValue, uType.getValue());
    }

    public void guiBai(PhomCard card, long receiverId, int phomIndex) {
        send(1128, currentMatchId(), card.serverValue, receiverId, phomIndex);
    }

    public void uKhan(ArrayList<PhomCard> hand) {
        send(1129, currentMatchId(), BaseCardGame.buildCardStr(hand));
    }

    public void betCashBaCay(long amount) {
        send(1246, currentMatchId(), amount);
    }

    public void flipBaCay() {
        send(1245, currentMatchId());
    }

    public void betCashBauCua(long[] stakes, int type, long matchId) {
        send(2000, matchId, type, stakes[0], stakes[1], stakes[2], stakes[3], stakes[4], stakes[5]);
    }

    public void mauBinhFinishCardArranging(long matchId, String hand1, String hand2, String hand3) {
        send(8064, matchId, hand1, hand2, hand3);
    }

    public void altp(int mId, int value, long matchId) {
        send(mId, matchId, value);
    }

    /**
     * cards null is a pass.
     */
    public void playSam(long matchId, String cards) {
        send(1131, matchId, cards == null ? "" : cards);
    }

    public void baoSam(long matchId, boolean declare) {
        send(1132, matchId, declare ? 1 : 0);
    }

    public void sendProgress(int score) {
        send(1600, currentMatchId(), score);
    }

    public void sendIWinPika() {
        send(1601, currentMatchId());
    }
}
