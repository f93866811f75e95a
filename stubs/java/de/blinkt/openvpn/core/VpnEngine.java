package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

/**
 * Stand-in for the VPN engine and its tunnel, a device-level host that is not rebuilt here. It
 * opens no tunnel: it reports through VpnStatus that the profile handed to it is connected, and
 * on stop that no VPN is.
 */
public class VpnEngine {

    public static void start(VpnProfile profile) {
        VpnStatus.setConnectedVPN(profile.getUUIDString());
        VpnStatus.updateStateString("CONNECTED", ConnectionStatus.LEVEL_CONNECTED);
    }

    public static void stop() {
        VpnStatus.updateStateString("NOPROCESS", ConnectionStatus.LEVEL_NOTCONNECTED);
    }
}
