/*
 * Has no screen of its own: it stops the VPN engine as soon as it is created and then closes, so
 * starting it is the whole disconnect action.
 */
package de.blinkt.openvpn.activities;

import android.app.Activity;
import android.os.Bundle;

import de.blinkt.openvpn.core.VpnEngine;

/** Stops the VPN; the user confirmed in DiconnectedPrfsDialog. */
public class DisconnectVPN extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VpnEngine.stop();
        finish();
    }
}
