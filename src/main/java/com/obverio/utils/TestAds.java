/*
 * Holds one ad unit id string as a public constant.
 */
package com.obverio.utils;

public class TestAds {

    public static final String ExistAds = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

}
