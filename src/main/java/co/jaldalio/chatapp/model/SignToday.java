/*
 * Read-only pair of a username and a signin flag, which defaults to false when never filled.
 */
package co.jaldalio.chatapp.model;

public class SignToday {

    private String username;
    private boolean signin;

    public String getUsername() {
        return username;
    }

    public boolean isSignin() {
        return signin;
    }
}
