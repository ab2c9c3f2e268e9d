/*
 * Player control contract for querying play state and for play, pause, stop and release; unlike
 * its neighbours it does not extend IBaseView.
 */
package co.jaldalio.chatapp.contact.view;

public interface IPlayer {
    boolean isPlaying();

    void play();

    void pause();

    void stop();

    void release();
}
