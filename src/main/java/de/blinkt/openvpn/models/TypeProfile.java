/*
 * Profile kinds, each with the integer stored in a Profile's mType; TYPE_FREE is 1.
 */
package de.blinkt.openvpn.models;

public enum TypeProfile {
    TYPE_FREE(1);

    public final int value;

    TypeProfile(int value) {
        this.value = value;
    }
}
