package com.tv.xeeng.dataLayer.game;

import android.util.Log;

import com.tv.xeeng.gamedata.entity.BaseCardGamePlayer;
import com.tv.xeeng.gamedata.entity.Card;
import com.tv.xeeng.gamedata.entity.DefaultCardComparator;
import com.tv.xeeng.gamedata.entity.TLMNCardComparator;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Shared state and rules of the games played with TLMN sets (Sâm): the sets played in the current
 * round, whose turn it is, and which sets may open a round or beat the set on the table. Cards rank
 * by value only, 3 lowest and 2 highest; the suit decides nothing. Consecutive pairs are Tiến lên's
 * alone: a game without them says so in hasConsecutivePairs().
 */
public abstract class TLMNGame extends BaseCardGame {

    /**
     * What a chop was made with. toValue() is the tile of the fight banner; NONE shows nothing.
     */
    public enum FightCardType {
        DOI_THONG_3(0), DOI_THONG_4(1), TU_QUY(2), DOI_THONG_5(3), DOI_THONG_6(4), NONE(-1);

        private int mValue;

        FightCardType(int pValue) {
            mValue = pValue;
        }

        public int toValue() {
            return mValue;
        }

        /**
         * NONE for a value that names no type.
         */
        public static FightCardType fromValue(int pValue) {
            for (FightCardType type : values()) {
                if (type.mValue == pValue) {
                    return type;
                }
            }
            return NONE;
        }
    }

    private enum CardSetType {
        SINGLE, PAIR, TRIPLE, TU_QUY, STRAIGHT, DOI_THONG, TWO_TU_QUY, INVALID
    }

    /**
     * Rank of a 2 (heo) in Card.getCardValueInTLMN().
     */
    private static final int HEO = 12;

    /**
     * The sets played in the current round, oldest first; the last one is on the table. Empty when
     * the next player opens a round.
     */
    public Vector<Vector<Card>> lastCards = new Vector<Vector<Card>>();

    /**
     * The player whose turn it is, -1 for none.
     */
    public long mNextPlayerId = -1;

    /**
     * The player who made the last move.
     */
    public long prevPlayerId = -1;

    /**
     * True for a set that may open a round: a single, a pair, three or four of a kind, a straight
     * of three or more, or, where the game has them, three or more consecutive pairs.
     */
    public boolean isValidTurn(List<Card> pCards) {
        CardSetType type = getCardSetType(pCards);
        return type != CardSetType.INVALID && type != CardSetType.TWO_TU_QUY;
    }

    /**
     * True when pCards beats pLastCards: a set of the same kind and size with a higher top card,
     * or a chop. Four of a kind chops a single 2, two fours of a kind chop a pair of 2s and a
     * higher four of a kind a lower one. Where the game has consecutive pairs, three of them chop a
     * single 2; four chop a pair of 2s or four of a kind; four of a kind or more consecutive pairs
     * chop consecutive pairs.
     */
    public boolean isValidFight(List<Card> pCards, List<Card> pLastCards) {
        CardSetType type = getCardSetType(pCards);
        CardSetType lastType = getCardSetType(pLastCards);
        if (type == CardSetType.INVALID || lastType == CardSetType.INVALID) {
            return false;
        }
        if (type == lastType && pCards.size() == pLastCards.size()) {
            return getTopRank(pCards, type) > getTopRank(pLastCards, lastType);
        }
        int pairs = type == CardSetType.DOI_THONG ? pCards.size() / 2 : 0;
        boolean isHeo = getTopRank(pLastCards, lastType) == HEO;
        switch (lastType) {
            case SINGLE:
                return isHeo && (type == CardSetType.TU_QUY || pairs >= 3);
            case PAIR:
                return isHeo && (type == CardSetType.TWO_TU_QUY || pairs >= 4);
            case TU_QUY:
                return pairs >= 4;
            case DOI_THONG:
                return (type == CardSetType.TU_QUY && pLastCards.size() == 6)
                        || pairs > pLastCards.size() / 2;
            default:
                return false;
        }
    }

    /**
     * The order the cards are sent in: by rank, 3 first and 2 last.
     */
    public List<Card> sortCardList(List<Card> pCards) {
        return sortCardList(pCards, new TLMNCardComparator());
    }

    /**
     * The hand by rank, 3 first and 2 last.
     */
    public List<Card> sortCardListWithHorizontalType(List<Card> pCards) {
        return sortCardList(pCards);
    }

    /**
     * The hand by suit, then by value.
     */
    public List<Card> sortCardListWithVerticalType(List<Card> pCards) {
        return sortCardList(pCards, new DefaultCardComparator());
    }

    /**
     * Whether three or more consecutive pairs make a set, as in Tiến lên.
     */
    protected boolean hasConsecutivePairs() {
        return true;
    }

    public void printCardList(List<? extends Card> pCards) {
        StringBuilder builder = new StringBuilder();
        for (Card card : pCards) {
            builder.append(card.serverValue).append(' ');
        }
        Log.d("TLMNGame", "Cards: " + builder);
    }

    public void printCardListMainPlayer() {
        printCardList(((BaseCardGamePlayer) getMainPlayer()).cardList);
    }

    private static Vector<Card> sortCardList(List<Card> pCards, Comparator<Card> pComparator) {
        Vector<Card> result = new Vector<Card>(pCards);
        Collections.sort(result, pComparator);
        return result;
    }

    private CardSetType getCardSetType(List<Card> pCards) {
        if (pCards == null || pCards.isEmpty()) {
            return CardSetType.INVALID;
        }
        int[] counts = countRanks(pCards);
        int groups = 0;
        int first = -1;
        int last = -1;
        boolean pairsOnly = true;
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] > 0) {
                groups++;
                if (first < 0) {
                    first = i;
                }
                last = i;
                pairsOnly = pairsOnly && counts[i] == 2;
            }
        }
        if (groups == 1) {
            // SINGLE, PAIR, TRIPLE and TU_QUY come first, in the order of their sizes
            return CardSetType.values()[pCards.size() - 1];
        }
        if (hasConsecutivePairs() && pairsOnly && groups >= 3 && last - first == groups - 1 && last < HEO) {
            return CardSetType.DOI_THONG;
        }
        if (groups == 2 && counts[first] == 4 && counts[last] == 4) {
            return CardSetType.TWO_TU_QUY;
        }
        return getStraightTop(pCards) > 0 ? CardSetType.STRAIGHT : CardSetType.INVALID;
    }

    /**
     * The highest card of the set; for a straight, in the order where an ace is 14 (Q K A) or 1
     * (A 2 3), whichever makes the run.
     */
    private static int getTopRank(List<Card> pCards, CardSetType pType) {
        if (pType == CardSetType.STRAIGHT) {
            return getStraightTop(pCards);
        }
        int top = 0;
        for (Card card : pCards) {
            top = Math.max(top, card.getCardValueInTLMN());
        }
        return top;
    }

    /**
     * -1 when the cards are no run of three or more; K A 2 is none.
     */
    private static int getStraightTop(List<Card> pCards) {
        int top = getRunTop(pCards, 14);
        return top > 0 ? top : getRunTop(pCards, 1);
    }

    private static int getRunTop(List<Card> pCards, int pAceValue) {
        boolean[] seen = new boolean[15];
        int min = 15;
        int max = 0;
        for (Card card : pCards) {
            int value = card.value == 1 ? pAceValue : card.value;
            if (seen[value]) {
                return -1;
            }
            seen[value] = true;
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        return pCards.size() >= 3 && max - min == pCards.size() - 1 ? max : -1;
    }

    private static int[] countRanks(List<Card> pCards) {
        int[] counts = new int[13];
        for (Card card : pCards) {
            counts[card.getCardValueInTLMN()]++;
        }
        return counts;
    }
}
