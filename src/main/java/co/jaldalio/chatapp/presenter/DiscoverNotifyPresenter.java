/*
 * Backs the moment-notification screen with the local greenDAO MomentNotify table and one network
 * lookup. Reads, flag updates and deletes run inside Runnables handed to ThreadUtil's fixed thread
 * pool, so the view callbacks they make come from that pool's thread rather than from the
 * caller's. getMomentbean instead reports through an rx Observer passed to APIService. The only
 * shared state is the inherited mView, which each path checks for null just before calling it, so
 * a missing view silently drops the result.
 */
package co.jaldalio.chatapp.presenter;

import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IDiscoveNotifyView;
import co.jaldalio.chatapp.greendao.MomentNotifyDao;
import co.jaldalio.chatapp.model.MomentBean;
import co.jaldalio.chatapp.model.greendao.MomentNotify;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observer;

public class DiscoverNotifyPresenter extends BasePresenter<IDiscoveNotifyView> {

    /**
     * pageNo is zero-based with 20 rows per page. Rows are ordered newest Time first and offset by
     * pageNo * 20, so page 2 returns rows 40 to 59, and the last page may hold fewer.
     */
    public void getNotify(final int pageNo) {

        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    QueryBuilder<MomentNotify> notifyQueryBuilder = MyApplication.getInstance().getDaoSession().getMomentNotifyDao().queryBuilder();
                    // empty stays true for a null or zero-size result and is passed to showNotify
                    // with the list; a page of 5 rows gives empty = false.
                    boolean empty = true;
                    List<MomentNotify> momentNotifies = notifyQueryBuilder.orderDesc(MomentNotifyDao.Properties.Time)
                            .offset(pageNo * 20)
                            .limit(20)
                            .list();

                    if (momentNotifies != null && momentNotifies.size() > 0) {
                        empty = false;
                    }
                    if (mView != null) {
                        mView.showNotify(momentNotifies, empty);
                    }

                } catch (Exception e) {
                    // Any exception thrown while building or running the query is reported as
                    // showNoView instead of a list.
                    if (mView != null) {
                        mView.showNoView();
                    }
                }
            }
        });
    }

    /**
     * A failed request reports onTimeOut, while a delivered null bean reports showError.
     */
    public void getMomentbean(String userId) {
        APIService.getMomentBean(new Observer<MomentBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(MomentBean momentBean) {
                if (mView != null) {
                    if (momentBean != null) {
                        mView.showMomentBean(momentBean);
                    } else {
                        mView.showError();
                    }
                }
            }
        }, userId);
    }


    public void update() {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MomentNotifyDao momentNotifyDao = MyApplication.getInstance().getDaoSession().getMomentNotifyDao();
                    // Only rows with msgFlag 0 are selected, set to 1 in memory and written back
                    // in one updateInTx call; an empty selection skips the write.
                    List<MomentNotify> list = momentNotifyDao.queryBuilder().where(MomentNotifyDao.Properties.MsgFlag.eq(0))
                            .list();
                    if (list != null && list.size() > 0) {
                        for (MomentNotify notify : list) {
                            notify.msgFlag = 1;
                        }
                        momentNotifyDao.updateInTx(list);
                    }
                } catch (Exception e) {
                    Log.e("splash", "e === " + e.getMessage());

                }
            }
        });
    }

    public void clearNotify() {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // deleteAll runs before the view is told, so clearNotify on the view is
                    // reached only when the delete did not throw.
                    MyApplication.getInstance().getDaoSession().getMomentNotifyDao().deleteAll();
                    if (mView != null) {
                        mView.clearNotify();
                    }
                } catch (Exception e) {

                }
            }
        });
    }
}
