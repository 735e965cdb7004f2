/*
 * Holds search and state endpoints, city names and access tokens for two cities as static fields,
 * along with headerHeight. The five unsuffixed fields at the end start null, and headerHeight
 * starts at 0.
 */
package com.evvaria.home.utils;

public class Constants {
    public static int headerHeight;
    /**
     * Each BASEURL carries the same query parameter as the matching ACCESSTOKEN, and
     * accesstokenstate is that token without the access_token= prefix.
     */
    public static String BASEURL_CALGARY = "http://www.listings.example/api/search.json?access_token=0|V1CALGARY|ACCESS_TOKEN_PLACEHOLDER";
    public static String STATEURL_CALGARY = "http://www.listings.example/api/";
    public static String CITYNAME_CALGARY = "Calgary";
    public static String ACCESSTOKEN_CALGARY = "access_token=0|V1CALGARY|ACCESS_TOKEN_PLACEHOLDER";
    public static String accesstokenstate_CALGARY="0|V1CALGARY|ACCESS_TOKEN_PLACEHOLDER";

    public static String BASEURL_EDMONTON = "http://edmonton.listings.example/api/search.json?access_token=0|V1EDMONTON|ACCESS_TOKEN_PLACEHOLDER";
    public static String STATEURL_EDMONTON = "http://edmonton.listings.example/api/";
    public static String CITYNAME_EDMONTON = "Edmonton";
    public static String ACCESSTOKEN_EDMONTON = "access_token=0|V1EDMONTON|ACCESS_TOKEN_PLACEHOLDER";
    public static String accesstokenstate_EDMONTON="0|V1EDMONTON|ACCESS_TOKEN_PLACEHOLDER";

    public static String ACCESSTOKEN;
    public static String STATEURL;
    public static String CITYNAME;
    public static String BASEURL;
    public static String accesstokenstate;
}
