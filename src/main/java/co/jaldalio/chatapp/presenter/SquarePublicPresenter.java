/*
 * Loads one page of public recommendations through APIService and passes the response or the
 * failure to the attached ISquarePublicView. The requested page is kept in the observer, so the
 * view always learns which page a callback answers.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ISquarePublicView;
import co.jaldalio.chatapp.model.PublicRecommend;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class SquarePublicPresenter extends BasePresenter<ISquarePublicView> {

    /**
     * Page size sent with every recommendation request.
     */
    public static final int PAGE_SIZE = 20;

    public void getRecommend(final int page) {

        APIService.getPublicRecommend(new Observer<PublicRecommend>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Any failure is reported with the requested page and null as the second argument.
                // When no view is attached, the callback does nothing.
                if (mView != null)
                    mView.showPublicRecommendError(page, null);
            }

            @Override
            public void onNext(PublicRecommend publicRecommend) {
                if (mView != null) {
                    mView.showPublicRecommend(publicRecommend, page);
                }
            }
        }, page, PAGE_SIZE);

    }
}
