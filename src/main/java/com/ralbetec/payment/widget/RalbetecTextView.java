/*
 * The font is loaded from assets once, when the view is inflated.
 */
package com.ralbetec.payment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralbetec.payment.commons.Util;

/**
 * A TextView that applies its typeface attribute.
 */
public class RalbetecTextView extends TextView {

	public RalbetecTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor's preview, the font is skipped.
		if (!isInEditMode()) {
			Util.setButtonTypeface(attrs, this);
		}
	}
}
