/*
 * Asks the server for a user matching the search key and routes the single reply to an ISearchView
 * according to its result code.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ISearchView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.SearchFriendModel;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class SearchFriendPresenter extends BasePresenter<ISearchView> {
    public void getSearchResult(String key) {
        APIService.getSearchResult(new Observer<SearchFriendModel>() {
            @Override
            public void onCompleted() {

            }

            // Any failure of the request is reported to the view as a timeout.
            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.timeout();
                }
            }

            @Override
            public void onNext(SearchFriendModel searchFriendModel) {
                // CODE_OK shows the found user, code 315 goes to showInBlackList, any other code
                // shows the server message, and a null reply goes to showErrorExist.
                if (mView != null) {
                    if (searchFriendModel != null) {
                        if (searchFriendModel.getCode() == BaseModel.CODE_OK) {
                            mView.showFriendInformation(searchFriendModel);
                        } else if (searchFriendModel.getCode() == 315) {
                            mView.showInBlackList(searchFriendModel);
                        } else
                            mView.showOther(searchFriendModel.getMsg());
                    } else {
                        mView.showErrorExist();
                    }
                }
            }
        }, key);
    }
}
