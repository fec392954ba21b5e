/*
 * Decides, from counters kept in the default SharedPreferences, whether an ad may be shown on a
 * given call, and checks network connectivity. isShowFirstAds gates everything: it counts calls
 * until FIRST_START_AD_COUNT is reached and only then returns true. Both interstitial checks
 * consult it before touching their own counters. Each counter has its own synchronized private
 * getter and setter, and writes go through apply, so they are persisted asynchronously. Every call
 * to an interstitial check either advances the warm-up count or advances or resets its own
 * counter, so callers should call it only where an ad could actually appear.
 */
package com.caltadex.android.mydo.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public class AdUtilities {
    /**
     * Thresholds read by the isShow methods; they are non-final statics, so changing one at
     * runtime changes the cadence for the rest of the process.
     */
    public static int FIRST_START_AD_COUNT = 50;
    public  static int BACK_INTERSTITIAL_ADS_COUNT = 3;
    public static int INTERSTITIAL_AD_COUNT = 8;

    /**
     * Preference keys, each naming one stored int counter that reads as 0 until first written.
     */
    private static String KEY_SHOW_INTERSTITIAL_ADS_COUNT = "show_interstitial_ads";
    private static String KEY_START_SHOWING_ADS = "start_showing_ads";
    private static String KEY_SHOW_BACK_INTERSTITAL = "show_back_interstitial";



    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager ConnectionManager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active default network, so the null
        // check yields false instead of throwing.
        NetworkInfo NetInfo = ConnectionManager.getActiveNetworkInfo();
        return NetInfo != null && NetInfo.isConnected();
    }
    private static synchronized int getStartShowingAdsCount(Context context){
        SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultPref.getInt(KEY_START_SHOWING_ADS,0);

    }
    private static synchronized void incrementSartShowingAdsCount(Context context, int value){
        SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editPref = defaultPref.edit();
        editPref.putInt(KEY_START_SHOWING_ADS,value);
        editPref.apply();

    }
    /**
     * Returns false and stores count plus one until the stored count reaches FIRST_START_AD_COUNT,
     * and from then on returns true without writing. With the default 50, calls 1 through 50
     * return false and the 51st returns true. Calls made through the two interstitial checks count
     * toward this too.
     */
    public static boolean isShowFirstAds(Context context){
        /*In first 50 times the app start the ads shouldn't be shown,

         */
        int startShowingAdsCount = getStartShowingAdsCount(context);
        if(startShowingAdsCount >= FIRST_START_AD_COUNT)
            return true;
        else {
            incrementSartShowingAdsCount(context,startShowingAdsCount+1);
            return false;
        }

    }

    /**
     * Reads the interstitial counter without changing it, giving 0 if it has never been written.
     */
    public static synchronized int getInterstitialAdsCount(Context context){
        SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultPref.getInt(KEY_SHOW_INTERSTITIAL_ADS_COUNT,0);

    }
    private static synchronized void incrementInterstialAdsCount(Context context,int value){
        SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editPref = defaultPref.edit();
        editPref.putInt(KEY_SHOW_INTERSTITIAL_ADS_COUNT,value);
        editPref.apply();

        }
    public static  boolean isShowInterstitialAds(Context context){
        /*
        show interstitial once the counter reaches INTERSTITIAL_AD_COUNT, then reset it

        */
        int interstitialAdsCount = getInterstitialAdsCount(context);
        // The counter is read before the warm-up gate but changes only once that gate is open, so
        // warm-up calls never advance it.
        if(isShowFirstAds(context)){
            // With INTERSTITIAL_AD_COUNT at 8, the stored value climbs 0 through 8 on false
            // returns, and the call that finds 8 resets it to 0 and returns true, so after warm-up
            // one call in nine shows an ad.
            if(interstitialAdsCount >= INTERSTITIAL_AD_COUNT){
                incrementInterstialAdsCount(context,0);
                return true;
            } else {
                incrementInterstialAdsCount(context,interstitialAdsCount+1);
                return false;
            }

        }else return false;


    }
    private static synchronized int getBackInterstitialAdsCount(Context context){
        SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultPref.getInt(KEY_SHOW_BACK_INTERSTITAL,0);

    }
    private static synchronized void incrementBackInterstitialAdsCount(Context context,int value){
        SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editPref = defaultPref.edit();
        editPref.putInt(KEY_SHOW_BACK_INTERSTITAL,value);
        editPref.apply();

    }
    public static  boolean isShowBackInterstitial(Context context){
        /*
        show back interstitial once the counter reaches BACK_INTERSTITIAL_ADS_COUNT, then reset it

        */
        int backInterstitialAdsCount = getBackInterstitialAdsCount(context);
        if(isShowFirstAds(context)) {
            // Same cycle with BACK_INTERSTITIAL_ADS_COUNT at 3: calls finding 0, 1 and 2 return
            // false, and the one finding 3 resets and returns true, so every fourth call after
            // warm-up.
            if (backInterstitialAdsCount >= BACK_INTERSTITIAL_ADS_COUNT) {
                incrementBackInterstitialAdsCount(context,0);
                return true;
            } else {
                incrementBackInterstitialAdsCount(context, backInterstitialAdsCount + 1);
                return false;
            }
        }else return false;

    }
}
