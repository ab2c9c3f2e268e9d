/*
 * Declares one-to-one call callbacks. creatChannel carries a channel id, a token, an int uid and
 * an int type, and onIncomingAnswered carries the answering user id. The rest are outcomes such as
 * answered elsewhere, not a friend, blacklist, answer failure and busy, and showError comes with
 * or without a message.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;

public interface IVideoOneToOneView extends IBaseView {

    void creatChannel(String channelId, String token, int uid, int type);

    void onAnsweredElsewhere();

    void callnotFriend();

    void callinBlack();

    void showFriendInfo(FriendsInfo friendsInfo);

    void onAnswerFailed();

    void remoteIsCalling();

    void onIncomingAnswered(String userId);

    void showError(String message);

    void showError();
}
