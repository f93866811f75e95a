/*
 * Base for screens that block input while a request runs, using one progress dialog built on first
 * use and reused after that.
 */
package de.blinkt.openvpn.activities;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

/** Base of the screens: a progress dialog and the subscription flag. */
public class BaseActivity extends AppCompatActivity {
    protected boolean mSubscribedToDelaroy = false;
    private ProgressDialog progressDialog;

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Not cancelable, so the user cannot back out of it; only dismissProgressDialog closes
            // it.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog was never shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
