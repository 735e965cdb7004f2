/*
 * Wraps a latitude and longitude, kept as trimmed text, as a value usable as a hash key. Equality
 * compares the text, so "51.0" and "51.00" are different keys even though they parse to the same
 * double.
 */
package com.evvaria.home.data;

public class Key {
    String _lat;
    String _lon;

    public Key(String lat, String lon) {
        _lat = lat.trim();
        _lon = lon.trim();
    }

    @Override
    public boolean equals(Object obj) {
        // "null instanceof [type]" also returns false
        if (!(obj instanceof Key)) {
            return false;
        }

        Key c = (Key) obj;

        // Compare the data members and return accordingly
        return _lat.equals(c._lat) && _lon.equals(c._lon);
    }

    @Override
    public int hashCode() {
        return _lat.hashCode() + _lon.hashCode();
    }

    /**
     * Parses the stored text on every call and throws NumberFormatException if it is not a number.
     */
    public double get_lat() {
        return Double.parseDouble(_lat);
    }

    public void set_lat(String _lat) {
        this._lat = _lat;
    }

    public double get_lon() {
        return Double.parseDouble(_lon);
    }

    public void set_lon(String _lon) {
        this._lon = _lon;
    }

    @Override
    public String toString() {
        return _lat + " " + _lon;
    }
}
