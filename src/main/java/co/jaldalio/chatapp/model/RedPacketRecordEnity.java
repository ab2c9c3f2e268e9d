/*
 * Multi-type list entry implementing MultiItemEntity. itemType SENDED or RECEIVE pairs with a
 * SendedRed or ReceiveRed payload, and each constructor fills only the payload it takes, so the
 * other getter returns null.
 */
package co.jaldalio.chatapp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RedPacketRecordEnity implements MultiItemEntity {
    public static final int SENDED = 1;
    public static final int RECEIVE = 2;
    private int itemType;
    private SendedRed sendedRed;
    private ReceiveRed receiveRed;

    public void setItemType(int itemType) {
        this.itemType =itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
    /**
     * The two constructors differ only in payload type, so passing a literal null needs a cast to
     * choose one; neither checks that itemType matches the payload.
     */
    public RedPacketRecordEnity(int itemType, ReceiveRed receiveRed){
        this.itemType =itemType;
        this.receiveRed = receiveRed;
    }
    public RedPacketRecordEnity(int itemType, SendedRed sendedRed){
        this.itemType =itemType;
        this.sendedRed = sendedRed;
    }

    public ReceiveRed getReceiveRed() {
        return receiveRed;
    }

    public void setReceiveRed(ReceiveRed receiveRed) {
        this.receiveRed = receiveRed;
    }

    public SendedRed getSendedRed() {
        return sendedRed;
    }

    public void setSendedRed(SendedRed sendedRed) {
        this.sendedRed = sendedRed;
    }
}
