/*
 * Reads and updates the tags attached to friends. getAllTag gathers every non-empty tag from all
 * stored friend rows on a pool thread and shows each one once, unchecked. setTag sends a user's
 * new tags to the server and, on success, writes them to that friend's stored row.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ISetTagView;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.model.AllTag;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.Observer;

public class SetTagPresenter extends BasePresenter<ISetTagView> {
    /**
     * temp and alltags are filled only inside the pool task, which then hands alltags to the view.
     */
    public void getAllTag() {
        List<String> temp = new ArrayList<>();
        List<AllTag> alltags = new ArrayList<>();
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                List<FriendsInfo> friendsInfoList = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().loadAll();
                for (FriendsInfo info : friendsInfoList) {
                    List<String> tags = info.getTag();
                    if (tags != null) {
                        for (String tag : tags) {
                            if (!TextUtils.isEmpty(tag)) {
                                temp.add(tag);
                            }
                        }
                    }
                }
                // The LinkedHashSet drops repeats while keeping first-seen order; e.g. friends
                // tagged [work, home] and [home, gym] give work, home, gym.
                Set<String> uniqueSet = new LinkedHashSet<>(temp);
                temp.clear();
                temp.addAll(uniqueSet);
                for (String tag : temp) {
                    AllTag allTag = new AllTag();
                    allTag.setTag(tag);
                    allTag.setCheck(false);
                    alltags.add(allTag);
                }
                mView.showAlltag(alltags);
            }
        });
    }

    /**
     * Sends the tags to the server as a JSON array. Only after a 200 response is the list written
     * to the local friend row. A request error calls setFail, and setSuccess is called even
     * when no single local row matched.
     */
    public void setTag(String userId, List<String> tag) {
        APIService.changeTagForUser(new Observer<Result>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.setFail();
                }
            }

            @Override
            public void onNext(Result result) {
                if (result != null && result.getCode() == BaseModel.CODE_OK) {
                    // The local write runs on a pool thread, and setSuccess is sent from that
                    // thread.
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                            List<FriendsInfo> friendsInfoList = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(userId)).build().list();
                            if (friendsInfoList != null && friendsInfoList.size() == 1) {
                                FriendsInfo friendsInfo = friendsInfoList.get(0);
                                friendsInfo.tag = tag;
                                friendsInfoDao.update(friendsInfo);
                            }
                            mView.setSuccess(tag);
                        }
                    });
                } else {
                    // Covers both a null reply and any code other than CODE_OK.
                    mView.setFail();
                }
            }
        }, userId, new Gson().toJson(tag));
    }
}
