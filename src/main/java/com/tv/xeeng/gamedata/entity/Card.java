package com.tv.xeeng.gamedata.entity;

/**
 * A playing card. serverValue 1..52 is (type - 1) * 13 + value, with value 1 (ace) .. 13 (king)
 * and type 1..4; 0 or less is a card whose face is unknown. Two cards are equal when their
 * serverValues are.
 */
public class Card {
    public int serverValue;
    public int value;
    public int type;

    public Card(int serverValue) {
        this.serverValue = serverValue;
        this.value = (serverValue - 1) % 13 + 1;
        this.type = (serverValue - 1) / 13 + 1;
    }

    public Card(int value, int type) {
        this.value = value;
        this.type = type;
        this.serverValue = (type - 1) * 13 + value;
    }

    public Card(Card card) {
        this(card.serverValue);
    }

    /**
     * By value, ace low, then by type.
     */
    public int compareDefault(Card card) {
        return compare(value, type, card.value, card.type);
    }

    /**
     * Tien Len order: 3 lowest, then up to ace, and 2 highest; ties by type.
     */
    public int compareInTLMN(Card card) {
        return compare(getCardValueInTLMN(), type, card.getCardValueInTLMN(), card.type);
    }

    /**
     * 0 for a 3 up to 11 for an ace and 12 for a 2.
     */
    public int getCardValueInTLMN() {
        return (value + 10) % 13;
    }

    /**
     * Poker order: 2 lowest, ace highest; ties by type.
     */
    public int compareInPoker(Card card) {
        return compare(getCardValueInPoker(), type, card.getCardValueInPoker(), card.type);
    }

    /**
     * 2..13 for a 2 up to a king, 14 for an ace.
     */
    public int getCardValueInPoker() {
        return value == 1 ? 14 : value;
    }

    private static int compare(int value1, int type1, int value2, int type2) {
        if (value1 != value2) {
            return value1 < value2 ? -1 : 1;
        }
        return type1 < type2 ? -1 : (type1 == type2 ? 0 : 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Card && ((Card) o).serverValue == serverValue;
    }

    @Override
    public int hashCode() {
        return serverValue;
    }

    @Override
    public String toString() {
        return String.valueOf(serverValue);
    }
}
