/*
 * Meeting chat callbacks carry message lists, single new or updated messages, bottom menu choices,
 * meeting members and server message lists. Realtime messages are delivered as MeetingChatMessage
 * items.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BottomChoiceBean;
import co.jaldalio.chatapp.model.FetchMemberResponse;
import co.jaldalio.chatapp.model.MeetingChatMessage;
import co.jaldalio.chatapp.model.MeetingMessageResponse;

import java.util.List;

public interface IMeetingChatView extends IBaseView {
    void showView(List<MeetingChatMessage> data);

    /**
     * hasLoaded and loadType travel with the queried list, telling the implementer whether loading
     * has finished and which kind of load produced the list.
     */
    void queryToList(List<MeetingChatMessage> list, boolean hasLoaded, int loadType);

    void reciverNewMessage(MeetingChatMessage message);

    /**
     * Receives a code string rather than readable text, so the implementer maps it to a message.
     */
    void showError(String code);

    void refreshItem(MeetingChatMessage message);

    void showBottomChoice(List<BottomChoiceBean> bean);

    void showMember(FetchMemberResponse.DataBean mDataBean);

    void showMessageList(MeetingMessageResponse.DataBean messageList);

    void showRealtimeMeetingMessages(List<MeetingChatMessage> mDataBeans);
}
