/*
 * Describes one file attached to a message, with all descriptive fields as Strings plus a
 * selection flag. Every field has a getter and setter pair, so instances are built field by field.
 * Java serialization can write the whole object because it holds only Strings and a boolean.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class FileSelectFileItem implements Serializable {

    private String msgId;
    private String fileUrl;
    private String filePath;
    private String fileName;
    /**
     * Kept as a String, so any size arithmetic needs parsing by the caller.
     */
    private String fileSize;
    private String fileMd5;
    /**
     * Also a String; this class does no date parsing or formatting.
     */
    private String sendTime;
    private String sendName;
    private String receiverName;
    /**
     * Starts false and tracks whether the user picked this item, separately from the other data.
     */
    private boolean isSelect;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
