/*
 * Main screen of the VPN client: shows the selected server, starts or stops the tunnel and opens
 * the server list, drawer pages and store page, with banner and interstitial ads around it. On
 * creation it restores the profile saved under "result_vpnProfile", or asks for storage permission
 * and fetches the first free server from the REST list. A server picked in the list comes back
 * through onActivityResult. Either download path ends in downloadProfile, which saves the profile
 * and, after a pick, launches it. VpnStatus state callbacks, registered only between onStart and
 * onStop, switch the connect and disconnect views.
 */
package de.blinkt.openvpn.activities.mainVPN;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Stream;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.R;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.activities.BaseActivity;
import de.blinkt.openvpn.activities.DisconnectVPN;
import de.blinkt.openvpn.activities.MainActivity;
import de.blinkt.openvpn.activities.config.AppConfig;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.ImageLoader;
import de.blinkt.openvpn.core.Preferences;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.fragments.menu.NavigationDrawerFragment;
import de.blinkt.openvpn.models.Profile;
import de.blinkt.openvpn.models.TypeProfile;
import de.blinkt.openvpn.models.VipKey;
import de.blinkt.openvpn.servies.DownLoadAndImport;
import de.blinkt.openvpn.servies.DownLoadAndImportVip;
import de.blinkt.openvpn.servies.DownloadInterface;
import de.blinkt.openvpn.servies.RestClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the drawer callback, a VpnStatus listener, the callback of the disconnect dialog and the
 * DownloadInterface callback of both import tasks, which get this activity as their second
 * argument.
 */
public class MainVPNActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        VpnStatus.ByteCountListener, VpnStatus.StateListener, DiconnectedPrfsDialog.DiconnectedInterface, DownloadInterface {
    /**
     * Request code for the server list opened from im_vip or rl_optimal_location; onActivityResult
     * reacts only to this code.
     */
    public static int REQUEST_SELECT = 999;

    @BindView(R.id.pg_conecting)
    ProgressBar pgConecting;
    @BindView(R.id.tv_optimal)
    TextView tvOptimal;
    @BindView(R.id.img_connected)
    ImageView imgConnected;
    @BindView(R.id.start_vpn)
    RelativeLayout startVpn;
    @BindView(R.id.disconnect_vpn)
    RelativeLayout disconnectVpn;
    @BindView(R.id.img_flag)
    ImageView imgFlag;
    @BindView(R.id.img_connect)
    ImageView imgConnect;
    @BindView(R.id.ll_faster_connection)
    RelativeLayout llFasterConnection;
    @BindView(R.id.toolbar_main)
    Toolbar toolbarMain;

    private NavigationDrawerFragment mNavigationDrawerFragment;
    private VpnProfile vpnProfile;
    private InterstitialAd mInterstitialAd;
    private SharedPreferences prefs;
    private CompositeDisposable subscriptions;
    /**
     * Set true only when the user picks a server in the list, so the next downloadProfile also
     * starts the VPN; the first-run fetch leaves it false and just imports.
     */
    private boolean isLoad = false;
    private String TAG = "MainVPNActivity";

    /**
     * Tag given to TrafficStats for sockets opened on the main thread, so their traffic is counted
     * under this value.
     */
    private static final int THREAD_ID = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_vpn);
        ButterKnife.bind(this);

        MobileAds.initialize(this, getResources().getString(R.string.ad_id_interstitial));

        // prefs has to be assigned before setUpVpnProfileSelect, which reads the saved profile
        // from it.
        prefs = Preferences.getDefaultSharedPreferences(this);
        subscriptions = new CompositeDisposable();
        TrafficStats.setThreadStatsTag(THREAD_ID);
        setUpVpnProfileSelect();
        setUpLeftMenu();
        checkhasSubscribed();

        // The interstitial must exist before startVPNChoose checks isLoaded, so it is built here
        // in onCreate.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial));

        loadInterstitialAd();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Starts the first ad request at once. startVPNChoose shows the ad only if a request has
     * already finished, and never waits for one.
     */
    private void loadInterstitialAd() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Reload the interstitial once it has been closed
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }


    /**
     * Runs in onCreate and again in every onResume, and calls isVip only while the inherited flag
     * mSubscribedToDelaroy is false.
     */
    public void checkhasSubscribed() {
        if (!mSubscribedToDelaroy) {
            AppConfig.getInstance(this).isVip();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkhasSubscribed();
    }

    /**
     * Decides between a stored profile and a fresh download. With no profile under
     * "result_vpnProfile", the storage permission request comes first and getProfileOptimal runs
     * only once it is granted; a denial shows a toast and leaves vpnProfile null.
     */
    public void setUpVpnProfileSelect() {
        VpnProfile vpnProfile = Preferences.getVpnProfile(prefs, "result_vpnProfile");
        if (vpnProfile == null) {
            TedPermission.with(this)
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            getProfileOptimal();
                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            Toast.makeText(MainVPNActivity.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                        }
                    })
                    .setDeniedMessage(R.string.permission_ask)
                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();

        } else {
            // The local variable shadows the field, so the profile is read again into
            // this.vpnProfile, which startOrStop and setUpUIConnect use.
            this.vpnProfile = Preferences.getVpnProfile(prefs, "result_vpnProfile");
            tvOptimal.setText(this.vpnProfile.getName());
            // Shows the connected state only when a tunnel is up and the last connected UUID is
            // this profile's; a tunnel for another profile shows as disconnected.
            setUpUIConnect(VpnStatus.isVPNActive() && this.vpnProfile.getUUIDString().equals(VpnStatus.getLastConnectedVPNProfile()));
        }
    }

    /**
     * Takes the first TYPE_FREE profile from the server list. If any of the four key fields is
     * empty, only the config file is imported. If all four are set, all five files are fetched.
     * The progress dialog is closed by downloadProfile or stop, or here on error or no free profile.
     */
    public void getProfileOptimal() {
        showProgressDialog();

        // The request runs on the io scheduler and the callback on the main thread, so the views
        // and the progress dialog can be touched inside it.
        Disposable disposable = RestClient.getInstance(this).getApiService().getListVPN()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(vpn -> {
                    if (vpn.getData() != null) {
                        // Keeps the list order. For example, entries VIP, free A, free B give
                        // [free A, free B], and free A is used.
                        List<Profile> profileList = Stream.of(vpn.getData().getProfiles())
                                .filter(profile -> profile.getmType() == TypeProfile.TYPE_FREE.value).toList();
                        if (profileList.size() > 0) {
                            Profile profile = profileList.get(0);
                            // One empty key field is enough to fall back to DownLoadAndImport with
                            // the config file alone.
                            if (TextUtils.isEmpty(profile.getCacrt()) || TextUtils.isEmpty(profile.getClientcrt()) || TextUtils.isEmpty(profile.getClientkey()) || TextUtils.isEmpty(profile.getTakey())) {
                                new DownLoadAndImport(this, MainVPNActivity.this, profile).execute(profile.getmFile());
                            } else {
                                donwloadVipService(profile);
                            }
                        } else {
                            dismissProgressDialog();
                        }
                    } else {
                        dismissProgressDialog();
                    }
                }, error -> {
                    // A failed request only closes the dialog; no message is shown and vpnProfile
                    // stays as it was.
                    dismissProgressDialog();
                });
        // Kept so that onDestroy can dispose a request that is still pending.
        subscriptions.add(disposable);
    }

    /**
     * Each connect view is shown exactly when its disconnect counterpart is hidden. The flag comes
     * from the profile's image link, or the worldwide drawable while no profile is set.
     */
    public void setUpUIConnect(boolean isConnect) {
        imgConnect.setVisibility(isConnect ? View.GONE : View.VISIBLE);
        imgConnected.setVisibility(isConnect ? View.VISIBLE : View.GONE);
        startVpn.setVisibility(isConnect ? View.GONE : View.VISIBLE);
        disconnectVpn.setVisibility(isConnect ? View.VISIBLE : View.GONE);
        if (this.vpnProfile != null) {
            ImageLoader.loadImageFromURL(this, imgFlag, this.vpnProfile.getImageLink());
        } else {
            ImageLoader.loadImageFromRes(this, imgFlag, R.drawable.worldwide);
        }
    }

    public void showLoading(boolean isLoading) {
        pgConecting.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private void setUpLeftMenu() {
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Integer division comes first: with a 1080 px wide screen, 1080 / 7 = 154, times 6 = 924
        // px, slightly under six sevenths.
        int width = metrics.widthPixels / 7 * 6;
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                findViewById(R.id.drawer_layout), toolbarMain, width);

        // A tap only opens the drawer; an open drawer is left as is.
        toolbarMain.setNavigationOnClickListener(v -> {
            if (!mNavigationDrawerFragment.isDrawerOpen()) {
                mNavigationDrawerFragment.openDrawer();
            }
        });
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        switch (position) {
            case R.id.ll_vpn_info:
                startActivity(new Intent(MainVPNActivity.this, VipActivity.class));
                break;
            case R.id.ll_help:
                startActivity(new Intent(MainVPNActivity.this, FeedbackActivity.class));
                break;
            case R.id.ll_rate_us:
                final String appPackageName = getPackageName();
                try {
                    // If no app handles the market scheme, the same page is opened as a web URL in
                    // a browser.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            case R.id.ll_settings:
                startActivity(new Intent(MainVPNActivity.this, SettingActivity.class));
        }
    }

    @OnClick({R.id.im_vip, R.id.img_vpn, R.id.start_vpn, R.id.ll_faster_connection, R.id.rl_optimal_location, R.id.im_google_play, R.id.disconnect_vpn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_google_play:
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            case R.id.im_vip:
            case R.id.rl_optimal_location:
                startActivityForResult(new Intent(MainVPNActivity.this, MainActivity.class), REQUEST_SELECT);
                break;
            case R.id.img_vpn:
            case R.id.start_vpn:
            case R.id.disconnect_vpn:
                startOrStop();
                break;
            case R.id.ll_faster_connection:
                startActivity(new Intent(MainVPNActivity.this, VipActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT) {
            if (resultCode == RESULT_OK) {
                showProgressDialog();
                Profile profile = data.getParcelableExtra("Profile");
                // The UI is reset to disconnected before the picked server is imported, and isLoad
                // makes downloadProfile connect to it once it is saved.
                setUpUIConnect(false);
                isLoad = true;
                // Same split as in getProfileOptimal: the config file alone unless all four key
                // fields are filled.
                if (TextUtils.isEmpty(profile.getCacrt()) || TextUtils.isEmpty(profile.getClientcrt()) || TextUtils.isEmpty(profile.getClientkey()) || TextUtils.isEmpty(profile.getTakey())) {
                    new DownLoadAndImport(this, MainVPNActivity.this, profile).execute(profile.getmFile());
                } else {
                    donwloadVipService(profile);
                }
            }
        }
    }

    /**
     * Builds five pairs of a profile field and a local file name, config first and then the CA
     * certificate, client certificate, client key and TLS key, and hands them to
     * DownLoadAndImportVip in that order.
     */
    public void donwloadVipService(Profile profile) {
        VipKey[] args = {
                new VipKey(profile.getmFile(), "vpnvip.ovpn"),
                new VipKey(profile.getCacrt(), "ca.crt"),
                new VipKey(profile.getClientcrt(), "client.crt"),
                new VipKey(profile.getClientkey(), "client.key"),
                new VipKey(profile.getTakey(), "ta.key"),
        };
        new DownLoadAndImportVip(this, MainVPNActivity.this, profile).execute(args);
    }

    private ProfileManager getPM() {
        return ProfileManager.getInstance(this);
    }

    private void startOrStop() {
        // Does nothing while vpnProfile is null, until a profile has been restored or imported. The
        // disconnect dialog is offered only when the active VPN is this profile. Otherwise a
        // connection is started.
        if (vpnProfile == null) return;
        if (VpnStatus.isVPNActive() && vpnProfile.getUUIDString().equals(VpnStatus.getLastConnectedVPNProfile())) {
            DiconnectedPrfsDialog diconnectedPrfsDialog = new DiconnectedPrfsDialog();
            diconnectedPrfsDialog.show(getSupportFragmentManager(), "POST_ACTION");
            diconnectedPrfsDialog.setUpDiconnectedInterface(this);
        } else {
            startVPNChoose();
        }
    }

    @Override
    public void disconnectVPN() {
        startActivity(new Intent(MainVPNActivity.this, DisconnectVPN.class));
    }

    /**
     * The ad, if already loaded, is shown over LaunchVPN. The spinner set here stays until
     * updateState reports either connected or not connected; other levels leave it visible.
     * LaunchVPN finds the profile by the UUID string in the shortcut extra.
     */
    private void startVPNChoose() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        showLoading(true);
        Intent intent = new Intent(this, LaunchVPN.class);
        intent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", vpnProfile.getUUID().toString());
        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);
    }

    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {

    }

    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level) {
        runOnUiThread(() -> {
            if (level == ConnectionStatus.LEVEL_CONNECTED) {
                setUpUIConnect(true);
                showLoading(false);
            } else if (level == ConnectionStatus.LEVEL_NOTCONNECTED) {
                setUpUIConnect(false);
                showLoading(false);
            }
        });
    }

    @Override
    public void setConnectedVPN(String uuid) {
    }

    @Override
    public void onStart() {
        super.onStart();
        VpnStatus.addStateListener(this);
        VpnStatus.addByteCountListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        VpnStatus.removeStateListener(this);
        VpnStatus.removeByteCountListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }

    @Override
    public void downloadProfile(VpnProfile vpnProfile) {
        dismissProgressDialog();
        this.vpnProfile = vpnProfile;
        tvOptimal.setText(vpnProfile.getName());
        setUpUIConnect(VpnStatus.isVPNActive() && vpnProfile.getUUIDString().equals(VpnStatus.getLastConnectedVPNProfile()));
        String jsonInString = new Gson().toJson(vpnProfile, VpnProfile.class);
        getPM().addProfile(vpnProfile);
        getPM().saveProfile(this, vpnProfile);
        getPM().saveProfileList(this);
        Preferences.setVpnProfile(Preferences.getDefaultSharedPreferences(MainVPNActivity.this), "result_vpnProfile", jsonInString);
        // isLoad is reset after the launch, so a later download that does not come from a pick
        // only imports.
        if (isLoad) {
            startVPNChoose();
            isLoad = false;
        }
    }

    @Override
    public void stop() {
        dismissProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
