/*
 * Inflates dialog_basic and routes each button's click through click(), which reads the listener
 * field at click time. Listeners set after construction therefore work without rebinding the
 * buttons. Button visibility is recomputed from the label every time a text is set. mPositiveLabel
 * keeps the constructor's positive label so that setPositiveOnClickListener can bring the button
 * back.
 */
package com.tv.xeeng.gui.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.prinonex.R;

/**
 * A dialog with a title, a message and up to two buttons. An empty label hides its button; a
 * button without a listener just closes the dialog. Setting a positive listener shows the positive
 * button again, with the label the dialog was made with, when an empty label hid it.
 */
public class BasicDialog extends Dialog {
    private TextView mTitleTxt, mMessageTxt;
    private Button mNegativeBtn, mPositiveBtn;
    private View.OnClickListener mNegativeListener, mPositiveListener;
    private final String mPositiveLabel;

    public BasicDialog(Context context, String title, String message, String negativeText, String positiveText) {
        super(context);
        mPositiveLabel = positiveText;
        // The no-title feature must be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_basic);
        mTitleTxt = (TextView) findViewById(R.id.dialog_title);
        mMessageTxt = (TextView) findViewById(R.id.dialog_message);
        mNegativeBtn = (Button) findViewById(R.id.dialog_negative);
        mPositiveBtn = (Button) findViewById(R.id.dialog_positive);
        mNegativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read on each click, so a listener set or replaced later is the one
                // called.
                click(mNegativeListener, v);
            }
        });
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(mPositiveListener, v);
            }
        });
        setTitleText(title);
        setMessageText(message);
        setNegativeText(negativeText);
        setPositiveText(positiveText);
    }

    private void click(View.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        } else {
            dismiss();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overridden because the window title is removed; the text goes to the layout's own title
        // view, and null clears it.
        setTitleText(title == null ? null : title.toString());
    }

    public void setTitleText(String title) {
        mTitleTxt.setText(title);
    }

    public void setMessageText(String message) {
        mMessageTxt.setText(message);
    }

    public void setNegativeText(String text) {
        setButtonText(mNegativeBtn, text);
    }

    public void setPositiveText(String text) {
        setButtonText(mPositiveBtn, text);
    }

    private static void setButtonText(Button button, String text) {
        button.setText(text);
        // "" hides the button, but " " has length 1 and keeps it visible with a blank label.
        button.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setNegativeOnClickListener(View.OnClickListener listener) {
        mNegativeListener = listener;
    }

    public void setPositiveOnClickListener(View.OnClickListener listener) {
        mPositiveListener = listener;
        // If the constructor's label was itself null or empty, setPositiveText hides the button
        // again. A null listener never changes visibility, and the label restored is the
        // constructor's even after a later setPositiveText.
        if (listener != null && mPositiveBtn.getVisibility() != View.VISIBLE) {
            setPositiveText(mPositiveLabel);
        }
    }
}
