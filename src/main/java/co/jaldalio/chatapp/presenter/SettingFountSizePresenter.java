/*
 * Loads the stored friend row whose talk type is MsgType.CHAT_TYPE_UMI on a pool thread and passes
 * the first such row to the view. When no row has that type, the view is not called.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ISettingFountView;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.List;

public class SettingFountSizePresenter extends BasePresenter<ISettingFountView> {
    public void queryOfficalData() {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // If several rows share that talk type, only the first one the query returns is
                // used.
                List<FriendsInfo> noticeInfoList = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.TalkType.eq(MsgType.CHAT_TYPE_UMI)).list();
                if (noticeInfoList != null && noticeInfoList.size() > 0) {
                    FriendsInfo newInfoData = noticeInfoList.get(0);
                    if (mView != null) {
                        mView.showOfficalData(newInfoData);
                    }
                }
            }
        });
    }
}
