// Stand-in for the unserved library code-scanner (com.budiyev.android.codescanner): what happens after a code is read.
package com.budiyev.android.codescanner;

public enum ScanMode {
    /** Stop the preview after the first code. */
    SINGLE,
    /** Keep decoding. */
    CONTINUOUS,
    /** Preview without decoding. */
    PREVIEW
}
