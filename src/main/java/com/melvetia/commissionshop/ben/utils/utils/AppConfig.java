/*
 * Supplies a fixed debug tag and a debug switch set to false.
 */
package com.melvetia.commissionshop.ben.utils.utils;

public class AppConfig {
    public static final String DEBUG_TAG = "dev_user";
    public static final boolean DEBUG_ENABLE = false;

}
