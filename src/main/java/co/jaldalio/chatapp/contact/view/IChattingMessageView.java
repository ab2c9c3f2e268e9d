/*
 * View contract for the chat message screen, and the widest in this package. It receives message
 * lists for the first load, paging, refreshes and deletions, and single-message updates keyed by
 * message id. It also gets conversation, friend and group updates, and upload results for images,
 * audio and video. Further callbacks cover red packets, wallet swaps, group calls and meetings,
 * and error and timeout signals. Many results carry a messageId so the implementer can match them
 * to the message they belong to.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.AnnouncementChangeModel;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BottomChoiceBean;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.CreateSwap;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.GroupCallStartModel;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.GroupRedPacketStatus;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.model.OnlineConfigModel;
import co.jaldalio.chatapp.model.RedPacketStatus;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletList;
import co.jaldalio.chatapp.model.WalletNotify;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.model.WalletSwapMessageBean;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;

import java.util.List;

public interface IChattingMessageView extends IBaseView {

    /**
     * Delivers the initial list of ChatMessageBean items.
     */
    void showView(List<ChatMessageBean> msgs);

    void reciverNewMessage(ChatMessageBean msg);

    void showBottomChoice(List<BottomChoiceBean> bottomChoiceBeans);

    /**
     * Pairs the server's BaseModel response with the messageId of the message that was sent.
     */
    void sendSuccess(BaseModel baseModel, String messageId);

    void updataConsationP2p(ConversationBean conversationBean);

    void updataConsationFriend(FriendsInfo friendsInfo);

    void refreshSendItem(MessageBean msg);

    void dismissLoadding();

    void updataConsationGroup(GroupInfo groupInfo);

    void refreshView(List<ChatMessageBean> msg);

    void onBack();

    void showAnnout(AnnouncementChangeModel noticeModel);

    /**
     * Delivers a page of messages with a target position and the page size used to fetch them.
     */
    void scrollFromThisPosition(List<ChatMessageBean> data, int position, int pageSize);

    void loadFail();

    void startJoinGroupCall(int type, GroupCallStartModel voipInviteModel, List<GroupMember> members);

    /**
     * First of three notifyItem overloads; this one carries both a message and the preceding one.
     */
    void notifyItem(ChatMessageBean chatMessageBean, ChatMessageBean lastChatMessageBean);

    void selfIsINGroup(boolean isInGroup);

    void showErrorMessage(String msg);

    /**
     * Counterpart to sendSuccess, receiving the MessageBean whose send failed.
     */
    void mViewSendFaild(MessageBean msg);

    /**
     * isScrollDown tells which direction the page was loaded in; pageSize is the requested page
     * size.
     */
    void queryToList(List<ChatMessageBean> msg, boolean isScrollDown, int pageSize);

    void queryFail();

    void startShowLocationActivity(String longitude, String latitude,boolean isLocal);

    void deleteOneMessage(String id);

    void deleteDataThenRefresh(List<ChatMessageBean> msg);

    void deleteFail();

    void showGroupStatus(GroupRedPacketStatus result, String packetMessage, String packetId);

    void translateFail();

    void showCallOnOtherDevice();

    void replyEmojiFail();

    void setEditeViewText(String msg);

    void downComplete(boolean isComplete);

    void showNetError();

    void tipsDownAlerDialog();

    void haveReadOneMessage(String messageId);

    void showUnReadCount(int unReadCount);

    void isTipMsg(boolean isTipMsg);

    /**
     * Overload that passes an old and a new id as strings instead of message beans.
     */
    void notifyItem(String oldId, String newId);

    void sendCarteMessage(FriendInfo.DataBean bean);


    void jumpPersonRedPacketDetail(RedPacketStatus.DataBean data);

    void jumpGroupRedPacketDetail(GroupRedPacketStatus.DataBean data);

    void groupDissolved(String message);

    void showMsg(int msgId);

    void reloadGroup();

    void editFail();

    /**
     * width and isChecking describe the state of an image being sent; the video variant below is
     * keyed by id rather than by URL.
     */
    void onImageSendState(String imageUrl, int width, boolean isChecking);

    void onVideoSendState(String id, int width, boolean isChecking);

    void showRedpacketError();

    void showRedErrorMsg(String errorMsg);

    void showBalanceInsufficient();

    void jumpWebStar(OnlineConfigModel.DataBean data);

    /**
     * Each upload callback returns the uploaded URL with the messageId it belongs to; the video
     * variant also passes the local file path and a duration.
     */
    void uploadImageSucess(String imageUrl, String messageId);

    void uploadAudiosSucess(String url, String messageId);

    void uploadVideoSucess(String url, String messageId, String filePath, int duration);

    void getGroupInfo(String groupId);

    /**
     * Receives the numeric channel id along with the group id, channel key and channel name of the
     * created channel.
     */
    void createGroupChannelSucess(int channelId,String groupId,String channelKey,String channelName);

    void currentGroupChannelExists();

    void showPersonStatus(RedPacketStatus result, String packetMessage, String packetId);

    /**
     * haveCall and notHaveCall are the two outcomes of checking for an ongoing group call.
     */
    void haveCall(GroupCallStartModel groupCallStart);

    void notHaveCall();

    void showEndCall();

    void hideAccont();

    void showCreateSwap(WalletList.DataBean packetMessage);

    void showWalletSetting(Result<WalletSetting> result, String toUserId, WalletSwapMessageBean bean);

    void createVerifyPwd(Result<WalletSetting> result);

    void createSwap(CreateSwap result);

    /**
     * role is an int passed through unchanged alongside the wallet setting result.
     */
    void verifyPwd(Result<WalletSetting> result, int role);

    void showSwap(List<WalletSwapMessageBean> walletSwap);

    void updateBottomSwap(Result<WalletNotify> result,int role);

    void withdrawSwap(Result<WalletNotify> result);

    void showBgImageUrl(String bgImageUrl);

    void joinMeeting(MeetingResponse response);

    /**
     * Third notifyItem overload, carrying a single message.
     */
    void notifyItem(ChatMessageBean messageBean);

    void updateSwapStatus(String messageId, MessageBean msg);

    void updateDownStatus(String messageId, MessageBean msg);


    void updateFileProgress(int channelId,MessageBean msg);

    /**
     * status is an int passed alongside the swap bean.
     */
    void canReceiveSwap( WalletSwapMessageBean bean,int status);

    void showAdapterStatusMessage(Result<WalletNotify> walletNotifyResult);

    void showSearchPublic(List<ChatMessageBean> chatMessageBeanList, List<ChatMessageBean> publicMessageBeanList);

    void joinGroupChat(BaseModel data);

    /**
     * Gives the unread count for one list position together with the author id it belongs to.
     */
    void showUserThisChatUnRead(int position,int unReadCount,String authorId);

    void onTimeOut();

    void addItem(ChatMessageBean msg, ChatMessageBean chatMessageBean);

    /**
     * Same arguments as scrollFromThisPosition, used on the unread-message path.
     */
    void scrollFromThisPositionForUnreadMessage(List<ChatMessageBean> data, int position, int pageSize);
}
