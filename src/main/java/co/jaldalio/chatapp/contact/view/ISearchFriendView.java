/*
 * Declares search-result callbacks. Friend, group and record results each arrive together with the
 * key string they were found for. showTwice takes RecordTwiceBean items without a key.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.RecordBean;
import co.jaldalio.chatapp.model.RecordTwiceBean;
import co.jaldalio.chatapp.model.greendao.GroupInfo;

import java.util.List;

public interface ISearchFriendView extends IBaseView {

    void showView(List<FriendInfo.DataBean> dataBean,String key);

    void showGroupView(List<GroupInfo> dataBean,String key);

    void showRecordView(List<RecordBean> dataBean, String key);

    void showTwice(List<RecordTwiceBean> twiceBeans);
}
