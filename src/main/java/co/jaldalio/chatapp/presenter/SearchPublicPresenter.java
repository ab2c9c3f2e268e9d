/*
 * Sends a public-account search for the key and passes the reply to an ISearchPublichView, or
 * reports an error when the reply is null.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ISearchPublichView;
import co.jaldalio.chatapp.model.PublicAccount;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class SearchPublicPresenter extends BasePresenter<ISearchPublichView> {
    public void getSearchResult(String key) {
        APIService.searchPublic(new Observer<PublicAccount>() {
            @Override
            public void onCompleted() {

            }

            // Every failure of the request, not only a timeout, ends in onTimeOut.
            @Override
            public void onError(Throwable e) {
                if (mView!=null){
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(PublicAccount publicAccount) {
                if (mView!=null){
                    if (publicAccount!=null){
                        // The reply is not checked for a result code here; any non-null
                        // PublicAccount goes to showSearch.
                        mView.showSearch(publicAccount);
                    }else {
                        mView.showError();
                    }
                }
            }
        },key);
    }
}
