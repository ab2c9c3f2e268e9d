/*
 * Pairs a file path with a message id; the constructor sets both.
 */
package co.jaldalio.chatapp.model;

public class ImageUploadModel {
    public String filePath;
    public String msgId;

    public ImageUploadModel(String filePath, String msgId) {
        this.filePath = filePath;
        this.msgId = msgId;
    }
}
