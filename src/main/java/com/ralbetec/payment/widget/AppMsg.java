/*
 * The bar is a white, centred TextView on the style's background, added to the activity's content
 * frame at the top so it lies over the layout. show schedules its removal after DURATION. A tap
 * removes it first and then runs the listener. Because hide checks for a parent, whichever of the
 * timer and the tap comes second does nothing.
 */
package com.ralbetec.payment.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralbetec.payment.R;

/**
 * A message bar over the top of an activity's content. It hides after DURATION ms, or when
 * tapped, after running the click listener.
 */
public class AppMsg {

	public static final Style STYLE_INFO_TRANS = new Style(R.color.com_ralbetec_trans);

	private static final int DURATION = 5000;

	private Activity context;
	private TextView view;

	private AppMsg(Activity context, TextView view) {
		this.context = context;
		this.view = view;
	}

	public static AppMsg makeText(Activity context, int resId, Style style, final View.OnClickListener clickListener) {
		final TextView text = new TextView(context);
		text.setText(resId);
		text.setTextColor(Color.WHITE);
		text.setBackgroundResource(style.background);
		text.setGravity(Gravity.CENTER);
		// Padding is in raw pixels, 16 on each side.
		text.setPadding(16, 16, 16, 16);
		final AppMsg msg = new AppMsg(context, text);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msg.hide();
				// clickListener must not be null, because every tap calls it after hiding the bar.
				clickListener.onClick(v);
			}
		});
		return msg;
	}

	public void show() {
		context.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		// The view's handler runs this on the UI thread 5000 ms after show.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				hide();
			}
		}, DURATION);
	}

	private void hide() {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/**
	 * The bar's background colour.
	 */
	public static class Style {

		private int background;

		private Style(int background) {
			this.background = background;
		}
	}
}
