/*
 * One callback receives a list of MessageBean records to display.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.greendao.MessageBean;

import java.util.List;

public interface IMediaFragment extends IBaseView {
    void showView(List<MessageBean> msg);
}
