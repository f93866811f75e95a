/*
 * A text screen with a back button. Subclasses change only the text, by overriding getContent,
 * which onCreate reads once.
 */
package de.blinkt.openvpn.activities.mainVPN;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.blinkt.openvpn.R;
import de.blinkt.openvpn.activities.BaseActivity;

/** Help screen: a text and a way back. VipActivity and AboutActivity show theirs. */
public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.tv_text)
    TextView tvText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        // Must follow setContentView, since it looks up tv_text in the inflated layout, and must
        // come before setText, which uses the bound field.
        ButterKnife.bind(this);
        tvText.setText(getContent());
    }

    protected CharSequence getContent() {
        return getString(R.string.help_text);
    }

    @OnClick(R.id.imv_back)
    public void onViewClicked() {
        finish();
    }
}
