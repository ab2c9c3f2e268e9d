/*
 * Holds one row of the asset-management token list, which a multi-type list adapter reads through
 * getItemType to choose between a token row and the "+" add card. The two factories build the
 * common rows. addCard leaves every field at its default except the type. localPending builds an
 * unpaid token row whose amount texts are all "0", except the wallet balance.
 */
package co.jaldalio.chatapp.model;

import android.text.TextUtils;

import co.jaldalio.chatapp.R;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** 资产管理页币种条目：TYPE_TOKEN 为币种行，TYPE_ADD 为「+」卡占位。 */
public class P2pDepositManageTokenUi implements MultiItemEntity {

    public static final int TYPE_TOKEN = 0;
    public static final int TYPE_ADD = 1;

    /**
     * Defaults to TYPE_TOKEN, so an instance made with new and no factory renders as a token row,
     * not as the add card.
     */
    public int itemType = TYPE_TOKEN;
    public boolean pendingPay;
    public boolean enabled = true;

    public int tokenType;
    public String symbol;
    public String chainName;
    public String iconUrl;
    public int iconRes;
    public String totalAmountText;
    public String frozenText;
    public String availableBalanceText;
    public String walletAvailableText;
    public String withdrawableText;

    @Override
    public int getItemType() {
        // The adapter uses this value to pick the row layout, so it must be TYPE_TOKEN or
        // TYPE_ADD.
        return itemType;
    }

    public static P2pDepositManageTokenUi addCard() {
        P2pDepositManageTokenUi m = new P2pDepositManageTokenUi();
        m.itemType = TYPE_ADD;
        return m;
    }

    /**
     * A null symbol becomes an empty string, and chainName is stored as given, even when null.
     * iconUrl stays null, and iconRes is the bundled USDT drawable whatever tokenType is passed.
     */
    public static P2pDepositManageTokenUi localPending(int tokenType, String symbol, String chainName,
            String walletAvailable) {
        P2pDepositManageTokenUi m = new P2pDepositManageTokenUi();
        m.itemType = TYPE_TOKEN;
        m.tokenType = tokenType;
        m.symbol = symbol != null ? symbol : "";
        m.chainName = chainName;
        m.pendingPay = true;
        m.enabled = true;
        m.totalAmountText = "0";
        m.frozenText = "0";
        m.availableBalanceText = "0";
        // A null or empty walletAvailable is shown as "0". Any other text is kept unchanged,
        // without parsing.
        m.walletAvailableText = TextUtils.isEmpty(walletAvailable) ? "0" : walletAvailable;
        m.withdrawableText = "0";
        m.iconRes = R.drawable.icon_p2p_token_usdt;
        return m;
    }
}
