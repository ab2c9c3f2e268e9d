/*
 * Loads friend-application data for the view and keeps a local friend-request store in step with
 * the server. getFriendApply is a single request. syncFriendRequests starts a paged download that
 * fetchRequestPage repeats page by page and finishSync closes. The syncing, syncAgain and
 * syncGeneration fields keep one run active at a time and fold overlapping calls into a single
 * rerun.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.INewFriendsView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.FriendRequestPage;
import co.jaldalio.chatapp.model.NewFriendsBean;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.FriendRequestStore;

import rx.Observer;

public class NewFriendsPresenter extends BasePresenter<INewFriendsView> {
    private static final int REQUEST_PAGE_SIZE = 100;
    private static final int REQUEST_MAX_PAGES = 10;

    /**
     * Goes up by one for each started run. Each page callback carries the value it started with
     * and drops its result if a newer run has begun since.
     */
    private int syncGeneration;
    private boolean syncing;
    /**
     * Set when a sync is requested while one is running. Any number of such calls collapse into
     * one rerun after finishSync.
     */
    private boolean syncAgain;

    public void getFriendApply() {
        APIService.getFriendApply(new Observer<Result<NewFriendsBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.showTimeOut();
                }
            }

            @Override
            public void onNext(Result<NewFriendsBean> msg) {
                // A null result or a non-OK code is dropped without telling the view; only a
                // network error reaches showTimeOut.
                if (mView != null && msg != null && msg.getCode() == BaseModel.CODE_OK) {
                    mView.getFriendapply(msg.getData());
                }
            }
        });
    }

    public void syncFriendRequests() {
        if (syncing) {
            syncAgain = true;
            return;
        }
        syncing = true;
        int generation = ++syncGeneration;
        fetchRequestPage(0, generation);
    }

    private void fetchRequestPage(int page, int generation) {
        APIService.getFriendRequestList(new Observer<Result<FriendRequestPage>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                finishSync(generation);
            }

            @Override
            public void onNext(Result<FriendRequestPage> msg) {
                if (generation != syncGeneration) {
                    return;
                }
                FriendRequestPage data = msg == null ? null : msg.getData();
                boolean success = msg != null && msg.getCode() == BaseModel.CODE_OK && data != null && data.list != null;
                if (success) {
                    FriendRequestStore.mergeFromCloud(data.list, false);
                }
                // Another page is fetched only if this page was full, the server count says more
                // rows remain and the ten-page cap is not reached. With count 250, page 0 returns
                // 100 and 100 < 250, so page 1 follows; page 1 returns 100 and 200 < 250, so page
                // 2 follows; page 2 returns 50, which is under the page size, so the sync ends. A
                // failed page stops paging and keeps what earlier pages merged.
                boolean mayHaveMore = success && data.list.size() >= REQUEST_PAGE_SIZE
                        && (page + 1) * REQUEST_PAGE_SIZE < data.count
                        && page + 1 < REQUEST_MAX_PAGES;
                if (mayHaveMore) {
                    fetchRequestPage(page + 1, generation);
                } else {
                    finishSync(generation);
                }
            }
        }, page, REQUEST_PAGE_SIZE);
    }

    private void finishSync(int generation) {
        if (generation != syncGeneration) {
            return;
        }
        // The store is persisted once per run, whether paging ended normally, on a failed page or
        // on a network error.
        FriendRequestStore.persist();
        syncing = false;
        // syncAgain is read and cleared before the view callback and the rerun. Requests that
        // arrive during the rerun then set it afresh instead of being lost or repeated.
        boolean rerun = syncAgain;
        syncAgain = false;
        if (mView != null) {
            mView.onFriendRequestsSynced();
        }
        if (rerun) {
            syncFriendRequests();
        }
    }
}
