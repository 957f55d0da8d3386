/*
 * Spinner adapter that shows each language as a flag image beside its name, using one row layout
 * for the closed spinner and another for the drop-down list. Both view methods take the same path:
 * they inflate a layout only when no recycled view is given, cache its child views in a holder
 * stored as the view's tag, then fill the name and flag from the item at that position. The items
 * are the nested name-and-flag value objects passed to the constructor.
 */
package com.ralbetec.payment.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralbetec.payment.R;

import java.util.List;

public class LanguageSpinnerAdapter extends ArrayAdapter<LanguageSpinnerAdapter.RalbetecLanguage> {

	private List<RalbetecLanguage> langs;
	private LayoutInflater inflater;

	public LanguageSpinnerAdapter(Context context, int textViewResourceId,
			List<RalbetecLanguage> objects) {
		super(context, textViewResourceId, objects);
		// The view methods do not read this field; they fetch items through getItem, which reads
		// the list handed to the ArrayAdapter superclass.
		this.langs = objects;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A recycled view already carries its holder in its tag, so the findViewById lookups run
		// only once for each inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.com_ralbetec_icon_spinner_item, null);
			holder = new ViewHolder();
			holder.name = (RalbetecTextView) convertView
					.findViewById(R.id.com_ralbetec_text_lang);
			holder.flag = (ImageView) convertView
					.findViewById(R.id.com_ralbetec_img_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebinding runs on every call, recycled or not, because a reused row may still show a
		// different language.
		RalbetecLanguage lang = getItem(position);
		holder.name.setText(lang.getName());
		holder.flag.setImageResource(lang.getFlagRes());
		return convertView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getDropDownView(int,
	 * android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		DropDownViewHolder holder;

		// The drop-down layout shows the name in a checked text view, so this path uses its own
		// holder type, which is cast back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.com_ralbetec_icon_spinner_dropdown_item, null);

			holder = new DropDownViewHolder();
			holder.name = (RalbetecCheckedTextView) convertView
					.findViewById(R.id.com_ralbetec_text_lang);
			holder.flag = (ImageView) convertView
					.findViewById(R.id.com_ralbetec_img_flag);
			convertView.setTag(holder);
		} else {
			holder = (DropDownViewHolder) convertView.getTag();
		}
		RalbetecLanguage lang = getItem(position);
		holder.name.setText(lang.getName());
		holder.flag.setImageResource(lang.getFlagRes());
		return convertView;
	}

	private class ViewHolder {

		ImageView flag;
		RalbetecTextView name;

	}

	private class DropDownViewHolder {

		ImageView flag;
		RalbetecCheckedTextView name;

	}

	/**
	 * Value pair of a display name and a drawable resource id for the flag, both set once in the
	 * constructor and only read after that.
	 */
	public static class RalbetecLanguage {

		private String name;
		private int flagRes;

		public RalbetecLanguage(String name, int flagRes) {
			super();
			this.name = name;
			this.flagRes = flagRes;
		}

		/**
		 * @return the flagRes
		 */
		public int getFlagRes() {
			return flagRes;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

	}
}
