/*
 * Downloads several files into one profile folder by reusing an unexecuted DownLoadAndImport for
 * its download, importProfile and onPostExecute. Both tasks therefore store files and report to
 * the callback in the same way.
 */
package de.blinkt.openvpn.servies;

import android.content.Context;
import android.os.AsyncTask;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.models.Profile;
import de.blinkt.openvpn.models.VipKey;

import java.io.File;
import java.io.IOException;

/** DownLoadAndImport for all of a profile's files; the first is the config. */
public class DownLoadAndImportVip extends AsyncTask<VipKey, Void, VpnProfile> {
    private final DownLoadAndImport task;

    public DownLoadAndImportVip(Context context, DownloadInterface callback, Profile profile) {
        task = new DownLoadAndImport(context, callback, profile);
    }

    @Override
    protected VpnProfile doInBackground(VipKey... keys) {
        try {
            // Needs at least one key. The first is the config the VpnProfile points to, and the
            // rest are saved beside it.
            File config = task.download(keys[0].getUrl(), keys[0].getName());
            for (int i = 1; i < keys.length; i++) {
                task.download(keys[i].getUrl(), keys[i].getName());
            }
            return task.importProfile(config);
        } catch (IOException e) {
            // One failed download ends the import with null; files already saved stay on disk.
            return null;
        }
    }

    @Override
    protected void onPostExecute(VpnProfile vpnProfile) {
        task.onPostExecute(vpnProfile);
    }
}
