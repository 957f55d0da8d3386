package com.tv.xeeng.dataLayer.logic;

import com.tv.xeeng.gamedata.entity.Card;

import java.util.HashMap;
import java.util.List;

/**
 * Five-card poker hands. A card is coded as an int: the rank's prime in bits 0-7, the rank 0 (2)
 * .. 12 (ace) in bits 8-11, one bit for the type in bits 12-15 and one bit for the rank in bits
 * 16-28. A hand's unique value runs from 1 (ace-high straight flush) to 7462 (7-5-4-3-2); the
 * smaller value wins.
 */
public class PokerHandEvaluator {

    public enum PokerRank {
        STRAIGHT_FLUSH("Thùng phá sảnh"),
        FOUR_OF_A_KIND("Tứ quý"),
        FULL_HOUSE("Cù lũ"),
        FLUSH("Thùng"),
        STRAIGHT("Sảnh"),
        THREE_OF_A_KIND("Sám cô"),
        TWO_PAIRS("Thú"),
        ONE_PAIR("Đôi"),
        HIGH_CARD("Mậu thầu"),
        NONE(""),
        BROKEN("");

        private String mDescription;

        PokerRank(String description) {
            mDescription = description;
        }

        @Override
        public String toString() {
            return mDescription;
        }
    }

    private static final int[] PRIMES = {2, 3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37, 41};

    // The weakest unique value of each rank, in PokerRank order.
    private static final int[] RANK_LIMITS = {10, 166, 322, 1599, 1609, 2467, 3325, 6185, 7462};

    // Unique values by the product of the cards' primes, for flushes and for the other hands.
    private static final HashMap<Integer, Integer> FLUSH_VALUES = new HashMap<Integer, Integer>();
    private static final HashMap<Integer, Integer> OTHER_VALUES = new HashMap<Integer, Integer>();

    private static int sNextValue = 1;

    // Every hand class is numbered from the best down.
    static {
        for (int top = 12; top >= 3; top--) {
            FLUSH_VALUES.put(product(straight(top)), sNextValue++);
        }
        for (int quad = 12; quad >= 0; quad--) {
            addHands(new int[] {quad, quad, quad, quad}, 1, 1 << quad, OTHER_VALUES);
        }
        for (int three = 12; three >= 0; three--) {
            for (int pair = 12; pair >= 0; pair--) {
                if (pair != three) {
                    OTHER_VALUES.put(product(new int[] {three, three, three, pair, pair}), sNextValue++);
                }
            }
        }
        addHands(new int[0], 5, 0, FLUSH_VALUES);
        for (int top = 12; top >= 3; top--) {
            OTHER_VALUES.put(product(straight(top)), sNextValue++);
        }
        for (int three = 12; three >= 0; three--) {
            addHands(new int[] {three, three, three}, 2, 1 << three, OTHER_VALUES);
        }
        for (int high = 12; high >= 0; high--) {
            for (int low = high - 1; low >= 0; low--) {
                addHands(new int[] {high, high, low, low}, 1, (1 << high) | (1 << low), OTHER_VALUES);
            }
        }
        for (int pair = 12; pair >= 0; pair--) {
            addHands(new int[] {pair, pair}, 3, 1 << pair, OTHER_VALUES);
        }
        addHands(new int[0], 5, 0, OTHER_VALUES);
    }

    private static int[] straight(int top) {
        // The 5-high straight (wheel) plays its ace as the lowest card.
        return top == 3 ? new int[] {3, 2, 1, 0, 12} : new int[] {top, top - 1, top - 2, top - 3, top - 4};
    }

    private static int product(int[] ranks) {
        int result = 1;
        for (int rank : ranks) {
            result *= PRIMES[rank];
        }
        return result;
    }

    /**
     * Numbers the hands made of the fixed ranks plus count kickers of distinct ranks outside the
     * excluded bits, best kickers first. Five distinct ranks in a row are a straight, numbered
     * elsewhere, and are skipped.
     */
    private static void addHands(int[] fixed, int count, int excluded, HashMap<Integer, Integer> values) {
        addHands(fixed, count, 13, excluded, values);
    }

    private static void addHands(int[] hand, int count, int below, int excluded, HashMap<Integer, Integer> values) {
        if (count == 0) {
            if (!isStraight(hand)) {
                values.put(product(hand), sNextValue++);
            }
            return;
        }
        for (int rank = below - 1; rank >= 0; rank--) {
            if ((excluded & (1 << rank)) == 0) {
                int[] next = new int[hand.length + 1];
                System.arraycopy(hand, 0, next, 0, hand.length);
                next[hand.length] = rank;
                addHands(next, count - 1, rank, excluded, values);
            }
        }
    }

    private static boolean isStraight(int[] hand) {
        if (hand.length != 5 || hand[0] == hand[1]) {
            return false;
        }
        return hand[0] - hand[4] == 4 || (hand[0] == 12 && hand[1] == 3);
    }

    public PokerRank evaluate(List<Card> cards) {
        return convertToPokerRank(evaluateUnique(cards));
    }

    /**
     * The unique value of a 5-card hand.
     */
    public int evaluateUnique(List<Card> cards) {
        int typeBits = 0xF000;
        int product = 1;
        for (Card card : cards) {
            int value = convertToInt(card);
            typeBits &= value;
            product *= value & 0xFF;
        }
        return (typeBits != 0 ? FLUSH_VALUES : OTHER_VALUES).get(product);
    }

    public PokerRank convertToPokerRank(int unique) {
        for (int i = 0; i < RANK_LIMITS.length; i++) {
            if (unique <= RANK_LIMITS[i]) {
                return PokerRank.values()[i];
            }
        }
        return PokerRank.NONE;
    }

    public int convertToInt(Card card) {
        int rank = card.getCardValueInPoker() - 2;
        return PRIMES[rank] | (rank << 8) | (0x1000 << (card.type - 1)) | (1 << (16 + rank));
    }
}
