/*
 * View contract for a one-to-one chat detail screen. It receives FriendsInfo, a signal that
 * history was cleared, and the GroupModel of a newly created group.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.GroupModel;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;

public interface IChattingDetailView extends IBaseView {
    void clearSuccess();

    void showFriendsInfo(FriendsInfo friendsInfo);

    void createGroupSucess(GroupModel groupModel);
}
