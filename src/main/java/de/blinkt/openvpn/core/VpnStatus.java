/*
 * Process-wide connection state kept in static fields: the last level and the last connected
 * profile UUID. Every change is pushed to the registered state listeners. All mutating methods
 * synchronize on the class, so listeners are called while that lock is held.
 */
package de.blinkt.openvpn.core;

import java.util.ArrayList;
import java.util.List;

/** The VPN's state for its listeners; a new state listener learns it at once. */
public class VpnStatus {
    private static final List<StateListener> stateListeners = new ArrayList<>();
    private static final List<ByteCountListener> byteCountListeners = new ArrayList<>();
    /**
     * Starts as not connected, so a listener added before any update is told LEVEL_NOTCONNECTED.
     */
    private static ConnectionStatus mLastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static String mLastConnectedVPN;

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);

        void setConnectedVPN(String uuid);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    public static boolean isVPNActive() {
        return mLastLevel != ConnectionStatus.LEVEL_NOTCONNECTED;
    }

    public static String getLastConnectedVPNProfile() {
        return mLastConnectedVPN;
    }

    /**
     * Unlike the level, the UUID is not replayed to listeners added later; it stays readable
     * through getLastConnectedVPNProfile.
     */
    public static synchronized void setConnectedVPN(String uuid) {
        mLastConnectedVPN = uuid;
        // A listener must not add or remove state listeners from inside these callbacks, because
        // the list is iterated directly.
        for (StateListener listener : stateListeners) {
            listener.setConnectedVPN(uuid);
        }
    }

    /**
     * The level's enum name also serves as the state string, with an empty log message and a
     * resource id of 0; for example, LEVEL_CONNECTED is sent as "LEVEL_CONNECTED", "", 0,
     * LEVEL_CONNECTED.
     */
    public static synchronized void updateState(ConnectionStatus level) {
        mLastLevel = level;
        for (StateListener listener : stateListeners) {
            listener.updateState(level.name(), "", 0, level);
        }
    }

    /**
     * A listener already present is not added twice and is not told the state again.
     */
    public static synchronized void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
            listener.updateState(mLastLevel.name(), "", 0, mLastLevel);
        }
    }

    public static synchronized void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * Unlike state listeners, duplicates are not checked here and nothing is sent on registration.
     */
    public static synchronized void addByteCountListener(ByteCountListener listener) {
        byteCountListeners.add(listener);
    }

    public static synchronized void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }
}
