/*
 * Stores and looks up account and secret-key pairs in the local greenDAO SecretKey table, each
 * operation running on a worker from ThreadUtil's fixed pool and reporting to mView from that
 * thread.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ICustomSetTokenView;
import co.jaldalio.chatapp.greendao.SecretKeyDao;
import co.jaldalio.chatapp.model.greendao.SecretKey;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.List;

public class CustomSetTokenPresenter extends BasePresenter<ICustomSetTokenView> {


    public void insertLoacalData(final String account, final String secretKey) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SecretKeyDao secretKeyDao = MyApplication.getInstance().getDaoSession().getSecretKeyDao();
                    SecretKey secKey = new SecretKey();
                    secKey.account = account;
                    secKey.secretKey = secretKey;
                    // Any exception thrown by the insert lands in the catch and is reported as
                    // insertDataFaild instead of success.
                    secretKeyDao.insert(secKey);
                    if (mView != null) {
                        mView.insertDataSucess();
                    }
                } catch (Exception e) {
                    if (mView != null) {
                        mView.insertDataFaild();
                    }
                }
            }
        });
    }


    public void querySecretKeyData(final String secret) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Matches rows whose SecretKey column equals the given value; this query has no
                // try/catch, so a failure here produces no callback.
                List<SecretKey> list = MyApplication.getInstance().getDaoSession().getSecretKeyDao()
                        .queryBuilder()
                        .where(SecretKeyDao.Properties.SecretKey.eq(secret))
                        .list();

                // The view is told only when exactly one row matches; zero or several matches end
                // the task with no callback.
                if (list != null && list.size() == 1) {
                    SecretKey Key = list.get(0);
                    if (mView != null) {
                        mView.showQueryData(Key);
                    }
                }

            }
        });
    }

}
