/*
 * Immutable value object filled by a single twenty-argument constructor, with getters returning
 * the stored values. Argument order must match the column order the database reader passes. Many
 * neighbouring parameters are Strings, so a swap would still compile and silently store one filter
 * under another's name.
 */
package com.evvaria.home.data;

/**
 * One saved search: the camera it was saved at and the filters that were in force, in the order
 * DatabaseManager.getAllSavedSearches reads them.
 */
public class SavedSearchData {

    private int id;
    private String name;
    /**
     * Camera centre in degrees and its zoom, kept as double and float while the filters below are
     * strings.
     */
    private double latitude;
    private double longitude;
    /**
     * city, parking, homeFeatures and includedUtilities are stored but have no getter here.
     */
    private String city;
    private float zoom;
    /**
     * Filters use the same string forms Data stores, such as "No Max" or "Condo,Loft".
     * ApiRulesTest passes such strings to findSavedLocations in this same order, from min to
     * vacancy.
     */
    private String min;
    private String max;
    private String property;
    private String freshlistings;
    private String nr_bedrooms;
    private String nr_bathrooms;
    private String pets;
    private String smoking;
    private String furnished;
    private String kids;
    private String parking;
    private String homeFeatures;
    private String includedUtilities;
    /**
     * An int flag like Data's no-vacancy value; ApiRulesTest shows 1 being stored there from a
     * saved search.
     */
    private int vacancy;

    public SavedSearchData(int id, String name, double latitude, double longitude, String city, float zoom,
            String min, String max, String property, String freshlistings, String nr_bedrooms,
            String nr_bathrooms, String pets, String smoking, String furnished, String kids, String parking,
            String homeFeatures, String includedUtilities, int vacancy) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.zoom = zoom;
        this.min = min;
        this.max = max;
        this.property = property;
        this.freshlistings = freshlistings;
        this.nr_bedrooms = nr_bedrooms;
        this.nr_bathrooms = nr_bathrooms;
        this.pets = pets;
        this.smoking = smoking;
        this.furnished = furnished;
        this.kids = kids;
        this.parking = parking;
        this.homeFeatures = homeFeatures;
        this.includedUtilities = includedUtilities;
        this.vacancy = vacancy;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getZoom() {
        return zoom;
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public String getProperty() {
        return property;
    }

    public String getFreshlistings() {
        return freshlistings;
    }

    public String getNr_bedrooms() {
        return nr_bedrooms;
    }

    public String getNr_bathrooms() {
        return nr_bathrooms;
    }

    public String getPets() {
        return pets;
    }

    public String getSmoking() {
        return smoking;
    }

    public String getFurnished() {
        return furnished;
    }

    public String getKids() {
        return kids;
    }

    public int getVacancy() {
        return vacancy;
    }
}
