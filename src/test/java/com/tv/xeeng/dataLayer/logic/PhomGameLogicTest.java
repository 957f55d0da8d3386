package com.tv.xeeng.dataLayer.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tv.xeeng.gamedata.entity.PhomCard;
import com.tv.xeeng.gamedata.entity.PhomObj;

import org.junit.Test;

import java.util.Vector;

public class PhomGameLogicTest {

    private final PhomGameLogic mLogic = new PhomGameLogic(false);

    // Cards by server value: (type - 1) * 13 + value, ace = 1.
    private static Vector<PhomCard> hand(int... serverValues) {
        Vector<PhomCard> cards = new Vector<PhomCard>();
        for (int serverValue : serverValues) {
            cards.add(new PhomCard(serverValue));
        }
        return cards;
    }

    @Test
    public void aRunEndingInTheEatenCardLeavesItsLowCardsToOtherPhoms() {
        // 7 to J of the third suit, the J eaten; 7 to 10 of the first suit and a 10 of the fourth.
        Vector<PhomCard> cards = hand(33, 34, 35, 36, 37, 9, 8, 7, 10, 49);
        cards.get(4).isTakenCard = true;
        int inPhoms = 0;
        for (PhomObj phom : mLogic.findPhom(cards)) {
            inPhoms += phom.getCardList().size();
        }
        assertEquals(9, inPhoms);
    }

    @Test
    public void aSetSharingACardWithTheEatenRunKeepsItsOtherCards() {
        // 4 to 8 of the second suit, the 4 eaten; the other 7s; 6s of the first and fourth suits.
        Vector<PhomCard> cards = hand(17, 18, 19, 20, 21, 7, 33, 46, 6, 45);
        cards.get(0).isTakenCard = true;
        assertEquals(2, mLogic.findPhom(cards).size());
    }

    @Test
    public void sortKeepsEachCardOfThreeOfAValueOnce() {
        Vector<PhomCard> cards = hand(5, 18, 31, 12);
        Vector<PhomCard> sorted = mLogic.sort(cards, null);
        assertEquals(4, sorted.size());
        assertTrue(sorted.containsAll(cards));
    }
}
