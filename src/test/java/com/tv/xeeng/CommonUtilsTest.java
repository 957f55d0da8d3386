/*
 * Checks the number formatting helpers behind bet sliders and reward labels.
 */
package com.tv.xeeng;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonUtilsTest {

    @Test
    public void roundedBetIsWhatTheSliderShows() {
        // In these cases roundNumber keeps three significant digits: 12345 becomes 12300 and 950
        // stays. formatGold shows 12,3K for both 12345 and its rounded value, so the rounded bet
        // matches the label.
        assertEquals(12300, CommonUtils.roundNumber(12345));
        assertEquals("12,3K", CommonUtils.formatGold(12345));
        assertEquals("12,3K", CommonUtils.formatGold(CommonUtils.roundNumber(12345)));
        assertEquals(950, CommonUtils.roundNumber(950));
        assertEquals("2M", CommonUtils.formatGold(2000000));
    }

    @Test
    public void rewardCashIsSignedAndGrouped() {
        // Positive amounts get a plus sign, negative ones keep their minus, zero has no sign, and
        // thousands are grouped with dots.
        assertEquals("+1.234.567", CommonUtils.formatRewardCash(1234567));
        assertEquals("-500", CommonUtils.formatRewardCash(-500));
        assertEquals("0", CommonUtils.formatRewardCash(0));
    }
}
