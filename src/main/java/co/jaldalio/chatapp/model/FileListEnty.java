/*
 * One row of a multi-type file list: a time header that uses time (TYPE_TIME), or a content row
 * that uses dataBean (TYPE_CONTENT). The class has no constructor that sets itemType. It therefore
 * stays 0 until it is assigned, and 0 matches neither constant.
 */
package co.jaldalio.chatapp.model;

import co.jaldalio.chatapp.model.greendao.MessageBean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FileListEnty implements MultiItemEntity {

    public static final int TYPE_TIME = 1;
    public static final int TYPE_CONTENT = 2;
    public String time;
    public MessageBean dataBean;
    public int itemType;

    public void setMessageBean(MessageBean message) {
        this.dataBean = message;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

}
