/*
 * Guarantor-side order list entry. status holds a STATUS_ constant, while apiStatus holds the raw
 * server code, and canAct combines both to decide whether the entry still needs handling.
 */
package co.jaldalio.chatapp.model;

/** 担保方「担保订单」列表条目。 */
public class P2pGuaranteeOrderUi {

    public static final int STATUS_PENDING = 1;
    public static final int STATUS_TRADING = 2;
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_COMPLAINT = 4;
    public static final int STATUS_ARBITRATION = 5;
    public static final int STATUS_REJECTED = 6;

    public String orderId;
    public int version;
    public String tradeCountText;
    public String volumeText;
    public String rateText;
    public String durationText;
    public String expectedEarnText;
    public boolean buySide = true;
    public String conversationId;

    /**
     * Starts at STATUS_PENDING, so canAct is true for a new entry until status is changed,
     * whatever apiStatus holds.
     */
    public int status = STATUS_PENDING;

    public int apiStatus;

    public String createTimeText;
    public String cryptoAmountText;
    public String quoteAmountText;
    public String tokenIconUrl;
    public String counterpartyName;
    public String counterpartyAvatarUrl;
    public String counterpartyUserId;

    /** 可处理：apiStatus 为 10，或处于待确认状态。 */
    public boolean canAct() {
        // Either condition is enough. For example, apiStatus 10 with status STATUS_TRADING returns
        // true, and apiStatus 0 with STATUS_COMPLETED returns false.
        return apiStatus == 10 || status == STATUS_PENDING;
    }

    /** 非可处理阶段即视为已建会话。 */
    public boolean hasAcceptedChat() {
        // This is only the negation of canAct and does not look at conversationId, so it can
        // return true while conversationId is null.
        return !canAct();
    }
}
