/*
 * Declares a single callback that receives a list of MessagePublicBean items, on top of what
 * IBaseView requires.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.MessagePublicBean;

import java.util.List;

public interface IPublicMessageView extends IBaseView {

    void showPulicMessage(List<MessagePublicBean> beans);
}
