/*
 * Pairs a position string with a checked flag.
 */
package co.jaldalio.chatapp.model;

public class GuesturePoint {
    public boolean ischeck;
    public String position;
}
