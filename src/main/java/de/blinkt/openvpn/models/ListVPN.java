package de.blinkt.openvpn.models;

import java.util.List;

/**
 * The server list: {"data": {"profiles": [...]}}.
 */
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
