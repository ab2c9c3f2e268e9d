/*
 * Holds free-chat counters and a balance. Every field, counts included, is a String, so callers
 * must parse numbers themselves.
 */
package co.jaldalio.chatapp.model;

public class ChatStartBalanceBean {
    //开始聊天前check用户免费聊天次数
    public String star_balance;

    public String available_free_chat_count;
    public String source_uid;
    public String total_free_chat_count;
}
