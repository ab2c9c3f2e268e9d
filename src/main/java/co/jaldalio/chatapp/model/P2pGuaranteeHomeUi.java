/*
 * Data for the guarantor home screen: profile texts, a pending count and the deposit tokens to
 * show.
 */
package co.jaldalio.chatapp.model;

import java.util.ArrayList;
import java.util.List;

public class P2pGuaranteeHomeUi {
    public boolean showShare;

    public String avatarUrl;
    public String name;
    public String tradeCountText;
    public String volumeText;
    public String durationText;
    public String earnedText;

    public int pendingCount;
    /**
     * Starts as an empty list, so it can be iterated without a null check unless it is reassigned.
     */
    public List<P2pDepositTokenUi> deposits = new ArrayList<>();
}
