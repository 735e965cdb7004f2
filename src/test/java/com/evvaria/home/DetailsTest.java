/*
 * Drives the listing details screen and the screens it opens under Robolectric, checking its text,
 * the photo and landlord pagers, the contact form, the menu actions, and the map and photo preview
 * screens. Before each test, setUp loads the Calgary map from the test listings server and keeps
 * that map's listings. open then builds a DetailsActivity from one of those listings, passed as
 * the "item" extra. Started activities are read back from the shadow, so each check reads the next
 * intent right after the click that started it.
 */
package com.evvaria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvaria.home.data.ApplicationDataSet;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * The application context serves both to build intents and to reach, through
     * MainActivity.databaseInstance, the same database the screens write to.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled anew before every test, since JUnit makes a fresh instance per test, so a listing
     * changed in one test does not carry into the next.
     */
    private ArrayList<ApplicationDataSet> listings;

    @Before
    public void setUp() throws Exception {
        TestSupport.useListingsServer();
        // The listings come from the map fragment after loadedMap, so every test works with the
        // same objects the map parsed from the server.
        listings = TestSupport.mapFragment(TestSupport.loadedMap(R.id.calgaryBtn)).getItems();
    }

    /**
     * Finds a listing by reference id with a linear scan; an unknown id fails the test with an
     * AssertionError carrying that id instead of returning null.
     */
    private ApplicationDataSet listing(String refId) {
        for (ApplicationDataSet item : listings) {
            if (item.getRefId().equals(refId)) {
                return item;
            }
        }
        throw new AssertionError(refId);
    }

    private DetailsActivity open(String refId) {
        // The listing travels as the parcelable "item" extra, the same key MapActivity and the
        // marker panel's row click use.
        Intent intent = new Intent(context, DetailsActivity.class).putExtra("item", listing(refId));
        // setup runs create, start, resume and visible, so the views are laid out and ready for
        // clicks when the activity is returned.
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    private static String text(View view) {
        // Casts to TextView, so it fits only text views; the assertions compare the shown strings
        // exactly.
        return ((TextView) view).getText().toString();
    }

    private static String message() {
        // Reads the message of the most recent alert dialog, so it reflects whatever dialog the
        // last action showed and must come right after that action.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void detailsShowTheListingPhotosAmenitiesAndTheLandlordsOtherListings() throws Exception {
        // The expected strings follow C1001's values: the title puts "ID" before the id, the price
        // ends in "PER/M", and location puts community and address on two lines.
        final DetailsActivity details = open("C1001");
        assertEquals("ID C1001", text(details.findViewById(R.id.title)));
        assertEquals("$1450 PER/M", text(details.findViewById(R.id.price)));
        assertEquals("Community: Beltline\nAddress: 1010 12 Ave SW", text(details.findViewById(R.id.location)));
        assertEquals("Negotiable", text(details.findViewById(R.id.pets)));
        assertEquals("Phone: 403-555-0101", text(details.findViewById(R.id.phoneNr)));
        // The first child of the features layout is an inflated row whose standard text1 view
        // reads "Property".
        assertEquals("Property", text(((LinearLayout) details.findViewById(R.id.features)).getChildAt(0)
                .findViewById(android.R.id.text1)));
        // Opening the details records the listing as recently viewed.
        assertTrue(MainActivity.databaseInstance(context).getAllRecentlyViewedItems().contains("C1001"));

        final ViewPager photos = (ViewPager) details.findViewById(R.id.pager);
        final ViewPager landlord = (ViewPager) details.findViewById(R.id.locations);
        final LinearLayout transport = (LinearLayout) details.findViewById(R.id.tab2);
        // Photos, the landlord's other listings and the transport tab fill in only after their
        // loads finish, so the test waits for all three before reading any counts.
        TestSupport.waitUntil(() -> photos.getAdapter() != null && landlord.getAdapter() != null
                && transport.getChildCount() > 0);
        assertEquals(2, photos.getAdapter().getCount());
        // Transport and nearby-place rows read as name, a dash and the distance in km.
        assertEquals("7 - 17 Ave SW stop - 0.3 km", text(transport.getChildAt(0)));
        assertEquals("Co-op Grocery Beltline - 0.2 km",
                text(((LinearLayout) details.findViewById(R.id.tab1)).getChildAt(0)));
        // Three listings of this landlord, two a page.
        assertEquals(2, landlord.getAdapter().getCount());
        // With three listings at two a page the pager has pages 0 and 1; the right arrow moves it
        // from 0 to 1.
        details.findViewById(R.id.arrow_right).performClick();
        assertEquals(1, landlord.getCurrentItem());

        // View all starts MoreByLandlordActivity, whose fragment tagged "list" nests a child
        // fragment holding the grid of all three listings.
        details.findViewById(R.id.viewAll).performClick();
        Intent all = shadowOf(details).getNextStartedActivity();
        assertEquals(MoreByLandlordActivity.class.getName(), all.getComponent().getClassName());
        MoreByLandlordActivity more = Robolectric.buildActivity(MoreByLandlordActivity.class, all).setup().get();
        Fragment list = more.getSupportFragmentManager().findFragmentByTag("list");
        GridView grid = (GridView) list.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.grid);
        assertEquals(3, grid.getAdapter().getCount());

        // A tap on a photo opens the preview at that photo.
        TestSupport.tap(photos, 10, 10);
        // Advancing the main looper a second lets the work posted by the tap run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent preview = shadowOf(details).getNextStartedActivity();
        assertEquals(PreviewPhotosActivity.class.getName(), preview.getComponent().getClassName());
        // Both photo URLs go to the preview, matching the two pages of the photo pager.
        assertEquals(2, preview.getStringArrayListExtra("urls").size());
    }

    @Test
    public void theContactFormSendsTheMessageAndAsksForEmailAndName() throws Exception {
        DetailsActivity details = open("C1001");
        View send = details.findViewById(R.id.sendEmailButton);
        ((EditText) details.findViewById(R.id.nameEdittext)).setText("Ann");
        // Only the name is filled in, so this click must be refused with the required-field
        // dialog.
        send.performClick();
        assertEquals("Email ID And Name is required field", message());

        ((EditText) details.findViewById(R.id.emailEdittext)).setText("ann@example.com");
        send.performClick();
        // The send finishes asynchronously, so the test waits for the success dialog instead of
        // reading it at once.
        TestSupport.waitUntil(() -> "Email Sent Successfully!".equals(message()));

        // C1007 shows no contact form at all: its send layout is GONE, not just empty.
        assertEquals(View.GONE, open("C1007").findViewById(R.id.sendEmailLayout).getVisibility());
    }

    @Test
    public void theMenuSavesSharesAndTheCallAndLogoOpenTheirApps() {
        // C1003 is the listing behind the save, share, directions, call and logo checks.
        DetailsActivity details = open("C1003");
        details.findViewById(R.id.actionbar_title_menu_btn).performClick();
        TestSupport.clickPopupItem(R.id.itemSave);
        assertEquals("Listing Saved!", message());
        details.findViewById(R.id.actionbar_title_menu_btn).performClick();
        TestSupport.clickPopupItem(R.id.itemSave);
        // The second save of the same listing is refused, so the saved state holds between menu
        // openings.
        assertEquals("Listing Already Saved!", message());

        // The popup closes after each choice, so the menu button is clicked again before every
        // item.
        details.findViewById(R.id.actionbar_title_menu_btn).performClick();
        TestSupport.clickPopupItem(R.id.itemShare);
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does; its text
        // ends with community, type, price and the listing URL.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Mission, Condo, $2100, " + listing("C1003").getUrl()));
        details.findViewById(R.id.actionbar_title_menu_btn).performClick();
        TestSupport.clickPopupItem(R.id.itemDirections);
        Intent directions = shadowOf(details).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
        // The directions URI ends with the destination as latitude,longitude, here 51.033,-114.07.
        assertTrue(directions.getData().toString().endsWith("&daddr=51.033,-114.07"));

        details.findViewById(R.id.imageCall).performClick();
        // Clicking the call icon only asks first; no call intent starts until the dialog's
        // positive button is pressed.
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Phone: 403-555-0103", message());
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // Only the digits are dialed: "Phone: 403-555-0103" becomes tel:4035550103.
        assertEquals(Uri.parse("tel:4035550103"), dial.getData());

        details.findViewById(R.id.logo).performClick();
        // The logo opens the listing's own URL as the intent data.
        assertEquals(Uri.parse(listing("C1003").getUrl()), shadowOf(details).getNextStartedActivity().getData());

        // A listing without coordinates (a landlord's other listing may have none) gets no directions.
        listing("C1002").setLatitude("");
        // C1002's latitude was cleared before open, so the screen starts from the changed listing
        // and picking directions starts nothing.
        DetailsActivity unplaced = open("C1002");
        unplaced.findViewById(R.id.actionbar_title_menu_btn).performClick();
        TestSupport.clickPopupItem(R.id.itemDirections);
        assertNull(shadowOf(unplaced).getNextStartedActivity());
    }

    @Test
    public void theMapScreenShowsTheListingsMarkerAtZoom18() {
        // MapActivity takes the same "item" extra and shows the listing id in its title.
        Intent intent = new Intent(context, MapActivity.class).putExtra("item", listing("C1004"));
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        assertEquals("ID C1004", text(activity.findViewById(R.id.title)));
        // The MapView is the SupportMapFragment's root view, which gives access to the GoogleMap
        // and its camera.
        MapView view = (MapView) ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getView();
        GoogleMap map = view.getMap();
        // The camera sits at zoom exactly 18, centred at latitude 51.0520 to within 1e-9.
        assertEquals(18f, map.getCameraPosition().zoom, 0);
        assertEquals(51.0520, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void thePhotoPreviewPagesThroughThePhotosFromTheChosenOne() throws Exception {
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(listing("C1001").getSlideUrl());
        urls.add(listing("C1002").getSlideUrl());
        // selectedImage 1 asks the preview to start on the second of the two URLs.
        Intent intent = new Intent(context, PreviewPhotosActivity.class).putExtra("selectedImage", 1)
                .putStringArrayListExtra("urls", urls);
        PreviewPhotosActivity preview = Robolectric.buildActivity(PreviewPhotosActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) preview.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // A child view at index 0 shows that the pager has built at least one page.
        assertNotNull(pager.getChildAt(0));
    }
}
