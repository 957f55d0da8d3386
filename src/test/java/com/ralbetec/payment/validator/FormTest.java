/*
 * Checks Form, which runs each Validate added to it over its EditText's validators and sets the
 * field's error on failure or clears it on success.
 */
package com.ralbetec.payment.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;
import com.ralbetec.payment.R;
import com.ralbetec.payment.validator.validators.EmailValidator;
import com.ralbetec.payment.validator.validators.NotEmptyValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormTest {

    /**
     * Empty and four-character texts fail while five characters pass, so this validator needs at
     * least five characters, not just a non-empty field.
     */
    @Test
    public void notEmptyValidatorRefusesShortFieldsAndShowsItsMessage() {
        Application context = RuntimeEnvironment.getApplication();
        EditText field = new EditText(context);
        Validate validate = new Validate(field);
        validate.addValidator(new NotEmptyValidator(context));
        Form form = new Form();
        form.addValidates(validate);
        String message = context.getString(R.string.com_ralbetec_validator_empty);

        field.setText("");
        assertFalse(form.validate());
        assertEquals(message, field.getError().toString());

        field.setText("abcd");
        assertFalse(form.validate());
        assertEquals(message, field.getError().toString());

        field.setText("abcde");
        assertTrue(form.validate());
        // Passing clears the error to null rather than leaving the last message on the field.
        assertNull(field.getError());
    }

    @Test
    public void optionalEmailLeftEmptyPasses() {
        Application context = RuntimeEnvironment.getApplication();
        Validate email = new Validate(new EditText(context));
        email.addValidator(new EmailValidator(context));
        Form form = new Form();
        form.addValidates(email);
        assertTrue(form.validate());
        assertNull(email.getSource().getError());
    }
}
