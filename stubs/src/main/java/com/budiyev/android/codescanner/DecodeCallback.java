// Stand-in for the unserved library code-scanner (com.budiyev.android.codescanner): a decoded code, off the main thread.
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

public interface DecodeCallback {

    void onDecoded(@NonNull Result result);
}
