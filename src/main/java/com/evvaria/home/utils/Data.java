/*
 * Reads and writes every setting through one private SharedPreferences file, so all getters and
 * setters share one key space. Each typed getter passes its own default to the three-argument
 * lookup, which is why an untouched install reads "No Min", "Any" or "0" rather than "". Setters
 * use apply(), so a following getter sees the new value at once while the disk write finishes
 * later. City, sort and vacancy are ints; the filters are strings, several of them comma-joined
 * lists.
 */
package com.evvaria.home.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;

/**
 * The app's stored settings: the selected city, the list sort and every Refine filter, kept in
 * SharedPreferences. Each filter is kept twice: the value form that the API requests read and the
 * display form that RefineActivity shows and parses back. The defaults are the values Reset writes.
 */
public class Data {

    /**
     * Map points in degrees, one for each value of getSelectedCity.
     */
    public static final LatLng CALGARY_POINT = new LatLng(51.0447, -114.0719);
    public static final LatLng EDMONTON_POINT = new LatLng(53.5461, -113.4938);

    /**
     * Every key below lives in this one file, so renaming it leaves all earlier settings unread.
     */
    private static final String PREFERENCES = "evvaria_data";

    /**
     * Looked up on each call instead of being cached. The framework hands back the same instance
     * for the same name, so every setter's edit is seen by every getter.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory map immediately and writes to disk in the background, so a
     * getter called right after already returns the new value.
     */
    public static void saveStringInSharedPreferences(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * Returns "" for a key that was never saved.
     */
    public static String getStringFromSharedPreferences(Context context, String key) {
        return getStringFromSharedPreferences(context, key, "");
    }

    /**
     * Shared by every typed getter, each with its own default. For example, getBeds on a fresh
     * install returns "0" because no "beds" entry exists yet.
     */
    private static String getStringFromSharedPreferences(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    /**
     * 0 is Calgary, 1 is Edmonton.
     */
    public static int getSelectedCity(Context context) {
        // Defaults to 0, so a user who never picked a city reads as Calgary.
        return preferences(context).getInt("selected_city", 0);
    }

    public static void setSelectedCity(Context context, int city) {
        preferences(context).edit().putInt("selected_city", city).apply();
    }

    /**
     * An index into ListFragment's sort fields.
     */
    public static int getSortId(Context context) {
        // Index 0 is used until a sort is chosen.
        return preferences(context).getInt("sort_id", 0);
    }

    public static void setSortId(Context context, int sortId) {
        preferences(context).edit().putInt("sort_id", sortId).apply();
    }

    /**
     * 1 when listings without vacancy are included, 0 otherwise.
     */
    public static int getNoVacancy(Context context) {
        // Defaults to 0 until set. A findSavedLocations call with vacancy 1 writes 1 here, as
        // ApiRulesTest checks.
        return preferences(context).getInt("no_vacancy", 0);
    }

    public static void setNoVacancy(Context context, int noVacancy) {
        preferences(context).edit().putInt("no_vacancy", noVacancy).apply();
    }

    /**
     * Value form of the lower price bound. In ApiRulesTest's default request, the unset "No Min"
     * and "No Max" produce no price parameter.
     */
    public static String getMinPrice(Context context) {
        return getStringFromSharedPreferences(context, "min_price", "No Min");
    }

    public static void setMinPrice(Context context, String value) {
        saveStringInSharedPreferences(context, "min_price", value);
    }

    public static String getMaxPrice(Context context) {
        return getStringFromSharedPreferences(context, "max_price", "No Max");
    }

    public static void setMaxPrice(Context context, String value) {
        saveStringInSharedPreferences(context, "max_price", value);
    }

    /**
     * Comma-joined types such as "Condo,Loft". A saved search writes this entry, and the request
     * sends each type lowercased.
     */
    public static String getProtype(Context context) {
        return getStringFromSharedPreferences(context, "property_type", "Any");
    }

    public static void setProtype(Context context, String value) {
        saveStringInSharedPreferences(context, "property_type", value);
    }

    /**
     * A trailing plus, as in "3+", is stored as written. The map request expands it to 3 through
     * 10, while a keyword search sends it unchanged.
     */
    public static String getBeds(Context context) {
        return getStringFromSharedPreferences(context, "beds", "0");
    }

    public static void setBeds(Context context, String value) {
        saveStringInSharedPreferences(context, "beds", value);
    }

    /**
     * Same rule as beds, but the expansion steps by 0.5, so "2+" becomes 17 values from 2 to 10.
     */
    public static String getBaths(Context context) {
        return getStringFromSharedPreferences(context, "baths", "0");
    }

    public static void setBaths(Context context, String value) {
        saveStringInSharedPreferences(context, "baths", value);
    }

    /**
     * Comma-joined choices such as "Negotiable,Dogs Allowed,Cats Not Allowed". ApiRulesTest shows
     * the dog and cat choices sent only alongside Negotiable or allowed pets.
     */
    public static String getPetType(Context context) {
        return getStringFromSharedPreferences(context, "pet_type", "Any");
    }

    public static void setPetType(Context context, String value) {
        saveStringInSharedPreferences(context, "pet_type", value);
    }

    public static String getSmokeType(Context context) {
        return getStringFromSharedPreferences(context, "smoke_type", "Any");
    }

    public static void setSmokeType(Context context, String value) {
        saveStringInSharedPreferences(context, "smoke_type", value);
    }

    public static String getFurnishType(Context context) {
        return getStringFromSharedPreferences(context, "furnish_type", "Any");
    }

    public static void setFurnishType(Context context, String value) {
        saveStringInSharedPreferences(context, "furnish_type", value);
    }

    public static String getKids(Context context) {
        return getStringFromSharedPreferences(context, "kids", "Any");
    }

    public static void setKids(Context context, String value) {
        saveStringInSharedPreferences(context, "kids", value);
    }

    /**
     * "All" is the unset value. A saved search's "7" is sent as the fresh parameter, as
     * ApiRulesTest checks.
     */
    public static String getFresh(Context context) {
        return getStringFromSharedPreferences(context, "fresh", "All");
    }

    public static void setFresh(Context context, String value) {
        saveStringInSharedPreferences(context, "fresh", value);
    }

    /**
     * Display forms start here. They use the same defaults as the value forms, so an untouched
     * Refine screen and an untouched request agree.
     */
    public static String getMinPriceString(Context context) {
        return getStringFromSharedPreferences(context, "min_price_string", "No Min");
    }

    public static void setMinPriceString(Context context, String value) {
        saveStringInSharedPreferences(context, "min_price_string", value);
    }

    public static String getMaxPriceString(Context context) {
        return getStringFromSharedPreferences(context, "max_price_string", "No Max");
    }

    public static void setMaxPriceString(Context context, String value) {
        saveStringInSharedPreferences(context, "max_price_string", value);
    }

    public static String getProtypeString(Context context) {
        return getStringFromSharedPreferences(context, "property_type_string", "Any");
    }

    public static void setProtypeString(Context context, String value) {
        saveStringInSharedPreferences(context, "property_type_string", value);
    }

    public static String getBedsString(Context context) {
        return getStringFromSharedPreferences(context, "beds_string", "0");
    }

    public static void setBedsString(Context context, String value) {
        saveStringInSharedPreferences(context, "beds_string", value);
    }

    public static String getBathsString(Context context) {
        return getStringFromSharedPreferences(context, "baths_string", "0");
    }

    public static void setBathsString(Context context, String value) {
        saveStringInSharedPreferences(context, "baths_string", value);
    }

    public static String getPetTypeString(Context context) {
        return getStringFromSharedPreferences(context, "pet_type_string", "Any");
    }

    public static void setPetTypeString(Context context, String value) {
        saveStringInSharedPreferences(context, "pet_type_string", value);
    }

    public static String getSmokeTypeString(Context context) {
        return getStringFromSharedPreferences(context, "smoke_type_string", "Any");
    }

    public static void setSmokeTypeString(Context context, String value) {
        saveStringInSharedPreferences(context, "smoke_type_string", value);
    }

    public static String getFurnishTypeString(Context context) {
        return getStringFromSharedPreferences(context, "furnish_type_string", "Any");
    }

    public static void setFurnishTypeString(Context context, String value) {
        saveStringInSharedPreferences(context, "furnish_type_string", value);
    }

    public static String getKidsString(Context context) {
        return getStringFromSharedPreferences(context, "kids_string", "Any");
    }

    public static void setKidsString(Context context, String value) {
        saveStringInSharedPreferences(context, "kids_string", value);
    }

    /**
     * Parking, home features and included utilities have no value-form twin in this class. A saved
     * search writes "Balcony,Fireplace" into the home features entry, as ApiRulesTest checks.
     */
    public static String getParkingString(Context context) {
        return getStringFromSharedPreferences(context, "parking_string", "Any");
    }

    public static void setParkingString(Context context, String value) {
        saveStringInSharedPreferences(context, "parking_string", value);
    }

    public static String getHomeFeaturesString(Context context) {
        return getStringFromSharedPreferences(context, "home_features_string", "Any");
    }

    public static void setHomeFeaturesString(Context context, String value) {
        saveStringInSharedPreferences(context, "home_features_string", value);
    }

    public static String getIncludedUtilitiesString(Context context) {
        return getStringFromSharedPreferences(context, "included_utilities_string", "Any");
    }

    public static void setIncludedUtilitiesString(Context context, String value) {
        saveStringInSharedPreferences(context, "included_utilities_string", value);
    }
}
