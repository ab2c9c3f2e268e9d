/*
 * Holds a type string and an int state as public fields.
 */
package co.jaldalio.chatapp.model;

public class CommonPush {
    public String type;
    public int state;
}
