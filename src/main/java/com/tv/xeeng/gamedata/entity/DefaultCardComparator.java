/*
 * Orders cards by delegating to Card.compareDefault, for use with sorting utilities.
 */
package com.tv.xeeng.gamedata.entity;

import java.util.Comparator;

public class DefaultCardComparator implements Comparator<Card> {

    @Override
    public int compare(Card lhs, Card rhs) {
        return lhs.compareDefault(rhs);
    }
}
