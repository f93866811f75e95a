package de.blinkt.openvpn.models;

/**
 * Profile types as the server list numbers them.
 */
public enum TypeProfile {
    TYPE_FREE(1);

    public final int value;

    TypeProfile(int value) {
        this.value = value;
    }
}
