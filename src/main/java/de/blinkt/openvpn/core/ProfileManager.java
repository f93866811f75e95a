/*
 * Keeps imported VpnProfiles in a process-wide map keyed by UUID string and persists them in the
 * "VPNList" preferences. Each profile is stored as JSON under its own UUID, and the set of UUIDs
 * is stored under "vpnlist". The first getInstance call rebuilds the map from that set, and later
 * calls return the same instance.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import de.blinkt.openvpn.VpnProfile;

import java.util.HashMap;
import java.util.HashSet;

/** The imported profiles by UUID, saved as JSON and read back on the next start. */
public class ProfileManager {
    private static ProfileManager instance;
    private final HashMap<String, VpnProfile> profiles = new HashMap<>();

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
            SharedPreferences prefs = getPrefs(context);
            for (String uuid : prefs.getStringSet("vpnlist", new HashSet<>())) {
                // A UUID that is listed without its JSON entry yields a null value in the map.
                instance.profiles.put(uuid, new Gson().fromJson(prefs.getString(uuid, null), VpnProfile.class));
            }
        }
        return instance;
    }

    public static VpnProfile get(Context context, String uuid) {
        return getInstance(context).profiles.get(uuid);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("VPNList", Context.MODE_PRIVATE);
    }

    /**
     * Changes only the in-memory map; both saveProfile and saveProfileList are needed before the
     * profile can be found after the map is rebuilt.
     */
    public void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUIDString(), profile);
    }

    public void saveProfile(Context context, VpnProfile profile) {
        getPrefs(context).edit().putString(profile.getUUIDString(), new Gson().toJson(profile)).apply();
    }

    public void saveProfileList(Context context) {
        // Copies the key set, so the stored set is a snapshot rather than the live view of the
        // map.
        getPrefs(context).edit().putStringSet("vpnlist", new HashSet<>(profiles.keySet())).apply();
    }
}
