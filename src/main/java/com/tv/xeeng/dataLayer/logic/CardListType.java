/*
 * Declares three constants for classifying a list of cards, with no behaviour attached.
 */
package com.tv.xeeng.dataLayer.logic;

public enum CardListType {
    SERIAL ,
    VALUE ,
    INVALID ;
}
