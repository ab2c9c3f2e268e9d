/*
 * Holds two strings, sender and __oid, with no behaviour.
 */
package co.jaldalio.chatapp.model;

public class MsgListBean {

    public String sender; // 对方ID
    public String __oid;

}
