package com.dornevel.voice.notepad.app.quick.translate.text.notes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored purchase state that decides whether ads show: a subscription and an in-app purchase,
 * each "" until bought. Ads show only while both are empty.
 */
public class PurchasePreferences {

    private SharedPreferences preferences;

    public PurchasePreferences(Context context) {
        preferences = context.getSharedPreferences("purchases", Context.MODE_PRIVATE);
    }

    public String getSubscriptionToken() {
        return preferences.getString("subscription_token", "");
    }

    public String getPurchaseToken() {
        return preferences.getString("purchase_token", "");
    }
}
