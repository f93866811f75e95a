package de.blinkt.openvpn.core;

/**
 * Connection levels that the VPN engine reports through VpnStatus.
 */
public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED
}
