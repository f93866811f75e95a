/*
 * Starts a VPN for the profile whose UUID comes as an extra on an ACTION_MAIN intent. onCreate
 * looks the profile up in ProfileManager and asks VpnService for consent. The user's answer and
 * the already-consented case both end in onActivityResult, which hands mSelectedProfile to
 * VpnEngine and closes the activity.
 */
package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.widget.Toast;

import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnEngine;

/** Hands the profile with the given UUID to the VPN engine once the user consents to a VPN. */
public class LaunchVPN extends Activity {
    private static final int START_VPN_PROFILE = 70;
    private VpnProfile mSelectedProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent with any other action does nothing here and leaves the activity open.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            mSelectedProfile = ProfileManager.get(this, getIntent().getStringExtra("de.blinkt.openvpn.shortcutProfileUUID"));
            if (mSelectedProfile == null) {
                Toast.makeText(this, R.string.unknown_profile, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            Intent consent = VpnService.prepare(this);
            // A null consent intent means permission was already granted, so the result path runs
            // directly with RESULT_OK.
            if (consent != null) {
                startActivityForResult(consent, START_VPN_PROFILE);
            } else {
                onActivityResult(START_VPN_PROFILE, RESULT_OK, null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == START_VPN_PROFILE && resultCode == RESULT_OK) {
            VpnEngine.start(mSelectedProfile);
        }
        // The activity closes after any result; if consent was refused, nothing is started.
        finish();
    }
}
