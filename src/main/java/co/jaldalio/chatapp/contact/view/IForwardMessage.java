/*
 * View contract for forwarding a message. It receives conversations to choose from, per-position
 * message updates, selection changes by author id, and a completion signal.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.greendao.ConversationBean;

import java.util.List;

public interface IForwardMessage extends IBaseView {


    void showQueryData(List<ConversationBean> list);

    /**
     * position identifies which conversation row the message applies to.
     */
    void setChatList(int position,ChatMessageBean msg);

    void updataIsSelectThis(String authorId);

    void sendComplete();
}
