/*
 * Downloads a file in the background into the app's external files directory, under a folder named
 * after the profile, and builds a VpnProfile pointing at it. The callback receives the profile, or
 * stop, on the main thread. download and importProfile are package-visible so DownLoadAndImportVip
 * can reuse them.
 */
package de.blinkt.openvpn.servies;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.models.Profile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves a profile's config in its folder of the app's storage and imports it into a VpnProfile. */
public class DownLoadAndImport extends AsyncTask<String, Void, VpnProfile> {
    /**
     * One HTTP client shared by every task.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Context context;
    private final DownloadInterface callback;
    private final Profile profile;

    public DownLoadAndImport(Context context, DownloadInterface callback, Profile profile) {
        // Keeps only the application context, so the task holds no Activity while it runs.
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.profile = profile;
    }

    @Override
    protected VpnProfile doInBackground(String... urls) {
        try {
            // The file is named after the URL's last path segment; for example, .../free_a.ovpn
            // for profile A is saved as A/free_a.ovpn.
            return importProfile(download(urls[0], Uri.parse(urls[0]).getLastPathSegment()));
        } catch (IOException e) {
            // Any I/O failure, including a non-success status, becomes null, which onPostExecute
            // turns into callback.stop.
            return null;
        }
    }

    @Override
    protected void onPostExecute(VpnProfile vpnProfile) {
        if (vpnProfile == null) {
            callback.stop();
        } else {
            callback.downloadProfile(vpnProfile);
        }
    }

    File download(String url, String name) throws IOException {
        File file = new File(new File(context.getExternalFilesDir(null), profile.getmName()), name);
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx reply, such as a 404, throws before the folder or file is created.
                throw new IOException(url + ": " + response.code());
            }
            // Creates the profile folder on first use.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Reads the whole body into memory before writing; the outer try closes the
                // response.
                out.write(response.body().bytes());
            }
        }
        return file;
    }

    VpnProfile importProfile(File config) {
        // Builds a new VpnProfile with a fresh UUID; it is not added to ProfileManager here.
        return new VpnProfile(profile.getmName(), profile.getmImage(), config.getPath());
    }
}
