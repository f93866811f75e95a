/*
 * First-run screen shown when no profile is stored. A tap on tv_start asks for storage permission,
 * and only once it is granted fetches the server list and imports the first free profile, through
 * DownLoadAndImport or DownLoadAndImportVip. Both tasks call back downloadProfile on success or
 * stop otherwise. downloadProfile saves the profile the same way MainVPNActivity does, then opens
 * MainVPNActivity and finishes this screen. The progress dialog opened by the fetch is closed on
 * every path: in downloadProfile, in stop, on an empty reply or on a request error.
 */
package de.blinkt.openvpn.activities.mainVPN;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import de.blinkt.openvpn.R;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.activities.BaseActivity;
import de.blinkt.openvpn.core.Preferences;
import de.blinkt.openvpn.core.ProfileManager;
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

public class StartActivity extends BaseActivity implements DownloadInterface {
    /**
     * Holds the pending list request so that onDestroy can dispose it.
     */
    private CompositeDisposable subscriptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);
        subscriptions = new CompositeDisposable();
    }

    @OnClick(R.id.tv_start)
    public void onViewClicked() {
        // Each tap runs a new permission check. A denial only shows a toast, so the user can tap
        // again.
        TedPermission.with(this)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        getProfileOptimal();
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Toast.makeText(StartActivity.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                    }
                })
                .setDeniedMessage(R.string.permission_ask)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }

    /**
     * Same choice as in MainVPNActivity: the first TYPE_FREE profile, imported from the config
     * alone unless all four key fields are set. Unlike there, a reply with no free profile closes
     * the dialog with a toast.
     */
    public void getProfileOptimal() {
        showProgressDialog();

        // Network work runs on the io scheduler and the reply is handled on the main thread, where
        // the dialog and toasts are used.
        Disposable disposable = RestClient.getInstance(this).getApiService().getListVPN()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(vpn -> {
                    if (vpn.getData() != null) {
                        // Keeps only profiles whose type equals the TYPE_FREE value, in list
                        // order, and the first one is taken.
                        List<Profile> profileList = Stream.of(vpn.getData().getProfiles())
                                .filter(profile -> profile.getmType() == TypeProfile.TYPE_FREE.value).toList();
                        if (profileList.size() > 0) {
                            Profile profile = profileList.get(0);
                            // A single empty key field sends the profile to the config-only
                            // import; only when all four are filled are all five files fetched.
                            if (TextUtils.isEmpty(profile.getCacrt()) || TextUtils.isEmpty(profile.getClientcrt()) || TextUtils.isEmpty(profile.getClientkey()) || TextUtils.isEmpty(profile.getTakey())) {
                                new DownLoadAndImport(this, StartActivity.this, profile).execute(profile.getmFile());
                            } else {
                                donwloadVipService(profile);
                            }
                        } else {
                            dismissProgressDialog();
                            Toast.makeText(this, "No VPN file", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        dismissProgressDialog();
                        Toast.makeText(this, "No VPN file", Toast.LENGTH_LONG).show();
                    }
                }, error -> {
                    // Unlike the empty-reply cases, an error closes the dialog without a toast and
                    // the user stays on this screen.
                    dismissProgressDialog();
                });
        subscriptions.add(disposable);
    }
    /**
     * Five pairs of a profile field and a local file name, config first, are passed to
     * DownLoadAndImportVip as one varargs call.
     */
    public void donwloadVipService(Profile profile) {
        VipKey[] args = {
                new VipKey(profile.getmFile(), "vpnvip.ovpn"),
                new VipKey(profile.getCacrt(), "ca.crt"),
                new VipKey(profile.getClientcrt(), "client.crt"),
                new VipKey(profile.getClientkey(), "client.key"),
                new VipKey(profile.getTakey(), "ta.key"),
        };
        new DownLoadAndImportVip(this, StartActivity.this, profile).execute(args);
    }

    private ProfileManager getPM() {
        return ProfileManager.getInstance(this);
    }

    @Override
    public void downloadProfile(VpnProfile vpnProfile) {
        dismissProgressDialog();
        String jsonInString = new Gson().toJson(vpnProfile, VpnProfile.class);
        getPM().addProfile(vpnProfile);
        getPM().saveProfile(this, vpnProfile);
        getPM().saveProfileList(this);
        Preferences.setVpnProfile(Preferences.getDefaultSharedPreferences(StartActivity.this), "result_vpnProfile", jsonInString);
        startActivity(new Intent(StartActivity.this, MainVPNActivity.class));
        finish();
    }

    @Override
    public void stop() {
        dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }
}
