/*
 * Does not extend IBaseView, so its only contract is the argument-free onDestroy.
 */
package co.jaldalio.chatapp.contact.view;

public interface IVideoTrimmerView {
    void onDestroy();
}
