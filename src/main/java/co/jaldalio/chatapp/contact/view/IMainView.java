/*
 * Main screen callbacks handle tab switching and fragment setup, joining a meeting or group from
 * server responses, and refreshing the chat fragment and unread friend-request count. Network
 * errors and timeouts are included too.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.MeetingResponse;

public interface IMainView extends IBaseView {
    /**
     * 切换Tab
     *
     * @param selectedNum tab position
     */
    void changeTabSelect(int selectedNum);


    void initFragment();

    void joinMeeting(MeetingResponse meetingResponse);

    void joinGroup(BaseModel response);

    void notifyChattingFragment();

    /**
     *  刷新消息
     */
    void receiveAddFriends(int unreadCount);

    void showNetError();

    void timeOut();
}
