/*
 * The two connection levels; VpnStatus counts any level other than LEVEL_NOTCONNECTED as active.
 */
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED
}
