/*
 * Reads and writes app settings in the default SharedPreferences.
 */
package de.blinkt.openvpn.activities.config;

import android.content.Context;
import android.content.SharedPreferences;

import de.blinkt.openvpn.core.Preferences;

public class AppConfig {
    private final SharedPreferences prefs;

    private AppConfig(Context context) {
        prefs = Preferences.getDefaultSharedPreferences(context);
    }

    /**
     * Builds a new wrapper on each call; every instance reads the same preferences, so values
     * agree across instances.
     */
    public static AppConfig getInstance(Context context) {
        return new AppConfig(context);
    }

    public boolean isNotification() {
        // Defaults to on when the setting was never saved.
        return prefs.getBoolean("notification", true);
    }

    public void saveNotification(boolean notification) {
        prefs.edit().putBoolean("notification", notification).apply();
    }

    /** The purchase check: a stored purchase, which nothing in this app stores. */
    public boolean isVip() {
        // An absent key reads as false, and VipActivity then shows vip_no.
        return prefs.getBoolean("vip", false);
    }
}
