package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/** Stand-in for TedPermission, not served here: it tells the listener whether the platform grants all permissions. */
public class TedPermission {
    private final Context context;
    private PermissionListener listener;
    private String[] permissions;

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Ignored here, while the library shows this message on denial.
     */
    public TedPermission setDeniedMessage(int deniedMessage) {
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Answers at once from the current grants, while the library first asks the user.
     */
    public void check() {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied);
        }
    }
}
