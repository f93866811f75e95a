package de.blinkt.openvpn.servies;

import de.blinkt.openvpn.VpnProfile;

/**
 * Told the end of a profile import: the imported profile, or stop when a download failed.
 */
public interface DownloadInterface {
    void downloadProfile(VpnProfile vpnProfile);

    void stop();
}
