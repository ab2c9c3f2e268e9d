/*
 * Loaded and failed callbacks for merchant pay records, paged wallet bills, the bill coin list and
 * bill filters.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.MerchantPayRecordResponse;
import co.jaldalio.chatapp.model.TokenInfo;
import co.jaldalio.chatapp.model.WalletBillFilters;
import co.jaldalio.chatapp.model.WalletBillPage;

import java.util.List;

public interface IMerchantTransactionView extends IBaseView {
    void onMerchantRecordsLoaded(MerchantPayRecordResponse response);

    void onMerchantRecordsError();

    /**
     * page and pageSize come back with the data and again on failure, so the implementer can tell
     * which page request a result answers.
     */
    void onBillsLoaded(int page, int pageSize, WalletBillPage data);

    void onBillsFailed(int page, int pageSize);

    void onBillCoins(List<TokenInfo> list);

    void onBillCoinsFailed();

    void onBillFilters(WalletBillFilters filters);

    void onBillFiltersFailed();
}
