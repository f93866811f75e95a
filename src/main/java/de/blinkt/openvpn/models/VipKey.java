package de.blinkt.openvpn.models;

/**
 * One file of a profile: the link to download it from and the name it is saved under.
 */
public class VipKey {
    private final String mUrl;
    private final String mName;

    public VipKey(String url, String name) {
        mUrl = url;
        mName = name;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getName() {
        return mName;
    }
}
