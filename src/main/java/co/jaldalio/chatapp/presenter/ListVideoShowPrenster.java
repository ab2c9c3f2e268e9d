/*
 * Backs a short-video list screen. It fetches comment pages, toggles like and bookmark, follows a
 * publisher, deletes, pages through a user's or the bookmarked videos, records watch time, and
 * loads and submits report reasons. Each method hands an anonymous rx Observer to one APIService
 * call. Its onNext drops the reply when mView is null and otherwise uses isSuccess to choose
 * between a view callback and an error. Like and bookmark write new state back into the same
 * VideoBean.ResultBean the caller passed in, then hand it and its position back to the view.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IListVideoShowView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.PaginationResult;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.ShortVideoActionResult;
import co.jaldalio.chatapp.model.ShortVideoCommentModel;
import co.jaldalio.chatapp.model.ShortVideoModel;
import co.jaldalio.chatapp.model.VideoBean;
import co.jaldalio.chatapp.net.APIService;

import java.util.List;

import rx.Observer;

public class ListVideoShowPrenster extends BasePresenter<IListVideoShowView> {
    /**
     * Sent as the page size with every paginated request: comment pages and both kinds of video
     * page.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The whole pagination result, not just its list, goes to showCommentDialog together with the
     * video id.
     */
    public void requestComment(VideoBean.ResultBean videoBean,int page){
        APIService.getShortVideoComments(new Observer<Result<PaginationResult<ShortVideoCommentModel>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Goes through the private showError, so a null view is skipped and a null or
                // empty message becomes the no-argument error.
                showError(e.getMessage());
            }

            @Override
            public void onNext(Result<PaginationResult<ShortVideoCommentModel>> result) {
                // A reply can arrive after the view is gone; it is dropped rather than touching a
                // null view.
                if(mView==null){
                    return;
                }
                // A success code alone is not enough: null data also takes the error branch,
                // showing the server's msg.
                if(isSuccess(result) && result.getData()!=null){
                    mView.showCommentDialog(result.getData(),videoBean.getId());
                }else{
                    // This calls the view directly, so a null msg from errorMessage reaches
                    // mView.showError(String) as null instead of falling back to the no-argument
                    // overload.
                    mView.showError(errorMessage(result));
                }
            }
        },videoBean.getId(),null,page,PAGE_SIZE);
    }


    public void likeOrUnlikeVideo(VideoBean.ResultBean videoData,int position){
        // The flag read before the request picks the endpoint: a liked video is unliked, otherwise
        // liked.
        boolean isLike=videoData.isIsLiked();
        Observer<Result<ShortVideoActionResult>> observer = new Observer<Result<ShortVideoActionResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showError(e.getMessage());
            }

            @Override
            public void onNext(Result<ShortVideoActionResult> action) {
                if(mView==null){
                    return;
                }
                if(isSuccess(action) && action.getData()!=null){
                    ShortVideoActionResult data=action.getData();
                    // Liked state and count are taken from the server reply rather than flipped
                    // locally, so the bean follows the server even when the local flag was stale.
                    videoData.setIsLiked(data.isLiked());
                    videoData.setTotalLikes(data.getLikeCount());
                    mView.likeVideo(videoData,position);
                }else{
                    mView.showError(errorMessage(action));
                }
            }
        };
        if(isLike){
            APIService.unlikeShortVideo(observer,videoData.getId());
        }else{
            APIService.likeShortVideo(observer,videoData.getId());
        }
    }

    public void bookMark(VideoBean.ResultBean videoData,int position){
        // Captured before the call and reused in onNext, because the bookmark reply only supplies
        // a count.
        boolean isBookMark=videoData.isIsBookmarked();
        Observer<Result<ShortVideoActionResult>> observer=new Observer<Result<ShortVideoActionResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showError(e.getMessage());
            }

            @Override
            public void onNext(Result<ShortVideoActionResult> action) {
                if(mView==null){
                    return;
                }
                if(isSuccess(action) && action.getData()!=null){
                    // Unlike likes, the new flag is the negation of the captured value. For
                    // example, isBookmarked false calls bookmarkShortVideo, and on success the
                    // flag becomes true while the count comes from getBookmarkCount.
                    videoData.setIsBookmarked(!isBookMark);
                    videoData.setTotalBookmark(action.getData().getBookmarkCount());
                    mView.bookMarkVideo(videoData,position);
                }else{
                    mView.showError(errorMessage(action));
                }
            }
        };
        if(isBookMark){
            APIService.unbookmarkShortVideo(observer,videoData.getId());
        }else{
            APIService.bookmarkShortVideo(observer,videoData.getId());
        }
    }

    /**
     * The publisher's user name is the follow target; the callback passes it back so the view can
     * find the user.
     */
    public void focusUser(VideoBean.ResultBean bean, int position){
        if(bean.getPublisher()==null){
            // A missing publisher or blank name shows the generic error and sends no request;
            // showError(null) selects the no-argument overload.
            showError(null);
            return;
        }
        String targetUserId=bean.getPublisher().getUserName();
        if(targetUserId==null || targetUserId.isEmpty()){
            showError(null);
            return;
        }
        APIService.followUser(new Observer<Result<Integer>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showError(e.getMessage());
            }

            @Override
            public void onNext(Result<Integer> action) {
                if(mView==null){
                    return;
                }
                // Only the code is checked here; the Integer data in the reply is ignored.
                if(isSuccess(action)){
                    mView.followSuccess(targetUserId,position);
                }else{
                    mView.showError(errorMessage(action));
                }
            }
        },targetUserId);
    }

    public void deleteVideo(String videoId, int position) {
        APIService.deleteShortVideo(new Observer<Result<Boolean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showError(e.getMessage());
            }

            @Override
            public void onNext(Result<Boolean> result) {
                if(mView==null){
                    return;
                }
                // Deletion counts only when data is exactly Boolean.TRUE; false or null data with
                // a success code still shows an error.
                if(isSuccess(result) && Boolean.TRUE.equals(result.getData())){
                    mView.deleteVideoSuccess(position);
                }else{
                    mView.showError(errorMessage(result));
                }
            }
        },videoId);
    }

    /**
     * When isBookMark is true, userId is not sent, since the bookmarked-videos endpoint takes only
     * the page and size.
     */
    public void requestShortVideo(String userId, int page,boolean isBookMark){
        Observer<Result<PaginationResult<ShortVideoModel>>> observer = new Observer<Result<PaginationResult<ShortVideoModel>>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors here skip the shared showError so the page number travels with the
                // message, even when that message is null.
                if(mView!=null){
                    mView.showVideoPageError(e.getMessage(),page);
                }
            }

            @Override
            public void onNext(Result<PaginationResult<ShortVideoModel>> pagination) {
                if(mView==null){
                    return;
                }
                if(isSuccess(pagination) && pagination.getData()!=null){
                    // Both sources land in showBookVideos; the page lets the view tell a first
                    // page from a later one.
                    mView.showBookVideos(pagination.getData(),page);
                }else{
                    mView.showVideoPageError(errorMessage(pagination),page);
                }
            }
        };
        if(isBookMark){
            APIService.getBookmarkedShortVideos(observer,page,PAGE_SIZE);
        }else{
            APIService.getUserShortVideos(observer,userId,page,PAGE_SIZE);
        }
    }


    /**
     * Fire-and-forget: both callbacks are empty, so neither a failure nor the result reaches the
     * view.
     */
    public void watchVideo(String videoId, long watchSeconds, int resolution) {
        APIService.watchShortVideo(new Observer<Result<Boolean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Result<Boolean> result) {
            }
        },videoId,watchSeconds,resolution);
    }

    public void requestReportReasons(){
        APIService.getShortVideoReportReasons(new Observer<Result<List<String>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showError(e.getMessage());
            }

            @Override
            public void onNext(Result<List<String>> result) {
                if(mView==null){
                    return;
                }
                // A null list counts as failure, the same as a bad code.
                if(isSuccess(result) && result.getData()!=null){
                    mView.showReportReasons(result.getData());
                }else{
                    mView.showError(errorMessage(result));
                }
            }
        });
    }

    public void reportVideo(String videoId, String reason){
        APIService.reportShortVideo(new Observer<Result<Boolean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showError(e.getMessage());
            }

            @Override
            public void onNext(Result<Boolean> result) {
                if(mView==null){
                    return;
                }
                // As with delete, only a true data value counts as a successful report.
                if(isSuccess(result) && Boolean.TRUE.equals(result.getData())){
                    mView.reportVideoSuccess();
                }else{
                    mView.showError(errorMessage(result));
                }
            }
        },videoId,reason);
    }

    /**
     * Two codes count as success, BaseModel.CODE_OK or the literal 1, so a reply with code 1
     * passes even if CODE_OK is some other value; a null result always fails.
     */
    private boolean isSuccess(Result<?> result) {
        return result != null && (result.getCode() == BaseModel.CODE_OK || result.getCode() == 1);
    }

    private String errorMessage(Result<?> result) {
        return result == null ? null : result.getMsg();
    }

    /**
     * Null-tolerant wrapper used by the onError paths: a present message goes to
     * showError(String), and null or empty uses showError().
     */
    private void showError(String message) {
        if (mView == null) {
            return;
        }
        if (message != null && !message.isEmpty()) {
            mView.showError(message);
        } else {
            mView.showError();
        }
    }
}
