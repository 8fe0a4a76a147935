package com.norlerix.merchant.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.norlerix.merchant.modelclass.MerchantUser;

/**
 * Wraps the default SharedPreferences; each value lives under its key's name. A String is stored
 * as it is, any other value as Gson JSON.
 */
public class AppSharedPref {

    public enum Key {LANGUAGE, MERCHANT_USER_INFO}

    SharedPreferences data;

    public AppSharedPref(Context context) {
        data = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void set(Key key, Object value) {
        SharedPreferences.Editor editor = data.edit();
        editor.putString(key.name(), value instanceof String ? (String) value : new Gson().toJson(value));
        editor.commit();
    }

    public String get(Key key, String def) {
        return data.getString(key.name(), def);
    }

    /**
     * Gives back the stored MerchantUser, or null when none is stored.
     */
    public Object get(Key key) {
        return new Gson().fromJson(data.getString(key.name(), null), MerchantUser.class);
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = data.edit();
        editor.remove(key);
        editor.commit();
    }
}
