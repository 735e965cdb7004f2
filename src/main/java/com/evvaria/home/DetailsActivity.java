/*
 * Shows one rental listing, received as a Parcelable in the launching Intent, and lets the user
 * contact its landlord, save, share or map it. onCreate fills every text view from the listing at
 * once, then starts three AsyncTasks whose onPostExecute steps, on the main thread, put photos
 * into the top pager, fill the amenities, transport and schools tabs, and page the landlord's
 * other listings. The popup menu forwards to onOptionsItemSelected, so both menus share one
 * switch. The listing, the photo url list and the screen metrics are shared by onCreate, the
 * tasks, the pager adapter and the tap listener.
 */
package com.evvaria.home;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.evvaria.home.adapter.ViewPagerAdapter;
import com.evvaria.home.api.APIManager;
import com.evvaria.home.data.AmenitiesDataSet;
import com.evvaria.home.data.ApplicationDataSet;
import com.evvaria.home.handler.AmenityHandler;
import com.evvaria.home.handler.ApplicationHandler;
import com.evvaria.home.handler.DetailPhotoHandler;
import com.evvaria.home.utils.BitmapManager;
import com.evvaria.home.utils.CustomDialogBuilder;
import com.evvaria.home.utils.LogService;
import com.evvaria.home.utils.SendEmail;
import com.evvaria.home.utils.TextWatcherForStyle;
import com.evvaria.home.utils.Utils;
import com.evvaria.home.view.BlueAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends ActionBarBaseActivity {

    private static final String TAG = DetailsActivity.class.getSimpleName();

    /**
     * The listing being shown. It is set once in onCreate and then read by every click handler,
     * menu action and background task.
     */
    private ApplicationDataSet item;
    private TextView name;
    private TextView phone;
    private TextView location;
    private TextView price;
    private ViewPager locations;
    private ViewPager images;
    private BitmapManager manager;
    private TextView viewAll;
    private ImageView left;
    private ImageView right;
    private TextView property_type;
    private TextView monthly_rent;
    private TextView security_deposit;
    private TextView bedrooms;
    private TextView bathrooms;
    private TextView availability_time;
    private TextView parking;
    private TextView under_18;
    private TextView furnished;
    private TextView pets;
    private TextView smoking;
    private TextView terms_of_lease;
    private TextView cats;
    private TextView dogs;
    private TextView description;
    private TextView sqFootage;
    private LinearLayout features;
    private TabHost mTabHost;
    private LinearLayout amenitiesTab;
    private LinearLayout transportTab;
    private LinearLayout schoolsTab;
    private EditText emailEdittext;
    private EditText phoneEdittext;
    private EditText nameEdittext;
    private EditText messageEdittext;
    private LinearLayout sendEmailButton;
    private TextView phoneNr;
    private ScrollView mainView;

    /**
     * Filled from the default display in onCreate before any height is derived from it. The photo
     * pager, the landlord pager and the image decode size all scale from these pixel counts.
     */
    DisplayMetrics displaymetrics = new DisplayMetrics();
    /**
     * Starts as an empty list, so the pager adapter and the tap listener never see null before
     * GetImages finishes. GetImages replaces the whole list rather than adding to it.
     */
    private ArrayList<String> photourls = new ArrayList<String>();

    /**
     * Written by GetAmenities on its background thread. It is read only inside that same
     * doInBackground call.
     */
    private AmenitiesDataSet amenitiesitem = null;

    /**
     * Builds the whole screen from the listing. Each later step reads item, so the launching
     * Intent is expected to carry it under the key "item".
     */
    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogService.log(TAG, "onCreate");
        setContentView(R.layout.activity_details);

        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            if (bd.containsKey("item")) {
                item = bd.getParcelable("item");
            }
        }

        /*here we are setting menu button click listener*/
        View settingsButton = findViewById(R.id.actionbar_title_menu_btn);
        LogService.log(TAG, "settingsButton : " + settingsButton);
        // The popup is inflated from the same menu resource as onCreateOptionsMenu. Its clicks go
        // to onOptionsItemSelected, so both entry points share one set of actions.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogService.log(TAG, "settingsButton onClick : ");
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(DetailsActivity.this, v);
                popup.inflate(R.menu.details_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        LogService.log(TAG, "onMenuItemClick : " + item);
                        return onOptionsItemSelected(item);
                    }
                });
                //displaying the popup
                popup.show();

            }
        });

        TextView idText = (TextView) findViewById(R.id.title);
        idText.setText("ID " + item.getRefId());

        // The action bar is hidden, so the layout's own title bar, with the menu button above and
        // the back button at the end of onCreate, is the visible header.
        getSupportActionBar().hide();

        manager = new BitmapManager(this);

        // This detector receives every touch the photo pager sees, through the touch listener
        // below. It turns a confirmed single tap into the full-screen preview.
        final GestureDetector tapGestureDetector = new GestureDetector(this, new TapGestureListener());

        images = (ViewPager) findViewById(R.id.pager);
        images.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Claims the gesture from the parent on each event so the enclosing scroll view
                // does not take horizontal swipes meant for the pager. The claim is released on
                // ACTION_UP.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                tapGestureDetector.onTouchEvent(event);

                // Masking with ACTION_MASK strips the pointer index bits, so multi-touch events
                // still compare equal to ACTION_UP.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Returning false leaves the event unconsumed, so the ViewPager still handles the
                // swipe itself.
                return false;
            }
        });

        // This has to run before the pager heights below and before the image adapter reads the
        // metrics to size its decodes.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // The request runs off the main thread. Its result is applied in onPostExecute after
        // onCreate has returned.
        new GetImages().execute();

        // The photo area takes 40% of the screen height. For example, a 1920-pixel-tall display
        // gives (int)(1920 * 0.40) = 768 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (displaymetrics.heightPixels * 0.40));
        findViewById(R.id.pagerParent).setLayoutParams(params);

        price = (TextView) findViewById(R.id.price);
        // Produces text such as "$1200 PER/M". The fixed " PER/M" suffix makes sure the text
        // contains a space for the spans below.
        price.setText("$" + item.getUnitprice().toString() + " PER/M");

        String text = price.getText().toString();
        Spannable span = new SpannableString(text);
        // Both spans run from the first space to the end of the text. For "$1200 PER/M" that is
        // index 5 to 11, so " PER/M" is drawn at 70% size in white at 140/255 alpha, while "$1200"
        // keeps the full style.
        span.setSpan(new ForegroundColorSpan(Color.argb(140, 255, 255, 255)),
                text.indexOf(" "), price.getText().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(0.7f), text.indexOf(" "),
                price.getText().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setText(span, TextView.BufferType.SPANNABLE);

        name = (TextView) findViewById(R.id.name);
        name.setText("" + item.getTitle().toString());

        phone = (TextView) findViewById(R.id.phone);
        if (item.getPhones().size() > 0) {
            phone.setText("" + item.getPhones().get(0));
        }

        location = (TextView) findViewById(R.id.location);
        location.setText("Community: " + item.getCommunity() + "\nAddress: " + item.getAddress());

        property_type = (TextView) findViewById(R.id.property_type);
        // Like the fields that follow, this value is joined to "" so any getter result becomes
        // text. A null value therefore shows as the word "null".
        property_type.setText("" + item.getUnittype());

        monthly_rent = (TextView) findViewById(R.id.monthly_rent);
        monthly_rent.setText("$" + item.getUnitprice());

        security_deposit = (TextView) findViewById(R.id.security_deposit);
        security_deposit.setText("" + item.getDeposit());

        bedrooms = (TextView) findViewById(R.id.bedrooms);
        bedrooms.setText("" + item.getBedrooms());

        bathrooms = (TextView) findViewById(R.id.bathrooms);
        bathrooms.setText("" + item.getBaths());

        availability_time = (TextView) findViewById(R.id.availability_date);
        availability_time.setText("" + item.getAvailability());

        parking = (TextView) findViewById(R.id.parking);
        parking.setText("" + item.getParking());

        under_18 = (TextView) findViewById(R.id.under_18);
        under_18.setText("" + item.getKids());

        furnished = (TextView) findViewById(R.id.furnished);
        furnished.setText("" + item.getFurnishing());

        pets = (TextView) findViewById(R.id.pets);
        pets.setText("" + item.getPets());

        smoking = (TextView) findViewById(R.id.smoking);
        smoking.setText("" + item.getSmoking());

        terms_of_lease = (TextView) findViewById(R.id.terms_of_lease);
        terms_of_lease.setText("" + item.getLease());

        cats = (TextView) findViewById(R.id.cats);
        cats.setText("" + item.getPets_cats());

        dogs = (TextView) findViewById(R.id.dogs);
        dogs.setText("" + item.getPets_dogs());

        description = (TextView) findViewById(R.id.description);
        description.setText("" + item.getDescription());

        sqFootage = (TextView) findViewById(R.id.sqfootage);
        sqFootage.setText("" + item.getSqfeet());

        // The description was first set as plain text. It is then parsed as HTML, so markup inside
        // the listing's description is shown as formatted text rather than as tags.
        Spanned sp = Html.fromHtml(description.getText().toString());
        description.setText(sp);

        features = (LinearLayout) findViewById(R.id.features);
        // Each of the four feature groups below adds one row only when its list is non-empty. Its
        // entries are joined with ", ", so ["Balcony", "Dishwasher"] becomes "Balcony, Dishwasher"
        // under the title "Property". If all four lists are empty, the adapter gets no rows.
        ArrayList<Map<String, String>> featuresArray = new ArrayList<Map<String, String>>();
        ArrayList<String> featProp = item.getFeatures();
        if (featProp.size() > 0) {
            String featuresProperty = "";
            for (int i = 0; i < featProp.size(); i++) {
                if (i == 0) {
                    featuresProperty += featProp.get(i);
                } else {
                    featuresProperty += ", " + featProp.get(i);
                }
            }
            featuresArray.add(putData("Property", featuresProperty));
        }
        ArrayList<String> featUtil = item.getUtilities();
        if (featUtil.size() > 0) {
            String featuresUtilities = "";
            for (int j = 0; j < featUtil.size(); j++) {
                if (j == 0) {
                    featuresUtilities += featUtil.get(j);
                } else {
                    featuresUtilities += ", " + featUtil.get(j);
                }
            }
            featuresArray.add(putData("Utilities", featuresUtilities));
        }
        ArrayList<String> featBuild = item.getBuilding();
        if (featBuild.size() > 0) {
            String featuresBuilding = "";
            for (int j = 0; j < featBuild.size(); j++) {
                if (j == 0) {
                    featuresBuilding += featBuild.get(j);
                } else {
                    featuresBuilding += ", " + featBuild.get(j);
                }
            }
            featuresArray.add(putData("Building", featuresBuilding));
        }
        ArrayList<String> featComm = item.getCommunityfeatures();
        if (featComm.size() > 0) {
            String featuresCommunity = "";
            for (int j = 0; j < featComm.size(); j++) {
                if (j == 0) {
                    featuresCommunity += featComm.get(j);
                } else {
                    featuresCommunity += ", " + featComm.get(j);
                }
            }
            featuresArray.add(putData("Community", featuresCommunity));

        }
        // The "title" and "description" keys here must match the keys written by putData. They are
        // mapped to text1 and text2 in the row layout.
        SimpleAdapter adapter = new SimpleAdapter(
                getBaseContext(),
                featuresArray,
                R.layout.layout_list_item_2,
                new String[]{"title", "description"},
                new int[]{android.R.id.text1, android.R.id.text2});

        Utils.buildList(adapter, getBaseContext(), features);

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // A TabHost found with findViewById must have setup() called before any addTab.
        mTabHost.setup();
        // The indicator is inflated against the tab widget so it gets that parent's layout params.
        // attachToRoot is false because addTab attaches it itself.
        View mIndicator1 = getLayoutInflater().inflate(R.layout.apptheme_tab_indicator_holo, mTabHost.getTabWidget(), false);
        TextView title1 = (TextView) mIndicator1.findViewById(android.R.id.title);
        title1.setText("Amenities");
        mTabHost.addTab(
                mTabHost.newTabSpec("tab_1")
                        .setIndicator(mIndicator1)
                        .setContent(R.id.tab1)
        );
        View mIndicator2 = getLayoutInflater().inflate(R.layout.apptheme_tab_indicator_holo, mTabHost.getTabWidget(), false);
        TextView title2 = (TextView) mIndicator2.findViewById(android.R.id.title);
        title2.setText("Transportation");
        mTabHost.addTab(
                mTabHost.newTabSpec("tab_2")
                        .setIndicator(mIndicator2)
                        .setContent(R.id.tab2)
        );
        View mIndicator3 = getLayoutInflater().inflate(R.layout.apptheme_tab_indicator_holo, mTabHost.getTabWidget(), false);
        TextView title3 = (TextView) mIndicator3.findViewById(android.R.id.title);
        title3.setText("Schools");
        mTabHost.addTab(
                mTabHost.newTabSpec("tab_3")
                        .setIndicator(mIndicator3)
                        .setContent(R.id.tab3)
        );

        // These are the same views registered as tab contents above. GetAmenities fills them once
        // its request returns.
        amenitiesTab = (LinearLayout) findViewById(R.id.tab1);
        transportTab = (LinearLayout) findViewById(R.id.tab2);
        schoolsTab = (LinearLayout) findViewById(R.id.tab3);

        // The tab content scroll gets the same parent-intercept handling as the photo pager, so
        // its own scrolling is not taken over by the main scroll view. It has no tap detector.
        findViewById(R.id.tabScroll).setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        // Its onPostExecute runs on the main thread after onCreate finishes, so the three tab
        // containers above are already assigned when it fills them.
        new GetAmenities().execute();

        locations = (ViewPager) findViewById(R.id.locations);
        viewAll = (TextView) findViewById(R.id.viewAll);

        // Three cases. When both listings and unitstotal are "1", the section is hidden. When
        // listings is any value other than "1" or "", the pager is sized and the other listings
        // are fetched. In every remaining case, such as listings "" or listings "1" with several
        // units, the section is hidden.
        if (item.getListings().equals("1") && item.getUnitstotal().equals("1")) {
            findViewById(R.id.moreByLandlord).setVisibility(View.GONE);
        } else if (!item.getListings().equals("1") && !item.getListings().equals("")) {
            // The landlord pager is 75% of the screen width tall. A 1080-pixel-wide screen gives
            // 810 pixels.
            locations.getLayoutParams().height =
                    (int) (displaymetrics.widthPixels * 0.75);
            locations.requestLayout();
            new GetMoreByLandLord().execute();
        } else {
            findViewById(R.id.moreByLandlord).setVisibility(View.GONE);
        }

        left = (ImageView) findViewById(R.id.arrow_left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Steps back one page and stays on page 0 at the start. setCurrentItem is called
                // even when the page does not change.
                int current = locations.getCurrentItem();
                if (current > 0) {
                    current--;
                }
                locations.setCurrentItem(current, true);
            }
        });

        right = (ImageView) findViewById(R.id.arrow_right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int current = locations.getCurrentItem();
                // Before GetMoreByLandLord sets an adapter, the count is 0. The limit is then -1,
                // so the page never advances.
                int pageCount = locations.getAdapter() != null ? locations.getAdapter().getCount() : 0;
                if (current < (pageCount - 1)) {
                    current++;
                }
                locations.setCurrentItem(current, true);
            }
        });

        // callLandlord reads this view's text. When the listing has no phone, the text set in the
        // layout stays in place.
        phoneNr = (TextView) findViewById(R.id.phoneNr);
        if (item.getPhones().size() > 0) {
            phoneNr.setText("Phone: " + item.getPhones().get(0));
        }

        // An email value of "0", in any case, hides the whole contact form. Otherwise the form's
        // fields and send button are wired up.
        if (!item.getEmail().toString().equalsIgnoreCase("0")) {

            emailEdittext = (EditText) findViewById(R.id.emailEdittext);
            phoneEdittext = (EditText) findViewById(R.id.phoneEdittext);
            nameEdittext = (EditText) findViewById(R.id.nameEdittext);
            messageEdittext = (EditText) findViewById(R.id.messageEdittext);

            emailEdittext.addTextChangedListener(new TextWatcherForStyle(emailEdittext));
            nameEdittext.addTextChangedListener(new TextWatcherForStyle(nameEdittext));
            messageEdittext.addTextChangedListener(new TextWatcherForStyle(messageEdittext));
            phoneEdittext.addTextChangedListener(new TextWatcherForStyle(phoneEdittext));

            // The message box starts pre-filled. The user can edit or clear it before sending.
            messageEdittext.setText("I'm interested in your rental property! Can we setup a time to view?");

            sendEmailButton = (LinearLayout) findViewById(R.id.sendEmailButton);
            sendEmailButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    try {
                        String mailID = emailEdittext.getText().toString();
                        // Email and name must be non-blank after trimming. Phone and message may
                        // be empty.
                        if (mailID != null && mailID.trim().length() > 0
                                && nameEdittext.getText().toString().trim().length() > 0) {
                            if (Utils.haveInternetCOnnection(getBaseContext())) {
                                // SendEmail gets five strings in this order: email, name, phone,
                                // message and the listing id.
                                new SendEmail(DetailsActivity.this).execute(emailEdittext.getText().toString(),
                                        nameEdittext.getText().toString(),
                                        phoneEdittext.getText().toString(),
                                        messageEdittext.getText().toString(),
                                        item.getListingid()
                                );
                            } else {
                                Toast.makeText(getBaseContext(), "No Internet connection!", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            CustomDialogBuilder builder = new CustomDialogBuilder(DetailsActivity.this);
                            builder.getBuilder().setMessage("Email ID And Name is required field");
                            builder.getBuilder().setPositiveButton("OK", null);
                            BlueAlertDialog alert = new BlueAlertDialog(builder.getBuilder().create());
                            alert.show();
                        }
                    } catch (Throwable e) {
                        CustomDialogBuilder builder = new CustomDialogBuilder(DetailsActivity.this);
                        builder.getBuilder().setTitle("Alert!");
                        builder.getBuilder().setMessage("Email ID And Name is required field");
                        builder.getBuilder().setPositiveButton("OK", null);
                        BlueAlertDialog alert = new BlueAlertDialog(builder.getBuilder().create());
                        alert.show();
                    }
                }
            });

        } else {
            findViewById(R.id.sendEmailLayout).setVisibility(View.GONE);
        }

        findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Hands the listing's url to whatever app handles ACTION_VIEW for that Uri.
                intent.setData(Uri.parse(item.getUrl()));
                startActivity(intent);
            }
        });

        mainView = (ScrollView) findViewById(R.id.mainView);
        // One listener is shared by the call and email buttons. It jumps the main scroll view to
        // the bottom edge of the contact section rather than dialing or sending anything.
        View.OnClickListener scroll = new View.OnClickListener() {
            public void onClick(View v) {
                mainView.scrollTo(0, findViewById(R.id.contact).getBottom());
            }
        };
        findViewById(R.id.callLandlord).setOnClickListener(scroll);
        findViewById(R.id.emailLandlord).setOnClickListener(scroll);

        findViewById(R.id.imageCall).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callLandlord();
            }
        });

        //Insert into RecentlyViewedItem
        MainActivity.databaseInstance(getBaseContext()).insertRecentlyViewedItem(item.getRefId(), item.toString());

        // The back container may not exist in this layout, so it is looked up and wired only when
        // it is found.
        View backButton = findViewById(R.id.back_button_container_layout);
        if (backButton != null) {
            Log.d(TAG, "backButton : " + backButton);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();  // Always call the superclass method first


    }

    /**
     * Builds one row for the features SimpleAdapter. Its keys, "title" and "description", must
     * match the adapter's from array in onCreate.
     */
    private HashMap<String, String> putData(final String name, final String purpose) {
        final HashMap<String, String> item = new HashMap<String, String>();
        item.put("title", name);
        item.put("description", purpose);
        return item;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Uses the same menu resource as the popup in onCreate, so both menus show the same items.
        getMenuInflater().inflate(R.menu.details_menu, menu);
        return true;
    }

    /**
     * Returns true for the five item ids handled here and false for anything else. The superclass
     * is not consulted. Inside this method, item is the MenuItem and this.item is the listing.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                result = true;
                break;
            case R.id.itemSave:
                result = true;
                if (this.item != null) {
                    //If return value is -1 then the listing is already saved
                    if (MainActivity.databaseInstance(getBaseContext()).insertSavedItem(this.item.getRefId(), this.item.toString()) != -1) {
                        CustomDialogBuilder builder = new CustomDialogBuilder(this);
                        builder.getBuilder().setMessage("Listing Saved!");
                        builder.getBuilder().setPositiveButton("Ok", null);
                        BlueAlertDialog alert = new BlueAlertDialog(builder.getBuilder().create());
                        alert.show();
                    } else {
                        CustomDialogBuilder builder = new CustomDialogBuilder(this);
                        builder.getBuilder().setTitle("Alert!");
                        builder.getBuilder().setMessage("Listing Already Saved!");
                        builder.getBuilder().setPositiveButton("Ok", null);
                        BlueAlertDialog alert = new BlueAlertDialog(builder.getBuilder().create());
                        alert.show();
                    }
                }
                break;
            case R.id.itemShare:
                result = true;
                // Each of community, unit type and price is added with a trailing ", " only when
                // it is non-null; a null price puts a newline before the url instead. For example,
                // community "Downtown", type "Apartment" and price 1200 give "...app: \nDowntown,
                // Apartment, $1200, " followed by the url.
                String shareText = "Check out this rental listing I found using the EvvaRia.ca Android app: \n" + (this.item.getCommunity()!=null ? this.item.getCommunity() + ", " : "") + (this.item.getUnittype()!=null ? this.item.getUnittype() +", " : "") + (this.item.getUnitprice()!=null ? "$" + this.item.getUnitprice() + ", " : "\n") + this.item.getUrl();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);

                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                // The chooser lets the user pick any app that accepts plain text.
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                break;
            case R.id.itemMap:
                result = true;
                if (this.item != null) {
                    // The map screen receives the whole listing under the same "item" key this
                    // activity reads.
                    Intent intent = new Intent(getBaseContext(), MapActivity.class);
                    intent.putExtra("item", this.item);
                    startActivity(intent);
                }
                break;
            case R.id.itemDirections:
                result = true;
                // This checks the MenuItem parameter, not the listing.
                if (item != null) {
                    // Latitude and longitude must be numeric strings. A listing without them (a
                    // landlord's other listing may have none) fails in the try and does nothing.
                    try {
                        double latvalue = Double.parseDouble(this.item.getLatitude());
                        double lonvalue = Double.parseDouble(this.item.getLongitude());
                        // The route starts at the coordinates held in MainActivity's static
                        // latitude and longitude and ends at the listing. setClassName pins a
                        // specific maps component, so when that app is absent, startActivity
                        // throws and the catch below swallows it.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?saddr=" + MainActivity.latitude + "," + MainActivity.longitude + "&daddr=" + latvalue + "," + lonvalue));
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return result;
    }

    /**
     * Shows the phone text in a dialog that cannot be dismissed by tapping outside it. Only Call
     * or Cancel closes it.
     */
    public void callLandlord() {
        CustomDialogBuilder builder = new CustomDialogBuilder(this);
        builder.getBuilder().setMessage(phoneNr.getText().toString().trim())
                .setCancelable(false)
                .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String uri = "tel:" + phoneNr.getText().toString().trim();
                        Log.d(TAG, "========uri : " + uri);

                        Log.d(TAG, " phoneNr.getText().toString() : " + phoneNr.getText().toString());
                        Log.d(TAG, "========phoneNr.getText().toString().trim(): " + phoneNr.getText().toString().trim());

                        // Strips everything but digits, including the "Phone: " prefix set in
                        // onCreate. "Phone: (555) 010-2030" becomes "tel:5550102030".
                        String numberRefined = phoneNr.getText().toString().trim().replaceAll("[^0-9]", "");
                        numberRefined = "tel:" + numberRefined;
                        Log.d(TAG, "number:" + numberRefined);

                        // ACTION_CALL places the call at once instead of opening the dialer, which
                        // on Android requires the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse(numberRefined));
                        startActivity(intent);

                    }
                });
        builder.getBuilder().setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        BlueAlertDialog alert = new BlueAlertDialog(builder.getBuilder().create());
        alert.show();

    }

    /**
     * Pages the listing photos in the top pager. The pager view itself is used as each page's key
     * object.
     */
    private class ImagesPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Always reports at least one page. With no photos, a single placeholder page is shown
            // instead of an empty pager.
            return photourls.size() > 0 ? photourls.size() : 1;
        }

        @Override
        public Object instantiateItem(final View container, final int position) {

            final ImageView image = new ImageView(getBaseContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setLayoutParams(new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            if (photourls.size() > 0) {
                // Position indexes photourls directly, which holds because getCount equals its
                // size whenever it is non-empty.
                final String url = photourls.get(position);
                image.setTag(url);
                // The decode bounds are the full screen width and half the screen height.
                manager.displayImage(url, image, displaymetrics.widthPixels, displaymetrics.heightPixels / 2, null, true);
            } else {
                // The no-photos icon is centred rather than fitted, so it keeps its own size.
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setImageResource(R.drawable.icon_no_photos);
            }

            ((ViewPager) container).addView(image);
            return image;
        }

        @Override
        public void destroyItem(final View container, final int position, final Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // Compares by identity, because instantiateItem returns the ImageView itself as the
            // key.
            return view == (ImageView) object;
        }
    }

    /**
     * Fetches the landlord's other listings in the same city and pages them two at a time in the
     * locations pager. It also wires "view all" to open the full list.
     */
    public class GetMoreByLandLord extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... arg0) {
            // Any failure leaves the result as "". The JSONObject constructor then throws in
            // onPostExecute, so no adapter is set.
            String result = "";
            try {
                result = APIManager.executeAPIRequest(APIManager.getMoreByLandlordForCity(item.getUserid().toString(), item.getCity()));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            try {
                ApplicationHandler myXMLHandler;
                myXMLHandler = new ApplicationHandler(new JSONObject(result));
                final ArrayList<ApplicationDataSet> arrayList = myXMLHandler.getParsedData();

                int imagesPerPage = 2;
                int framesCount = arrayList.size();
                // Rounds up to whole pages. Five listings give 5 / 2 = 2 with remainder 1, so 3
                // pages. Zero listings give 0 pages.
                int pageNr = framesCount / imagesPerPage;

                if ((framesCount % imagesPerPage) != 0) {
                    pageNr++;
                }
                try {
                    locations.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), pageNr, imagesPerPage, framesCount, arrayList));
                    locations.requestLayout();
                    viewAll.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            Intent intent = new Intent(getBaseContext(), MoreByLandlordActivity.class);
                            // The full parsed list is passed on, not just the pages shown here.
                            intent.putParcelableArrayListExtra("items", arrayList);
                            startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    // Errors while setting up the pager or the click listener are logged, and the
                    // rest of the screen stays as it is.
                    Log.d("DetailsActivity", "exception: " + e.toString());
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches nearby amenities, transport and schools for the listing and fills the three tabs
     * with one text line per place.
     */
    public class GetAmenities extends AsyncTask<Void, Void, String> {

        /**
         * These lists are filled on the background thread and then read in onPostExecute, which
         * the AsyncTask runs after doInBackground completes.
         */
        private ArrayList<String> amenities = new ArrayList<String>();
        private ArrayList<String> transport = new ArrayList<String>();
        private ArrayList<String> schools = new ArrayList<String>();

        @Override
        protected String doInBackground(Void... arg0) {

            String result = "";
            try {
                result = APIManager.executeAPIRequest(APIManager.getAmenitiesForCity(item.getListingid().toString(), item.getCity()));
                //create new handler
                AmenityHandler myXMLHandler;
                myXMLHandler = new AmenityHandler(new JSONObject(result));
                //parse result
                amenitiesitem = myXMLHandler.getParsedData();
                if (amenitiesitem != null) {
                    for (int i = 0; i < amenitiesitem.getVectAmenities().size(); i++) {
                        // Formats each entry as "name - distance km", for example "Library - 1.2
                        // km". Transport entries also start with their number, as in "7 - Main St
                        // - 0.4 km".
                        amenities.add(amenitiesitem.getVectAmenities().get(i).getName() + " - " + amenitiesitem.getVectAmenities().get(i).getDistance() + " km");
                    }
                    for (int i = 0; i < amenitiesitem.getVectTransport().size(); i++) {
                        transport.add(amenitiesitem.getVectTransport().get(i).getNumber() + " - " + amenitiesitem.getVectTransport().get(i).getName() + " - " + amenitiesitem.getVectTransport().get(i).getDistance() + " km");
                    }
                    for (int i = 0; i < amenitiesitem.getVectSchool().size(); i++) {
                        schools.add(amenitiesitem.getVectSchool().get(i).getName() + " - " + amenitiesitem.getVectSchool().get(i).getDistance() + " km");
                    }
                }

                Log.d(TAG, "result : " + result);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // All three tabs are always built, even from empty lists, so a failed request simply
            // leaves them with no rows.
            ArrayAdapter<String> adapterAmenities = new ArrayAdapter<String>(getBaseContext(), R.layout.layout_simple_text_2, amenities);
            Utils.buildList(adapterAmenities, getBaseContext(), amenitiesTab);

            ArrayAdapter<String> adapterTransport = new ArrayAdapter<String>(getBaseContext(), R.layout.layout_simple_text_2, transport);
            Utils.buildList(adapterTransport, getBaseContext(), transportTab);

            ArrayAdapter<String> adapterSchools = new ArrayAdapter<String>(getBaseContext(), R.layout.layout_simple_text_2, schools);
            Utils.buildList(adapterSchools, getBaseContext(), schoolsTab);
        }
    }

    /**
     * Fetches the listing's photo urls. On success, it installs a fresh ImagesPageAdapter and
     * fades out the swipe hint.
     */
    public class GetImages extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            Log.d(TAG, "InBackground");
            Log.d(TAG, "item.getListingid().toString() :" + item.getListingid().toString());
            Log.d(TAG, "item.getCity() : " + item.getCity());
            String result = "";
            try {
                result = APIManager.executeAPIRequest(APIManager.getImagesForCity(item.getListingid().toString(), item.getCity()));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // When the request yields "", no adapter is set and the swipe hint is not faded.
            if (!result.equals("")) {
                DetailPhotoHandler myXMLHandler;
                try {
                    myXMLHandler = new DetailPhotoHandler(new JSONObject(result));
                    // The shared list is replaced before the adapter is created, so the adapter
                    // and the tap listener both read the new urls.
                    photourls = myXMLHandler.getPhotourl();
                    images.setAdapter(new ImagesPageAdapter());
                    images.postDelayed(new Runnable() {
                        public void run() {
                            // HIDE THE ARROW AFTER A SECOND
                            Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.abc_fade_out);
                            // The fade starts 1000 ms after posting, plus a 400 ms offset, and
                            // lasts 1000 ms. The hint is gone about 2.4 s after the adapter is
                            // set, and fillAfter keeps it hidden.
                            anim.setStartOffset(400);
                            anim.setDuration(1000);
                            anim.setFillAfter(true);
                            findViewById(R.id.arrowSwipe).startAnimation(anim);
                        }
                    }, 1000);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        }

    }

    /**
     * Opens the full-screen preview when the photo pager gets a single tap that is not part of a
     * double tap.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (photourls != null) {
                Intent preview = new Intent(getBaseContext(), PreviewPhotosActivity.class);
                // Passes the current page index and the url list. With no photos, this is index 0
                // and an empty list.
                preview.putExtra("selectedImage", images.getCurrentItem());
                preview.putStringArrayListExtra("urls", photourls);
                startActivity(preview);
            }
            // The superclass returns false here, so the tap is not reported as consumed.
            return super.onSingleTapConfirmed(e);
        }
    }

}
