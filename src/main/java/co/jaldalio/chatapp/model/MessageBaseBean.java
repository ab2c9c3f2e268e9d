/*
 * Base for message payload beans; subclasses inherit its single string field.
 */
package co.jaldalio.chatapp.model;

public class MessageBaseBean {
    public String __oid; //消息最后拼接
}
