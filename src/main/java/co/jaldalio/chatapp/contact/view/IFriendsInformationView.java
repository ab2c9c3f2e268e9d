/*
 * Callbacks for a friend profile view cover several areas: friendship actions (blacklist,
 * unblacklist, delete, add, mute, follow); shared content lists (common groups, file, media and
 * voice messages); short-video pages and user-detail lookups. Several error and timeout paths are
 * included. Every method returns void and receives the data to display as its arguments.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BeliveUserInfo;
import co.jaldalio.chatapp.model.DiscoverList;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.NewFriendsBean;
import co.jaldalio.chatapp.model.PaginationResult;
import co.jaldalio.chatapp.model.ShortVideoModel;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;

import java.util.List;

public interface IFriendsInformationView extends IBaseView {

    void setBlackSuccess();

    void showDiscover(DiscoverList discoverList);

    void showMute(boolean isMute);

    void showAddFriend(boolean isAdd);

    void RemoveBlackSuccess();

    void deletFriend();

    void discoverError();

    void showView(FriendInfo friendInfo);

    void getFriendapply(NewFriendsBean newFriendsBean);

    void getCommonGroup(List<GroupInfo> mastRules);

    void showFileView(List<MessageBean> voice);

    void showMedia(List<MessageBean> media);

    void showVoice(List<MessageBean> voice);

    void showError();

    /**
     * Paired with clearFail, so a clear request reports success and failure through separate
     * callbacks.
     */
    void clearSuccess();

    /**
     * The affected user id arrives as a boxed Integer, so the implementer may receive null.
     */
    void followSuccess(Integer friendId);

    void unFollowSuccess(Integer followed_id);

    void jumpChatMessage();

    void showVideos(PaginationResult<ShortVideoModel> shortVideoModel);

    void showBookVideos(PaginationResult<ShortVideoModel> result);

    void goToChatMessageActivity();

    void clearFail();

    void applyTimeout();

    /**
     * Kept separate from applyTimeout, which reports a timeout for the friend-application request
     * specifically.
     */
    void onTimeout(); //超时

    void showError(String errorMessage); //网络错误

    void showSvUseDetail(BeliveUserInfo beliveUserInfo);

    void showNoFragment(); //网络请求完 fragment无数据

    /**
     * Takes only a code string instead of a BeliveUserInfo when no short-video user detail exists.
     */
    void notHaveSvUserDetail(String code);

    /**
     * The followed flag and followType travel together so the implementer can choose what to show
     * when there is no video.
     */
    void showNotVideo(boolean followed, String followType);
}
