/*
 * Pairs a download URL with the file name it is saved under in the profile's folder.
 */
package de.blinkt.openvpn.models;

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
