/*
 * Holds two fixed lists of named map locations, one for Calgary and one for Edmonton, and hands
 * them out by position. The name methods turn a list into a String array in array order. The
 * location and name lookups take an index into that same order, so a position picked from the
 * names array maps straight to its coordinates. No shown method hands out a Book itself, only its
 * name or a new LatLng, so the entries keep the values set here.
 */
package com.evvaria.home.data;

import com.google.android.gms.maps.model.LatLng;

public class Bookmarks {
    /**
     * Calgary entries, 21 of them. Their array order is the index order used by
     * getCalgaryBookmarks, getCalgaryLoc and getCalgaryLocName, so inserting or reordering an
     * entry shifts every position after it. Coordinates are latitude then longitude in decimal
     * degrees.
     */
    private static final Book calgary_bookmarks[] = new Book[]{
            new Book("Alberta Children's Hospital", 51.074294d, -114.148041d),
            new Book("Alberta College of Art and Design", 51.062075d, -114.091462d),
            new Book("Ambrose University College", 51.034628d, -114.193754d),
            new Book("Bow Valley College", 51.047438d, -114.056518d),
            new Book("Calgary Airport", 51.13100d, -114.00856d),
            new Book("Calgary Zoo", 51.045279d, -114.029481d),
            new Book("Chinook Centre Mall", 50.997444d, -114.073105d),
            new Book("City Hall", 51.045404d, -114.056093d),
            new Book("Cross Iron Mills Mall", 51.202917d, -113.994934d),
            new Book("Devry Institute of Technology", 51.048490d, -113.996286d),
            new Book("Downtown Calgary", 51.050891d, -114.074710d),
            new Book("Foothills Hospital", 51.064980d, -114.130629d),
            new Book("Peter Lougheed Hospital", 51.078616d, -113.983669d),
            new Book("Rockyview Hospital", 50.990745d, -114.096537d),
            new Book("Market Mall", 51.083685d, -114.154472d),
            new Book("Mount Royal University", 51.011487d, -114.130440d),
            new Book("Rocky Mountain College", 51.089369d, -114.133215d),
            new Book("SAIT", 51.064634d, -114.088072d),
            new Book("Southcentre Mall", 50.951939d, -114.063492d),
            new Book("Sunridge Mall", 51.074005d, -113.985525d),
            new Book("University of Calgary", 51.0783033d, -114.1320248d)
    };

    /**
     * Edmonton entries, 31 of them, used the same way by the Edmonton methods, so positions here
     * also follow array order.
     */
    private static final Book edmonton_bookmarks[] = new Book[]{
            new Book("Alberta Legislature Building", 53.533577d, -113.506560d),
            new Book("Bonnie Doon Shopping Centre", 53.519070d, -113.456626d),
            new Book("Commonwealth Stadium", 53.559218d, -113.473570d),
            new Book("Concordia College", 53.560756d, -113.445854d),
            new Book("Downtown Edmonton", 53.543564d, -113.490452d),
            new Book("Edmonton City Centre", 53.544719d, -113.494477d),
            new Book("Edmonton City Centre Airport", 53.570928d, -113.521808d),
            new Book("Edmonton City Hall", 53.546019d, -113.490314d),
            new Book("Edmonton International Airport", 53.308109d, -113.583870d),
            new Book("Glenrose Rehabilitation Hospital", 53.558971d, -113.496151d),
            new Book("Grey Nuns Community Hospital", 53.461583d, -113.429724d),
            new Book("King's University College", 53.525537d, -113.418353d),
            new Book("Kingsway Mall", 53.563011d, -113.506450d),
            new Book("Londonderry Mall", 53.603660d, -113.446370d),
            new Book("MacEwan - Centre for the Arts", 53.540001d, -113.590220d),
            new Book("MacEwan - City Centre", 53.527071d, -113.527051d),
            new Book("MacEwan - South Campus", 53.460006d, -113.444672d),
            new Book("Manulife Place", 53.542681d, -113.494722d),
            new Book("Misericordia Community Hospital", 53.519650d, -113.612679d),
            new Book("N.A.I.T", 53.566381d, -113.503058d),
            new Book("Norquest College - Westmount", 53.560413d, -113.547951d),
            new Book("Northgate Centre", 53.598274d, -113.487225d),
            new Book("Rexall Place", 53.572174d, -113.455210d),
            new Book("Royal Alexandra Hospital", 53.556167d, -113.496065d),
            new Book("Southgate Centre", 53.486213d, -113.514655d),
            new Book("St. Joseph's Auxiliary Hospital", 53.460704d, -113.506134d),
            new Book("Stollery Children's Hospital", 53.520386d, -113.520994d),
            new Book("University of Alberta", 53.530156d, -113.521640d),
            new Book("University of Alberta Hospital", 53.520386d, -113.520994d),
            new Book("West Edmonton Mall", 53.522605d, -113.622408d),
            new Book("Westmount Centre", 53.563460d, -113.552759d)

    };

    /**
     * Builds a new array on each call with one name per entry, taken from Book.toString, which
     * returns the name. Index i in the result is entry i, so a list built from it can pass its
     * selected position straight to getCalgaryLoc.
     */
    public static String[] getCalgaryBookmarks() {
        String[] names = new String[calgary_bookmarks.length];

        for (int i = 0; i < calgary_bookmarks.length; i++) {
            names[i] = calgary_bookmarks[i].toString();
        }

        return names;
    }

    /**
     * Edmonton counterpart of getCalgaryBookmarks. The result is a fresh array, so changing it
     * leaves the entries untouched.
     */
    public static String[] getEdmontonBookmarks() {
        String[] names = new String[edmonton_bookmarks.length];

        for (int i = 0; i < edmonton_bookmarks.length; i++) {
            names[i] = edmonton_bookmarks[i].toString();
        }

        return names;
    }

    /**
     * Looks up entry pos and wraps its coordinates in a new LatLng. pos must be 0 to 20; any other
     * value throws ArrayIndexOutOfBoundsException. For example, pos 4 gives the Calgary Airport
     * point 51.131, -114.00856.
     */
    public static LatLng getCalgaryLoc(int pos) {
        double lat = calgary_bookmarks[pos].getLatitude();
        double lon = calgary_bookmarks[pos].getLongitude();

        return new LatLng(lat, lon);
    }

    /**
     * Edmonton counterpart of getCalgaryLoc. Valid positions are 0 to 30.
     */
    public static LatLng getEdmontonLoc(int pos) {
        double lat = edmonton_bookmarks[pos].getLatitude();
        double lon = edmonton_bookmarks[pos].getLongitude();

        return new LatLng(lat, lon);
    }

    /**
     * Returns the same text as element pos of getCalgaryBookmarks, since Book.toString returns the
     * name.
     */
    public static String getCalgaryLocName(int pos) {
        return calgary_bookmarks[pos].getName();
    }

    public static String getEdmontonLocName(int pos) {
        return edmonton_bookmarks[pos].getName();
    }

    /**
     * Mutable holder for one bookmark: a display name and a point in decimal degrees, with no
     * range check on either coordinate.
     */
    public static class Book {
        private String name;
        private double latitude;
        private double longitude;

        /**
         * Leaves name null and both coordinates at 0.0 until the setters are called, so toString
         * returns null until then.
         */
        public Book() {

        }

        /**
         * Routes through the setters, so the fields are filled exactly as later set calls would
         * fill them.
         */
        public Book(String name, double latitude, double longitude) {
            setName(name);
            setLatitude(latitude);
            setLongitude(longitude);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        /**
         * Returns just the name, which is what lets the bookmark arrays become display strings.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
