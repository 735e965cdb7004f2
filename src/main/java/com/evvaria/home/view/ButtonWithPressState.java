/*
 * A Button that gives any background set on it a pressed look. Each non-null background is wrapped
 * in a state list: when pressed, it shows a layer with a translucent grey over the original, and
 * otherwise the original alone.
 */
package com.evvaria.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonWithPressState extends Button {

	public ButtonWithPressState(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ButtonWithPressState(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonWithPressState(Context context) {
		super(context);
	}

	/**
	 * The overlay here is a light grey (180) at alpha 30, about 12 percent opacity.
	 */
	@SuppressLint("NewApi")
	@Override
	public void setBackground(Drawable background) {
		// A cleared background gets no overlay.
		if (background == null) {
			super.setBackgroundDrawable(null);
			return;
		}
		LayerDrawable d1 = new LayerDrawable(new Drawable[]{background, new ColorDrawable(Color.argb(30, 180, 180, 180))});
		StateListDrawable d2 = new StateListDrawable();
		d2.addState(new int[]{android.R.attr.state_pressed}, d1);
		// The empty state set matches every state, so it must come after the pressed entry,
		// because the first matching entry wins.
		d2.addState(new int[]{}, background);
		// View.setBackground would pass d2 on to the override below, which would wrap it again.
		super.setBackgroundDrawable(d2);
	}

	/**
	 * This path uses a darker grey overlay (80) at the same alpha, so the press tint depends on
	 * which setter was called.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void setBackgroundDrawable(Drawable background) {
		if (background == null) {
			super.setBackgroundDrawable(null);
			return;
		}
		LayerDrawable d1 = new LayerDrawable(new Drawable[]{background, new ColorDrawable(Color.argb(30, 80, 80, 80))});
		StateListDrawable d2 = new StateListDrawable();
		d2.addState(new int[]{android.R.attr.state_pressed}, d1);
		d2.addState(new int[]{}, background);
		super.setBackgroundDrawable(d2);
	}
}
