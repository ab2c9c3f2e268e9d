/*
 * Loads pages of followed users or followers, follows or unfollows a user, and filters an already
 * loaded list on the device. Each network call reports to the view through an Rx observer. Success
 * needs a non-null result with CODE_OK, plus data for list loads. Other replies go to showError
 * with the server message, or null when there is no reply. Every page is requested with 20
 * entries.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IFollowView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.FollowUserModel;
import co.jaldalio.chatapp.model.FollowUserModelWrapper;
import co.jaldalio.chatapp.model.PaginationResult;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.StringHandler;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class FollowPresenter extends BasePresenter<IFollowView> {

    private static final int PAGE_SIZE = 20;

    /**
     * pageType both selects the endpoint and is passed back to showFollow, so the view knows which
     * list the page belongs to.
     */
    public void loadFollowData(String userId, int page, final int pageType) {

        Observer<Result<PaginationResult<FollowUserModel>>> observer = new Observer<Result<PaginationResult<FollowUserModel>>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView == null) {
                    return;
                }
                // Every failed request is reported as a timeout here, not only real timeouts.
                mView.onTimeOut();
            }

            @Override
            public void onNext(Result<PaginationResult<FollowUserModel>> result) {
                if (mView == null) {
                    return;
                }
                if (result != null && result.getCode() == BaseModel.CODE_OK && result.getData() != null) {
                    mView.showFollow(pageType, result.getData());
                } else {
                    mView.showError(result == null? null:result.getMsg());
                }
            }
        };

        // page type 1 lists followed users, anything else lists followers
        if (pageType == 1) {
            APIService.getFollowing(observer, userId, page, PAGE_SIZE);
        } else {
            APIService.getFollowers(observer, userId, page, PAGE_SIZE);
        }
    }

    public void followUser(String userId, final int position) {
        updateFollowStatus(userId, position, userId, true);
    }

    public void unfollowUser(String userId, final int position) {
        updateFollowStatus(userId, position, null, false);
    }

    /**
     * followUser and unfollowUser both go through here. isFollowResult picks the follow or
     * unfollow endpoint and is passed to showFollowStatus together with position, so the view can
     * update that row with the new state.
     */
    private void updateFollowStatus(final String userId, final int position, final String userIdResult, final boolean isFollowResult) {
        Observer<Result<Integer>> observer = new Observer<Result<Integer>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView == null) {
                    return;
                }
                mView.showError();
            }

            @Override
            public void onNext(Result<Integer> result) {
                if (mView == null) {
                    return;
                }
                if (result != null && result.getCode() == BaseModel.CODE_OK) {
                    mView.showFollowStatus(position, isFollowResult, userId);
                } else {
                    mView.showError(result == null? null:result.getMsg());
                }
            }
        };

        if (isFollowResult) {
            APIService.followUser(observer, userId);
        } else {
            APIService.unfollowUser(observer, userId);
        }
    }
    /**
     * Matches display names ignoring case and diacritics, keeps the source order, and delivers the
     * result on the caller's thread. sourceData must not be null.
     */
    public void searchText(List<FollowUserModelWrapper> sourceData, String searchText) {
        List<FollowUserModelWrapper> resultList = new ArrayList<FollowUserModelWrapper>();
        for (FollowUserModelWrapper followUserModelWrapper : sourceData){
            if (StringHandler.containsIgnoreCaseAndDiacritics(followUserModelWrapper.getUserModel().getDisplayName(),searchText)){
                resultList.add(followUserModelWrapper);
            }
        }
        if(mView!=null){
            mView.showSearchResult(resultList);
        }
    }
}
