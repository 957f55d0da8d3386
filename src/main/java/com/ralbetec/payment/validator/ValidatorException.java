package com.ralbetec.payment.validator;

/**
 * Thrown by a validator that cannot check a value; Validate treats it as a failure and shows its
 * message.
 */
public class ValidatorException extends Exception {

    public ValidatorException(String message) {
        super(message);
    }
}
