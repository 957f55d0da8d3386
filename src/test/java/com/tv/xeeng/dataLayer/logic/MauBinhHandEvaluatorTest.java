/*
 * Ranks poker hands with the evaluator from getMauBinhInstance. evaluate gives a hand's PokerRank,
 * evaluateUnique gives a number where lower means stronger, compareHand compares a front hand with
 * a middle one, and evaluateAllHands ranks a whole 13-card deal.
 */
package com.tv.xeeng.dataLayer.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tv.xeeng.dataLayer.logic.PokerHandEvaluator.PokerRank;
import com.tv.xeeng.gamedata.entity.Card;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MauBinhHandEvaluatorTest {

    private final MauBinhHandEvaluator evaluator = MauBinhHandEvaluator.getMauBinhInstance();

    // Cards by server value: (type - 1) * 13 + value, ace = 1.
    private static List<Card> hand(int... serverValues) {
        List<Card> cards = new ArrayList<Card>();
        for (int serverValue : serverValues) {
            cards.add(new Card(serverValue));
        }
        return cards;
    }

    @Test
    public void flushBeatsStraight() {
        List<Card> flush = hand(2, 5, 7, 9, 11);
        List<Card> straight = hand(5, 19, 7, 21, 9);
        assertEquals(PokerRank.FLUSH, evaluator.evaluate(flush));
        assertEquals(PokerRank.STRAIGHT, evaluator.evaluate(straight));
        // A lower evaluateUnique is the stronger hand, so the flush has to score below the
        // straight.
        assertTrue(evaluator.evaluateUnique(flush) < evaluator.evaluateUnique(straight));
    }

    @Test
    public void wheelIsTheSecondBestStraight() {
        List<Card> aceHigh = hand(10, 11, 12, 13, 14);
        // Value 15 is the 2 of the second suit, so 1 15 3 4 5 runs from A to 5; it has to rank
        // under the ace-high straight and above the king-high one.
        List<Card> wheel = hand(1, 15, 3, 4, 5);
        List<Card> kingHigh = hand(9, 10, 24, 12, 13);
        assertEquals(PokerRank.STRAIGHT, evaluator.evaluate(wheel));
        assertTrue(evaluator.evaluateUnique(aceHigh) < evaluator.evaluateUnique(wheel));
        assertTrue(evaluator.evaluateUnique(wheel) < evaluator.evaluateUnique(kingHigh));
    }

    @Test
    public void ranksThreeCardFrontHands() {
        assertEquals(PokerRank.THREE_OF_A_KIND, evaluator.evaluate(hand(1, 14, 27)));
        assertEquals(PokerRank.ONE_PAIR, evaluator.evaluate(hand(1, 14, 13)));
        assertEquals(PokerRank.HIGH_CARD, evaluator.evaluate(hand(1, 13, 12)));
    }

    @Test
    public void frontHandThatBeatsTheMiddleIsInvalid() {
        List<Card> middle = hand(2, 15, 3, 16, 9);
        // Against two pair of 2s and 3s, trip 4s in front give 1 and a pair of 5s gives -1.
        assertEquals(1, evaluator.compareHand(hand(4, 17, 30), middle));
        assertEquals(-1, evaluator.compareHand(hand(5, 18, 7), middle));
    }

    @Test
    public void findsSixPairsOverThreeHands() {
        // Pairs of 2, 3, 4, 5, 6 and 9 across the suits, plus a single 10.
        List<Card> cards = hand(2, 15, 3, 16, 9, 4, 17, 5, 18, 10, 6, 19, 22);
        assertEquals(MauBinhHandEvaluator.MauBinhRank.SIX_PAIRS, evaluator.evaluateAllHands(cards));
    }
}
