/*
 * Plain string holder for one amenity. Setters fill every field, but only name and distance can be
 * read back.
 */
package com.evvaria.home.data;

/**
 * An amenity near a listing; distance is in km.
 */
public class AmenityDataSet {

    private String name;
    private String latitude;
    private String longitude;
    private String type;
    /**
     * Kept as the text it was given, so comparing two distances as strings would put "10" before
     * "9".
     */
    private String distance;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }
}
