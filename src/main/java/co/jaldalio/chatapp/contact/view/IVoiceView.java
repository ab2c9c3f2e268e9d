/*
 * Declares callbacks that show a list of MessageBean items or an argument-free empty state.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.greendao.MessageBean;

import java.util.List;

public interface IVoiceView extends IBaseView {

    void showEmpty();

    void showView(List<MessageBean> data);
}
