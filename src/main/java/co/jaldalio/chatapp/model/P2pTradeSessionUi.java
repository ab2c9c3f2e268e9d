/*
 * View state for one trade-session screen: a header with a group title and countdown parts, a
 * status area, an optional tip box, action-button flags, a progress step count and a list of
 * BotMsg cards. preview builds an instance for a given state constant from fixed literal text, and
 * stateLabel maps the same constants to short labels. Every boolean flag starts false, so each
 * state in preview switches on only what it shows.
 */
package co.jaldalio.chatapp.model;

import java.util.ArrayList;
import java.util.List;

/** 交易过程顶部状态 + 进度条 + 消息 */
public class P2pTradeSessionUi {
    public String groupTitle;
    /**
     * Hours, minutes and seconds are kept as separate strings. preview sets them for every state,
     * but sets showCountdown only for the delivery and receipt-confirmation states.
     */
    public String countdownH;
    public String countdownM;
    public String countdownS;
    /** 当前订单状态 */
    public int state;
    /**
     * Number of progress steps already done. preview sets 0 for the waiting and cancelled states,
     * 1 for delivery, 2 for receipt confirmation and arbitration, and 3 only for completion.
     */
    public int completedSteps;

    /** 状态区 */
    public String statusTitle;
    public String statusSubtitle;
    public boolean showCountdown;
    public boolean showCancel;
    public boolean showRemoveBuyer;

    /** 提示区 */
    public boolean showTipBox;
    public String tipText;

    /** 操作按钮 */
    public boolean showConfirmDelivery;
    public boolean showStart;
    public boolean showApplyArbitration;
    /** 拒绝（等待接单阶段） */
    public boolean showReject;
    /** 仲裁中显示的处理入口 */
    public boolean showResolveActions;

    /** 消息列表 */
    public List<BotMsg> messages = new ArrayList<>();

    /**
     * 单条「Bot 消息」卡片模型。
     * - `text` 为消息内容。
     * - `actionText` 为卡片上的动作文字，可为 null。
     * - `actionBlue` 为 true 时动作以蓝色显示。
     * - `actionDone` 表示该动作已完成。
     */
    public static class BotMsg {
        public String text;
        public String actionText;
        public boolean actionBlue;
        public boolean actionDone;
        /**
         * A display string such as "09:18" in preview, not a numeric timestamp.
         */
        public String time;

        /**
         * actionText may be null for a card without an action, as in the plain join and start
         * cards that preview adds.
         */
        public BotMsg(String text, String actionText, boolean actionBlue, boolean actionDone, String time) {
            this.text = text;
            this.actionText = actionText;
            this.actionBlue = actionBlue;
            this.actionDone = actionDone;
            this.time = time;
        }
    }

    /**
     * Builds a populated instance for one state constant. An unknown value, for example 9, takes
     * the STATE_ARBITRATION branch because default shares it, which gives completedSteps 2, the
     * tip box and the resolve actions.
     */
    public static P2pTradeSessionUi preview(int state) {
        P2pTradeSessionUi d = new P2pTradeSessionUi();
        d.state = state;
        d.groupTitle = "faoeigje9.90 (3)";
        d.countdownH = "72";
        d.countdownM = "12";
        d.countdownS = "55";

        // Each branch sets only what its state shows; any flag it does not name stays false from
        // construction, and the messages list starts empty.
        switch (state) {
            case STATE_WAITING_BUYER:
                d.statusTitle = "等待买家接单";
                d.completedSteps = 0;
                d.showReject = true;
                d.messages.add(new BotMsg("Lea 申请入群", "同意", true, false, "09:18"));
                break;
            // The tip box is shown here together with remove-buyer, cancel and start. The
            // join-request card reappears with actionDone true and a non-blue action, marking it
            // as handled.
            case STATE_WAITING_START:
                d.statusTitle = "买家已加入群聊，\n等待卖家点击“开始交易”按钮";
                d.tipText = "请与买家确认交互细节，交易开始后，USDT 将转入担保合约";
                d.showTipBox = true;
                d.completedSteps = 0;
                d.showRemoveBuyer = true;
                d.showCancel = true;
                d.showStart = true;
                d.messages.add(new BotMsg("Lea 申请入群", "已同意", false, true, "09:18"));
                d.messages.add(new BotMsg("Lea 已加入群聊", null, false, false, "09:18"));
                break;
            // completedSteps moves to 1 here, and the countdown flag is switched on.
            case STATE_WAITING_DELIVERY:
                d.statusTitle = "等待买家交付中";
                d.statusSubtitle = "100 USDT 已转入担保合约，请交付";
                d.completedSteps = 1;
                d.showCountdown = true;
                d.showCancel = true;
                d.showConfirmDelivery = true;
                d.messages.add(new BotMsg("Lea 已加入群聊", null, false, false, "09:18"));
                d.messages.add(new BotMsg("72kkdghe 点击开始交易", null, false, false, "09:18"));
                break;
            case STATE_CONFIRMING_RECEIPT:
                d.statusTitle = "确认收款中";
                d.statusSubtitle = "您完成交付，等待卖家确认收货中";
                d.completedSteps = 2;
                d.showCountdown = true;
                d.showApplyArbitration = true;
                d.messages.add(new BotMsg("Lea 已加入群聊", null, false, false, "09:18"));
                d.messages.add(new BotMsg("72kkdghe 点击开始交易", null, false, false, "09:18"));
                d.messages.add(new BotMsg("Lea 买家已确认交付", null, false, false, "09:18"));
                break;
            // default shares this branch and ends with break, so the completed and cancelled cases
            // below are still reached only by their own values. The subtitle is set to an empty
            // string rather than left null.
            case STATE_ARBITRATION:
            default:
                d.statusTitle = "担保师仲裁中";
                d.statusSubtitle = "";
                d.completedSteps = 2;
                d.showTipBox = true;
                d.tipText = "担保师仲裁中，请依据双方提交证据";
                d.showApplyArbitration = false;
                d.showResolveActions = true;
                d.messages.add(new BotMsg("担保师仲裁中，请提交证据", null, false, false, "09:18"));
                break;
            // Completion is the only state with all 3 steps done. Its single card carries a blue
            // action.
            case STATE_COMPLETED:
                d.statusTitle = "交易已完成";
                d.statusSubtitle = "订单已结算完成";
                d.completedSteps = 3;
                d.messages.add(new BotMsg("收款方已确认收款，交易已完成", "查看详情", true, false, "09:18"));
                break;
            case STATE_CANCELLED:
                d.statusTitle = "订单已取消";
                d.completedSteps = 0;
                d.messages.add(new BotMsg("订单已取消", "查看详情", true, false, "09:18"));
                break;
        }
        return d;
    }

    /**
     * Gives a short label for each state constant. Any value outside 0 to 6 gets the same label as
     * STATE_ARBITRATION, which matches the fallback in preview.
     */
    public static String stateLabel(int state) {
        switch (state) {
            case STATE_WAITING_BUYER: return "等待接单";
            case STATE_WAITING_START: return "等待开始";
            case STATE_WAITING_DELIVERY: return "等待交付";
            case STATE_CONFIRMING_RECEIPT: return "确认收款";
            case STATE_COMPLETED: return "已完成";
            case STATE_ARBITRATION: return "仲裁中";
            case STATE_CANCELLED: return "已取消";
            default: return "仲裁中";
        }
    }

    /**
     * Codes 0 to 6. Both preview and stateLabel switch on these values, so changing one constant
     * changes both mappings.
     */
    public static final int STATE_WAITING_BUYER = 0;
    public static final int STATE_WAITING_START = 1;
    public static final int STATE_WAITING_DELIVERY = 2;
    public static final int STATE_CONFIRMING_RECEIPT = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_ARBITRATION = 5;
    public static final int STATE_CANCELLED = 6;
}
