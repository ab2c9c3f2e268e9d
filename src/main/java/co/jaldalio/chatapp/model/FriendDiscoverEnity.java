/*
 * One row of a friend's moments timeline: a today marker, a year header or a moment content row,
 * chosen by itemType. Each constructor sets only the payload that belongs to its kind. The (int,
 * int) constructor ignores its second argument and stores only the type, so year and momentList
 * stay null.
 */
package co.jaldalio.chatapp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class FriendDiscoverEnity implements MultiItemEntity, Serializable {


    public static final int ITEM_TODAY = 1;
    public static final int ITEM_YEAR = 2;
    public static final int ITEM_CONTENT = 3;
    private int itemType;
    private String year;
    private MomentList momentList;

    public FriendDiscoverEnity(int type, int i) {
        this.itemType = type;
    }

    /**
     * Year-header row; getMomentList returns null for it.
     */
    public FriendDiscoverEnity(int type, String year) {
        this.itemType = type;
        this.year = year;
    }

    public FriendDiscoverEnity(int type, MomentList list) {
        this.itemType = type;
        this.momentList = list;
    }

    /**
     * Changing the type does not swap the payload, so a row built with a year still holds a null
     * momentList.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getYear() {
        return year;
    }

    public MomentList getMomentList() {
        return momentList;
    }

}
