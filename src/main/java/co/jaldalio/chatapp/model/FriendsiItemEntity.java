/*
 * One row of a multi-type contact list, where itemType decides which payload the row carries: a
 * HeadBean, a FriendNubBean, a separator line string or a FriendsListBean. Each of the four
 * constructors sets the type and exactly one payload, leaving the others null. A view must
 * therefore read the getter that matches the type. The type argument is not checked against the
 * payload, and setItemType can change it later without changing the payload.
 */
package co.jaldalio.chatapp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FriendsiItemEntity implements MultiItemEntity {
    public static final int TYPE_SERIES = 1;
    public static final int TYPE_PESALE = 2;
    public static final int TYPE_LINE = 3;//分割线
    public static final int TYPE_NUB = 4;//多少位好友
    public static final int TYPE_STAR = 5;//星标好友
    public static final int TYPE_OFFICAL = 6;
    private HeadBean headBean;
    private FriendNubBean nub;
    private int itemType;
    /**
     * Held by reference, so changes made later to this bean's flags, such as isCheck or isClick,
     * show through this row.
     */
    private FriendListBean.DataBean.FriendsListBean friendsListBean;
    private String line;




    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public FriendNubBean getNub() {
        return nub;
    }

    public void setNub(FriendNubBean nub) {
        this.nub = nub;
    }

    public FriendsiItemEntity(int type, FriendNubBean nub) {
        this.itemType = type;
        this.nub = nub;
    }


    /**
     * All four constructors take (int, reference), so passing a bare null as the second argument
     * does not compile because it is ambiguous; cast it to pick one overload.
     */
    public FriendsiItemEntity(int type, String line) {
        this.itemType = type;
        this.line = line;
    }

    public FriendListBean.DataBean.FriendsListBean getFriendsListBean() {
        return friendsListBean;
    }

    public void setFriendsListBean(FriendListBean.DataBean.FriendsListBean friendsListBean) {
        this.friendsListBean = friendsListBean;
    }

    public FriendsiItemEntity(int itemType, FriendListBean.DataBean.FriendsListBean bean) {
        this.itemType = itemType;
        this.friendsListBean = bean;

    }

    public FriendsiItemEntity(int itemType, HeadBean headBean) {
        this.itemType = itemType;
        this.headBean = headBean;
    }

    /**
     * Changes only the type; whichever payload the constructor set stays as it was.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }


    public HeadBean getHeadBean() {
        return headBean;
    }

    public void setHeadBean(HeadBean headBean) {
        this.headBean = headBean;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
