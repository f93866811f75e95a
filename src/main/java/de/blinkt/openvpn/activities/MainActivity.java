/*
 * Fetches the server's profile list on an io thread and shows the names in a plain ListView. It
 * returns the tapped Profile to its caller as a parcelable result under the extra "Profile". The
 * progress dialog covers the request and is dismissed on success and on error; after an error the
 * list stays empty.
 */
package de.blinkt.openvpn.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.annimon.stream.Stream;

import de.blinkt.openvpn.models.Profile;
import de.blinkt.openvpn.servies.RestClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/** Location picker: the server's profiles by name; a pick returns it under "Profile". */
public class MainActivity extends BaseActivity {
    /**
     * Holds the pending request so onDestroy can drop it, and its callbacks then never reach a
     * destroyed activity.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        showProgressDialog();
        subscriptions.add(RestClient.getInstance(this).getApiService().getListVPN()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(vpn -> {
                    dismissProgressDialog();
                    List<Profile> profiles = vpn.getData().getProfiles();
                    // The names are mapped from the same list in the same order, so a row position
                    // indexes profiles directly; for example, tapping row 1 returns the second
                    // profile.
                    listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                            Stream.of(profiles).map(Profile::getmName).toList()));
                    listView.setOnItemClickListener((parent, view, position, id) -> {
                        setResult(RESULT_OK, new Intent().putExtra("Profile", profiles.get(position)));
                        finish();
                    });
                }, error -> dismissProgressDialog()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }
}
