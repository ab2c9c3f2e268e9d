/*
 * Presenter for a short-video feed screen. It loads hot or friend feeds, comments, likes,
 * bookmarks, follows, deletions, reports and watch stats through APIService, then passes results
 * to the attached view. Each request builds an rx Observer that returns early when mView is null,
 * and it counts a result as successful when its code is CODE_OK or 1. The feed request is the only
 * one tracked. hotVideosCall and hotRequestToken make sure that only the newest feed request can
 * reach the view. Moment videos use separate paths for comments and likes, and bookmarking is
 * skipped for them.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IChannelView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.PaginationResult;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.ShortVideoActionResult;
import co.jaldalio.chatapp.model.ShortVideoCommentModel;
import co.jaldalio.chatapp.model.ShortVideoModel;
import co.jaldalio.chatapp.model.VideoBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.MomentVideoComments;
import co.jaldalio.chatapp.utils.ShortVideoMapper;

import java.util.List;

import retrofit2.Call;

import rx.Observer;

public class ChannelPresenter extends BasePresenter<IChannelView> {

    /**
     * Page size sent with both friend-feed and comment requests.
     */
    private static final int FRIEND_PAGE_SIZE = 20;

    /**
     * Handle to the in-flight feed call, kept so it can be cancelled. It is cleared when the
     * matching request completes or fails.
     */
    private Call<Result<PaginationResult<ShortVideoModel>>> hotVideosCall;
    /**
     * Raised on every cancel and every new feed request. Each feed observer captures the value
     * current when it was built and acts only while it still matches.
     */
    private int hotRequestToken;

    public void requestHotVideos() {
        // A lastId of 0 selects the hot-feed branch in requestFeedVideos.
        requestFeedVideos(0);
    }

    public void requestFriendVideos(int page) {
        // The page is clamped to at least 1, so a friend request never falls into the hot branch;
        // for example, page 0 or -3 becomes 1.
        requestFeedVideos(Math.max(1, page));
    }

    private void requestFeedVideos(final int lastId) {
        // Cancelling first aborts the previous call and raises the token, and the increment below
        // raises it again. For example, from 4 the cancel sets 5 and this request captures 6, so a
        // late callback holding 4 fails every token check.
        cancelHotVideosRequest();
        // Responses belonging to a superseded request are ignored.
        final int requestToken = ++hotRequestToken;
        Observer<Result<PaginationResult<ShortVideoModel>>> observer = new Observer<Result<PaginationResult<ShortVideoModel>>>() {
            @Override
            public void onCompleted() {
                // Only the current request may clear hotVideosCall; a stale completion must not
                // null out a newer call's handle.
                if (requestToken == hotRequestToken) {
                    hotVideosCall = null;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (requestToken == hotRequestToken) {
                    hotVideosCall = null;
                    if (mView != null) {
                        mView.showHotError(e.getMessage());
                    }
                }
            }

            @Override
            public void onNext(Result<PaginationResult<ShortVideoModel>> paginationResultResult) {
                // Drops responses from superseded requests and responses that arrive after the
                // view has detached.
                if (requestToken != hotRequestToken || mView == null) {
                    return;
                }
                if (isSuccess(paginationResultResult) && paginationResultResult.getData() != null) {
                    PaginationResult<ShortVideoModel> data = paginationResultResult.getData();
                    // Repackages the page into a VideoBean. The end flag and next id are kept for
                    // paging, and the models are converted by ShortVideoMapper.
                    VideoBean videoBean = new VideoBean();
                    videoBean.setIsEnd(data.isEnd());
                    videoBean.setNextId(data.getNextId());
                    videoBean.setResult(ShortVideoMapper.toPlayerVideos(data.getResult()));
                    mView.showHotData(videoBean);
                } else {
                    mView.showHotError(errorMessage(paginationResultResult));
                }
            }
        };
        // A positive id selects the friend endpoint, which is paged by FRIEND_PAGE_SIZE; 0 selects
        // the hot endpoint, which takes no paging arguments.
        if (lastId > 0) {
            hotVideosCall = APIService.getFriendShortVideos(observer, lastId, FRIEND_PAGE_SIZE);
        } else {
            hotVideosCall = APIService.getHotShortVideos(observer);
        }
    }

    /**
     * Public so the view can stop loading. Raising the token silences late callbacks even when no
     * call handle is held.
     */
    public void cancelHotVideosRequest() {
        hotRequestToken++;
        if (hotVideosCall != null) {
            hotVideosCall.cancel();
            hotVideosCall = null;
        }
    }

    public void requestComment(VideoBean.ResultBean videoDatum, final int pageIndex){
        // Moment videos load comments by moment id through MomentVideoComments and ignore
        // pageIndex; other videos use the paged comment API below.
        if (videoDatum.isMomentVideo()) {
            MomentVideoComments.load(videoDatum.getMomentId(), new MomentVideoComments.Callback() {
                @Override
                public void onLoaded(PaginationResult<ShortVideoCommentModel> result) {
                    if (mView != null) {
                        // The publisher user id falls back to "" when the video has no publisher.
                        mView.showCommentDialog(result, videoDatum.getId(), videoDatum.getPublisher() != null ? videoDatum.getPublisher().getUserId() : "");
                    }
                }

                @Override
                public void onFailed(String message) {
                    // Goes through showError, which copes with a detached view and a blank
                    // message.
                    showError(message);
                }
            });
            return;
        }
        Observer<Result<PaginationResult<ShortVideoCommentModel>>> observer = new Observer<Result<PaginationResult<ShortVideoCommentModel>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showError(e.getMessage());
            }

            @Override
            public void onNext(Result<PaginationResult<ShortVideoCommentModel>> paginationResultResult) {
                if (mView == null) {
                    return;
                }
                if (isSuccess(paginationResultResult) && paginationResultResult.getData() != null) {
                    mView.showCommentDialog(paginationResultResult.getData()
                            , videoDatum.getId(), videoDatum.getPublisher() != null ? videoDatum.getPublisher().getUserId() : "");
                } else {
                    mView.showError(errorMessage(paginationResultResult));
                }
            }
        };
        // Regular videos page their comments by video id, pageIndex and the shared page size.
        APIService.getShortVideoComments(observer, videoDatum.getId(), null, pageIndex, FRIEND_PAGE_SIZE);
    }

    public void likeOrUnlikeVideo(final VideoBean.ResultBean videoData, final int index){
        // The status captured before the request sets the direction: moment videos send the
        // negated flag, and other videos pick the like or unlike endpoint.
        boolean preLikeStatus = videoData.isIsLiked();

        Observer<Result<ShortVideoActionResult>> observer = new Observer<Result<ShortVideoActionResult>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showError(e.getMessage());
            }

            @Override
            public void onNext(Result<ShortVideoActionResult> actionResultResult) {
                if (mView == null) {
                    return;
                }
                if (isSuccess(actionResultResult) && actionResultResult.getData() != null) {
                    ShortVideoActionResult actionResult = actionResultResult.getData();
                    // The liked flag and count are taken from the server response, not toggled
                    // locally.
                    videoData.setIsLiked(actionResult.isLiked());
                    videoData.setTotalLikes(actionResult.getLikeCount());
                    mView.likeVideo(videoData, index);
                } else {
                    mView.showError(errorMessage(actionResultResult));
                }
            }
        };
        if (videoData.isMomentVideo()) {
            APIService.setMomentLike(observer, videoData.getMomentId(), !preLikeStatus);
            return;
        }
        if (preLikeStatus) {
            APIService.unlikeShortVideo(observer, videoData.getId());
        } else {
            APIService.likeShortVideo(observer, videoData.getId());
        }
    }

    public void bookMark(final VideoBean.ResultBean videoData, final int index){
        // Moment videos have no bookmark request; the method returns without notifying the view.
        if (videoData.isMomentVideo()) {
            return;
        }
        final boolean prev = videoData.isIsBookmarked();
        Observer<Result<ShortVideoActionResult>> observer = new Observer<Result<ShortVideoActionResult>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showError(e.getMessage());
            }

            @Override
            public void onNext(Result<ShortVideoActionResult> actionResultResult) {
                if (mView == null) {
                    return;
                }
                if (isSuccess(actionResultResult) && actionResultResult.getData() != null) {
                    // Unlike likes, the bookmark flag is flipped locally from prev; only the count
                    // comes from the server.
                    videoData.setIsBookmarked(!prev);
                    videoData.setTotalBookmark(actionResultResult.getData().getBookmarkCount());
                    mView.bookMarkVideo(videoData, index);
                } else {
                    mView.showError(errorMessage(actionResultResult));
                }
            }
        };
        if (prev) {
            APIService.unbookmarkShortVideo(observer, videoData.getId());
        } else {
            APIService.bookmarkShortVideo(observer, videoData.getId());
        }
    }

    public void focusUser(VideoBean.ResultBean bean, int index){
        // A missing publisher or blank user id shows the view's generic error and sends no
        // request.
        if (bean.getPublisher() == null) {
            showError(null);
            return;
        }
        final String userId = bean.getPublisher().getUserId();
        if (userId == null || userId.isEmpty()) {
            showError(null);
            return;
        }
        Observer<Result<Integer>> observer = new Observer<Result<Integer>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showError(e.getMessage());
            }

            @Override
            public void onNext(Result<Integer> result) {
                if (mView == null) {
                    return;
                }
                // Success depends only on the code; the Integer data is not inspected.
                if (isSuccess(result)) {
                    mView.followSuccess(userId, index);
                } else {
                    mView.showError(errorMessage(result));
                }
            }
        };
        APIService.followUser(observer, userId);
    }

    public void deleteVideo(String videoId, final int position) {
        Observer<Result<Boolean>> observer = new Observer<Result<Boolean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showError(e.getMessage());
            }

            @Override
            public void onNext(Result<Boolean> result) {
                if (mView == null) {
                    return;
                }
                // Requires both a success code and data exactly TRUE; null or false data reports
                // the server message instead.
                if (isSuccess(result) && Boolean.TRUE.equals(result.getData())) {
                    mView.deleteVideoSuccess(position);
                } else {
                    mView.showError(errorMessage(result));
                }
            }
        };
        APIService.deleteShortVideo(observer, videoId);
    }

    public void requestReportReasons() {
        Observer<Result<List<String>>> observer = new Observer<Result<List<String>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showError(e.getMessage());
            }

            @Override
            public void onNext(Result<List<String>> result) {
                if (mView == null) {
                    return;
                }
                if (isSuccess(result) && result.getData() != null) {
                    mView.showReportReasons(result.getData());
                } else {
                    mView.showError(errorMessage(result));
                }
            }
        };
        APIService.getShortVideoReportReasons(observer);
    }

    public void reportVideo(String videoId, String reason) {
        Observer<Result<Boolean>> observer = new Observer<Result<Boolean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showError(e.getMessage());
            }

            @Override
            public void onNext(Result<Boolean> result) {
                if (mView == null) {
                    return;
                }
                if (isSuccess(result) && Boolean.TRUE.equals(result.getData())) {
                    mView.reportVideoSuccess();
                } else {
                    mView.showError(errorMessage(result));
                }
            }
        };
        APIService.reportShortVideo(observer, videoId, reason);
    }

    /**
     * The observer ignores every outcome, so watch-report failures never reach the view.
     */
    public void watchVideo(String videoId, long durationMs, int watchCount) {
        Observer<Result<Boolean>> observer = new Observer<Result<Boolean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Result<Boolean> result) {
            }
        };
        APIService.watchShortVideo(observer, videoId, durationMs, watchCount);
    }

    private boolean isSuccess(Result<?> result) {
        // Two codes count as success, BaseModel.CODE_OK and 1; a null result counts as failure.
        return result != null && (result.getCode() == BaseModel.CODE_OK || result.getCode() == 1);
    }

    private String errorMessage(Result<?> result) {
        // Returns the server msg, or null when there is no result.
        return result == null ? null : result.getMsg();
    }

    /**
     * No-op when the view is detached. A null or empty message selects the view's no-argument
     * showError.
     */
    private void showError(String message) {
        if (mView == null) {
            return;
        }
        if (message == null || message.isEmpty()) {
            mView.showError();
        } else {
            mView.showError(message);
        }
    }
}
