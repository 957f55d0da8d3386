/*
 * Checks that NetworkUtils.stringSplit keeps empty fields, a trailing one included, and splits on
 * the separator as plain text, so a field holding | or # stays whole.
 */
package com.tv.xeeng.dataLayer.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class NetworkUtilsTest {

    @Test
    public void stringSplitKeepsEmptyFieldsAndTakesTheSeparatorLiterally() {
        assertArrayEquals(new String[] {"12", "", "3", ""}, NetworkUtils.stringSplit("12##3#", "#"));
        String record = "7" + NetworkUtils.ELEMENT_SEPERATOR + "Nam|An" + NetworkUtils.ELEMENT_SEPERATOR + "1#2";
        assertArrayEquals(new String[] {"7", "Nam|An", "1#2"}, NetworkUtils.stringSplit(record, NetworkUtils.ELEMENT_SEPERATOR));
    }
}
