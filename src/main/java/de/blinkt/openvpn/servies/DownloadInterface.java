/*
 * Called on the main thread from the download tasks' onPostExecute, with exactly one of the two
 * methods per task.
 */
package de.blinkt.openvpn.servies;

import de.blinkt.openvpn.VpnProfile;

/** Ends an import: the profile, or stop when a download failed. */
public interface DownloadInterface {
    void downloadProfile(VpnProfile vpnProfile);

    void stop();
}
