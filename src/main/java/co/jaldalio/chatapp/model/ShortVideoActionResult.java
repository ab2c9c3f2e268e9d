/*
 * Read-only result carrying a liked flag and like, bookmark and comment counts; values are Java
 * defaults unless filled reflectively or by deserialization.
 */
package co.jaldalio.chatapp.model;

public class ShortVideoActionResult {

    private boolean liked;
    private int likeCount;
    private int bookmarkCount;
    private int totalComments;

    public boolean isLiked() {
        return liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getBookmarkCount() {
        return bookmarkCount;
    }

    public int getTotalComments() {
        return totalComments;
    }
}
