package co.jaldalio.chatapp.utils;

/**
 * A message could not be handed to the socket: no session, bad parameters or no connection.
 */
public class PushMessageException extends Exception {

    public PushMessageException(String message) {
        super(message);
    }
}
