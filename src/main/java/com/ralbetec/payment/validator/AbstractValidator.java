/*
 * Base for a single rule check; it keeps a Context for subclasses, and a ValidatorException thrown
 * from isValid is counted by Validate as a failure.
 */
package com.ralbetec.payment.validator;

import android.content.Context;

/**
 * An abstract validator
 */
public abstract class AbstractValidator {

    protected Context mContext;

    public AbstractValidator(Context context) {
        mContext = context;
    }

    public abstract boolean isValid(String value) throws ValidatorException;

    public abstract String getMessage();
}
