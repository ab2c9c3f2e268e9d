/*
 * Bridge object that exposes takePhoto and pop_action to JavaScript in a WebView; each call
 * forwards to the held PersonComplaintActivity.
 */
package co.jaldalio.chatapp.model;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import co.jaldalio.chatapp.activity.PersonComplaintActivity;

public class UmiTask {

    private Activity context;


    /**
     * Callers must pass a PersonComplaintActivity, because the cast throws ClassCastException at
     * construction for any other Activity.
     */
    public UmiTask(Activity context) {
        this.context = (PersonComplaintActivity) context;

    }

    /**
     * JavaScript calls arrive on a WebView thread rather than the main thread, and the msg
     * argument is not used.
     */
    @JavascriptInterface
    public void takePhoto(String msg) {
        if (context instanceof PersonComplaintActivity) {
            ((PersonComplaintActivity) context).takePhoto();
        }
    }
    @JavascriptInterface
    public void pop_action(String msg) {
        if (context instanceof PersonComplaintActivity) {
            ((PersonComplaintActivity) context).pop_action();
        }
    }

}
