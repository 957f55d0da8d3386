/*
 * Button that applies a custom typeface from its XML attributes when inflated from a layout, and
 * skips that step in the layout editor preview.
 */
package com.ralbetec.payment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.ralbetec.payment.commons.Util;

public class RalbetecButton extends Button {

	/**
	 * Built from code with no attributes, so no typeface is applied here.
	 */
	public RalbetecButton(Context context) {
		super(context);
	}

	public RalbetecButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// isInEditMode is true inside the layout preview, where the typeface lookup is skipped.
		if (!isInEditMode()) {
			Util.setButtonTypeface(attrs, this);
		}
	}

	public RalbetecButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			Util.setButtonTypeface(attrs, this);
		}
	}
}
