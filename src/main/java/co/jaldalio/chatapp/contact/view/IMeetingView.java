/*
 * Callbacks for an active meeting cover ending and leaving it, screen-share requests, host
 * changes, members and message lists. Most pass the server response or data bean straight to the
 * implementer.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.FetchMemberResponse;
import co.jaldalio.chatapp.model.MeetingChatContent;
import co.jaldalio.chatapp.model.MeetingMessageResponse;
import co.jaldalio.chatapp.model.ShareScreenResponse;

import java.util.List;

public interface IMeetingView extends IBaseView {

    void endMeeting(BaseModel baseModel);

    void showError(String errorMessage);

    void requestScreen(ShareScreenResponse.DataBean dataBean);

    /**
     * The userId is passed along with the response so the implementer knows which user the host
     * change concerns.
     */
    void changeHost(BaseModel baseModel, String userId);

    void leaveMeeting(BaseModel baseModel);

    void showMember(FetchMemberResponse.DataBean member);

    void showMessageList(MeetingMessageResponse.DataBean messageList);

    /**
     * Unlike IMeetingChatView, realtime messages arrive here as MeetingChatContent items.
     */
    void showRealtimeMeetingMessages(List<MeetingChatContent> messages);


}
