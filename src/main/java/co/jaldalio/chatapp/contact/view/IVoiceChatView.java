/*
 * Declares voice call callbacks. creatChannel carries a channel id, a token and an int uid,
 * without the type that IVideoOneToOneView takes. onIncomingAnswered carries a user id, and the
 * rest are outcomes including local cancel and remote refuse.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;

public interface IVoiceChatView extends IBaseView {

    void creatChannel(String channelId, String token, int uid);

    void onAnsweredElsewhere();

    void endCall();

    void callnotFriend();

    void callinBlack();

    void showFriendInfo(FriendsInfo friendsInfo);

    void onIncomingAnswered(String userId);

    void localCancel();

    void remoteRefuse();

    void onAnswerFailed();

    void remoteIsCalling();

    void showError(String message);

    void showError();
}
