/*
 * Requests one page of short videos, either the bookmarked list or a given user's list, with
 * twenty per page. One observer serves both requests. A non-null OK reply with data goes to
 * showBookVideos; a request error or any other reply goes to showVideoListError. Each call is
 * tagged with the requested pageNo.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IShortVideoView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.PaginationResult;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.ShortVideoModel;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class ShortVideoPresenter extends BasePresenter<IShortVideoView> {
    private static final int PAGE_SIZE = 20;

    /**
     * When isBook is true, userId is not sent.
     */
    public void requestShortVideo(String userId, int pageNo, boolean isBook) {
        Observer<Result<PaginationResult<ShortVideoModel>>> observer = new Observer<Result<PaginationResult<ShortVideoModel>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.showVideoListError(e.getMessage(), pageNo);
                }
            }

            @Override
            public void onNext(Result<PaginationResult<ShortVideoModel>> paginationResultResult) {
                if (mView != null) {
                    if (paginationResultResult != null && paginationResultResult.getCode() == BaseModel.CODE_OK && paginationResultResult.getData() != null) {
                        mView.showBookVideos(paginationResultResult.getData(), pageNo);
                    } else {
                        // A null reply passes a null message.
                        String msg = paginationResultResult == null ? null : paginationResultResult.getMsg();
                        mView.showVideoListError(msg, pageNo);
                    }
                }
            }
        };
        if (isBook) {
            APIService.getBookmarkedShortVideos(observer, pageNo, PAGE_SIZE);
        } else {
            APIService.getUserShortVideos(observer, userId, pageNo, PAGE_SIZE);
        }
    }
}
