/*
 * Single-field holder for a member shown in a call.
 */
package co.jaldalio.chatapp.model;

public class CallingMemberModel {

    /**
     * 仅仅用于显示头像用
     */
    public String icon;

}
