/*
 * Describes one file to download: a url, an integer file type and a duration. The two-argument
 * constructor leaves duration at its default of 0.0.
 */
package co.jaldalio.chatapp.model;

public class DownModel {
    public String url;
    public int fileType;
    public double duration;
    public DownModel(String url, int fileType) {
        this.url = url;
        this.fileType = fileType;
    }

    public DownModel(String url, int fileType, double duration) {
        this.url = url;
        this.fileType = fileType;
        this.duration = duration;
    }
}
