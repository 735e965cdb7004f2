/*
 * Builds the rows of a settings list, pairing each label with the icon at the same index. The
 * constructor reads the icon resource ids out of the given TypedArray and then recycles it. The
 * third row is drawn disabled under an overlay until setListEnabled(true) redraws the list.
 */
package com.evvaria.home.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvaria.home.R;

public class SettingsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] settings;
	private int[] icons;
	private boolean isListEnabled = false;

	@SuppressWarnings("ResourceType")
	public SettingsAdapter(Context context, String[] settings,
			TypedArray iconsArray) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.settings = settings;
		// The icon count comes from the TypedArray, not from settings, and getView reads both
		// arrays by position, so there must be at least as many icons as labels.
		this.icons = new int[iconsArray.length()];
		for (int i = 0; i < iconsArray.length(); i++) {
			// An entry with no resource yields 0.
			icons[i] = iconsArray.getResourceId(i, 0);
		}
		// The caller's TypedArray is recycled here and must not be used afterwards.
		iconsArray.recycle();
	}

	@Override
	public int getCount() {
		return settings.length;
	}

	@Override
	public Object getItem(int arg0) {
		return settings[arg0];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.setting_item, parent, false);
		}

		TextView tvSetting = (TextView) convertView
				.findViewById(R.id.textSetting);

		ImageView ivSetting = (ImageView) convertView
				.findViewById(R.id.imageSetting);
		ivSetting.setImageResource(icons[position]);
		tvSetting.setText(settings[position]);
		// The third entry stays disabled and covered until the list is enabled
		if (!isListEnabled && position == 2) {
			convertView.setEnabled(false);
			convertView.findViewById(R.id.overlay).setVisibility(View.VISIBLE);
		} else {
			// A recycled row may still be disabled with its overlay shown from an earlier
			// position, so every other row resets both.
			convertView.setEnabled(true);
			convertView.findViewById(R.id.overlay).setVisibility(View.GONE);
		}

		return convertView;
	}

	public boolean isListEnabled() {
		return isListEnabled;
	}

	public void setListEnabled(boolean isListEnabled) {
		this.isListEnabled = isListEnabled;
		// Redraws the visible rows so the third row picks up the new state.
		notifyDataSetChanged();
	}

}
