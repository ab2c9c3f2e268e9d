/*
 * Wraps a single string Nub, set by the constructor or the setter. The no-argument constructor
 * leaves it null.
 */
package co.jaldalio.chatapp.model;

public class FriendNubBean {
    private String Nub;

    public FriendNubBean() {
    }

    public FriendNubBean(String nub) {
        Nub = nub;
    }

    public String getNub() {
        return Nub;
    }

    public void setNub(String nub) {
        Nub = nub;
    }
}
