// Stand-in for the unserved library XXPermissions (com.hjq.permissions): only the members this app calls.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the asked permissions through the platform and asks the user for the missing ones
 * (runtime dialog, or the settings screen of a special permission), then reports granted and
 * denied lists once.
 */
public final class XXPermissions {

    private final Context context;
    private final List<IPermission> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.getActivity() != null ? fragment.getActivity() : fragment.getContext());
    }

    public static boolean isGrantedPermission(Context context, IPermission permission) {
        return permission.isGrantedPermission(context);
    }

    public XXPermissions permission(IPermission permission) {
        for (IPermission p : permissions) {
            if (p.getPermissionName().equals(permission.getPermissionName())) {
                return this;
            }
        }
        permissions.add(permission);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (context == null) {
            return;
        }
        List<IPermission> granted = new ArrayList<>();
        List<IPermission> denied = new ArrayList<>();
        split(context, permissions, granted, denied);
        Activity activity = findActivity(context);
        if (denied.isEmpty() || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (callback != null) {
                callback.onResult(granted, denied);
            }
            return;
        }
        PermissionFragment.start(activity, new ArrayList<>(permissions), denied, callback);
    }

    static void split(Context context, List<IPermission> all, List<IPermission> granted, List<IPermission> denied) {
        for (IPermission p : all) {
            if (p.isGrantedPermission(context)) {
                granted.add(p);
            } else {
                denied.add(p);
            }
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
