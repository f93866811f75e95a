/*
 * Splash screen that waits 1500 ms and then opens MainVPNActivity if a profile is stored under
 * "result_vpnProfile", or StartActivity if not. A tap on tv_point_vpn skips the wait and always
 * opens MainVPNActivity. Both paths finish the splash so it is not kept in the back stack.
 */
package de.blinkt.openvpn.activities.mainVPN;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.blinkt.openvpn.R;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.activities.BaseActivity;
import de.blinkt.openvpn.core.Preferences;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.tv_point_vpn)
    TextView tvPointVpn;
    public static final int SPLASH_DISPLAY_LENGTH = 1500;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        prefs = Preferences.getDefaultSharedPreferences(this);
        splashScreenTime();
    }

    public void splashScreenTime() {
        new Handler().postDelayed(() -> {
            // After a tap has already called finish, the delayed task sees isFinishing and
            // returns, so the next screen is not opened twice.
            if (isFinishing()) return;
            VpnProfile vpnProfile = Preferences.getVpnProfile(prefs, "result_vpnProfile");
            if (vpnProfile == null) {
                startActivity(new Intent(SplashActivity.this, StartActivity.class));
            } else {
                startActivity(new Intent(SplashActivity.this, MainVPNActivity.class));
            }
            finish();
        }, SPLASH_DISPLAY_LENGTH);
    }


    @OnClick(R.id.tv_point_vpn)
    public void onViewClicked() {
        // Opens the main screen even with no stored profile; there setUpVpnProfileSelect then asks
        // for permission and fetches one.
        startActivity(new Intent(SplashActivity.this, MainVPNActivity.class));
        finish();
    }
}
