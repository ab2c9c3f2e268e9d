/*
 * Callbacks reporting a video zip operation's status text, progress, resulting file path or error.
 */
package co.jaldalio.chatapp.contact.view;

public interface OnZipVideoListener {
    void onUpdate(String msg);
    void onProgress(int progress);
    void onSuccess(String filePath);
    void onFail(String err);
}
