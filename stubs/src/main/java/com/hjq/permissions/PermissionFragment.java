// Stand-in for the unserved library XXPermissions (com.hjq.permissions): the invisible fragment that asks the user.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

/** Runtime permissions go through requestPermissions; special ones open their settings screen one by one. */
@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    private static final int REQUEST_RUNTIME = 1024;
    private static final int REQUEST_SPECIAL = 1025;

    private List<IPermission> all;
    private final List<IPermission> special = new ArrayList<>();
    private OnPermissionCallback callback;
    private boolean requested;

    static void start(Activity activity, List<IPermission> all, List<IPermission> denied, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.all = all;
        fragment.callback = callback;
        for (IPermission p : denied) {
            if (p.getSettingIntent(activity) != null) {
                fragment.special.add(p);
            }
        }
        fragment.setRetainInstance(true);
        activity.getFragmentManager().beginTransaction().add(fragment, fragment.toString()).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (all == null) {
            // Recreated by the system without its request: nothing to report to.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requested || all == null) {
            return;
        }
        requested = true;
        List<String> runtime = new ArrayList<>();
        for (IPermission p : all) {
            if (!p.isGrantedPermission(getActivity()) && p.getSettingIntent(getActivity()) == null) {
                runtime.add(p.getPermissionName());
            }
        }
        if (!runtime.isEmpty()) {
            requestPermissions(runtime.toArray(new String[0]), REQUEST_RUNTIME);
        } else {
            nextSpecial();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_RUNTIME) {
            nextSpecial();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SPECIAL) {
            nextSpecial();
        }
    }

    private void nextSpecial() {
        Activity activity = getActivity();
        while (activity != null && !special.isEmpty()) {
            IPermission p = special.remove(0);
            if (p.isGrantedPermission(activity)) {
                continue;
            }
            try {
                startActivityForResult(p.getSettingIntent(activity), REQUEST_SPECIAL);
                return;
            } catch (ActivityNotFoundException ignored) {
                // No settings screen for it here: it stays denied.
            }
        }
        report();
    }

    private void report() {
        Activity activity = getActivity();
        OnPermissionCallback cb = callback;
        callback = null;
        if (activity != null && cb != null) {
            List<IPermission> granted = new ArrayList<>();
            List<IPermission> denied = new ArrayList<>();
            XXPermissions.split(activity, all, granted, denied);
            cb.onResult(granted, denied);
        }
        finish();
    }

    private void finish() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
