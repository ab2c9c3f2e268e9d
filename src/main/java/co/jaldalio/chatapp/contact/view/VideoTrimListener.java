/*
 * Callbacks for a video trim's start, progress percent, finished output url, cancellation or
 * failure.
 */
package co.jaldalio.chatapp.contact.view;

public interface VideoTrimListener {
    void onStartTrim();
    void onFinishTrim(String url);
    void onCancel();
    void onFail(String err);
    void onProgress(int percent);
}
