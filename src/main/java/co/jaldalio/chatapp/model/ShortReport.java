/*
 * Selectable report reason: the reason text and whether it is checked.
 */
package co.jaldalio.chatapp.model;

public class ShortReport {
    public String reason;
    public boolean isCheck;
}
