/*
 * Wraps an AlertDialog so that it is restyled each time it appears and is shown as a shaded,
 * full-width window above the bottom of the screen. The constructor attaches a show listener that
 * looks up the framework's internal dialog views by resource name and recolours them. This has to
 * happen on show, once those views exist. show() then resizes the window to the screen height less
 * a header height and the status bar height, which the two height getters supply.
 */
package com.evvaria.home.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvaria.home.R;
import com.evvaria.home.utils.Constants;
import com.evvaria.home.utils.Utils;

public class BlueAlertDialog {
	/**
	 * The wrapped dialog, which the show listener reads through this field each time it runs.
	 */
	private AlertDialog		alert;

	public BlueAlertDialog(AlertDialog alert) {
		this.alert = alert;
		// On show, the title text is set to the app theme colour and the message to dark grey. The
		// title divider is tinted and made visible, and the two standard buttons get the app
		// selector background.
		alert.setOnShowListener(new DialogInterface.OnShowListener()
				{

					@Override
					public void onShow(DialogInterface dialog)
					{
						Utils.setTextColor(dialog, BlueAlertDialog.this.alert.getContext().getResources().getColor(R.color.apptheme_color));
						// getIdentifier returns 0 when a name does not exist, and findViewById(0)
						// then finds nothing; the null checks below cover this.
						int divierId = BlueAlertDialog.this.alert.getContext().getResources()
							.getIdentifier("android:id/titleDivider", null, null);
						int Id = BlueAlertDialog.this.alert.getContext().getResources()
								.getIdentifier("android:id/parentPanel", null, null);
						// Below Honeycomb, the four panels are painted white one by one.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							int topPanel = BlueAlertDialog.this.alert.getContext().getResources()
									.getIdentifier("android:id/topPanel", null, null);
							int contentPanel = BlueAlertDialog.this.alert.getContext().getResources()
									.getIdentifier("android:id/contentPanel", null, null);
							int buttonPanel = BlueAlertDialog.this.alert.getContext().getResources()
									.getIdentifier("android:id/buttonPanel", null, null);
							int customPanel = BlueAlertDialog.this.alert.getContext().getResources()
									.getIdentifier("android:id/customPanel", null, null);
							
							BlueAlertDialog.this.alert.findViewById(topPanel).setBackgroundColor(Color.WHITE);
							BlueAlertDialog.this.alert.findViewById(contentPanel).setBackgroundColor(Color.WHITE);
							BlueAlertDialog.this.alert.findViewById(buttonPanel).setBackgroundColor(Color.WHITE);
							BlueAlertDialog.this.alert.findViewById(customPanel).setBackgroundColor(Color.WHITE);
							

						}
						int message = BlueAlertDialog.this.alert.getContext().getResources()
								.getIdentifier("android:id/message", null, null);
						View divider = BlueAlertDialog.this.alert.findViewById(divierId);
						View parentPanel = BlueAlertDialog.this.alert.findViewById(Id);
						TextView mess = (TextView)BlueAlertDialog.this.alert.findViewById(message);
						// The panel, the message view and the divider may be absent, or the panel may
						// sit in another container on other platform versions, so each is checked.
						if (parentPanel != null && parentPanel.getLayoutParams() instanceof FrameLayout.LayoutParams)
							((FrameLayout.LayoutParams) parentPanel.getLayoutParams()).gravity = Gravity.CENTER;
						if(mess != null)
							mess.setTextColor(Color.DKGRAY);
						if (divider != null)
						{
							divider.setBackgroundColor(BlueAlertDialog.this.alert.getContext().getResources().getColor(R.color.apptheme_color));
							divider.setVisibility(View.VISIBLE);
						}
						
						((Button)BlueAlertDialog.this.alert.findViewById(android.R.id.button1)).
						setBackgroundResource(R.drawable.apptheme_list_selector_holo_light);
						((Button)BlueAlertDialog.this.alert.findViewById(android.R.id.button2)).
						setBackgroundResource(R.drawable.apptheme_list_selector_holo_light);
					}
			
				});
	}

	public void show() {
		alert.show();
		// The window attributes are edited only after show(), so the window is already up when
		// they change.
		final WindowManager.LayoutParams wlp = alert.getWindow().getAttributes();

		wlp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
				WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// The system dim is switched off; the grey background drawable below supplies the shading
		// instead.
		wlp.dimAmount = 0.0f;
		wlp.width = WindowManager.LayoutParams.FILL_PARENT;
		wlp.height = WindowManager.LayoutParams.FILL_PARENT;
		wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)alert.getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		GradientDrawable dr = new GradientDrawable();
		// For example, with a 1920-pixel-high screen, a header height of 168 and a 75-pixel status
		// bar, both the drawable and the window are 1677 pixels high.
		dr.setSize(dm.widthPixels, dm.heightPixels - getActionaBarHeight() - getStatusBarHeight());
		// Alpha 150 of 255 gives a dark grey that is a little over half opaque.
		dr.setColor(Color.argb(150, 5, 5, 5));

		alert.getWindow().setBackgroundDrawable(dr);

		alert.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, dm.heightPixels - getActionaBarHeight() - getStatusBarHeight());
	}

	/**
	 * The theme's action bar size is read and the TypedArray recycled, but the value returned is
	 * Constants.headerHeight.
	 */
	public int getActionaBarHeight() {
		int headerHeight = 0;
		TypedArray styledAttributes2 = alert.getContext().getTheme()
				.obtainStyledAttributes(
						new int[] { R.attr.actionBarSize });
		headerHeight = (int) styledAttributes2.getDimension(0, 0);
		styledAttributes2.recycle();
		headerHeight = Constants.headerHeight;
		return headerHeight;
	}
	
	public int getStatusBarHeight() { 
	      int result = 0;
	      // A result of 0 means the platform has no such dimen, so the height stays 0.
	      int resourceId = alert.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = alert.getContext().getResources().getDimensionPixelSize(resourceId);
	      } 
	      return result;
	}

	public AlertDialog getAlert() {
		return alert;
	}

	/**
	 * The show listener stays on the dialog given to the constructor, so a dialog set here is not
	 * restyled on its own show.
	 */
	public void setAlert(AlertDialog alert) {
		this.alert = alert;
	}
}
