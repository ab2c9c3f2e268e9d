/*
 * Drives the wallet screens through APIService and reports the results to IMyWalletView: the
 * balance home, adding and removing coin watches, paged coin detail, SMS codes and record details.
 * Network errors on reads go to timeOut, while errors from watch changes go to showNetError.
 * Adding a watch reloads the whole balance through getWalletBalance on success, but removing one
 * only notifies the view. submitAuth makes no request.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IMyWalletView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.RecordDetail;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletDetail;
import co.jaldalio.chatapp.model.WalletList;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class MyWalletPresenter extends BasePresenter<IMyWalletView> {

    public void getWalletBalance() {
        APIService.getWalletHome(new Observer<WalletList>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.timeOut();
                }
            }

            @Override
            public void onNext(WalletList walletList) {
                if (mView != null) {
                    // The balance is shown only when isCode() is true and data is present;
                    // anything else is a network error to the view.
                    if (walletList != null && walletList.isCode() && walletList.data != null) {
                        mView.showData(walletList.data);
                    } else {
                        mView.showNetError();
                    }
                }
            }
        });
    }

    public void addWatch(String coinCode) {
        APIService.addWalletWatch(new Observer<co.jaldalio.chatapp.model.BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.showNetError();
                }
            }

            @Override
            public void onNext(co.jaldalio.chatapp.model.BaseModel baseModel) {
                if (mView == null) {
                    return;
                }
                if (baseModel != null && baseModel.isCode()) {
                    // On success the whole wallet home is fetched again, so the view hears back
                    // through showData, showNetError or timeOut, not through a watch-specific
                    // callback.
                    getWalletBalance();
                } else {
                    mView.showNetError();
                }
            }
        }, coinCode);
    }

    public void removeWatch(String coinCode) {
        APIService.removeWalletWatch(new Observer<co.jaldalio.chatapp.model.BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.showNetError();
                }
            }

            @Override
            public void onNext(co.jaldalio.chatapp.model.BaseModel baseModel) {
                if (mView == null) {
                    return;
                }
                if (baseModel != null && baseModel.isCode()) {
                    // Unlike addWatch, no balance reload follows, so refreshing after an unwatch
                    // is up to the view.
                    mView.onUnwatchSuccess();
                } else {
                    mView.showNetError();
                }
            }
        }, coinCode);
    }

    /**
     * The coin code is an int here, while the watch methods take a String.
     */
    public void getWalletDetail(int coinCode, int page) {
        APIService.getTokenDetail(new Observer<WalletDetail>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.timeOut();
                }
            }

            @Override
            public void onNext(WalletDetail walletDetail) {
                if (mView != null) {
                    // Only the presence of data is checked; the reply's code is not looked at.
                    if (walletDetail != null && walletDetail.data != null) {
                        mView.showDetail(walletDetail.data);
                    } else {
                        mView.showNetError();
                    }
                }
            }
        }, coinCode, page);
    }

    public void getSendCode(String phone, String nationCode) {
        APIService.sendSms(new Observer<BaseModel>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.timeOut();
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (mView != null) {
                    if (baseModel != null) {
                        // The whole BaseModel is passed on, so the view must read its code to tell
                        // whether the SMS was sent.
                        mView.sendCode(baseModel);
                    } else {
                        mView.showError();
                    }
                }
            }
        }, phone, nationCode, "");
    }

    /**
     * Makes no network call. All five arguments are ignored, and the view is told straight away
     * through sumbitAuth.
     */
    public void submitAuth(String name, String code, String fontImg, String backImg, String persionImg) {
        if (mView != null) {
            mView.sumbitAuth();
        }
    }

    public void getRecordDetail(String id) {
        APIService.getRecordDetail(new Observer<Result<RecordDetail>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.timeOut();
                }
            }

            @Override
            public void onNext(Result<RecordDetail> result) {
                if (mView != null) {
                    if (result != null) {
                        // The whole Result wrapper goes to the view; only a null reply is treated
                        // as an error here.
                        mView.showRecordDetail(result);
                    } else {
                        mView.showNetError();
                    }
                }
            }
        }, id);
    }
}
