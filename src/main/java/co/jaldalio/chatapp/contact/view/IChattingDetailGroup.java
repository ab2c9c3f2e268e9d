/*
 * View contract for group detail results: GroupInfo, success of quitting and of clearing history,
 * and the URL of an uploaded image.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.greendao.GroupInfo;

public interface IChattingDetailGroup extends IBaseView {

    void deleteAndQuitSucess();

    void showGroupInfo(GroupInfo groupInfo);

    void clearChatMessageSuccess();
    void uploadImageSucess(String url);
}
