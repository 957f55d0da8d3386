/*
 * Tests Card equality by server value and its rank orderings for Tiến Lên, poker and the default
 * order, plus Liêng scoring of three equal face cards.
 */
package com.tv.xeeng.gamedata.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class CardTest {

    @Test
    public void cardsWithTheSameServerValueAreEqual() {
        List<Card> hand = new ArrayList<Card>(Arrays.asList(new Card(3), new Card(16), new Card(29)));
        // removeAll relies on equals, so a PhomCard with server value 16 removes the plain
        // Card(16): equality crosses the subclass.
        assertTrue(hand.removeAll(Arrays.asList(new PhomCard(16))));
        assertEquals(Arrays.asList(new Card(3), new Card(29)), hand);
    }

    @Test
    public void twoIsHighestInTienLenAndAceInPoker() {
        Card two = new Card(2);
        Card three = new Card(3);
        Card ace = new Card(40);
        // In Tiến Lên the 2 ranks highest (12) and the 3 lowest (0), so the 2 beats the ace.
        assertEquals(12, two.getCardValueInTLMN());
        assertEquals(0, three.getCardValueInTLMN());
        assertTrue(two.compareInTLMN(ace) > 0);
        assertTrue(ace.compareInPoker(new Card(13)) > 0);
        // The default order is the opposite of Tiến Lên here: the ace comes before the 2.
        assertTrue(ace.compareDefault(two) < 0);
    }

    @Test
    public void threeEqualFaceCardsScoreAsSapInLieng() {
        LiengPlayer player = new LiengPlayer();
        // Server values 12, 25 and 38 are 13 apart, the same face value in three suits.
        player.cardList = new Vector<Card>(Arrays.asList(new Card(12), new Card(25), new Card(38)));
        player.setScore(15);
        assertEquals(LiengPlayer.SAP, player.score);
    }
}
