/*
 * Holds one imported profile as plain fields; ProfileManager stores it as Gson JSON, keyed by
 * getUUIDString.
 */
package de.blinkt.openvpn;

import java.util.UUID;

/** An imported profile: name, flag link and config file, under its own UUID. */
public class VpnProfile {
    /**
     * A new profile gets a random UUID. The test that reloads ProfileManager shows that a profile
     * read back from JSON keeps the UUID it was saved with.
     */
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
