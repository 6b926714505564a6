/*
 * Reads and writes three purchase flags and a stored advertising id in the private
 * shared-preferences file named prefs. Each setter opens its own editor and calls apply. apply
 * writes to disk in the background, but later reads in the same process already see the new value.
 */
package me.belrolio.mschulzian.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored flags and the advertising id. Every flag is false (unpaid) until set.
 */
public class Prefs {
    /**
     * These are the key names in the file. Renaming one leaves values stored under the old key
     * unread, so an earlier purchase would read as false.
     */
    private static final String PURCHASED = "purchased";
    private static final String ONE_TIME_PURCHASE = "one_time_purchase";
    private static final String SUBSCRIPTION_PURCHASE = "subscription_purchase";
    private static final String AD_ID_VALUE = "ad_id_value";

    private final SharedPreferences preferences;

    public Prefs(Context context) {
        preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public boolean isPurchased() {
        return preferences.getBoolean(PURCHASED, false);
    }

    public void setPurchased(boolean purchased) {
        preferences.edit().putBoolean(PURCHASED, purchased).apply();
    }

    public boolean getOneTimePurchase() {
        return preferences.getBoolean(ONE_TIME_PURCHASE, false);
    }

    public void setOneTimePurchase(boolean oneTimePurchase) {
        preferences.edit().putBoolean(ONE_TIME_PURCHASE, oneTimePurchase).apply();
    }

    public boolean getSubscriptionPurchase() {
        return preferences.getBoolean(SUBSCRIPTION_PURCHASE, false);
    }

    public void setSubscriptionPurchase(boolean subscriptionPurchase) {
        preferences.edit().putBoolean(SUBSCRIPTION_PURCHASE, subscriptionPurchase).apply();
    }

    public String getAdIdValue() {
        return preferences.getString(AD_ID_VALUE, "");
    }

    public void setAdIdValue(String adIdValue) {
        preferences.edit().putString(AD_ID_VALUE, adIdValue).apply();
    }
}
