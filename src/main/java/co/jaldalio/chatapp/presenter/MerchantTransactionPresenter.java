/*
 * Loads merchant payment records and the data for the wallet bill screen (filter options, coin
 * list and paged bills) through APIService, and reports each result to IMerchantTransactionView.
 * Apart from getMerchantRecords, each onNext treats a reply as successful only when its status
 * check passes and its payload is present. Any other reply calls the same failure callback as a
 * network error, so the view handles both cases in one place. loadBills carries a caller-supplied
 * request id through to both of its callbacks.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IMerchantTransactionView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.MerchantPayRecordResponse;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletBillFilters;
import co.jaldalio.chatapp.model.WalletBillPage;
import co.jaldalio.chatapp.model.WalletList;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class MerchantTransactionPresenter extends BasePresenter<IMerchantTransactionView> {

    public void getMerchantRecords(int merchantId) {
        APIService.getMerchantPayRecords(new Observer<MerchantPayRecordResponse>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    // The failure callback carries no detail, so the view cannot tell a network
                    // error from any other cause.
                    mView.onMerchantRecordsError();
                }
            }

            @Override
            public void onNext(MerchantPayRecordResponse response) {
                if (mView != null) {
                    // The response is forwarded without a status check, unlike the bill methods
                    // below.
                    mView.onMerchantRecordsLoaded(response);
                }
            }
        }, merchantId);
    }

    public void loadBillFilters() {
        APIService.getWalletBillFilters(new Observer<Result<WalletBillFilters>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onBillFiltersFailed();
                }
            }

            @Override
            public void onNext(Result<WalletBillFilters> value) {
                if (mView == null) {
                    return;
                }
                // A reply with a non-OK code or no data counts as the same failure as a network
                // error.
                if (value != null && value.getCode() == BaseModel.CODE_OK && value.getData() != null) {
                    mView.onBillFilters(value.getData());
                } else {
                    mView.onBillFiltersFailed();
                }
            }
        });
    }

    public void loadBillCoins() {
        APIService.getWalletList(new Observer<WalletList>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onBillCoinsFailed();
                }
            }

            @Override
            public void onNext(WalletList walletList) {
                if (mView == null) {
                    return;
                }
                // WalletList success is read from isCode() instead of a numeric code comparison,
                // and the nested token_data list must also be present.
                if (walletList != null
                        && walletList.isCode()
                        && walletList.data != null
                        && walletList.data.getToken_data() != null) {
                    mView.onBillCoins(walletList.data.getToken_data());
                } else {
                    mView.onBillCoinsFailed();
                }
            }
        });
    }

    /**
     * requestId is never sent to the server. It is passed back unchanged, together with page, in
     * both the success and failure callbacks, which lets the view match each reply to the request
     * that produced it.
     */
    public void loadBills(int requestId, int page, Integer typeId, String coinCode, String dateCode) {
        APIService.getWalletBills(new Observer<Result<WalletBillPage>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onBillsFailed(requestId, page);
                }
            }

            @Override
            public void onNext(Result<WalletBillPage> value) {
                if (mView == null) {
                    return;
                }
                if (value != null && value.getCode() == BaseModel.CODE_OK && value.getData() != null) {
                    mView.onBillsLoaded(requestId, page, value.getData());
                } else {
                    mView.onBillsFailed(requestId, page);
                }
            }
        }, typeId, coinCode, dateCode, page, 20);
    }
}
