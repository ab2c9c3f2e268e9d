/*
 * Adds a data object carrying a comment id on top of the BaseModel fields.
 */
package co.jaldalio.chatapp.model;

public class CommentBean extends BaseModel {

    private DataBean data;

    /**
     * Returns null when no data was assigned.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String commentId;
    }
}
