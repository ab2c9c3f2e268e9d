/*
 * Pairs a moment image URL with a boolean check flag, with no behaviour.
 */
package co.jaldalio.chatapp.model;

public class MomentImage {
    public String imageUrl;
    public boolean isCheck;
}
