/*
 * Fetches a user's profile and one page of that user's discover posts from the server, and passes
 * each result or failure to the attached view. Both requests report to the view only while it is
 * attached.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IFriendsDiscoverView;
import co.jaldalio.chatapp.model.DiscoverList;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class FriendsDiscoverPresenter extends BasePresenter<IFriendsDiscoverView> {

    /**
     * A network error goes to onTimeOut, and a null reply goes to showFriendError. When the view
     * is detached, nothing is reported.
     */
    public void getFriendInfo(String userId) {
        APIService.getFriendInfo(new Observer<FriendInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(mView != null){
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(FriendInfo friendInfo) {
                if(mView != null){
                    if(friendInfo != null){
                        mView.showFriendInfo(friendInfo);
                    } else {
                        mView.showFriendError();
                    }
                }
            }
        }, userId);
    }

    /**
     * Requests one page of the visited user's posts and passes the page number through unchanged.
     * A null list goes to discoverError and a network error to onTimeOut.
     */
    public void getDiscover(String visitFriendId, int page) {
        APIService.getUserDiscover(new Observer<DiscoverList>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(mView != null){
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(DiscoverList discoverList) {
                if(mView != null){
                    if(discoverList != null){
                        mView.showDiscover(discoverList);
                    } else {
                        mView.discoverError();
                    }
                }
            }
        }, visitFriendId, page);
    }
}
