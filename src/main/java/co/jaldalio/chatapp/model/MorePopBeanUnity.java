/*
 * Adapts MorePopBean to a multi-type BaseRecyclerViewAdapterHelper list, where getItemType picks
 * the row kind: a menu entry (TYPE_TEXT_IMAGE) or a divider (TYPE_DIVER).
 */
package co.jaldalio.chatapp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MorePopBeanUnity implements MultiItemEntity {
    public static final int TYPE_TEXT_IMAGE = 1;
    public static final int TYPE_DIVER = 2;
    private int itemType;
    private MorePopBean morePopBean;
    private int lineHeight;

    /**
     * Entry constructor; lineHeight stays 0, and nothing checks that itemType matches the
     * constructor used.
     */
    public MorePopBeanUnity(int itemType, MorePopBean morePopBean) {
        this.itemType = itemType;
        this.morePopBean = morePopBean;
    }

    /**
     * Divider constructor; morePopBean stays null, so getMorePopBean returns null for these rows.
     */
    public MorePopBeanUnity(int itemType, int lineHeight) {
        this.itemType = itemType;
        this.lineHeight = lineHeight;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public MorePopBean getMorePopBean() {
        return morePopBean;
    }

    public void setMorePopBean(MorePopBean morePopBean) {
        this.morePopBean = morePopBean;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }
}
