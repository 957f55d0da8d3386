/*
 * Tracks one player's three-card hand, bets and call choice, and turns a raw score into a special
 * hand rank. setScore stores the score and, above 9, checks the hand with isSap, isLieng and isDi,
 * which read the first three cards of cardList, so cards must be dealt before scoring.
 * resetForNewMatch clears the betting state, while prepareForNewMatch and reset only renew the
 * hand and the bet count.
 */
package com.tv.xeeng.gamedata.entity;

import java.util.Vector;

public class LiengPlayer extends BaseCardGamePlayer {
    /**
     * Int codes for the call choice share their values with CALL_TYPE; DI, LIENG and SAP are hand
     * scores placed above any raw score up to 9.
     */
    public static final int FOLD = -1;
    public static final int FOLLOW = 0;
    public static final int CALL = 1;
    public static final int DI = 10;
    public static final int LIENG = 11;
    public static final int SAP = 12;

    public enum CALL_TYPE {
        FOLD(-1),
        FOLLOW(0),
        CALL(1),
        BIG_CALL(2);

        private int mValue;

        CALL_TYPE(int value) {
            mValue = value;
        }

        public int toValue() {
            return mValue;
        }
    }

    public Vector<Card> cardList;
    public long currentBetCash;
    public long totalBetCash;
    public int callType;
    public int score;
    public int numRoundBet; // số lần đặt cược của player
    public long minCall;
    public boolean isShowCard;

    public LiengPlayer() {
        super();
    }

    public LiengPlayer(long id, String name, long cash, boolean isTableMaster) {
        super(id, name, cash, isTableMaster);
    }

    /**
     * A score above 9 is replaced by a special hand score, tested from the highest, SAP 12, LIENG
     * 11, then DI 10, and the first test that passes wins. For example, setScore(15) with three
     * equal cards of value 11 or more gives 12. If no test passes, the raw score stays.
     */
    public void setScore(int score) {
        this.score = score;
        if (this.score > 9) {
            if (this.isSap() == true) {
                this.score = SAP;
            } else if (this.isLieng() == true) {
                this.score = LIENG;
            } else if (this.isDi()) {
                this.score = DI;
            }
        }
    }

    @Override
    public void resetForNewMatch() {
        cardList = new Vector<Card>();
        numRoundBet = 0;
        currentBetCash = 0;
        totalBetCash = 0;
        // -2 matches no CALL_TYPE value, marking the call as unset.
        callType = -2;
        isShowCard = false;
        score = -1;
    }

    @Override
    public void prepareForNewMatch() {
        super.prepareForNewMatch();
        cardList = new Vector<Card>();
        numRoundBet = 0;
    }

    @Override
    public void reset() {
        cardList = new Vector<Card>();
        numRoundBet = 0;
    }

    @Override
    public Vector<Card> getCardList() {
        return cardList;
    }

    /**
     * True when every card has value 11 or more; an empty list also passes, since the loop never
     * runs.
     */
    private boolean isDi() {
        boolean isDi = true;
        for (Card card : cardList) {
            if (card.value < 11) {
                isDi = false;
                break;
            }
        }
        return isDi;
    }

    /**
     * Needs the cards in ascending order with each one more than the last: values 4,5,6 pass,
     * while 6,5,4 or 4,6,5 fail. Throws if fewer than three cards are held.
     */
    private boolean isLieng() {
        boolean result = true;
        int card1 = cardList.get(0).value + 1;
        int card2 = cardList.get(1).value + 1;
        if (card1 != cardList.get(1).value) {
            result = false;
        } else if (card2 != cardList.get(2).value) {
            result = false;
        }
        return result;
    }

    // Sáp là bộ ba lá giống nhau
    private boolean isSap() {
        boolean result = true;
        int card1 = cardList.get(0).value;
        int card2 = cardList.get(1).value;
        int card3 = cardList.get(2).value;
        if (card1 != card2) {
            result = false;
        } else if (card2 != card3) {
            result = false;
        }
        return result;
    }
}
