/*
 * Deposit management callbacks. They deliver the token list or a failure message, pages of deposit
 * records or a failure, the token choices for a new deposit, and the success flag and message of
 * add and withdraw actions. Record callbacks carry isLoadMore so a follow-up page can be told
 * apart from a first page, and hasMore tells whether further pages exist.
 */
package co.jaldalio.chatapp.contact.view.p2p;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.P2pDepositManageTokenUi;
import co.jaldalio.chatapp.model.P2pDepositRecordUi;
import co.jaldalio.chatapp.model.P2pSelectDepositTokenUi;

import java.util.List;

public interface IP2pDepositManageView extends IBaseView {
    void renderTokens(List<P2pDepositManageTokenUi> tokens);
    void renderTokensFailed(String message);
    void renderRecords(List<P2pDepositRecordUi> records, boolean hasMore, boolean isLoadMore);
    void renderRecordsFailed(boolean isLoadMore);
    void showSelectDepositTokens(List<P2pSelectDepositTokenUi> tokens);
    void onLoadDepositCoinsFailed(String message);
    void onAddDepositResult(boolean success, String message);
    void onWithdrawDepositResult(boolean success, String message);
}
