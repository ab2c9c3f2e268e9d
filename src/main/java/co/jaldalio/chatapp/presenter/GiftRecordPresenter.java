/*
 * Requests red-packet records through APIService and passes each result to the attached
 * IGiftRecordView. getAllRecord loads the first set of records. getRecordList fetches further
 * pages, narrowed by a type argument. Each callback checks mView first, because the response can
 * arrive after the view is no longer attached.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IGiftRecordView;
import co.jaldalio.chatapp.model.RedPacketRecord;
import co.jaldalio.chatapp.model.RedPacketRecordMore;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public class GiftRecordPresenter extends BasePresenter<IGiftRecordView> {

    /**
     * 获取所有红包列表
     * @param page
     * @param userId
     * @param pagesize
     */
    public void getAllRecord(int page, String userId, int pagesize) {
        APIService.getRedpacketRecord(new Observer<RedPacketRecord>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Without this null check, a late error would throw a NullPointerException.
                if (mView != null) {
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(RedPacketRecord redPacketRecord) {
                if (mView != null) {
                    if (redPacketRecord != null) {
                        mView.showRecord(redPacketRecord);
                    } else {
                        // A null body is reported through showError, which keeps it separate from
                        // a transport failure reported through onTimeOut.
                        mView.showError();
                    }
                }
            }
        }, page, userId, pagesize);
    }

    /**
     * 获取历史记录的分页数据
     **/
    public void getRecordList(int page, String userId, int pagesize, int type) {
        APIService.getRedPacketRecordMore(new Observer<RedPacketRecordMore>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onMoretime();
                }
            }

            @Override
            public void onNext(RedPacketRecordMore redPacketRecordMore) {
                // Same guard as in getAllRecord, so a page arriving after the view is gone is
                // dropped.
                if (mView != null) {
                    if (redPacketRecordMore != null) {
                        mView.showRecordMore(redPacketRecordMore);
                    } else {
                        // Unlike getAllRecord, a null page and a failed request both end in
                        // onMoretime, so the view cannot tell them apart.
                        mView.onMoretime();
                    }
                }
            }
        }, page, userId, pagesize, type);
    }
}
