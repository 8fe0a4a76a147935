/*
 * Stores four string identifiers (id, walletid, accountid and cardid) in the app's default
 * SharedPreferences. Every instance reads and writes the same preference file, so a value set
 * through one CurrentUser is visible to any other. Each getter returns null while its key has
 * never been set.
 */
package com.norlerix.merchant.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CurrentUser {

    SharedPreferences data;

    public CurrentUser(Context context) {
        data = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Get UserId
     */
    public String getId() {
        return data.getString("id", null);
    }

    /**
     * Set UserId
     */
    public void setId(String id) {
        // commit writes synchronously before returning, and its success flag is ignored. The other
        // setters follow the same pattern, and passing null removes the key, so the getter returns
        // null again.
        SharedPreferences.Editor editor = data.edit();
        editor.putString("id", id);
        editor.commit();
    }

    public String getWalletid() {
        return data.getString("walletid", null);
    }

    /**
     * Set walletid
     */
    public void setWalletid(String walletid) {
        SharedPreferences.Editor editor = data.edit();
        editor.putString("walletid", walletid);
        editor.commit();
    }

    /**
     * Get accountid
     */
    public String getAccountid() {
        return data.getString("accountid", null);
    }

    /**
     * Set accountid
     */
    public void setAccountid(String accountid) {
        SharedPreferences.Editor editor = data.edit();
        editor.putString("accountid", accountid);
        editor.commit();
    }

    /**
     * Get cardid
     */
    public String getCardid() {
        return data.getString("cardid", null);
    }

    /**
     * Set cardid
     */
    public void setCardid(String cardid) {
        SharedPreferences.Editor editor = data.edit();
        editor.putString("cardid", cardid);
        editor.commit();
    }

}
