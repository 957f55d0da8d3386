/*
 * Declares an empty public class in the payment package, with no members.
 */
package com.ralbetec.payment;

public class UnusedStub {
}
