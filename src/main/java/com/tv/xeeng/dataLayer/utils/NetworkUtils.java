package com.tv.xeeng.dataLayer.utils;

import java.util.ArrayList;

/**
 * Separators of the server's text payloads, the intent extras of the local broadcasts and the ids
 * of the messages that every game shares.
 */
public class NetworkUtils {

    /**
     * Sections ⊃ records ⊃ fields; "#" and ";" stay free for the lists inside a field.
     */
    public static final String DIFF_ARRAY_SEPERATOR = "\u0003";
    public static final String ARRAY_SEPERATOR = "\u0002";
    public static final String ELEMENT_SEPERATOR = "\u0001";

    public static final String MESSAGE_STATUS = "message_status";
    public static final String MESSAGE_INFO = "message_info";

    /**
     * Shared message ids, handled by BaseGame.processMessage. Payload fields, in order:
     * create table: matchId, bet, ..., the creator's cash (last);
     * join, joined, end of match, reconnection: as each game parses them;
     * left: userId[, new master id]; kicked: userId, KickOutReason ordinal, text; ready: userId;
     * start failed, leave failed: the text to show; settings: minCash, max[, game flags];
     * chat (MSG_CHAT, from another player): userId, text.
     */
    public static final int MSG_CREATE_TABLE = 1101;
    public static final int MSG_JOIN_MATCH = 1102;
    public static final int MSG_JOINED_MATCH = 1103;
    public static final int MSG_LEAVE_MATCH = 1105;
    public static final int MSG_KICK_OUT = 1106;
    public static final int MSG_READY = 1107;
    public static final int MSG_START_GAME_FAILED = 1109;
    public static final int MSG_LEAVE_MATCH_FAILED = 1110;
    public static final int MSG_SETTING_MATCH = 1111;
    public static final int MSG_END_MATCH = 1113;
    public static final int MSG_RECONNECTION = 1114;

    /**
     * Lobby and table requests of the network layer (MessageService, BusinessRequester).
     * login: userName, password; answer: id, name, cash, avatar, vip (or the refusal text).
     * Pika topic detail: topicId; answer: key, value pairs ("base_link", "max_icon").
     * chat: matchId, text.
     */
    public static final int MSG_LOGIN = 1001;
    public static final int MSG_PIKA_TOPIC_DETAIL = 1002;
    public static final int MSG_CHAT = 1115;

    /**
     * Splits on the literal separator and keeps every field, empty ones included, so "a##b" on "#"
     * gives "a", "", "b" and "a#" gives "a", "".
     */
    public static String[] stringSplit(String text, String separator) {
        ArrayList<String> result = new ArrayList<String>();
        int start = 0;
        int index;
        while ((index = text.indexOf(separator, start)) >= 0) {
            result.add(text.substring(start, index));
            start = index + separator.length();
        }
        result.add(text.substring(start));
        return result.toArray(new String[result.size()]);
    }
}
