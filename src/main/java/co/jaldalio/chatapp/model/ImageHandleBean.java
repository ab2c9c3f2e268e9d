/*
 * Holds a local file path together with an image width and height, all three set by the only
 * constructor.
 */
package co.jaldalio.chatapp.model;

public class ImageHandleBean {

    public String localPath;
    public int imgWidth;
    public int imgHeight;

    public ImageHandleBean(String localPath, int imgWidth, int imgHeight) {
        this.localPath = localPath;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
    }
}
