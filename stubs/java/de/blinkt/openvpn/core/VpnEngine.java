package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

/** Stand-in for the VPN engine and tunnel, not rebuilt here: it only reports connected or not through VpnStatus. */
public class VpnEngine {

    public static void start(VpnProfile profile) {
        VpnStatus.setConnectedVPN(profile.getUUIDString());
        VpnStatus.updateState(ConnectionStatus.LEVEL_CONNECTED);
    }

    public static void stop() {
        VpnStatus.updateState(ConnectionStatus.LEVEL_NOTCONNECTED);
    }
}
