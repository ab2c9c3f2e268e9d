// Stand-in for the unserved library GestureLockView (com.wangnan.library): events of one drawn pattern.
package com.wangnan.library.listener;

public interface OnGestureLockListener {

    void onStarted();

    /** The points drawn so far, each as its index "0" to "8". */
    void onProgress(String progress);

    void onComplete(String result);
}
