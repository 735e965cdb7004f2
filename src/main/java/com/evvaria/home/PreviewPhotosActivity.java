/*
 * Shows a property's photos full screen in a swipeable pager, opening at the index passed as
 * "selectedImage", with the URLs passed as "urls". Each page is a new ImageView that BitmapManager
 * fills at the screen's pixel size. When there are no URLs, a single placeholder page is shown
 * instead.
 */
package com.evvaria.home;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.evvaria.home.utils.BitmapManager;
import com.evvaria.home.utils.LogService;

import java.util.ArrayList;

/**
 * Photos preview activity which is used to view the photos of selected
 * property
 */
public class PreviewPhotosActivity extends ActionBarBaseActivity {

	private BitmapManager manager;
	private ViewPager pager;
	/**
	 * Filled with the screen size in onCreate before the pager is set up, so every displayImage
	 * call gets full-screen dimensions.
	 */
	DisplayMetrics displaymetrics = new DisplayMetrics();
	private int selectedImage = 0;
	/**
	 * Starts empty so getCount still works when no "urls" extra is passed; the extra's list
	 * replaces it when present.
	 */
	private ArrayList<String> photourls = new ArrayList<String>();
	private static final String TAG = PreviewPhotosActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photos_preview);
		LogService.log(TAG, "onCreate");
		getSupportActionBar().hide();
		
		
				final TextView title = (TextView) findViewById(R.id.title);

				if (title != null) {
					title.setText("PHOTOS");
				}
				final View backButton = findViewById(R.id.back_button_container_layout);
				if(backButton!=null){
					LogService.log(TAG, "backButton : "+backButton);
					backButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							onBackPressed();
						}
					});
				}
		
		manager = new BitmapManager(this);
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		// Get passed arguments
		Bundle bd = getIntent().getExtras();
		if(bd != null){
			if(bd.containsKey("selectedImage")){
				selectedImage = bd.getInt("selectedImage");
			}
			if(bd.containsKey("urls")){
				photourls = bd.getStringArrayList("urls");
			}
		}
		
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagesPageAdapter());
		// ViewPager clamps an out-of-range index to the nearest page, so a selectedImage of 5 with
		// three URLs opens the last page.
		pager.setCurrentItem(selectedImage);
	}

	/**
	 * This {@link PagerAdapter} for view pager
	 */
	private class ImagesPageAdapter extends PagerAdapter {


		@Override
		public int getCount() {
			// Reports one page when there are no URLs, so the placeholder page appears instead of
			// an empty pager; with three URLs it reports three.
			return photourls.size() > 0 ? photourls.size() : 1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView image = new ImageView(getBaseContext());
			image.setScaleType(ScaleType.FIT_CENTER);
			image.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			if (photourls.size() > 0) {
				String url = photourls.get(position);
				image.setTag(url);
				manager.displayImage(url, image, displaymetrics.widthPixels,
						displaymetrics.heightPixels, null, true);
			} else {
				// The placeholder icon is centered without scaling, unlike photos, which fit the
				// page.
				image.setScaleType(ScaleType.CENTER);
				image.setImageResource(R.drawable.icon_no_photos);
			}
			((ViewPager) container).addView(image);
			// The ImageView itself is the page's key object, so isViewFromObject can compare by
			// identity.
			return image;
		}

		/**
		 * Removes the view added in instantiateItem; the object passed in is that same ImageView.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (ImageView) object;
		}
	}
}
