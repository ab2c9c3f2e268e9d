/*
 * Holds one entry for FileSelectSearchAdapter: either a header string or a FileSelectFileItem.
 * isHeader is fixed when the entry is built and reported to the section library through
 * isHeader(), which decides whether convertHeader or convert draws it.
 */
package co.jaldalio.chatapp.adapter;

import co.jaldalio.chatapp.model.FileSelectFileItem;

import com.chad.library.adapter.base.entity.JSectionEntity;

public class FileSelectSectionItem extends JSectionEntity {

    private boolean isHeader;
    private String header;
    private int itemType;
    private FileSelectFileItem fileSelectFileItem;

    public FileSelectSectionItem(boolean isHeader, String header, FileSelectFileItem fileSelectFileItem) {
        this.isHeader = isHeader;
        this.header = header;
        this.fileSelectFileItem = fileSelectFileItem;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }


    /**
     * For a header entry this may be null, and FileSelectSearchAdapter's convert returns early in
     * that case.
     */
    public FileSelectFileItem getContent() {
        return fileSelectFileItem;
    }

    public void setContent(FileSelectFileItem fileSelectFileItem) {
        this.fileSelectFileItem = fileSelectFileItem;
    }
    @Override
    public boolean isHeader() {
        return isHeader;
    }
}
