/*
 * Static helpers over SharedPreferences, including storing a VpnProfile as a JSON string under a
 * key the caller chooses.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import de.blinkt.openvpn.VpnProfile;

public class Preferences {

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setVpnProfile(SharedPreferences prefs, String key, String json) {
        // apply writes to disk in the background, but a read through the same SharedPreferences
        // sees the value at once.
        prefs.edit().putString(key, json).apply();
    }

    /** The profile stored under key, or null when none is stored. */
    public static VpnProfile getVpnProfile(SharedPreferences prefs, String key) {
        // Gson's fromJson returns null for a null string, which is how a missing key yields null
        // here.
        return new Gson().fromJson(prefs.getString(key, null), VpnProfile.class);
    }
}
