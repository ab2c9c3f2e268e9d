// Stand-in for the unserved library XXPermissions (com.hjq.permissions): one permission of a request.
package com.hjq.permissions.permission.base;

import android.content.Context;
import android.content.Intent;

public interface IPermission {

    String getPermissionName();

    boolean isGrantedPermission(Context context);

    /** The settings screen that grants a special permission, or null for a runtime permission. */
    Intent getSettingIntent(Context context);
}
