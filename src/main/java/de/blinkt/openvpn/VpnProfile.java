package de.blinkt.openvpn;

import java.util.UUID;

/**
 * An imported VPN profile: its name, flag image link and downloaded config file, under a UUID of
 * its own. The app stores it as JSON with Gson.
 */
public class VpnProfile {
    private UUID mUuid = UUID.randomUUID();
    private String mName;
    private String mImageLink;
    private String mConfigPath;

    public VpnProfile(String name, String imageLink, String configPath) {
        mName = name;
        mImageLink = imageLink;
        mConfigPath = configPath;
    }

    public String getName() {
        return mName;
    }

    public UUID getUUID() {
        return mUuid;
    }

    public String getUUIDString() {
        return mUuid.toString();
    }

    public String getImageLink() {
        return mImageLink;
    }
}
