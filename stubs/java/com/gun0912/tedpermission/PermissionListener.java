package com.gun0912.tedpermission;

import java.util.ArrayList;

/** Stand-in for TedPermission's listener. */
public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
