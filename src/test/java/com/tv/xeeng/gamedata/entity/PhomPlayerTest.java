/*
 * Tests Phom hands. The player helper adds hand cards by server value, parses the eaten cards from
 * a string, then runs findPhom. Tests read phomDict for the phoms found and call checkEatableCard
 * for the pair a new card would join.
 */
package com.tv.xeeng.gamedata.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PhomPlayerTest {

    /**
     * A player holding these cards (server values) and the eaten ones, with its phoms found.
     */
    private static PhomPlayer player(String taken, int... serverValues) {
        PhomPlayer player = new PhomPlayer();
        for (int serverValue : serverValues) {
            player.getCardList().add(new PhomCard(serverValue));
        }
        // Eaten cards are parsed before findPhom runs, so the phoms found include them.
        player.parseTakenCardFromStr(taken);
        player.findPhom();
        return player;
    }

    @Test
    public void findPhomTakesAPhomOfHandCardsOnly() {
        // 5, 6 and 7 form the one phom; 12 and 25 have no third card in hand.
        assertEquals(1, player("", 5, 6, 7, 12, 25).phomDict.size());
    }

    @Test
    public void aFourthSuitCardCompletesASameValuePair() {
        // 5, 18 and the eaten 44 are 13 apart, the same value in three suits.
        assertTrue(player("44", 5, 18).phomDict.containsValue(new Card(44)));
    }

    @Test
    public void aCardThatCompletesNoPairCannotBeEaten() {
        // With only the run 5–7 in hand, server value 40 completes no pair, so the result is null.
        assertNull(player("", 5, 6, 7).checkEatableCard(new Card(40)));
    }

    @Test
    public void eatingACardOfATakenPhomMovesTheTakenCardToItsOtherPair() {
        // The eaten 5 of the first suit makes a phom with its 6 and 7; the 8 needs that pair.
        PhomPlayer player = player("5", 6, 7, 18, 31);
        PhomPair pair = player.checkEatableCard(new Card(8));
        assertTrue(pair.containCard(new Card(6)) && pair.containCard(new Card(7)));
        // After the check, the single remaining phom holds the eaten 5, now alongside 18 and 31.
        assertEquals(1, player.phomDict.size());
        assertTrue(player.phomDict.containsValue(new Card(5)));
    }

    @Test
    public void buildHaPhomStrLaysDownAListOfCards() {
        String phoms = new PhomPlayer().buildHaPhomStr(new ArrayList<Card>(Arrays.asList(
                new Card(5), new Card(6), new Card(7), new Card(12), new Card(25), new Card(38))));
        // Compared as sets because the order of phoms in the string is not fixed; phoms are split
        // on ";" and their cards are joined by "#".
        assertEquals(new HashSet<String>(Arrays.asList("5#6#7", "12#25#38")),
                new HashSet<String>(Arrays.asList(phoms.split(";"))));
    }
}
