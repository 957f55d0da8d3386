/*
 * Converts card lists between "#"-joined server values and Card objects. buildCardStr writes each
 * card's serverValue, and parseCardsArray reads it back.
 */
package com.tv.xeeng.dataLayer.game;

import com.tv.xeeng.dataLayer.utils.NetworkUtils;
import com.tv.xeeng.gamedata.entity.Card;

import java.util.List;
import java.util.Vector;

/**
 * A game played with a deck. Card lists travel as server values joined by "#", e.g. "12#25#3".
 */
public abstract class BaseCardGame extends BaseGame {

    public Vector<? extends Card> parseCardsArray(String cardStr) {
        Vector<Card> result = new Vector<Card>();
        for (String value : NetworkUtils.stringSplit(cardStr, "#")) {
            // Empty pieces are skipped rather than passed to parseInt, which would throw on them.
            if (value.length() > 0) {
                result.add(new Card(Integer.parseInt(value)));
            }
        }
        return result;
    }

    public static String buildCardStr(List<? extends Card> cards) {
        StringBuilder builder = new StringBuilder();
        for (Card card : cards) {
            // A separator goes before every card but the first, so cards 12 and 25 give "12#25",
            // and an empty list gives "".
            if (builder.length() > 0) {
                builder.append("#");
            }
            builder.append(card.serverValue);
        }
        return builder.toString();
    }
}
