package de.blinkt.openvpn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;

import de.blinkt.openvpn.core.Preferences;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnEngine;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Runs the app against a server at its base_url that serves `list` as list.json, 404 for paths
 * with "missing" and any other path as a file.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final MockWebServer server = new MockWebServer();
    protected Application app;
    protected String list;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VpnEngine.stop();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.equals("/list.json")) {
                    return list == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(list);
                }
                return new MockResponse().setResponseCode(path.contains("missing") ? 404 : 200).setBody(path);
            }
        });
        server.start(Uri.parse(app.getString(R.string.base_url)).getPort());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** A profile's JSON; with keys, it has all four key links. */
    protected String profile(String name, int type, boolean keys) {
        String json = "{'mName': '" + name + "', 'mImage': '" + server.url("/flag.png") + "', 'mType': " + type
                + ", 'mFile': '" + server.url("/" + name + ".ovpn") + "'";
        for (String key : keys ? new String[]{"cacrt", "clientcrt", "clientkey", "takey"} : new String[0]) {
            json += ", '" + key + "': '" + server.url("/" + key) + "'";
        }
        return json + "}";
    }

    protected void setList(String... profiles) {
        list = ("{'data': {'profiles': [" + String.join(",", profiles) + "]}}").replace('\'', '"');
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Stores a profile as an earlier import does. */
    protected VpnProfile storeProfile(String name) {
        VpnProfile profile = new VpnProfile(name, server.url("/flag.png").toString(), "config.ovpn");
        ProfileManager.getInstance(app).addProfile(profile);
        ProfileManager.getInstance(app).saveProfile(app, profile);
        ProfileManager.getInstance(app).saveProfileList(app);
        Preferences.setVpnProfile(Preferences.getDefaultSharedPreferences(app), "result_vpnProfile", new Gson().toJson(profile));
        return profile;
    }

    /** Lets background work and the main looper run until done holds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
