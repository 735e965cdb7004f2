/*
 * Three independently set strings for one transit stop, each with a getter. Nothing is validated,
 * so any field stays null until it is set.
 */
package com.evvaria.home.data;

/**
 * A bus or LRT stop near a listing: its route number, name and distance in km.
 */
public class TransportationDataSet {

    private String name;
    /**
     * A String rather than a number, so a route label is kept exactly as given.
     */
    private String number;
    private String distance;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }
}
