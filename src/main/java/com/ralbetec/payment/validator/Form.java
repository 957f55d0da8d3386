/*
 * Groups field validates and checks them together, marking each failing view with its message.
 */
package com.ralbetec.payment.validator;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A form validate
 */
public class Form {

    protected ArrayList<AbstractValidate> _validates = new ArrayList<AbstractValidate>();

    /**
     * Add A new validate to a form
     *
     * @param validate
     */
    public void addValidates(AbstractValidate validate) {
        this._validates.add(validate);
    }

    /**
     * Validate this form
     */
    public boolean validate() {
        // Every validate runs even after a failure, so all bad fields show errors at once; an
        // empty form returns true.
        boolean result = true;
        Iterator<AbstractValidate> it = _validates.iterator();
        while (it.hasNext()) {
            AbstractValidate validate = it.next();
            TextView source = validate.getSource();
            // Clearing the previous error first means a field that now passes loses its old mark.
            source.setError(null);
            if (!validate.isValid(source.getText().toString())) {
                result = false;
                source.setError(validate.getMessages());
            }
        }
        return result;
    }
}
