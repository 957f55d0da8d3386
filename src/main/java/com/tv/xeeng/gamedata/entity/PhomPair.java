/*
 * Pair of cards built from two server values, with a list type and a died flag, plus tests for
 * shared cards. Cards are matched by serverValue, never by object identity.
 */
package com.tv.xeeng.gamedata.entity;

import com.tv.xeeng.dataLayer.logic.CardListType;

public class PhomPair implements Comparable<PhomPair> {
    public PhomCard firstValue;
    public PhomCard secondValue;
    public CardListType type;
    public boolean isDied;

    public PhomPair(int _firstValue, int _secondValue) {
        firstValue = new PhomCard(_firstValue);
        secondValue = new PhomCard(_secondValue);
        isDied = false;
    }

    @Override
    public int compareTo(PhomPair another) {
        if ((this.firstValue.serverValue == another.firstValue.serverValue && this.secondValue.serverValue == another.secondValue.serverValue) ||
                (this.firstValue.serverValue == another.secondValue.serverValue && this.secondValue.serverValue == another.firstValue.serverValue))
            return 0;
        else return 1;
    }

    public boolean containCard(Card card) {
        if (firstValue.serverValue == card.serverValue || secondValue.serverValue == card.serverValue) {
            return true;
        }
        return false;
    }


    public boolean completelyDifferent( PhomPair other) {
        if (this.containCard(other.firstValue) || this.containCard(other.secondValue)) {
            return false;
        }
        return true;
    }
}
