/*
 * Builds request URLs for a property listings search service and downloads response bodies over
 * HTTP. The three search builders fill a flat array of alternating keys and values with filter
 * settings, which findLocations and searchLocations read from Data. findSavedLocations takes the
 * settings as arguments and first writes them back to Data, so later calls to the other two reuse
 * them. Each array goes through addParamsToUrl for form encoding. Pet filters pass through
 * processPetsToApiItems, which returns flag arrays laid out like R.array.allow_settings. The
 * per-listing builders only join Constants pieces, and any resulting URL can be given to
 * executeAPIRequest, which delegates to getData.
 */
package com.evvaria.home.api;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.evvaria.home.R;
import com.evvaria.home.utils.Constants;
import com.evvaria.home.utils.Data;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Has only static members; the one static field is the log tag, so calls share no mutable state
 * here beyond what Data stores.
 */
public class APIManager {


    /**
     * Simple class name used as the log tag by most log calls in this class.
     */
    private static String TAG = APIManager.class.getSimpleName();

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////Common API Fuctions/////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * @param url from where it fetches data
     * @return the page from fetched URL
     */


    private static String getData(String url) throws Throwable{
        // Opens an HttpURLConnection to the given URL and reads the whole body as UTF-8 text. The
        // body is returned line by line, each line followed by a single "\n". Any failure while
        // connecting or reading propagates to the caller as the declared Throwable.
        HttpParams httpParameters = new BasicHttpParams();
        HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
        HttpProtocolParams.setHttpElementCharset(httpParameters, "UTF-8");
        

        HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet();
        HttpProtocolParams.setHttpElementCharset(httpParameters, "UTF-8");
        httpget.getParams().setParameter("http.socket.timeout", 5000);


        httpclient.getParams().setParameter(
                "http.protocol.version", HttpVersion.HTTP_1_1);
        httpclient.getParams().setParameter("http.socket.timeout", 5000);
        httpclient.getParams().setParameter("http.protocol.content-charset", "UTF-8");

        httpParameters.setBooleanParameter("http.protocol.expect-continue", false);

        // A malformed URL string fails here with an exception before any connection is attempted.
        URL sendurl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) sendurl.openConnection();
        // The client above is never used, so the connection takes its 5 second timeouts itself.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.connect();

        // The body is decoded as UTF-8 whatever charset the response declares, and getContent is
        // cast straight to InputStream.
        BufferedReader br = new BufferedReader(new InputStreamReader((InputStream) conn.getContent(), "UTF-8"));

        String line = null;
        StringBuilder sb = new StringBuilder();

        // readLine strips each line terminator, and the loop appends "\n" instead, so "\r\n"
        // endings come back as "\n" and the result always ends with a newline unless the body is
        // empty.
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
        } finally {
            // Runs even when reading throws, so the reader is closed and the connection released
            // before the exception leaves the method.
            br.close();
            conn.disconnect();
        }
        // Logs the full body, which can be large for map searches returning many listings.
        Log.d(TAG, "response " + sb.toString());

        return sb.toString();

    }

    /**
     * Expects pairs to hold keys at even indexes and their values at the following odd index.
     * Pairs whose key is null are skipped, which lets callers pass a mostly empty fixed-size
     * array. The pairs are form-encoded and appended to base after a "&", so base must already
     * contain the "?" or earlier parameters.
     */
    protected static String addParamsToUrl(String base, String[] pairs) {

        // The capacity is only a size hint: a 1000-slot array gives 501, even though most slots
        // are null.
        List<NameValuePair> n = new ArrayList<NameValuePair>(
                pairs.length / 2 + 1);

        // Steps by two, so each pass reads one key and its value. With {"beds[]", "2", null, null}
        // only ("beds[]", "2") is added. An odd-length array with a non-null last key would read
        // past the end.
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i] != null) {

                n.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
            }
        }

        // Form encoding joins pairs with "&", turns spaces into "+" and percent-encodes reserved
        // characters. For example, "type[]"="house" becomes "type%5B%5D=house", and an area
        // value's commas become "%2C".
        String paramString = URLEncodedUtils.format(n, "utf-8");
        // When every key is null the result is base followed by a lone "&".
        return base + "&" + paramString;

    }


    /**
     * @param url from where it fetches data
     * @return the page for the  API request
     */

    public static String executeAPIRequest(String url) throws Throwable {
        // Logs the URL, then fetches it through getData; any network or I/O failure is rethrown to
        // the caller.
        Log.d(TAG, "executeAPIRequest : " + url);
        return getData(url);
    }


    /**
     * @param lowlatitude  for southwest lattitude
     * @param lowlongitude for southwest longitude
     * @param highlatitude for northeast lattitude
     * @param highlongitude for highlonitude
     * @return the list of properties from Main URL in a given map area.
     */

    public static String findLocations(String lowlatitude, String lowlongitude, String highlatitude,
                                       String highlongitude, Context context) throws Throwable {
        // s is filled two slots at a time by every block below, key first and then value, with
        // index always pointing at the next free slot. The remaining nulls are skipped later by
        // addParamsToUrl.
        int index = 0;
        String[] s = new String[1000];
        // All filters come from Data, so this method reflects whatever was last stored, for
        // example by findSavedLocations.
        String getrentminprice = Data.getMinPrice(context);
        String getrentmaxprice = Data.getMaxPrice(context);
        String getpropertytype = Data.getProtype(context);
        String getbeds = Data.getBeds(context);
        String getbaths = Data.getBaths(context);
        String getpettype = Data.getPetType(context);
        String getsmoketype = Data.getSmokeType(context);
        String getFurnish = Data.getFurnishType(context);
        String getKids = Data.getKids(context);
        String fresh = Data.getFresh(context);
        int vacancy = Data.getNoVacancy(context);
        String getParking = Data.getParkingString(context);
        String getHomeFeatures = Data.getHomeFeaturesString(context);
        String getIncludedUtilities = Data.getIncludedUtilitiesString(context);


        // ---------------Price----------------------------------------------------------------//
        if (getrentminprice != null && !getrentminprice.equalsIgnoreCase("No Min")) {
            s[index] = "price_range_adv[from]";
            index++;
            s[index] = getrentminprice;
            index++;
        }

        if (getrentmaxprice != null && !getrentmaxprice.equalsIgnoreCase("No Max")) {
            s[index] = "price_range_adv[to]";
            index++;
            s[index] = getrentmaxprice;
            index++;
        }

        // ---------------Property------------------------------------------------------------//
        if (getpropertytype != null && !getpropertytype.equalsIgnoreCase("") && !getpropertytype.equalsIgnoreCase("Any")) {
            List<String> propType = Arrays.asList(getpropertytype.split(","));
            for (int i = 0; i < propType.size(); i++) {
                s[index] = "type[]";
                index++;
                s[index] = propType.get(i).toLowerCase(Locale.US);
                index++;
            }
        }

        //---------------------Fresh---------------------------------------------------//

        if (!fresh.equalsIgnoreCase("") && fresh != null && !fresh.equalsIgnoreCase("All")) {
            s[index] = "fresh";
            index++;
            s[index] = fresh;
            index++;
        }


        //-----------------Beds------------------------------------------------------------//
        if (!getbeds.equalsIgnoreCase("") && getbeds != null && !getbeds.equalsIgnoreCase("0") && !getbeds.equalsIgnoreCase("0+")) {
            if (getbeds.endsWith("+")) {
                String strgetbeds = getbeds.substring(0, getbeds.indexOf("+"));
                int nobed = Integer.parseInt(strgetbeds);
                for (int i = nobed; i <= 10; i++) {
                    s[index] = "beds[]";
                    index++;
                    s[index] = "" + i;
                    index++;
                }
            } else {
                s[index] = "beds[]";
                index++;
                s[index] = "" + getbeds;
                index++;
            }

        }


        //--------------Baths---------------------------------------------------------------------------------//
        if (!getbaths.equalsIgnoreCase("") && getbaths != null && !getbaths.equalsIgnoreCase("0") && !getbaths.equalsIgnoreCase("0+")) {
            if (getbaths.endsWith("+")) {
                String strnoofbaths = getbaths.substring(0, getbaths.indexOf("+"));
                int nobath = Integer.parseInt(strnoofbaths);

                for (int i = nobath; i <= 10; i++) {
                    if (i == 10) {
                        s[index] = "baths[]";
                        index++;
                        s[index] = "" + i;
                        index++;
                    } else {
                        s[index] = "baths[]";
                        index++;
                        s[index] = "" + i;
                        index++;
                        s[index] = "baths[]";
                        index++;
                        s[index] = "" + (i + 0.5);
                        index++;
                    }
                }
            } else {
                s[index] = "baths[]";
                index++;
                s[index] = "" + getbaths;
                index++;
            }

        }


        //-------------PetType---------------------------------------------------------------//
        if (getpettype != null && !getpettype.equalsIgnoreCase("") && !getpettype.equalsIgnoreCase("Any")) {
            List<String> petsSelct = Arrays.asList(getpettype.split(","));
            Object obejcts[] = processPetsToApiItems(context, petsSelct);
            boolean selectedPets[] = (boolean[]) obejcts[0];
            boolean selectedDogPets[] = (boolean[]) obejcts[1];
            boolean selectedCatPets[] = (boolean[]) obejcts[2];

            // All three label arrays load the same resource, so dog and cat values carry the same
            // text as general ones and only the parameter key tells them apart.
            String petsItems[] = context.getResources().getStringArray(R.array.allow_settings);
            String dogPetsItems[] = context.getResources().getStringArray(R.array.allow_settings);
            String catPetsItems[] = context.getResources().getStringArray(R.array.allow_settings);
            String allowed = context.getResources().getString(R.string.allowed).toLowerCase();
            String negotiable = context.getResources().getString(R.string.negotiable).toLowerCase();
            // Dog and cat parameters are emitted only if at least one general selection equals the
            // allowed or negotiable label, compared case-insensitively. A general "not allowed"
            // alone therefore suppresses all dog and cat choices.
            boolean canAddOther = false;
            for (int i = 0; i < selectedPets.length; i++) {
                if (selectedPets[i] == true) {
                    s[index] = "pets[]";
                    index++;
                    // The value sent is the resource label as stored, not lowercased, unlike
                    // type[] and the parking, feature and utility values.
                    s[index] = petsItems[i];
                    index++;
                    if (petsItems[i].toLowerCase().equals(allowed) || petsItems[i].toLowerCase().equals(negotiable))
                        canAddOther = true;
                }
            }

            // Dog entries are emitted before cat entries, each in allow_settings order.
            if (canAddOther) {
                for (int i = 0; i < selectedDogPets.length; i++) {
                    if (selectedDogPets[i] == true) {
                        s[index] = "pets_dogs[]";
                        index++;
                        s[index] = dogPetsItems[i];
                        index++;
                    }
                }

                for (int i = 0; i < selectedCatPets.length; i++) {
                    if (selectedCatPets[i] == true) {
                        s[index] = "pets_cats[]";
                        index++;
                        s[index] = catPetsItems[i];
                        index++;
                    }
                }
            }

        }


        //------------SmokeType-----------------------------------------------------------------//
        if (getsmoketype != null && !getsmoketype.equalsIgnoreCase("") && !getsmoketype.equalsIgnoreCase("Any")) {
            List<String> smokingType = Arrays.asList(getsmoketype.split(","));
            for (int i = 0; i < smokingType.size(); i++) {
                s[index] = "smoking[]";
                index++;
                s[index] = smokingType.get(i);
                index++;
            }


        }

        //-----------FurnishType-----------------------------------------------------------------//
        if (getFurnish != null && !getFurnish.equalsIgnoreCase("") && !getFurnish.equalsIgnoreCase("Any")) {
            List<String> furnishType = Arrays.asList(getFurnish.split(","));
            for (int i = 0; i < furnishType.size(); i++) {
                s[index] = "furnishing[]";
                index++;
                s[index] = furnishType.get(i);
                index++;
            }
        }


        //----------Kids---------------------------------------------------------------------//
        if (getKids != null && !getKids.equalsIgnoreCase("") && !getKids.equalsIgnoreCase("Any")) {
            List<String> kidsType = Arrays.asList(getKids.split(","));
            for (int i = 0; i < kidsType.size(); i++) {
                s[index] = "kids[]";
                index++;
                s[index] = kidsType.get(i);
                index++;
            }
        }

        // Parking selections are sent under the key "garage_size[]", lowercased with Locale.US;
        // home features and included utilities below follow the same pattern under their own keys.
        if (getParking != null && !getParking.equalsIgnoreCase("") && !getParking.equalsIgnoreCase("Any")) {
            List<String> parkingType = Arrays.asList(getParking.split(","));
            for (int i = 0; i < parkingType.size(); i++) {
                s[index] = "garage_size[]";
                index++;
                s[index] = parkingType.get(i).toLowerCase(Locale.US);
                index++;
            }
        }
        if (getHomeFeatures != null && !getHomeFeatures.equalsIgnoreCase("") && !getHomeFeatures.equalsIgnoreCase("Any")) {
            List<String> homeFeaturesType = Arrays.asList(getHomeFeatures.split(","));
            for (int i = 0; i < homeFeaturesType.size(); i++) {
                s[index] = "home_features[]";
                index++;
                s[index] = homeFeaturesType.get(i).toLowerCase(Locale.US);
                index++;
            }
        }
        if (getIncludedUtilities != null && !getIncludedUtilities.equalsIgnoreCase("") && !getIncludedUtilities.equalsIgnoreCase("Any")) {
            List<String> includedUtilitiesType = Arrays.asList(getIncludedUtilities.split(","));
            for (int i = 0; i < includedUtilitiesType.size(); i++) {
                s[index] = "utilities_included[]";
                index++;
                s[index] = includedUtilitiesType.get(i).toLowerCase(Locale.US);
                index++;
            }
        }

        // Zero means the setting is off; any other int is sent as its decimal text under
        // "novacancy".
        if (vacancy != 0) {
            s[index] = "novacancy";
            index++;
            s[index] = "" + vacancy;
            index++;
        }
        // The map area and a result limit of 100 are always appended last. The area is one value
        // holding the four corners in the order low latitude, low longitude, high latitude, high
        // longitude, separated by commas.
        s[index] = "area";
        index++;
        s[index] = lowlatitude + "," + lowlongitude + "," + highlatitude + "," + highlongitude;
        index++;
        s[index] = "max";
        index++;
        s[index] = "100";
        index++;

        // Concatenates all 1000 slots for the log only; null slots appear as the text "null" and
        // the built string is not used for the request.
        StringBuilder builder = new StringBuilder();
        for (String sI : s) {
            builder.append(sI);
        }

        Log.d(TAG, "findLocationss: " + builder.toString());
        // The "&mode=map" suffix on BASEURL lets addParamsToUrl join the filters with a leading
        // "&".
        String urlEncoded = addParamsToUrl(Constants.BASEURL + "&mode=map", s);
        Log.d(TAG, "urlEncoded: " + urlEncoded);

        return urlEncoded;

    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////
    public static String findSavedLocations(String lowlatitude, String lowlongitude, String highlatitude,
                                            String highlongitude, Context context, String getrentminprice,
                                            String getrentmaxprice, String getpropertytype, String fresh,
                                            String getbeds, String getbaths, String getpettype, String getsmoketype,
                                            String getFurnish, String getKids, String getParking, String getHomeFeatures,
                                            String getIncludedUtilities, int vacancy) throws Throwable {
        // Same URL building as findLocations, but the filters come from the arguments. Before
        // anything is built, every filter is stored through Data, so a later findLocations or
        // searchLocations call uses these same values.
        int index = 0;
        String[] s = new String[1000];
        // First group of setters; these are the values findLocations and searchLocations read for
        // price, type, beds, baths, pets, smoking, furnishing, kids, fresh and vacancy.
        Data.setMinPrice(context, getrentminprice);
        Data.setMaxPrice(context, getrentmaxprice);
        Data.setProtype(context, getpropertytype);
        Data.setBeds(context, getbeds);
        Data.setBaths(context, getbaths);
        Data.setPetType(context, getpettype);
        Data.setSmokeType(context, getsmoketype);
        Data.setFurnishType(context, getFurnish);
        Data.setKids(context, getKids);
        Data.setFresh(context, fresh);
        Data.setNoVacancy(context, vacancy);

        // Second group stores the same arguments through the String-suffixed setters. Parking,
        // home features and utilities are stored only here, matching the String getters that
        // findLocations reads. Fresh and vacancy have no String variant.
        Data.setMinPriceString(context, getrentminprice);
        Data.setMaxPriceString(context, getrentmaxprice);
        Data.setProtypeString(context, getpropertytype);
        Data.setBedsString(context, getbeds);
        Data.setBathsString(context, getbaths);
        Data.setPetTypeString(context, getpettype);
        Data.setSmokeTypeString(context, getsmoketype);
        Data.setKidsString(context, getKids);
        Data.setFurnishTypeString(context, getFurnish);
        Data.setParkingString(context, getParking);
        Data.setHomeFeaturesString(context, getHomeFeatures);
        Data.setIncludedUtilitiesString(context, getIncludedUtilities);

        // ---------------Price----------------------------------------------------------------//
        if (getrentminprice != null && !getrentminprice.equalsIgnoreCase("No Min")) {
            s[index] = "price_range_adv[from]";
            index++;
            s[index] = getrentminprice;
            index++;
        }

        if (getrentmaxprice != null && !getrentmaxprice.equalsIgnoreCase("No Max")) {
            s[index] = "price_range_adv[to]";
            index++;
            s[index] = getrentmaxprice;
            index++;
        }

        // ---------------Property------------------------------------------------------------//
        if (getpropertytype != null && !getpropertytype.equalsIgnoreCase("") && !getpropertytype.equalsIgnoreCase("Any")) {
            List<String> propType = Arrays.asList(getpropertytype.split(","));
            for (int i = 0; i < propType.size(); i++) {
                s[index] = "type[]";
                index++;
                s[index] = propType.get(i).toLowerCase(Locale.US);
                index++;
            }
        }


        //---------------------Fresh---------------------------------------------------//

        if (!fresh.equalsIgnoreCase("") && fresh != null && !fresh.equalsIgnoreCase("All")) {
            s[index] = "fresh";
            index++;
            s[index] = fresh;
            index++;
        }
        //-----------------Beds------------------------------------------------------------//
        if (!getbeds.equalsIgnoreCase("") && getbeds != null && !getbeds.equalsIgnoreCase("0") && !getbeds.equalsIgnoreCase("0+")) {
            if (getbeds.endsWith("+")) {
                String strgetbeds = getbeds.substring(0, getbeds.indexOf("+"));
                int nobed = Integer.parseInt(strgetbeds);
                for (int i = nobed; i <= 10; i++) {
                    s[index] = "beds[]";
                    index++;
                    s[index] = "" + i;
                    index++;
                }
            } else {
                s[index] = "beds[]";
                index++;
                s[index] = "" + getbeds;
                index++;
            }

        }


        //--------------Baths---------------------------------------------------------------------------------//


        if (!getbaths.equalsIgnoreCase("") && getbaths != null && !getbaths.equalsIgnoreCase("0") && !getbaths.equalsIgnoreCase("0+")) {
            if (getbaths.endsWith("+")) {
                String strnoofbaths = getbaths.substring(0, getbaths.indexOf("+"));
                int nobath = Integer.parseInt(strnoofbaths);

                for (int i = nobath; i <= 10; i++) {
                    if (i == 10) {
                        s[index] = "baths[]";
                        index++;
                        s[index] = "" + i;
                        index++;
                    } else {
                        s[index] = "baths[]";
                        index++;
                        s[index] = "" + i;
                        index++;
                        s[index] = "baths[]";
                        index++;
                        s[index] = "" + (i + 0.5);
                        index++;
                    }
                }
            } else {
                s[index] = "baths[]";
                index++;
                s[index] = "" + getbaths;
                index++;
            }

        }

        //-------------PetType---------------------------------------------------------------//
        if (getpettype != null && !getpettype.equalsIgnoreCase("") && !getpettype.equalsIgnoreCase("Any")) {
            List<String> petsSelct = Arrays.asList(getpettype.split(","));
            Object obejcts[] = processPetsToApiItems(context, petsSelct);
            boolean selectedPets[] = (boolean[]) obejcts[0];
            boolean selectedDogPets[] = (boolean[]) obejcts[1];
            boolean selectedCatPets[] = (boolean[]) obejcts[2];

            String petsItems[] = context.getResources().getStringArray(R.array.allow_settings);
            String dogPetsItems[] = context.getResources().getStringArray(R.array.allow_settings);
            String catPetsItems[] = context.getResources().getStringArray(R.array.allow_settings);
            String allowed = context.getResources().getString(R.string.allowed).toLowerCase();
            String negotiable = context.getResources().getString(R.string.negotiable).toLowerCase();
            boolean canAddOther = false;
            for (int i = 0; i < selectedPets.length; i++) {
                if (selectedPets[i] == true) {
                    s[index] = "pets[]";
                    index++;
                    s[index] = petsItems[i];
                    index++;
                    if (petsItems[i].toLowerCase().equals(allowed) || petsItems[i].toLowerCase().equals(negotiable))
                        canAddOther = true;
                }
            }

            if (canAddOther) {
                for (int i = 0; i < selectedDogPets.length; i++) {
                    if (selectedDogPets[i] == true) {
                        s[index] = "pets_dogs[]";
                        index++;
                        s[index] = dogPetsItems[i];
                        index++;
                    }
                }

                for (int i = 0; i < selectedCatPets.length; i++) {
                    if (selectedCatPets[i] == true) {
                        s[index] = "pets_cats[]";
                        index++;
                        s[index] = catPetsItems[i];
                        index++;
                    }
                }
            }
        }


        //------------SmokeType-----------------------------------------------------------------//
        if (getsmoketype != null && !getsmoketype.equalsIgnoreCase("") && !getsmoketype.equalsIgnoreCase("Any")) {
            List<String> smokingType = Arrays.asList(getsmoketype.split(","));
            for (int i = 0; i < smokingType.size(); i++) {
                s[index] = "smoking[]";
                index++;
                s[index] = smokingType.get(i);
                index++;
            }


        }

        //-----------FurnishType-----------------------------------------------------------------//
        if (getFurnish != null && !getFurnish.equalsIgnoreCase("") && !getFurnish.equalsIgnoreCase("Any")) {
            List<String> furnishType = Arrays.asList(getFurnish.split(","));
            for (int i = 0; i < furnishType.size(); i++) {
                s[index] = "furnishing[]";
                index++;
                s[index] = furnishType.get(i);
                index++;
            }
        }


        //----------Kids-------------------------------------------------------------------//
        if (getKids != null && !getKids.equalsIgnoreCase("") && !getKids.equalsIgnoreCase("Any")) {
            List<String> kidsType = Arrays.asList(getKids.split(","));
            for (int i = 0; i < kidsType.size(); i++) {
                s[index] = "kids[]";
                index++;
                s[index] = kidsType.get(i);
                index++;
            }
        }
        // Parking, home features and utilities are lowercased and sent under the same keys as in
        // findLocations.
        if (getParking != null && !getParking.equalsIgnoreCase("") && !getParking.equalsIgnoreCase("Any")) {
            List<String> parkingType = Arrays.asList(getParking.split(","));
            for (int i = 0; i < parkingType.size(); i++) {
                s[index] = "garage_size[]";
                index++;
                s[index] = parkingType.get(i).toLowerCase(Locale.US);
                index++;
            }
        }
        if (getHomeFeatures != null && !getHomeFeatures.equalsIgnoreCase("") && !getHomeFeatures.equalsIgnoreCase("Any")) {
            List<String> homeFeaturesType = Arrays.asList(getHomeFeatures.split(","));
            for (int i = 0; i < homeFeaturesType.size(); i++) {
                s[index] = "home_features[]";
                index++;
                s[index] = homeFeaturesType.get(i).toLowerCase(Locale.US);
                index++;
            }
        }
        if (getIncludedUtilities != null && !getIncludedUtilities.equalsIgnoreCase("") && !getIncludedUtilities.equalsIgnoreCase("Any")) {
            List<String> includedUtilitiesType = Arrays.asList(getIncludedUtilities.split(","));
            for (int i = 0; i < includedUtilitiesType.size(); i++) {
                s[index] = "utilities_included[]";
                index++;
                s[index] = includedUtilitiesType.get(i).toLowerCase(Locale.US);
                index++;
            }
        }

        // A vacancy of zero leaves the "novacancy" parameter out.
        if (vacancy != 0) {
            s[index] = "novacancy";
            index++;
            s[index] = "" + vacancy;
            index++;
        }
        // The area and a limit of 100 are always the last two pairs, as in findLocations.
        s[index] = "area";
        index++;
        s[index] = lowlatitude + "," + lowlongitude + "," + highlatitude + "," + highlongitude;
        index++;
        s[index] = "max";
        index++;
        s[index] = "100";
        index++;
        Log.d("findSavedLocations", "s: " + s);
        // The result is identical to what findLocations would build once these arguments are
        // stored, as long as they match what Data returns.
        String urlEncoded = addParamsToUrl(Constants.BASEURL + "&mode=map", s);
        Log.d("findSavedLocations", "urlEncoded: " + urlEncoded);
        return urlEncoded;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * @param keywords for search of properties
     * @return the properties from Main URL on the basis of keywords
     */
    public static String searchLocations(String keywords, Context context) throws Throwable {
        // Reads the same stored filters as findLocations except fresh and vacancy, which this
        // search never sends.
        int index = 0;
        String[] s = new String[1000];
        String getrentminprice = Data.getMinPrice(context);
        String getrentmaxprice = Data.getMaxPrice(context);
        String getpropertytype = Data.getProtype(context);
        String getbeds = Data.getBeds(context);
        String getbaths = Data.getBaths(context);
        String getpettype = Data.getPetType(context);
        String getsmoketype = Data.getSmokeType(context);
        String getFurnish = Data.getFurnishType(context);
        String getKids = Data.getKids(context);
        String getParking = Data.getParkingString(context);
        String getHomeFeatures = Data.getHomeFeaturesString(context);
        String getIncludedUtilities = Data.getIncludedUtilitiesString(context);

        // ---------------Price----------------------------------------------------------------//
        if (getrentminprice != null && !getrentminprice.equalsIgnoreCase("No Min")) {
            s[index] = "price_range_adv[from]";
            index++;
            s[index] = getrentminprice;
            index++;
        }

        if (getrentmaxprice != null && !getrentmaxprice.equalsIgnoreCase("No Max")) {
            s[index] = "price_range_adv[to]";
            index++;
            s[index] = getrentmaxprice;
            index++;
        }
        // ---------------Property------------------------------------------------------------//
        if (!getpropertytype.equalsIgnoreCase("") && getpropertytype != null && !getpropertytype.equalsIgnoreCase("Any")) {
            List<String> propType = Arrays.asList(getpropertytype.split(","));
            for (int i = 0; i < propType.size(); i++) {
                s[index] = "type[]";
                index++;
                s[index] = propType.get(i).toLowerCase(Locale.US);
                index++;
            }
        }


        //-----------------Beds------------------------------------------------------------//
        if (!getbeds.equalsIgnoreCase("") && getbeds != null && !getbeds.equalsIgnoreCase("0") && !getbeds.equalsIgnoreCase("0+")) {
            s[index] = "beds[]";
            index++;
            s[index] = getbeds;
            index++;
        }


        //--------------Baths---------------------------------------------------------------------------------//
        if (!getbaths.equalsIgnoreCase("") && getbaths != null && !getbaths.equalsIgnoreCase("0") && !getbaths.equalsIgnoreCase("0+")) {
            s[index] = "baths[]";
            index++;
            s[index] = getbaths;
            index++;
        }


        //-------------PetType---------------------------------------------------------------//
        if (getpettype != null && !getpettype.equalsIgnoreCase("") && !getpettype.equalsIgnoreCase("Any")) {
            List<String> petsSelct = Arrays.asList(getpettype.split(","));
            Object obejcts[] = processPetsToApiItems(context, petsSelct);
            boolean selectedPets[] = (boolean[]) obejcts[0];
            boolean selectedDogPets[] = (boolean[]) obejcts[1];
            boolean selectedCatPets[] = (boolean[]) obejcts[2];

            String petsItems[] = context.getResources().getStringArray(R.array.allow_settings);
            String dogPetsItems[] = context.getResources().getStringArray(R.array.allow_settings);
            String catPetsItems[] = context.getResources().getStringArray(R.array.allow_settings);
            String allowed = context.getResources().getString(R.string.allowed).toLowerCase();
            String negotiable = context.getResources().getString(R.string.negotiable).toLowerCase();
            boolean canAddOther = false;
            for (int i = 0; i < selectedPets.length; i++) {
                if (selectedPets[i] == true) {
                    s[index] = "pets[]";
                    index++;
                    s[index] = petsItems[i];
                    index++;
                    if (petsItems[i].toLowerCase().equals(allowed) || petsItems[i].toLowerCase().equals(negotiable))
                        canAddOther = true;
                }
            }

            if (canAddOther) {
                for (int i = 0; i < selectedDogPets.length; i++) {
                    if (selectedDogPets[i] == true) {
                        s[index] = "pets_dogs[]";
                        index++;
                        s[index] = dogPetsItems[i];
                        index++;
                    }
                }

                for (int i = 0; i < selectedCatPets.length; i++) {
                    if (selectedCatPets[i] == true) {
                        s[index] = "pets_cats[]";
                        index++;
                        s[index] = catPetsItems[i];
                        index++;
                    }
                }
            }
        }


        //------------SmokeType-----------------------------------------------------------------//
        if (getsmoketype != null && !getsmoketype.equalsIgnoreCase("") && !getsmoketype.equalsIgnoreCase("Any")) {
            List<String> smokingType = Arrays.asList(getsmoketype.split(","));
            for (int i = 0; i < smokingType.size(); i++) {
                s[index] = "smoking[]";
                index++;
                s[index] = smokingType.get(i);
                index++;
            }
        }

        //-----------FurnishType-----------------------------------------------------------------//
        if (getFurnish != null && !getFurnish.equalsIgnoreCase("") && !getFurnish.equalsIgnoreCase("Any")) {
            List<String> furnishType = Arrays.asList(getFurnish.split(","));
            for (int i = 0; i < furnishType.size(); i++) {
                s[index] = "furnishing[]";
                index++;
                s[index] = furnishType.get(i);
                index++;
            }
        }


        //----------Kids-------------------------------------------------------------------//
        if (getKids != null && !getKids.equalsIgnoreCase("") && !getKids.equalsIgnoreCase("Any")) {
            List<String> kidsType = Arrays.asList(getKids.split(","));
            for (int i = 0; i < kidsType.size(); i++) {
                s[index] = "kids[]";
                index++;
                s[index] = kidsType.get(i);
                index++;
            }
        }
        if (getParking != null && !getParking.equalsIgnoreCase("") && !getParking.equalsIgnoreCase("Any")) {
            List<String> parkingType = Arrays.asList(getParking.split(","));
            for (int i = 0; i < parkingType.size(); i++) {
                s[index] = "garage_size[]";
                index++;
                s[index] = parkingType.get(i).toLowerCase(Locale.US);
                index++;
            }
        }
        if (getHomeFeatures != null && !getHomeFeatures.equalsIgnoreCase("") && !getHomeFeatures.equalsIgnoreCase("Any")) {
            List<String> homeFeaturesType = Arrays.asList(getHomeFeatures.split(","));
            for (int i = 0; i < homeFeaturesType.size(); i++) {
                s[index] = "home_features[]";
                index++;
                s[index] = homeFeaturesType.get(i).toLowerCase(Locale.US);
                index++;
            }
        }
        if (getIncludedUtilities != null && !getIncludedUtilities.equalsIgnoreCase("") && !getIncludedUtilities.equalsIgnoreCase("Any")) {
            List<String> includedUtilitiesType = Arrays.asList(getIncludedUtilities.split(","));
            for (int i = 0; i < includedUtilitiesType.size(); i++) {
                s[index] = "utilities_included[]";
                index++;
                s[index] = includedUtilitiesType.get(i).toLowerCase(Locale.US);
                index++;
            }
        }

        // The limit of 100 is added only when keywords is non-null and empty, so a keyword search
        // carries no "max" parameter. There is also no "area" parameter here.
        if(keywords != null && keywords.length() < 1)
        {
            s[index] = "max";
            index++;
            s[index] = "100";
            index++;
        }

        // Keywords are percent-encoded by Uri.encode inside the base, ahead of the access token
        // and "&mode=map". The filters are then appended after another "&" by addParamsToUrl.
        String urlEncoded = addParamsToUrl(
                Constants.STATEURL + "search" + ".json?" + "keywords=" + Uri.encode(keywords) + "&"+ Constants.ACCESSTOKEN + "&mode=map", s);
        // This runs after encoding, when parameter spaces are already plus signs and the keywords
        // are percent-encoded. It therefore only changes spaces left in the rest of the prefix.
        urlEncoded = urlEncoded.replaceAll(" ", "%20");

        return urlEncoded;
    }


    /**
     * @param listingId for a particular listing
     * @return the page containing image url of the  listing.
     */
    public static String getImagesForCity(String listingId, String city) {
        // Builds the photo list URL for one listing. listingId is inserted unencoded, and city
        // must be non-null because equals is called on it.
        String url = null;
        Log.d(TAG, "getImagesForCity :listingId  " + listingId+ "   city : "+city);
        if(city.equals(Constants.CITYNAME_CALGARY)){
            url = Constants.STATEURL_CALGARY + listingId + "/photos" + ".json?" + Constants.ACCESSTOKEN_CALGARY + "&mode=map";
        }else{
            url = Constants.STATEURL_EDMONTON + listingId + "/photos" + ".json?" + Constants.ACCESSTOKEN_EDMONTON + "&mode=map";
        }
        // This last assignment decides the returned value, so the result always uses STATEURL and
        // ACCESSTOKEN whichever branch ran above.
        url = Constants.STATEURL + listingId + "/photos" + ".json?" + Constants.ACCESSTOKEN + "&mode=map";
        return url;
    }


    /**
     * @param listingId for a particular listing
     * @return the page containing details of the  listing.
     */
    public static String getAmenitiesForCity(String listingId, String city) {
        // city is only logged; the URL is the amenities path for listingId under STATEURL with the
        // shared access token.
        Log.d(TAG, "getAmenitiesForCity :listingId  " + listingId+ "   city : "+city);
        return Constants.STATEURL + listingId + "/amenities" + ".json?" + Constants.ACCESSTOKEN + "&mode=map";
    }


    /**
     * @param userID for a particular user
     * @return the page containing details of the  user.
     */

    public static String getMoreByLandlordForCity(String userID, String city) {
        // Builds a search URL filtered by the landlord's user_ID. The whole string has spaces
        // replaced by "%20" because userID is not otherwise encoded.
        String url = null;
        if(city.equals(Constants.CITYNAME_CALGARY)){
            url = (Constants.STATEURL_CALGARY + "search" + ".json?" + Constants.ACCESSTOKEN_CALGARY + "&user_ID=" + userID).replaceAll(" ", "%20");
        }else{
            url = (Constants.STATEURL_EDMONTON + "search" + ".json?" + Constants.ACCESSTOKEN_EDMONTON + "&user_ID=" + userID).replaceAll(" ", "%20");
        }
        // The returned URL comes from this final assignment, built from STATEURL and ACCESSTOKEN
        // whatever the city.
        url = (Constants.STATEURL + "search" + ".json?" + Constants.ACCESSTOKEN  + "&user_ID=" + userID).replaceAll(" ", "%20");
        return url;
    }


    /**
     * @return the list of neighbourhoods and city
     */

    public static String getAutoComplete(String term) {
        // term is percent-encoded by Uri.encode; unlike the other builders, this URL has no
        // "&mode=map" suffix.
        return Constants.STATEURL + "search/autocomplete" + ".json?" + Constants.ACCESSTOKEN + "&term="+Uri.encode(term);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////Common Fuctions for the New Pets Mode/////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////////

    private static Object[] processPetsToApiItems(Context context, List<String> items) {
        // Turns pet selection strings into three flag arrays: general, dogs and cats. Flag index 0
        // stands for allowed, 1 for not allowed and 2 for negotiable, which requires
        // R.array.allow_settings to list those labels in that order with at least three entries.
        // Matching is by lowercase substring.
        String allowed = context.getResources().getString(R.string.allowed).toLowerCase();
        String not_allowed = context.getResources().getString(R.string.not_allowed).toLowerCase();
        String negotiable = context.getResources().getString(R.string.negotiable).toLowerCase();
        String cat = context.getResources().getString(R.string.cats).toLowerCase();
        String dogs = context.getResources().getString(R.string.dogs).toLowerCase();

        // All three arrays are sized from the same resource, so the flag arrays always have equal
        // length and line up with the labels the callers read.
        String[] petsItems = context.getResources().getStringArray(R.array.allow_settings);
        String[] dogPetsItems = context.getResources().getStringArray(R.array.allow_settings);
        String[] catPetsItems = context.getResources().getStringArray(R.array.allow_settings);

        boolean selectedPets[] = new boolean[petsItems.length];
        boolean selectedDogPets[] = new boolean[dogPetsItems.length];
        boolean selectedCatPets[] = new boolean[catPetsItems.length];

        // For each item, negotiable is tested first, then not allowed, then allowed, so an item
        // containing the not-allowed text is not also matched as allowed. Within a match, cats are
        // tested before dogs. For example, an item containing the negotiable and dogs texts sets
        // dog flag 2, and an item matching none of the three texts sets nothing.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).toLowerCase().contains(negotiable)) {
                if (items.get(i).toLowerCase().contains(cat))
                    selectedCatPets[2] = true;
                else if (items.get(i).toLowerCase().contains(dogs))
                    selectedDogPets[2] = true;
                else
                    selectedPets[2] = true;
            } else if (items.get(i).toLowerCase().contains(not_allowed)) {
                if (items.get(i).toLowerCase().contains(cat))
                    selectedCatPets[1] = true;
                else if (items.get(i).toLowerCase().contains(dogs))
                    selectedDogPets[1] = true;
                else
                    selectedPets[1] = true;
            } else if (items.get(i).toLowerCase().contains(allowed)) {
                if (items.get(i).toLowerCase().contains(cat))
                    selectedCatPets[0] = true;
                else if (items.get(i).toLowerCase().contains(dogs))
                    selectedDogPets[0] = true;
                else
                    selectedPets[0] = true;
            }
        }


        // Callers depend on this order: index 0 is general, 1 is dogs and 2 is cats.
        Object[] obejcts = {selectedPets, selectedDogPets, selectedCatPets};


        return obejcts;

    }

}
