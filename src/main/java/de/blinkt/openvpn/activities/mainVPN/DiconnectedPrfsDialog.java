/*
 * Asks the user to confirm a disconnect. On the positive button it calls the DiconnectedInterface
 * set on it, and the host does the actual disconnect.
 */
package de.blinkt.openvpn.activities.mainVPN;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import de.blinkt.openvpn.R;

public class DiconnectedPrfsDialog extends DialogFragment {
    private DiconnectedInterface diconnectedInterface;

    public interface DiconnectedInterface {
        void disconnectVPN();
    }

    /**
     * Must be called before the positive button is pressed, because the click calls the stored
     * interface without a null check.
     */
    public void setUpDiconnectedInterface(DiconnectedInterface diconnectedInterface) {
        this.diconnectedInterface = diconnectedInterface;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cancel button has no listener, so it only closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.disconnect_ask)
                .setPositiveButton(R.string.disconnect, (dialog, which) -> diconnectedInterface.disconnectVPN())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
