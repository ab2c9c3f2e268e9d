/*
 * View contract for a group's detail screen. It is handed GroupInfo and the group's messages split
 * into separate media, file and voice lists. It also gets success or failure outcomes for
 * quitting, clearing history and inviting members, plus mute state and error, timeout and
 * network-error signals.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;

import java.util.List;

public interface IChatDetailGroup extends IBaseView {

    void showGroupInfo(GroupInfo groupInfo);
    void onTimeOut();

    void deleteAndQuitSucess();
    void quitFail();

    void clearChatMessageSuccess();

    void showMute(boolean isNeedMute);
    void showError();
    void showNetError();

    void loadLocal();
    void clearChatMessageFail();
    void showNoFragment();
    void showMedia(List<MessageBean> data);
    void showFileView(List<MessageBean> data);
    void showVoice(List<MessageBean> data);
    /**
     * On success it receives the invited user ids; on failure, inviteMembersFail receives a
     * message string instead.
     */
    void inviteMembersSuccess(List<String> users);

    void inviteMembersFail(String msg);
}
