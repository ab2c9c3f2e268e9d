/*
 * Multi-type list row implementing MultiItemEntity. itemType ITEM or LINE pairs with either a
 * ContactFriendsBean.ListBean payload or a line string, and getItemType reports whichever value
 * was stored.
 */
package co.jaldalio.chatapp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PhoneContactBean implements MultiItemEntity {
    public static final int ITEM = 1;
    public static final int LINE = 2;

    private int itemType;
    private ContactFriendsBean.ListBean listBean;
    private String line;

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public ContactFriendsBean.ListBean getListBean() {
        return listBean;
    }

    public void setListBean(ContactFriendsBean.ListBean listBean) {
        this.listBean = listBean;
    }

    /**
     * Each constructor fills only one payload, so getLine returns null for a row built this way
     * and getListBean returns null for one built with a line string; neither checks that itemType
     * matches.
     */
    public PhoneContactBean(int itemType, ContactFriendsBean.ListBean listBean) {
        this.itemType = itemType;
        this.listBean = listBean;
    }

    public PhoneContactBean(int itemType, String line) {
        this.itemType = itemType;
        this.line = line;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
    @Override
    public int getItemType() {
        return itemType;
    }
}
