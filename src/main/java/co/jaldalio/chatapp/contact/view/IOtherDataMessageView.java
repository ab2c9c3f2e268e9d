/*
 * Callbacks for sending report progress, success and failure with a string argument, plus a list
 * of queried conversations.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.greendao.ConversationBean;

import java.util.List;

public interface IOtherDataMessageView extends IBaseView {
     void sendFail(String ivSend);

     void sendSuccess();

     void sending(int progress);

    void showQueryData(List<ConversationBean> queryConversationList);
}
