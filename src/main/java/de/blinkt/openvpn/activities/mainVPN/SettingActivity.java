/*
 * Settings screen: the notification switch shows the value from AppConfig and saves each change at
 * once. The back icon closes the screen and the about row opens AboutActivity.
 */
package de.blinkt.openvpn.activities.mainVPN;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.blinkt.openvpn.R;
import de.blinkt.openvpn.activities.BaseActivity;
import de.blinkt.openvpn.activities.config.AppConfig;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.sw_notification)
    Switch swNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        swNotification.setChecked(AppConfig.getInstance(this).isNotification());
        // Each toggle is written through right away, so leaving by any route keeps the last state
        // and no save step is needed.
        swNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppConfig.getInstance(SettingActivity.this).saveNotification(isChecked);
        });
    }

    @OnClick({R.id.imv_back, R.id.ll_about})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imv_back:
                finish();
                break;
            case R.id.ll_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }
}
