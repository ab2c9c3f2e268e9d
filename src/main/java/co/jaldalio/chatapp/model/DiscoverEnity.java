/*
 * Wraps either a MomentList or a Bottom placeholder as one row of a multi-type list. getItemType
 * reports the stored type to the adapter, and the adapter uses it to pick a layout. Each
 * constructor fills only one payload and leaves the other null, so getMomentList returns null on a
 * bottom row.
 */
package co.jaldalio.chatapp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class DiscoverEnity implements Serializable, MultiItemEntity {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_BOTTOM = 4;//底部占位图
    private int itemType;

    private MomentList momentList;
    private Bottom bottom;

    public DiscoverEnity(int type, MomentList list) {
        this.itemType = type;
        this.momentList = list;

    }

    public DiscoverEnity(int type, Bottom bottom) {
        this.itemType = type;
        this.bottom = bottom;
    }

    public MomentList getMomentList() {
        return momentList;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Changing the type does not swap the payload, so the new type must match whichever payload
     * the constructor set.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Bottom getBottom() {
        return bottom;
    }

    public void setBottom(Bottom bottom) {
        this.bottom = bottom;
    }
}
