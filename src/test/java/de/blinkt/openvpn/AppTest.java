/*
 * Robolectric tests that drive the app's screens end to end against a MockWebServer listening on
 * base_url's port. Each test starts with the VPN stopped and a fresh server, and the list field
 * steers what the server returns. Helpers open activities, advance the main looper and pop started
 * intents. Work from io threads is awaited by polling with waitFor, which also runs what those
 * threads posted to the main looper.
 */
package de.blinkt.openvpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.*;

import de.blinkt.openvpn.activities.*;
import de.blinkt.openvpn.activities.mainVPN.*;
import de.blinkt.openvpn.core.*;

import okhttp3.mockwebserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The extra that MainVPNActivity puts on the LaunchVPN intent, and from which LaunchVPN reads
     * the profile UUID.
     */
    private static final String UUID_KEY = "de.blinkt.openvpn.shortcutProfileUUID";
    private final MockWebServer server = new MockWebServer();
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * When set, this replaces the body of /list.json; when null, the file under stubs/server is
     * served.
     */
    private String list;

    @Before
    public void setUp() throws Exception {
        // VPN state is static, so stopping the engine keeps a connection from one test out of the
        // next.
        VpnEngine.stop();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    // Other paths, and list.json when list is null, are read from files under
                    // stubs/server; a missing file throws and becomes a 404.
                    boolean given = list != null && request.getPath().equals("/list.json");
                    return new MockResponse().setBody(given ? list : read(request.getPath()));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        // RestClient's base URL is fixed from resources, so the server must listen on that URL's
        // port.
        server.start(Uri.parse(app.getString(R.string.base_url)).getPort());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/server", path)));
    }

    private void grant() {
        // Without these permissions, StartActivity shows permission_denied and makes no request.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private VpnProfile storeProfile() {
        VpnProfile profile = new VpnProfile("Stored", "flag.png", "config.ovpn");
        // StartActivity's callback stores the profile as a completed import would; next() then
        // consumes the screen it opened, so later assertions see only new intents.
        open(StartActivity.class).downloadProfile(profile);
        next();
        return profile;
    }

    private String storedUuid() {
        // Reads the profile that an import saved under the "result_vpnProfile" key.
        return Preferences.getVpnProfile(Preferences.getDefaultSharedPreferences(app), "result_vpnProfile").getUUIDString();
    }

    private boolean saved(String file) {
        // Paths are relative to the external files directory, for example "B/ta.key" for profile
        // B's folder.
        return new File(app.getExternalFilesDir(null), file).exists();
    }

    private static <T extends Activity> T open(Class<T> type) {
        // setup runs create, start and resume, so the screen is visible as it would be on a
        // device.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static void idle(int millis) {
        // Advances the main looper's clock and runs posted tasks whose delay has passed; idle(0)
        // runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Intent next() {
        // Pops the next intent passed to startActivity, or null if there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertOpened(Class<?> type) {
        assertEquals(type.getName(), next().getComponent().getClassName());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times with 25 ms sleeps, about 5 seconds in all, idling the main looper
        // each time so results posted from background threads are delivered.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void assertSplashOpens(Class<?> type) {
        SplashActivity splash = open(SplashActivity.class);
        // The splash must not navigate by 1400 ms but must have navigated by 1500 ms.
        idle(1400);
        assertNull(next());
        idle(100);
        assertOpened(type);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensStartOrMainAfterItsDelayOrATap() {
        // Without a stored profile the splash leads to StartActivity; once a profile is stored it
        // leads to MainVPNActivity.
        assertSplashOpens(StartActivity.class);
        storeProfile();
        assertSplashOpens(MainVPNActivity.class);
        // A tap navigates at once, and the idle afterwards checks that the delayed navigation does
        // not fire a second time.
        click(open(SplashActivity.class), R.id.tv_point_vpn);
        assertOpened(MainVPNActivity.class);
        idle(1500);
        assertNull(next());
    }

    @Test
    public void startImportsTheFirstFreeProfileWithItsFiveFiles() throws Exception {
        grant();
        // Drops the first line mentioning free_a from the served list, so the first free profile
        // left is B.
        list = read("list.json").replaceFirst(".*free_a.*\n", "");
        click(open(StartActivity.class), R.id.tv_start);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertOpened(MainVPNActivity.class);
        assertEquals("B", ProfileManager.get(app, storedUuid()).getName());
        // The config and the four key files all land in B's folder.
        for (String name : new String[]{"vpnvip.ovpn", "ca.crt", "client.crt", "client.key", "ta.key"}) {
            assertTrue(name, saved("B/" + name));
        }
    }

    @Test
    public void startStopsOnDenialNoFreeProfileAndAFailedRequest() throws Exception {
        StartActivity start = open(StartActivity.class);
        // Without storage permission, nothing is requested from the server.
        click(start, R.id.tv_start);
        assertEquals(app.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
        grant();
        // An empty object and a list in which every mType is 2 both leave no free profile.
        for (String reply : new String[]{"{}", read("list.json").replace("\"mType\": 1", "\"mType\": 2")}) {
            list = reply;
            click(start, R.id.tv_start);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("No VPN file", ShadowToast.getTextOfLatestToast());
        }
        // Renaming the file link makes its download a 404; the dialog must still close.
        list = read("list.json").replace("free_a", "none");
        click(start, R.id.tv_start);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With the server down, the list request fails, and the dialog must close again.
        server.shutdown();
        click(start, R.id.tv_start);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mainImportsTheFirstFreeProfileWithoutConnecting() throws Exception {
        grant();
        // The screen is opened first with an empty list and then with the served list; the second
        // screen picks A and saves its config without starting LaunchVPN.
        list = "{}";
        open(MainVPNActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        list = null;
        MainVPNActivity main = open(MainVPNActivity.class);
        waitFor(() -> text(main, R.id.tv_optimal).equals("A"));
        assertTrue(saved("A/free_a.ovpn"));
        assertNull(next());
    }

    /**
     * Walks the connect flow. start_vpn yields a LaunchVPN intent carrying the profile's UUID, and
     * the main screen is paused and stopped as it would be when another activity covers it.
     * LaunchVPN's consent request is then answered with RESULT_OK, and the main screen is brought
     * back so it shows the new state.
     */
    private MainVPNActivity connect(VpnProfile profile) {
        ActivityController<MainVPNActivity> main = Robolectric.buildActivity(MainVPNActivity.class).setup();
        assertEquals("Stored", text(main.get(), R.id.tv_optimal));
        click(main.get(), R.id.start_vpn);
        Intent launch = next();
        assertEquals(profile.getUUIDString(), launch.getStringExtra(UUID_KEY));
        main.pause().stop();
        LaunchVPN activity = Robolectric.buildActivity(LaunchVPN.class, launch).setup().get();
        // next() here is the consent request that LaunchVPN started for a result.
        shadowOf(activity).receiveResult(next(), Activity.RESULT_OK, null);
        return main.start().resume().get();
    }

    @Test
    public void connectShowsTheProfileConnectedAfterARestart() throws Exception {
        VpnProfile profile = storeProfile();
        // Clearing the singleton makes ProfileManager reload from preferences, so connecting
        // proves that the stored profile and its UUID survived saving.
        Field instance = ProfileManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MainVPNActivity main = connect(profile);
        assertEquals(profile.getUUIDString(), VpnStatus.getLastConnectedVPNProfile());
        assertTrue(shown(main, R.id.img_connected) && shown(main, R.id.disconnect_vpn));
        assertFalse(shown(main, R.id.start_vpn) || shown(main, R.id.pg_conecting));
    }

    @Test
    public void disconnectAsksFirst() {
        MainVPNActivity main = connect(storeProfile());
        // Cancel first, then confirm: only the confirm may open DisconnectVPN, which the following
        // assertNull checks.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            click(main, R.id.disconnect_vpn);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            idle(0);
        }
        assertOpened(DisconnectVPN.class);
        assertNull(next());
        // Running DisconnectVPN is what stops the VPN; the main screen then swaps its buttons
        // back.
        Robolectric.buildActivity(DisconnectVPN.class).setup();
        assertFalse(VpnStatus.isVPNActive());
        assertTrue(shown(main, R.id.start_vpn) && !shown(main, R.id.disconnect_vpn));
    }

    @Test
    public void launchVpnNeedsAKnownProfile() {
        // An unknown UUID produces the toast and closes LaunchVPN without a connection.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra(UUID_KEY, "unknown");
        assertTrue(Robolectric.buildActivity(LaunchVPN.class, launch).setup().get().isFinishing());
        assertEquals(app.getString(R.string.unknown_profile), ShadowToast.getTextOfLatestToast());
        assertFalse(VpnStatus.isVPNActive());
        // With no stored profile, start_vpn opens nothing.
        click(open(MainVPNActivity.class), R.id.start_vpn);
        assertNull(next());
    }

    @Test
    public void pickedProfileIsImportedAndConnected() throws Exception {
        storeProfile();
        MainVPNActivity main = open(MainVPNActivity.class);
        click(main, R.id.rl_optimal_location);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        MainActivity picker = Robolectric.buildActivity(MainActivity.class, pick.intent).setup().get();
        // MainActivity's content view is the bare ListView, so it is the first child of the
        // content frame.
        ListView listView = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> listView.getCount() == 3);
        // Row 1 of the three is profile B.
        shadowOf(listView).performItemClick(1);
        // Passes the picker's result back to the main screen, as the system would.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> text(main, R.id.tv_optimal).equals("B"));
        assertTrue(saved("B/ta.key"));
        // After importing B, the main screen launches it with the UUID it just stored.
        assertEquals(storedUuid(), next().getStringExtra(UUID_KEY));
    }

    @Test
    public void drawerRowsAndLinksOpenTheirTargets() {
        storeProfile();
        MainVPNActivity main = open(MainVPNActivity.class);
        ViewGroup toolbar = main.findViewById(R.id.toolbar_main);
        // The toolbar's last child is used as its navigation button.
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // About half a second of frames, which is enough for the drawer to settle open.
        for (int frame = 0; frame < 30; frame++) {
            drawer.computeScroll(); // as the screen draws the drawer's animation
            idle(16);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Rows and the screens they must open pair up by index; both ll_vpn_info and
        // ll_faster_connection lead to VipActivity.
        int[] rows = {R.id.ll_settings, R.id.ll_vpn_info, R.id.ll_help, R.id.ll_faster_connection};
        Class<?>[] screens = {SettingActivity.class, VipActivity.class, FeedbackActivity.class, VipActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertOpened(screens[i]);
        }
        String web = "https://play.google.com/store/apps/details?id=de.blinkt.openvpn";
        for (int id : new int[]{R.id.ll_rate_us, R.id.im_google_play}) {
            click(main, id);
            assertEquals(web.replace("https://play.google.com/store/apps", "market:/"), next().getDataString());
        }
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        // From here on, intents with no handler fail and only the web URL has one, so rate us
        // falls back to the web link.
        shadowOf(app).checkActivities(true);
        click(main, R.id.ll_rate_us);
        assertEquals(web, next().getDataString());
    }

    @Test
    public void settingsSwitchKeepsItsValue() {
        SettingActivity settings = open(SettingActivity.class);
        CompoundButton notification = settings.findViewById(R.id.sw_notification);
        // The notification switch starts on, which is the AppConfig default.
        assertTrue(notification.isChecked());
        notification.performClick();
        // A freshly opened settings screen reads the saved off value.
        assertFalse(((CompoundButton) open(SettingActivity.class).findViewById(R.id.sw_notification)).isChecked());
        click(settings, R.id.ll_about);
        assertOpened(AboutActivity.class);
        click(settings, R.id.imv_back);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void textScreensShowTheirText() {
        // Nothing stores the vip flag, so the VIP screen shows vip_no; About shows the app name
        // and version joined by a space.
        assertEquals(app.getString(R.string.vip_no), text(open(VipActivity.class), R.id.tv_text));
        assertEquals(app.getString(R.string.help_text), text(open(FeedbackActivity.class), R.id.tv_text));
        assertEquals("VPN 1.0", text(open(AboutActivity.class), R.id.tv_text));
    }
}
