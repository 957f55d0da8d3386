/*
 * Checks SamGame's play rules through isValidTurn, which judges one play on its own, and
 * isValidFight, which judges whether the first list may be played over the second. Cards are built
 * as value and suit-type pairs. The expected results fix which combinations count as sets in Sam,
 * how the ace ends a straight, what fours of a kind may beat, and the order in which sortCardList
 * puts cards.
 */
package com.tv.xeeng.dataLayer.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tv.xeeng.gamedata.entity.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class SamGameRulesTest {

    private final SamGame mGame = new SamGame();

    /**
     * Cards as value, type pairs: ace 1, jack 11, queen 12, king 13.
     */
    private static List<Card> cards(int... valueTypes) {
        List<Card> result = new Vector<Card>();
        // Reads the arguments two at a time, so an odd count reads past the end of the array and
        // throws.
        for (int i = 0; i < valueTypes.length; i += 2) {
            result.add(new Card(valueTypes[i], valueTypes[i + 1]));
        }
        return result;
    }

    @Test
    public void setsOfOneKindBeatOnlyLowerSetsOfTheSameKindAndSize() {
        // A play must match the kind and size of the one it beats and be higher: a pair of 5s
        // beats a pair of 4s, an equal pair does not, and a three-card straight cannot answer a
        // pair.
        assertTrue(mGame.isValidFight(cards(5, 1, 5, 2), cards(4, 3, 4, 4)));
        assertFalse(mGame.isValidFight(cards(4, 1, 4, 2), cards(5, 3, 5, 4)));
        assertFalse(mGame.isValidFight(cards(5, 1, 5, 2), cards(5, 3, 5, 4)));
        assertFalse(mGame.isValidFight(cards(3, 1, 4, 2, 5, 1), cards(4, 3, 4, 4)));
        // Q K A beats J Q K, so the ace counts high at the top of a straight; A 2 3 loses to 2 3
        // 4, so at the bottom it counts low; a four-card straight cannot answer a three-card one.
        assertTrue(mGame.isValidFight(cards(12, 1, 13, 2, 1, 1), cards(11, 1, 12, 2, 13, 3)));
        assertFalse(mGame.isValidFight(cards(1, 1, 2, 2, 3, 1), cards(2, 1, 3, 2, 4, 3)));
        assertFalse(mGame.isValidFight(cards(3, 1, 4, 2, 5, 1, 6, 1), cards(4, 3, 5, 4, 6, 2)));
    }

    @Test
    public void aStraightRunsWithTheAceAtEitherEndButNotThroughIt() {
        assertTrue(mGame.isValidTurn(cards(1, 1, 2, 2, 3, 1)));
        assertTrue(mGame.isValidTurn(cards(12, 1, 13, 2, 1, 3)));
        // K A 2 would wrap through the ace and is refused, and so are a gap in the run and a
        // repeated value.
        assertFalse(mGame.isValidTurn(cards(13, 1, 1, 2, 2, 1)));
        assertFalse(mGame.isValidTurn(cards(3, 1, 4, 2, 6, 1)));
        assertFalse(mGame.isValidTurn(cards(3, 1, 3, 2, 4, 1)));
    }

    @Test
    public void foursOfAKindChopTwosAndLowerFours() {
        List<Card> fourThrees = cards(3, 1, 3, 2, 3, 3, 3, 4);
        assertTrue(mGame.isValidFight(fourThrees, cards(2, 1)));
        assertFalse(mGame.isValidFight(fourThrees, cards(1, 1)));
        // Four of a kind beats a single 2 but not a single ace, and a higher four beats a lower
        // one; eight cards making two fours beat a pair of 2s yet are no valid play on their own.
        assertTrue(mGame.isValidFight(cards(4, 1, 4, 2, 4, 3, 4, 4), fourThrees));
        List<Card> twoFours = cards(3, 1, 3, 2, 3, 3, 3, 4, 4, 1, 4, 2, 4, 3, 4, 4);
        assertTrue(mGame.isValidFight(twoFours, cards(2, 1, 2, 2)));
        assertFalse(mGame.isValidTurn(twoFours));
    }

    @Test
    public void consecutivePairsAreNoSetInSam() {
        List<Card> threePairs = cards(3, 1, 3, 2, 4, 1, 4, 2, 5, 1, 5, 2);
        assertFalse(mGame.isValidTurn(threePairs));
        assertFalse(mGame.isValidFight(threePairs, cards(2, 1)));
    }

    @Test
    public void cardsAreSentFromThreeUpToTwo() {
        // With server value (type - 1) * 13 + value, the cards (2,1), (2,3) and (1,1) are 2, 28
        // and 1; sorting puts the ace before the 2s, giving 1#2#28.
        assertEquals("1#2#28", BaseCardGame.buildCardStr(mGame.sortCardList(cards(2, 1, 2, 3, 1, 1))));
    }
}
