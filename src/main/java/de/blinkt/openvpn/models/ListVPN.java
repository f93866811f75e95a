/*
 * The Gson target for the list response, shaped as {"data": {"profiles": [...]}}; a body of "{}"
 * leaves data null.
 */
package de.blinkt.openvpn.models;

import java.util.List;

public class ListVPN {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Profile> profiles;

        public List<Profile> getProfiles() {
            return profiles;
        }
    }
}
