/*
 * Receives emoji keyboard taps, either a delete request or text to insert.
 */
package co.jaldalio.chatapp.utils.Emoji;

public interface EmojiInterface {
    void setDeleteText();
    void setText(String text);
}
