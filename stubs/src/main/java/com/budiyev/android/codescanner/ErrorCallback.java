// Stand-in for the unserved library code-scanner (com.budiyev.android.codescanner): a failure of the scanner.
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

public interface ErrorCallback {

    void onError(@NonNull Throwable error);
}
