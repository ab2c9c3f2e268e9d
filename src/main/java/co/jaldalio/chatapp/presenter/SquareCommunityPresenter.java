/*
 * Fetches one page of community home content through APIService and hands the result or the
 * failure to the attached ISquareCommunityView. The page number is captured in the observer, so
 * both callbacks can tell the view which page they belong to.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ISquareCommunityView;
import co.jaldalio.chatapp.model.CommunityHome;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class SquareCommunityPresenter extends BasePresenter<ISquareCommunityView> {

    /**
     * Sent with every request alongside the page number.
     */
    public static final int PAGE_SIZE = 20;

    public void getCommunity(final int page) {

        APIService.getCommunity(new Observer<CommunityHome>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Every error, whatever its cause, is reported with the requested page and null as
                // the second argument. Nothing happens when mView is null.
                if (mView != null)
                    mView.showCommunityError(page, null);
            }

            @Override
            public void onNext(CommunityHome communityHome) {
                if (mView != null) {
                    mView.showCommunity(communityHome, page);
                }
            }
        }, page, PAGE_SIZE);
    }
}
