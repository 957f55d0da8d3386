/*
 * Contract Form relies on: the view holding a field, a check on its text, and the message to show
 * after a failed check.
 */
package com.ralbetec.payment.validator;

import android.widget.TextView;

/**
 * An abstract validate
 */
public abstract class AbstractValidate {

    /**
     * Check validate
     */
    public abstract boolean isValid(String value);

    public abstract void addValidator(AbstractValidator validator);

    public abstract String getMessages();

    public abstract TextView getSource();
}
