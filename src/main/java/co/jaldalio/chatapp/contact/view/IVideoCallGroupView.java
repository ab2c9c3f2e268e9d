/*
 * Declares the callbacks of a group call screen. They add, update, mute-flag and remove members,
 * report channel creation, joins, busy and offline users, and drive a timer display. Several
 * methods pass an int position alongside member data. Channel ids arrive as strings through
 * startVoiceManager, startInviteMember, callingMemberBusy, calledJoin and
 * createGroupChannelSucess.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.CallMember;
import co.jaldalio.chatapp.model.Callees;
import co.jaldalio.chatapp.model.CallingMemberModel;
import co.jaldalio.chatapp.model.GroupMember;

import java.util.List;

public interface IVideoCallGroupView extends IBaseView {

    /**
     * Takes only a boolean flag; the time text itself arrives separately as a String through
     * showTimersTime.
     */
    void showNowState(boolean isTimers);

    void showCallingMemberData(List<GroupMember> groupMemberList);

    void addMemberCalling(List<GroupMember> groupMemberList);

    void startVoiceManager(String mChannelId);

    void startInviteMember(String mChannelId);

    void showData(List<CallingMemberModel> data);

    void endLastCall();

    void updataOneMember(int position, GroupMember groupMember);

    void showTimersTime(String result);

    void leaveChannal();

    void refushCallComplete();

    void showMemberIsMuted(int position, GroupMember groupMember);

    void removerOneMember(int position);

    void callingMemberBusy(List<GroupMember> groupMemberList,String channelId);

    void calledJoin(int position, List<CallMember> invitationsMeAnswerResultList,String channelId);

    /**
     * Receives two Callees lists, dataList and removeEmptyData, alongside a position.
     */
    void showCalledInviter(int position, List<Callees> dataList, List<Callees> removeEmptyData);

    void showChannelMemberVolum(List<GroupMember> groupMemberList);

    void callingMemberChange(List<GroupMember> groupMemberList);

    void removeCallMember(String userId);

    /**
     * Carries a position, a GroupMember list and the muted flag together in one call.
     */
    void userJoined(int position, List<GroupMember> userInfo, boolean isMuted);

    void createGroupChannelSucess(String channelId,String inviterId);

    void currentGroupChannelExists();

    void answeredOnOtherDevice();

    void doUserOffline(List<GroupMember> groupMemberList);
}
