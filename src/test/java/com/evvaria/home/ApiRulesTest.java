/*
 * Robolectric tests that set filters through Data, call APIManager and check the query parameters
 * of the URLs it returns. Others parse a JSON response with ApplicationHandler and sort the result
 * with DataFiltering. APIManager reads the filters from preferences at call time, so each test
 * stores its filters before building a URL. setUp points the Constants URLs and token at the
 * Calgary set, so every URL is built for one city.
 */
package com.evvaria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.evvaria.home.api.APIManager;
import com.evvaria.home.data.ApplicationDataSet;
import com.evvaria.home.handler.ApplicationHandler;
import com.evvaria.home.utils.Constants;
import com.evvaria.home.utils.Data;
import com.evvaria.home.utils.DataFiltering;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the map's requests and lists rest on: URL building, parsing and sorting. */
@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {

    /**
     * Robolectric gives each test a new application, so preferences start empty. The
     * default-filter test depends on that.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // These static fields are global; resetting them before each test stops one test's city
        // from leaking into the next.
        Constants.BASEURL = Constants.BASEURL_CALGARY;
        Constants.STATEURL = Constants.STATEURL_CALGARY;
        Constants.ACCESSTOKEN = Constants.ACCESSTOKEN_CALGARY;
    }

    /** The decoded values of one query parameter, in order. */
    private static List<String> values(String url, String name) {
        // URLEncodedUtils decodes "+" back into a space, which Uri's own getters leave as is. It
        // also keeps repeated names in order, so values like "Not Allowed" compare as plain text.
        List<String> values = new ArrayList<String>();
        for (NameValuePair pair : URLEncodedUtils.parse(Uri.parse(url).getEncodedQuery(), StandardCharsets.UTF_8)) {
            if (pair.getName().equals(name)) {
                values.add(pair.getValue());
            }
        }
        return values;
    }

    /**
     * A sorted set, so the comparison ignores parameter order and repeats.
     */
    private static Set<String> names(Uri uri) {
        return new TreeSet<String>(uri.getQueryParameterNames());
    }

    @Test
    public void theDefaultFiltersAddOnlyTheAreaAndTheCap() throws Throwable {
        Uri uri = Uri.parse(APIManager.findLocations("51.0", "-114.2", "51.1", "-114.0", context));
        // With every filter at its default only these four names appear, so a default value means
        // no parameter at all.
        assertEquals(new TreeSet<String>(Arrays.asList("access_token", "mode", "area", "max")), names(uri));
        // The four bounds are joined with commas in the order they were passed.
        assertEquals("51.0,-114.2,51.1,-114.0", uri.getQueryParameter("area"));
        // The map request caps results at 100; the keyword search below sends no cap.
        assertEquals("100", uri.getQueryParameter("max"));
    }

    @Test
    public void bedsAndBathsWithAPlusExpandUpToTen() throws Throwable {
        Data.setBeds(context, "3+");
        Data.setBaths(context, "2+");
        Uri uri = Uri.parse(APIManager.findLocations("0", "0", "1", "1", context));
        // "3+" expands in steps of 1 up to 10, giving eight values from 3 to 10.
        assertEquals(Arrays.asList("3", "4", "5", "6", "7", "8", "9", "10"), uri.getQueryParameters("beds[]"));
        List<String> baths = uri.getQueryParameters("baths[]");
        // Baths step by 0.5 from 2 to 10: (10 - 2) / 0.5 + 1 = 17 values, so index 15 is 9.5 and
        // index 16 is 10.
        assertEquals(17, baths.size());
        assertEquals(Arrays.asList("2", "2.5", "3"), baths.subList(0, 3));
        assertEquals(Arrays.asList("9.5", "10"), baths.subList(15, 17));

        // A value without a plus is sent alone.
        Data.setBeds(context, "2");
        assertEquals(Collections.singletonList("2"),
                Uri.parse(APIManager.findLocations("0", "0", "1", "1", context)).getQueryParameters("beds[]"));
        // A keyword search sends the stored value as it is, and no cap.
        Data.setBeds(context, "3+");
        Uri search = Uri.parse(APIManager.searchLocations("Varsity", context));
        assertEquals(Collections.singletonList("3+"), search.getQueryParameters("beds[]"));
        assertNull(search.getQueryParameter("max"));
        assertEquals("Varsity", search.getQueryParameter("keywords"));
    }

    @Test
    public void dogsAndCatsAreSentOnlyWithPetsAllowedOrNegotiable() throws Throwable {
        Data.setPetType(context, "Negotiable,Dogs Allowed,Cats Not Allowed");
        String url = APIManager.findLocations("0", "0", "1", "1", context);
        // The pet string is split three ways: Negotiable goes to pets[], and the dog and cat
        // phrases lose their animal word and go to pets_dogs[] and pets_cats[].
        assertEquals(Collections.singletonList("Negotiable"), values(url, "pets[]"));
        assertEquals(Collections.singletonList("Allowed"), values(url, "pets_dogs[]"));
        assertEquals(Collections.singletonList("Not Allowed"), values(url, "pets_cats[]"));

        Data.setPetType(context, "Not Allowed,Dogs Allowed");
        url = APIManager.findLocations("0", "0", "1", "1", context);
        assertEquals(Collections.singletonList("Not Allowed"), values(url, "pets[]"));
        // With Not Allowed, the dog choice is dropped, so no pets_dogs[] parameter appears.
        assertTrue(values(url, "pets_dogs[]").isEmpty());
    }

    @Test
    public void aSavedSearchsFiltersAreSentAndBecomeTheStoredOnes() throws Throwable {
        // The filter arguments follow SavedSearchData's field order, from min "500" through
        // vacancy 1.
        Uri uri = Uri.parse(APIManager.findSavedLocations("0", "0", "1", "1", context, "500", "No Max", "Condo,Loft",
                "7", "1", "0", "Any", "Non-Smoking", "Furnished", "Any", "Garage", "Balcony,Fireplace", "Heat", 1));
        assertEquals("500", uri.getQueryParameter("price_range_adv[from]"));
        // Each comma-joined type becomes its own lowercased value; "Garage" becomes "garage" under
        // garage_size[] in the same way.
        assertEquals(Arrays.asList("condo", "loft"), uri.getQueryParameters("type[]"));
        assertEquals("7", uri.getQueryParameter("fresh"));
        assertEquals(Arrays.asList("balcony", "fireplace"), uri.getQueryParameters("home_features[]"));
        assertEquals(Collections.singletonList("garage"), uri.getQueryParameters("garage_size[]"));
        // The call also writes the saved filters into Data, so a later plain findLocations sends
        // them too.
        assertEquals("Condo,Loft", Data.getProtype(context));
        assertEquals("Balcony,Fireplace", Data.getHomeFeaturesString(context));
        assertEquals(1, Data.getNoVacancy(context));
    }

    /**
     * Text keys get the key name plus the id and list keys get empty arrays. Only the arguments,
     * which the sorts compare, differ between listings.
     */
    private static JSONObject listing(String id, String lat, String price, String beds, String baths, String available)
            throws Exception {
        JSONObject o = new JSONObject();
        for (String key : new String[] { "userId", "title", "rented", "address", "city", "zip", "community", "marker",
                "url", "deposit", "incentives", "year", "lease", "description", "pricecomment", "bedroomscomment",
                "bathscomment", "availabilitycomment", "province", "sqfeet", "email", "units_number",
                "user_listings" }) {
            o.put(key, key + id);
        }
        for (String key : new String[] { "phones", "features", "utilities", "building", "communityfeatures",
                "quadrant", "parking", "kids", "pets", "pets_cats", "pets_dogs", "smoking", "furnishing" }) {
            o.put(key, new JSONArray());
        }
        o.put("type", new JSONArray().put("Condo"));
        return o.put("id", id).put("ref_id", "R" + id).put("latitude", lat).put("longitude", "-114.0")
                .put("price", price).put("bedrooms", beds).put("baths", baths).put("availability", available);
    }

    /** Three listings, the first two at one location. */
    private static JSONObject threeListings() throws Exception {
        // total and every numeric field are JSON strings, the form the parser is fed here.
        return new JSONObject().put("total", "3").put("listings", new JSONArray()
                .put(listing("1", "51.0", "900", "1", "1", "2027-01-01"))
                .put(listing("2", "51.0", "700", "3", "1.5", "2027-03-01"))
                .put(listing("3", "51.1", "800", "2", "2", "2027-02-01")));
    }

    /**
     * Sorts a copy so each call starts from the parsed order. mergesort covers index 0 up to, but
     * not including, size. The ids are concatenated, so "132" means listings 1, 3, 2.
     */
    private static String sorted(String field, ArrayList<ApplicationDataSet> items) {
        ArrayList<ApplicationDataSet> copy = new ArrayList<ApplicationDataSet>(items);
        StringBuilder ids = new StringBuilder();
        for (ApplicationDataSet item : new DataFiltering(field).mergesort(copy, 0, copy.size())) {
            ids.append(item.getListingid());
        }
        return ids.toString();
    }

    @Test
    public void theListSortsByEachOfItsFiveOrders() throws Throwable {
        JSONObject response = threeListings();
        ArrayList<ApplicationDataSet> items = new ApplicationHandler(response).getParsedData();
        // Rent high to low is 900, 800, 700, giving listings 1, 3, 2; low to high reverses this to
        // "231".
        assertEquals("132", sorted("Rent(high-low)", items));
        assertEquals("231", sorted("Rent(low-high)", items));
        // Bedrooms 1, 2, 3 sort ascending to "132". Baths 1, 1.5, 2 give "123", showing fractional
        // values compare numerically.
        assertEquals("132", sorted("Bedrooms", items));
        assertEquals("123", sorted("Bathrooms", items));
        // Availability puts the latest date first: listing 2, then 3, then 1.
        assertEquals("231", sorted("Availability Date", items));
    }
}
