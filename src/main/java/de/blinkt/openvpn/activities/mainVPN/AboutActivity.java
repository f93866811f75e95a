/*
 * Shows the app name followed by a space and the installed version name, for example "VPN 1.0"; if
 * the package info cannot be found, it shows the name alone.
 */
package de.blinkt.openvpn.activities.mainVPN;

import android.content.pm.PackageManager;

import de.blinkt.openvpn.R;

public class AboutActivity extends FeedbackActivity {

    @Override
    protected CharSequence getContent() {
        try {
            return getString(R.string.app_name) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return getString(R.string.app_name);
        }
    }
}
