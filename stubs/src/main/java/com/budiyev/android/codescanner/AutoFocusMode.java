// Stand-in for the unserved library code-scanner (com.budiyev.android.codescanner): how the camera would focus.
package com.budiyev.android.codescanner;

public enum AutoFocusMode {
    SAFE,
    CONTINUOUS
}
