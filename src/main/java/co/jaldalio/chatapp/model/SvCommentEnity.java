/*
 * One row in a multi-type comment list: a parent comment, a child comment or an expand hint, told
 * apart by itemType through MultiItemEntity. Comment rows carry a ShortVideoCommentModel; hint
 * rows carry an expand status, a child count and the parent id instead.
 */
package co.jaldalio.chatapp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class SvCommentEnity implements Serializable, MultiItemEntity {
    /**
     * Values returned by getItemType; a multi-type adapter picks a layout for each value.
     */
    public static final int ParentComment = 1;
    public static final int ChildComment = 2;
    public static final int ExpandHint = 3;

    private int itemType;
    private int expandStatus;
    private int totalChildCount;
    private ShortVideoCommentModel model;
    private String parentId;

    /**
     * Row for a comment; expandStatus and totalChildCount stay 0 and parentId stays null.
     */
    public SvCommentEnity(int itemType, ShortVideoCommentModel model) {
        this.itemType=itemType;
        this.model=model;
    }

    /**
     * Row for an expand hint under the comment named by parentId; the model stays null.
     */
    public SvCommentEnity(int itemType, int expandStatus, int totalChildCount,String parentId) {
        this.itemType=itemType;
        this.expandStatus=expandStatus;
        this.totalChildCount=totalChildCount;
        this.parentId=parentId;
    }

    /**
     * Row with only a type and an expand status; model and parentId stay null and totalChildCount
     * is 0.
     */
    public SvCommentEnity(int itemType, int expandStatus ) {
        this.itemType=itemType;
        this.expandStatus=expandStatus;
    }



    @Override
    public int getItemType() {
        return itemType;
    }

    public int getExpandStatus(){
        return expandStatus;
    }

    public ShortVideoCommentModel getComment() {
        return model;
    }

    public int getTotalChildCount() {
        return totalChildCount;
    }

    public String getParentId() {
        return parentId;
    }
}
