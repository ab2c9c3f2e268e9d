/*
 * Mutable tag row: a title plus visibility and checked flags, both false by default.
 */
package co.jaldalio.chatapp.model;

public class SelfTag {
    public String tagtitle;
    public boolean isVisiable;
    public boolean isCheck;
}
