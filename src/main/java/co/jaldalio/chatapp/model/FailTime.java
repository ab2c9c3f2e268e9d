/*
 * Single string field; any numeric use must parse it first.
 */
package co.jaldalio.chatapp.model;

public class FailTime {

    public String failure_times;//登录密码错误次数
}
