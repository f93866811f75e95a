/*
 * A text screen showing vip_yes or vip_no according to the stored vip flag, read each time the
 * screen is created.
 */
package de.blinkt.openvpn.activities.mainVPN;

import de.blinkt.openvpn.R;
import de.blinkt.openvpn.activities.config.AppConfig;

public class VipActivity extends FeedbackActivity {

    @Override
    protected CharSequence getContent() {
        return getString(AppConfig.getInstance(this).isVip() ? R.string.vip_yes : R.string.vip_no);
    }
}
