package com.zenderio.loginbasic.activity;

/**
 * The dashboard's static cache: the totals last fetched and whether they were fetched yet.
 */
public class SA {
    public static boolean firstOpen = true;
    public static String business = "0";
    public static String expense = "0";
}
