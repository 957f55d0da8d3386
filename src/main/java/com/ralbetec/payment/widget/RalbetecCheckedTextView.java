/*
 * The font is loaded from assets once, when the view is inflated.
 */
package com.ralbetec.payment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.ralbetec.payment.commons.Util;

/**
 * A CheckedTextView that applies its typeface attribute.
 */
public class RalbetecCheckedTextView extends CheckedTextView {

	public RalbetecCheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor's preview, assets are skipped and the default typeface shows.
		if (!isInEditMode()) {
			Util.setButtonTypeface(attrs, this);
		}
	}
}
