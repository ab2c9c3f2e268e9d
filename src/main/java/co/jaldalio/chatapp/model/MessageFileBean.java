/*
 * Serializable message payload for a shared file, holding remote and local locations, size,
 * checksum, type, cover and a download state. File size is kept as a string and download state as
 * an int code.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class MessageFileBean extends MessageBaseBean implements Serializable {
    public String fileName;
    public String fileSize;
    public String fileUrl;
    public String content;
    public String fileMd5;
    public String filePath;
    public int downloadStatus;  //【1:未下载 2:下载中 3:下载失败 4:已下载】
    public String fileType;
    public String cover;

    public String url;

    /**
     * Prints every field in a fixed order starting with url; string fields are quoted and null
     * values print as 'null'.
     */
    @Override
    public String toString() {
        return "MessageFileBean{" +
                "url='" + url + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", content='" + content + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", filePath='" + filePath + '\'' +
                ", downloadStatus=" + downloadStatus +
                ", fileType='" + fileType + '\'' +
                ", cover='" + cover + '\'' +
                '}';
    }
}
