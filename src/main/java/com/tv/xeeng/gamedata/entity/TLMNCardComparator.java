/*
 * Orders cards by delegating to Card.compareInTLMN, for sorting by that card order.
 */
package com.tv.xeeng.gamedata.entity;

import java.util.Comparator;

public class TLMNCardComparator implements Comparator<Card> {

    @Override
    public int compare(Card lhs, Card rhs) {
        return lhs.compareInTLMN(rhs);
    }
}
